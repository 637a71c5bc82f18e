/*
 * Stand-in for BlurBenchmark (at.favre.app.blurbenchmark), which no registry serves: only the
 * members this project calls. The algorithms keep the contract of the project's IBlur
 * (blur(int, Bitmap)) without naming it, as IBlur lives in the app module.
 */
package at.favre.app.blurbenchmark.lib.blur.algorithms;

import android.graphics.Bitmap;
import android.support.v8.renderscript.RenderScript;

/** A 5x5 Gaussian convolution applied radius times (two 3x3 box passes each), on the CPU. */
public class RenderScriptGaussian5x5Blur {

    public RenderScriptGaussian5x5Blur(RenderScript renderScript) {
    }

    public Bitmap blur(int radius, Bitmap bitmap) {
        return BoxBlur.boxBlur(bitmap, 1, 2 * radius);
    }
}
