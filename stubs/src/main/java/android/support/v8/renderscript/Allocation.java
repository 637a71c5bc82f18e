/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with the
 * build tools, never in a registry): only the members this project calls. It computes in plain
 * Java on the CPU, so it needs no native RenderScript (which Robolectric lacks).
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/** The pixels of a bitmap, as ARGB ints. */
public class Allocation {

    public static final int USAGE_SCRIPT = 0x0001;

    public enum MipmapControl {
        MIPMAP_NONE
    }

    final int width;
    final int height;
    final int[] pixels;

    private Allocation(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        return new Allocation(bitmap);
    }

    /** Writes the cells into the (mutable, same-sized) bitmap. */
    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Holds nothing native, so there is nothing to release. */
    public void destroy() {
    }
}
