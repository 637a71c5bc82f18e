/*
 * Circular avatar widget that stacks children in one frame: a letter view as the fallback, an
 * image view above it, and, after initCccIcon, an icon text view on top. setAvatar loads the image
 * from a URL through the injected image loader. It switches to a coloured initial when the URL is
 * null or empty, when loading fails or when the call throws. The children's visibility decides
 * which one shows, and setSelected dims the whole widget when it is unselected.
 */
package com.ralsalio.ui.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsalio.contacts.NameSurnameService;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import roboguice.RoboGuice;

public class AvatarView extends FrameLayout {

    private static final String TAG = AvatarView.class.getName();
    @Inject
    private NameSurnameService nameSurnameService;

    private ImageLoader imageLoader;

    @Inject
    private ImageLoaderProvider imageLoaderProvider;

    private CircleImageView avatarImage;
    private ProximaNovaLightTextView noAvatarImage;
    private CccIconTextView cccIconTextView;
    /**
     * Border colour of the photo, applied on the next setAvatar; setDefaultColor changes it.
     */
    private int defaultColor = 0xFFFF8261;
    private String blueColor = "#7396cb";
    /**
     * Fill of the letter circle. 0 is a fully transparent colour, so by default only the ring
     * shows.
     */
    private int circleBackgroundColor;

    public AvatarView(Context context) {
        super(context);
        circleBackgroundColor = 0;
        // Injection runs only when the context is or wraps an Activity. With any other context,
        // nameSurnameService and imageLoader stay unset, and setAvatar and the initial fallback
        // depend on them.
        Activity activity = findActivity(context);
        if (activity != null) {
            RoboGuice.injectMembers(activity, this);
            imageLoader = imageLoaderProvider.get();
        }
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleBackgroundColor = 0;
        Activity activity = findActivity(context);
        if (activity != null) {
            RoboGuice.injectMembers(activity, this);
            imageLoader = imageLoaderProvider.get();
        }
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleBackgroundColor = 0;
        Activity activity = findActivity(context);
        if (activity != null) {
            RoboGuice.injectMembers(activity, this);
            imageLoader = imageLoaderProvider.get();
        }
        init();
    }

    /**
     * Unwraps the context chain, for example a theme wrapper around an Activity, until it finds an
     * Activity. It returns null when unwrapping reaches a non-wrapper context without meeting one,
     * as it does for the Application.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Both children fill the frame and share one LayoutParams object. The letter view is added
     * first, so the image draws over it, and the letter view stays invisible until a fallback is
     * needed.
     */
    private void init() {
        FrameLayout.LayoutParams paramsAvatarNull = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noAvatarImage = new ProximaNovaLightTextView(getContext());
        noAvatarImage.setLayoutParams(paramsAvatarNull);
        noAvatarImage.setGravity(Gravity.CENTER);
        noAvatarImage.setTypeface(getContext());
        noAvatarImage.setVisibility(INVISIBLE);
        addView(noAvatarImage);

        avatarImage = new CircleImageView(getContext());
        avatarImage.setLayoutParams(paramsAvatarNull);
        addView(avatarImage);
    }

    /**
     * Must run before showCccIcon, which uses the icon view without a null check. The icon view is
     * added last, so it draws above the other two. textColor is read as a colour state list
     * resource, and the final text size is in dip.
     */
    public void initCccIcon(int textColor, int resBackground, int textSize) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cccIconTextView = new CccIconTextView(getContext());
        cccIconTextView.setLayoutParams(params);
        cccIconTextView.setGravity(Gravity.CENTER);
        cccIconTextView.setTypeface(getContext());
        cccIconTextView.setBackgroundResource(resBackground);
        cccIconTextView.setTextColor(getResources().getColorStateList(textColor));
        cccIconTextView.setTextSize(textSize);
        cccIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        cccIconTextView.setVisibility(INVISIBLE);
        addView(cccIconTextView);
    }

    public void showCccIcon(String text) {
        noAvatarImage.setVisibility(INVISIBLE);
        avatarImage.setVisibility(INVISIBLE);
        cccIconTextView.setVisibility(VISIBLE);
        cccIconTextView.setText(text);
    }

    /**
     * text must not be null, because every fallback path trims it. borderImageDp sizes the photo
     * border and borderTextDp sizes the letter ring; both are converted with getPixels.
     */
    public void setAvatar(String avatarUrl, final String text, int textSize, final int borderImageDp, final int borderTextDp) {
        noAvatarImage.setTextSize(textSize);

        avatarImage.setBorderWidth((int) getPixels(borderImageDp));
        avatarImage.setBorderColor(defaultColor);

        if (avatarUrl == null) {
            setCustomAvatar(text.trim(), borderTextDp);
        } else if (avatarUrl.equals("")) {
            setCustomAvatar(text.trim(), borderTextDp);
        } else {
            // Any Throwable from the loader is caught here, for example from a loader that was
            // never configured. It leads to the same letter fallback as a failed load.
            try {
                imageLoader.displayImage(avatarUrl, avatarImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setCustomAvatar(text.trim(), borderTextDp);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The image is revealed only while the whole widget is visible. The letter
                        // view is left as it is and stays beneath the image.
                        if (getVisibility() == VISIBLE) {
                            avatarImage.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } catch (Throwable t) {
                setCustomAvatar(text.trim(), borderTextDp);
                Logger.e(TAG, "Somehow the imageloader configuration is not initialised...maybe refactor to getinstance of the app class", t);
            }
        }
    }

    /**
     * Hides the photo and the icon and shows the letter view. For a non-empty name it shows the
     * upper-cased first character ("anna" gives "A") and draws a 50 dp oval. The ring and the text
     * use a colour the name service derives from the name. For an empty name the letter view
     * becomes visible with whatever text and background it already had.
     */
    private void setCustomAvatar(String name, int borderDp) {
        avatarImage.setVisibility(INVISIBLE);
        if (cccIconTextView != null) {
            cccIconTextView.setVisibility(INVISIBLE);
        }
        if (name != null && name.length() > 0 && !name.equals(" ")) {
            String firstChar = String.valueOf(name.charAt(0));
            noAvatarImage.setText(firstChar.toUpperCase());
            int color = nameSurnameService.getColorByName(name);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(circleBackgroundColor);
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke((int) getPixels(borderDp), color);
            drawable.setSize((int) getPixels(50), (int) getPixels(50));

            // setBackground exists from API 16; older versions need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > 15) {
                noAvatarImage.setBackground(drawable);
            } else {
                noAvatarImage.setBackgroundDrawable(drawable);
            }

            noAvatarImage.setTextColor(color);
        }
        noAvatarImage.setVisibility(VISIBLE);
    }

    /**
     * Unselected means alpha 0.7 and selected means 1.0. When the icon view exists and is visible,
     * the alpha is left untouched, so selection never dims the icon.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (cccIconTextView != null) {
            if (cccIconTextView.getVisibility() != VISIBLE) {
                if (selected) {
                    setAlpha(1.0f);
                } else {
                    setAlpha(0.7f);
                }
            }
        } else {
            if (selected) {
                setAlpha(1.0f);
            } else {
                setAlpha(0.7f);
            }
        }
    }

    /**
     * Converts dp to pixels by screen density: 2 dp at density 3.0 gives 6 px. Callers cast the
     * result to int, which drops any fraction.
     */
    public float getPixels(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    public void setCircleBackgroundColor(int backgroundColor) {
        this.circleBackgroundColor = backgroundColor;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }
}
