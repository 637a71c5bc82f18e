/*
 * Sends a blur request to one of several blur implementations chosen by an enum constant, and
 * separately adds two bitmaps together pixel by pixel with a RenderScript intrinsic. Each blur
 * call builds a fresh algorithm object, so no state is kept between calls. The RenderScript
 * context is supplied by the caller and only handed through.
 */
package at.favre.app.blurbenchmark.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlend;

import at.favre.app.blurbenchmark.lib.blur.EBlurAlgorithm;
import at.favre.app.blurbenchmark.lib.blur.algorithms.BoxBlur;
import at.favre.app.blurbenchmark.lib.blur.algorithms.GaussianFastBlur;
import at.favre.app.blurbenchmark.lib.blur.algorithms.RenderScriptBox5x5Blur;
import at.favre.app.blurbenchmark.lib.blur.algorithms.RenderScriptGaussian5x5Blur;
import at.favre.app.blurbenchmark.lib.blur.algorithms.RenderScriptGaussianBlur;
import at.favre.app.blurbenchmark.lib.blur.algorithms.RenderScriptStackBlur;
import at.favre.app.blurbenchmark.lib.blur.algorithms.StackBlur;
import at.favre.app.blurbenchmark.lib.blur.algorithms.SuperFastBlur;

/**
 * Util to get any blur algorithm by calling {@link at.favre.app.blurbenchmark.lib.util.BlurUtil#blur(RenderScript, Context, Bitmap, int, EBlurAlgorithm)}
 */
public class BlurUtil {

    public static Bitmap blur(RenderScript renderScript, Context context, Bitmap inputBitmap, int radius, EBlurAlgorithm algorithm) {
        // Starts as the input, so a constant with no case below returns the unblurred input; a
        // null algorithm instead throws NullPointerException at the switch.
        Bitmap resultBitmap = inputBitmap;

        switch (algorithm) {
            case RS_GAUSS_FAST:
                resultBitmap = new RenderScriptGaussianBlur(renderScript).blur(radius, inputBitmap);
                break;
            case RS_BOX_5x5:
                resultBitmap = new RenderScriptBox5x5Blur(renderScript).blur(radius, inputBitmap);
                break;
            case RS_GAUSS_5x5:
                resultBitmap = new RenderScriptGaussian5x5Blur(renderScript).blur(radius, inputBitmap);
                break;
            case RS_STACKBLUR:
                // This is the only algorithm that also needs the Context.
                resultBitmap = new RenderScriptStackBlur(renderScript, context).blur(radius, inputBitmap);
                break;
            case STACKBLUR:
                resultBitmap = new StackBlur().blur(radius, inputBitmap);
                break;
            case GAUSS_FAST:
                resultBitmap = new GaussianFastBlur().blur(radius, inputBitmap);
                break;
            case BOX_BLUR:
                resultBitmap = new BoxBlur().blur(radius, inputBitmap);
                break;
            case SUPER_FAST_BLUR:
                resultBitmap = new SuperFastBlur().blur(radius, inputBitmap);
                break;
        }

        // Whether this is the input bitmap or a new one depends on the chosen implementation.
        return resultBitmap;
    }

    /**
     * Adds each channel of pixels1 to pixels2 and writes the sums into pixels1, which is then
     * returned, so the caller's first bitmap is overwritten.
     */
    public static Bitmap blendRenderScript(RenderScript renderScript, Bitmap pixels1, Bitmap pixels2) {
        // On API levels below 17 nothing is blended and IllegalStateException is thrown instead.
        if (Build.VERSION.SDK_INT >= 17) {
            Allocation tmpIn = Allocation.createFromBitmap(renderScript, pixels1, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation tmpOut = Allocation.createFromBitmap(renderScript, pixels2, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

            ScriptIntrinsicBlend theIntrinsic = ScriptIntrinsicBlend.create(renderScript, Element.U8_4(renderScript));
            // The add blend stores source plus destination in the destination allocation, capped
            // at the channel maximum, for example 200 + 100 gives 255.
            theIntrinsic.forEachAdd(tmpIn, tmpOut);
            tmpOut.copyTo(pixels1);
            // All three RenderScript objects are released only after the copy, since destroying
            // tmpOut earlier would discard the result.
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();

            return pixels1;
        } else {
            throw new IllegalStateException("Renderscript needs sdk >= 17");
        }
    }
}
