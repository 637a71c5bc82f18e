/*
 * Renders a view into a bitmap shrunk by a sample factor, cuts out the regions under other views,
 * blurs them with BlurUtil and applies the results as backgrounds or image drawables. With the
 * fragment constructor, each scroll of the web view posts updateBlurView onto the wrapper, which
 * redraws the wrapper into the shared dest bitmap and blurs two crops for the top and bottom
 * views. The dest bitmap is reused across calls while its size still matches, and isWorking makes
 * updates skip while one is marked in progress. The two-argument constructor leaves fragment and
 * resources null, so only the methods that avoid those fields apply there.
 */
package com.ralsalio.effects.blur;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v8.renderscript.RenderScript;
import android.view.View;
import android.widget.ImageView;

import at.favre.app.blurbenchmark.lib.blur.EBlurAlgorithm;
import at.favre.app.blurbenchmark.lib.util.BlurUtil;

import com.ralsalio.data.DataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.message.mail.view.ObservableWebView;
import com.tordetra.cc.R;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BlurLibUtil {
    private static final String TAG = BlurLibUtil.class.getSimpleName();

    /**
     * Downsampling divisor for every draw here: a 1080x1920 view becomes a 108x192 bitmap, so the
     * blur runs over about one hundredth of the pixels.
     */
    public static final int BLUR_SAMPLE_SIZE = 10;
    public static final EBlurAlgorithm BLUR_ALGORITHM = EBlurAlgorithm.STACKBLUR;
    public static final int BLUR_RADIUS = 2;
    /**
     * Stronger radius used only by drawViewToBitmapBlurUtil, which blurs the whole drawn bitmap
     * instead of a crop.
     */
    public static final int BLUR_RADIUS_FOR_BG = 8;
    public static final int BLUR_HALF_SAMPLE_SIZE = 5;

    private final RenderScriptContainer renderScriptContainer;
    /**
     * Shared drawing target; each draw overwrites it and may replace it with a new bitmap when the
     * wrapper's scaled size changes.
     */
    private Bitmap dest;
    private View wrapper;
    private Fragment fragment;
    private View topBlurView;
    private View bottomBlurView;
    private final Context context;
    private Resources resources;

    /**
     * Set while updateBlurView is between drawing and applying backgrounds; a true value makes
     * updateBlurView skip its frame.
     */
    private AtomicBoolean isWorking = new AtomicBoolean(false);
    private long max = 0;
    private long min = 9999;
    private double avgSum = 0.0;
    private long avgCount = 0;
    private long last = 0;

    public BlurLibUtil(final RenderScriptContainer renderScriptContainer, Context context) {
        this.renderScriptContainer = renderScriptContainer;
        this.context = context;
    }

    /**
     * Requires a fragment attached to an activity, because resources and context are read here and
     * the first update runs before returning.
     */
    public BlurLibUtil(ObservableWebView viewToDraw, final RenderScriptContainer renderScriptContainer, final Fragment fragment, final View topBlurView, final View bottomBlurView) {
        this.renderScriptContainer = renderScriptContainer;
        this.fragment = fragment;
        this.topBlurView = topBlurView;
        this.bottomBlurView = bottomBlurView;
        this.resources = fragment.getResources();
        this.context = fragment.getActivity();
        final Handler handler = new Handler(Looper.getMainLooper());
        viewToDraw.addOnScrollListener(new ObservableWebView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                // Posting to the wrapper runs the update on its UI thread after the scroll
                // callback returns, not inside it.
                getWrapper().post(new Runnable() {
                    @Override
                    public void run() {
                        updateBlurView();
                    }
                });
            }
        });
        updateBlurView();
    }

    /**
     * Schedules four attempts at 300 ms intervals; updateBlurView skips while the fragment view is
     * absent or the top view has zero size, so a later attempt can catch the laid-out state.
     */
    public void onResume() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBlurView();
            }
        }, 300);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBlurView();
            }
        }, 600);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBlurView();
            }
        }, 900);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBlurView();
            }
        }, 1200);
    }

    public Bitmap getBitmapFromView(){
        // Passes a null target, so each call allocates a fresh unblurred bitmap at one tenth of
        // the wrapper's size instead of touching dest.
        return drawViewToBitmap(null, fragment.getView().findViewById(R.id.wrapper), BLUR_SAMPLE_SIZE);
    }

    /**
     * Emits the top drawable and then the bottom one from the background scheduler; the observer
     * tells them apart only by that order on the main thread.
     */
    private void doUpdateBlurViewInBackground() {
        Observable.create(new Observable.OnSubscribe<BitmapDrawable>() {
            @Override
            public void call(Subscriber<? super BitmapDrawable> subscriber) {
                dest = drawViewToBitmap(dest, getWrapper(), BLUR_SAMPLE_SIZE);
                Logger.i(TAG, "call before");
                subscriber.onNext(new BitmapDrawable(resources, BlurUtil.blur(renderScriptContainer.getRenderScript(), fragment.getActivity(), crop(dest.copy(dest.getConfig(), true), topBlurView, BLUR_SAMPLE_SIZE), BLUR_RADIUS, BLUR_ALGORITHM)));

                subscriber.onNext(new BitmapDrawable(resources, BlurUtil.blur(renderScriptContainer.getRenderScript(), fragment.getActivity(), crop(dest.copy(dest.getConfig(), true), bottomBlurView, BLUR_SAMPLE_SIZE), BLUR_RADIUS, BLUR_ALGORITHM)));
                Logger.i(TAG, "call after");
                subscriber.onCompleted();
            }
        }).subscribeOn(DataLoader.getBackgroundHandlerScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BitmapDrawable>() {
            // The first drawable received goes to the top view and every later one to the bottom
            // view.
            private volatile boolean isTopBlurViewSet = false;

            @Override
            public void onCompleted() {
                isWorking.compareAndSet(true, false);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BitmapDrawable bitmap) {
                Logger.i(TAG, "onNext isTopBlurViewSet" + isTopBlurViewSet);
                if (isTopBlurViewSet == false) {
                    isTopBlurViewSet = true;
                    topBlurView.setBackgroundDrawable(bitmap);
                } else {
                    bottomBlurView.setBackgroundDrawable(bitmap);
                }
            }
        });
    }

    /**
     * Returns true only when both backgrounds were replaced; a skip or any Throwable returns
     * false.
     */
    private boolean updateBlurView() {
        try {
            // A zero-sized top view would yield a zero-width crop, which Bitmap.createBitmap
            // rejects, so such frames are skipped.
            if (fragment.getView() == null || isWorking.get() || topBlurView.getWidth() == 0 || topBlurView.getHeight() == 0) {
                Logger.v(TAG, "skip blur frame");
                return false;
            } else {
                isWorking.compareAndSet(false, true);
                Logger.i(TAG, "updateBlurView really working");
                dest = drawViewToBitmap(dest, getWrapper(), BLUR_SAMPLE_SIZE);
                // Cropping from a mutable copy keeps dest unchanged, so the bottom crop and the
                // next draw still work from the full frame.
                topBlurView.setBackgroundDrawable(new BitmapDrawable(resources, BlurUtil.blur(renderScriptContainer.getRenderScript(), fragment.getActivity(), crop(dest.copy(dest.getConfig(), true), topBlurView, BLUR_SAMPLE_SIZE), BLUR_RADIUS, BLUR_ALGORITHM)));
                bottomBlurView.setBackgroundDrawable(new BitmapDrawable(resources, BlurUtil.blur(renderScriptContainer.getRenderScript(), fragment.getActivity(), crop(dest.copy(dest.getConfig(), true), bottomBlurView, BLUR_SAMPLE_SIZE), BLUR_RADIUS, BLUR_ALGORITHM)));
                isWorking.compareAndSet(true, false);
                return true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "Could not createNewInstance blur view", e);
            // Clears the flag on failure so the next scroll or resume attempt is not skipped.
            isWorking.set(false);
            return false;
        }
    }

    /**
     * Returns null on any failure, for example when canvasView has zero height and the crop cannot
     * be created.
     */
    public BitmapDrawable getBlurredBitmapDrawable(View canvasView) {
        try {
            dest = drawViewToBitmap(dest, getWrapper(), BLUR_SAMPLE_SIZE);
            return new BitmapDrawable(resources, BlurUtil.blur(renderScriptContainer.getRenderScript(), fragment.getActivity(), crop(dest.copy(dest.getConfig(), true), canvasView, BLUR_SAMPLE_SIZE), BLUR_RADIUS, BLUR_ALGORITHM));
        } catch (Throwable e) {
            Logger.e(TAG, "height is 0 ?", e);
            return null;
        }
    }

    /**
     * On failure only a log entry is written and the ImageView keeps its current drawable.
     */
    public void setBlurredBitmapDrawableToImageView(View canvasView, ImageView imageView) {
        try {
            dest = drawViewToBitmap(dest, getWrapper(), BLUR_SAMPLE_SIZE);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, BlurUtil.blur(renderScriptContainer.getRenderScript(), fragment.getActivity(), crop(dest.copy(dest.getConfig(), true), canvasView, BLUR_SAMPLE_SIZE), BLUR_RADIUS, BLUR_ALGORITHM));
            imageView.setImageDrawable(bitmapDrawable);
        } catch (Throwable e) {
            Logger.e(TAG, "height is 0 ?", e);
        }
    }


    /**
     * The wrapper is looked up once through the fragment's view and then reused on later calls.
     */
    private View getWrapper() {
        if (wrapper == null) {
            wrapper = fragment.getView().findViewById(R.id.wrapper);
        }

        return wrapper;
    }

    /**
     * Draws like drawViewToBitmap, then blurs the whole frame with the stronger radius, reading
     * the context field so it also works with the two-argument constructor.
     */
    public Bitmap drawViewToBitmapBlurUtil(Bitmap dest, View view, int downSampling) {
        float scale = 1f / downSampling;
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // Rounding can add a pixel: a 1085-pixel width at sampling 10 gives 108.5, which rounds to
        // 109.
        int bmpWidth = Math.round(viewWidth * scale);
        int bmpHeight = Math.round(viewHeight * scale);

        // Reallocates only when the target is missing or its size no longer matches; otherwise the
        // caller's bitmap is drawn over in place.
        if (dest == null || dest.getWidth() != bmpWidth || dest.getHeight() != bmpHeight) {
            dest = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dest);
        // At sampling 1 the canvas keeps full scale and the bitmap matches the view pixel for
        // pixel.
        if (downSampling > 1) {
            canvas.scale(scale, scale);
        }
        view.draw(canvas);
        // The blur input is cut to floored sizes, so the 1085-pixel case gives 108 columns and the
        // extra rounded column is dropped.
        return BlurUtil.blur(renderScriptContainer.getRenderScript(), context, Bitmap.createBitmap(dest.copy(dest.getConfig(), true), 0, 0, (int) Math.floor(viewWidth * scale), (int) Math.floor(viewHeight * scale)), BLUR_RADIUS_FOR_BG, BLUR_ALGORITHM);
    }

    public Bitmap drawViewToBitmap(Bitmap dest, View view, int downSampling) {
        float scale = 1f / downSampling;
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        int bmpWidth = Math.round(viewWidth * scale);
        int bmpHeight = Math.round(viewHeight * scale);

        if (dest == null || dest.getWidth() != bmpWidth || dest.getHeight() != bmpHeight) {
            dest = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dest);
        if (downSampling > 1) {
            canvas.scale(scale, scale);
        }
        view.draw(canvas);
        // May return a different bitmap than the one passed in, so callers must keep the returned
        // value, as the assignments to dest do.
        return dest;
    }

    /**
     * Maps a view's position and size into downsampled space: y 1500 and height 200 at sampling 10
     * become y 150 and height 20. Positions are relative to the view's parent, so the crop lines
     * up only when that parent shares the wrapper's origin.
     */
    private Bitmap crop(Bitmap srcBmp, View canvasView, int downsampling) {
        float scale = 1f / downsampling;
        return Bitmap.createBitmap(srcBmp, (int) Math.floor(canvasView.getX() * scale), (int) Math.floor(canvasView.getY() * scale), (int) Math.floor(canvasView.getWidth() * scale), (int) Math.floor(canvasView.getHeight() * scale));
    }

    /**
     * Supplies the RenderScript instance at each blur call rather than storing it here.
     */
    public interface RenderScriptContainer {
        RenderScript getRenderScript();
    }
}
