/*
 * Stand-in for BlurBenchmark (at.favre.app.blurbenchmark), which no registry serves: only the
 * members this project calls. The algorithms keep the contract of the project's IBlur
 * (blur(int, Bitmap)) without naming it, as IBlur lives in the app module.
 */
package at.favre.app.blurbenchmark.lib.blur.algorithms;

import android.graphics.Bitmap;
import android.support.v8.renderscript.RenderScript;

/** RenderScript's Gaussian blur (radius at most 25), computed on the CPU as GaussianFastBlur. */
public class RenderScriptGaussianBlur {

    public RenderScriptGaussianBlur(RenderScript renderScript) {
    }

    public Bitmap blur(int radius, Bitmap bitmap) {
        return new GaussianFastBlur().blur(Math.min(radius, 25), bitmap);
    }
}
