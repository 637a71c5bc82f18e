/*
 * Stand-in for BlurBenchmark (at.favre.app.blurbenchmark), which no registry serves: only the
 * members this project calls. The algorithms keep the contract of the project's IBlur
 * (blur(int, Bitmap)) without naming it, as IBlur lives in the app module.
 */
package at.favre.app.blurbenchmark.lib.blur.algorithms;

import android.graphics.Bitmap;

/**
 * Box blur: each pixel becomes the mean of the (2 * radius + 1) square around it (edges
 * repeated), computed as a horizontal then a vertical running mean. The other algorithms of this
 * stand-in are repeated box blurs too (several passes approach a Gaussian).
 */
public class BoxBlur {

    public Bitmap blur(int radius, Bitmap bitmap) {
        return boxBlur(bitmap, radius, 1);
    }

    /** Blurs into the bitmap itself when it is mutable, else into a mutable copy. */
    static Bitmap boxBlur(Bitmap bitmap, int radius, int passes) {
        if (radius < 1 || passes < 1) {
            return bitmap;
        }
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int[] rowsBlurred = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < passes; pass++) {
            runningMean(pixels, rowsBlurred, height, width, width, 1, radius);
            runningMean(rowsBlurred, pixels, width, 1, height, width, radius);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** For each of the lines (lineStep apart), out[i] = mean of in[i - radius .. i + radius]. */
    private static void runningMean(int[] in, int[] out, int lines, int lineStep, int length, int step, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int[] sums = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sums, in[base + clamp(i, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (sums[0] / window) << 24 | (sums[1] / window) << 16 | (sums[2] / window) << 8 | sums[3] / window;
                add(sums, in[base + clamp(i + radius + 1, length) * step], 1);
                add(sums, in[base + clamp(i - radius, length) * step], -1);
            }
        }
    }

    private static void add(int[] sums, int color, int sign) {
        sums[0] += sign * (color >>> 24);
        sums[1] += sign * (color >> 16 & 0xff);
        sums[2] += sign * (color >> 8 & 0xff);
        sums[3] += sign * (color & 0xff);
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(index, length - 1));
    }
}
