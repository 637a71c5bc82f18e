package at.favre.app.blurbenchmark.lib.blur;

import android.graphics.Bitmap;

/**
 * Minimum contract for all blur implementations
 */
public interface IBlur {
    /**
     * Thresholds for measuring if an user would reasonable consider the blur action non-smooth
     */
    int MS_THRESHOLD_FOR_SMOOTH = 16;

    /**
     * Blur given bitmap. Tries to avoid creating another bitmap, so consider passing the blurred version
     * of original bitmap to this method as return type if you want to keep an unblurred version.
     *
     * @param inputBitmap to be blurred
     * @param radius  of blurring
     * @return blurred bitmap
     */
    Bitmap blur(int radius, Bitmap inputBitmap);
}
