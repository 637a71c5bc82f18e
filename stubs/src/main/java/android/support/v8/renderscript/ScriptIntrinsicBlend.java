/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with the
 * build tools, never in a registry): only the members this project calls. It computes in plain
 * Java on the CPU, so it needs no native RenderScript (which Robolectric lacks).
 */
package android.support.v8.renderscript;

/** Per-pixel blends of two allocations. */
public class ScriptIntrinsicBlend {

    private ScriptIntrinsicBlend() {
    }

    public static ScriptIntrinsicBlend create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlend();
    }

    /** dst = src + dst, each of the four channels clamped to 255. */
    public void forEachAdd(Allocation src, Allocation dst) {
        for (int i = 0; i < dst.pixels.length; i++) {
            int sum = 0;
            for (int shift = 0; shift < 32; shift += 8) {
                int channel = ((src.pixels[i] >>> shift) & 0xff) + ((dst.pixels[i] >>> shift) & 0xff);
                sum |= Math.min(channel, 255) << shift;
            }
            dst.pixels[i] = sum;
        }
    }

    /** Holds nothing native, so there is nothing to release. */
    public void destroy() {
    }
}
