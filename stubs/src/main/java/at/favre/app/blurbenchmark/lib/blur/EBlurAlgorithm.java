/*
 * Stand-in for BlurBenchmark (at.favre.app.blurbenchmark), which no registry serves: only the
 * members this project calls.
 */
package at.favre.app.blurbenchmark.lib.blur;

/** The blur algorithms that BlurUtil can run. */
public enum EBlurAlgorithm {
    RS_GAUSS_FAST, RS_BOX_5x5, RS_GAUSS_5x5, RS_STACKBLUR, STACKBLUR, GAUSS_FAST, BOX_BLUR, SUPER_FAST_BLUR
}
