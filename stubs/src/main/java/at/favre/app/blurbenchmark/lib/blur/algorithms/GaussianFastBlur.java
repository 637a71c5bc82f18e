/*
 * Stand-in for BlurBenchmark (at.favre.app.blurbenchmark), which no registry serves: only the
 * members this project calls. The algorithms keep the contract of the project's IBlur
 * (blur(int, Bitmap)) without naming it, as IBlur lives in the app module.
 */
package at.favre.app.blurbenchmark.lib.blur.algorithms;

import android.graphics.Bitmap;

/** Fast Gaussian blur: three box passes of half the radius. */
public class GaussianFastBlur {

    public Bitmap blur(int radius, Bitmap bitmap) {
        return BoxBlur.boxBlur(bitmap, Math.max(1, radius / 2), 3);
    }
}
