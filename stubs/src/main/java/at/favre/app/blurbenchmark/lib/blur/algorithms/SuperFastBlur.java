/*
 * Stand-in for BlurBenchmark (at.favre.app.blurbenchmark), which no registry serves: only the
 * members this project calls. The algorithms keep the contract of the project's IBlur
 * (blur(int, Bitmap)) without naming it, as IBlur lives in the app module.
 */
package at.favre.app.blurbenchmark.lib.blur.algorithms;

import android.graphics.Bitmap;

/** Super fast blur: one box pass. */
public class SuperFastBlur {

    public Bitmap blur(int radius, Bitmap bitmap) {
        return BoxBlur.boxBlur(bitmap, radius, 1);
    }
}
