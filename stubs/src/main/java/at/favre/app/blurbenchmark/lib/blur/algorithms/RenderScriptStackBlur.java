/*
 * Stand-in for BlurBenchmark (at.favre.app.blurbenchmark), which no registry serves: only the
 * members this project calls. The algorithms keep the contract of the project's IBlur
 * (blur(int, Bitmap)) without naming it, as IBlur lives in the app module.
 */
package at.favre.app.blurbenchmark.lib.blur.algorithms;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.RenderScript;

/** RenderScript's stack blur, computed on the CPU as StackBlur. */
public class RenderScriptStackBlur {

    public RenderScriptStackBlur(RenderScript renderScript, Context context) {
    }

    public Bitmap blur(int radius, Bitmap bitmap) {
        return new StackBlur().blur(radius, bitmap);
    }
}
