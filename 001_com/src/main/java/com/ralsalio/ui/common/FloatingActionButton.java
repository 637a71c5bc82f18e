/*
 * Custom view that draws a filled circle with a centred glyph from the app's icon typeface. Its
 * Builder collects size, colour, gravity, margins and a string resource, and converts the dp
 * values with the screen density. On create, the Builder attaches the new button to the chosen
 * root view with FrameLayout params. The colour and text setters call invalidate so the next draw
 * uses the new values.
 */
package com.ralsalio.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsalio.CccApplication;

/**
 * Round floating button showing one icon-font glyph. Built with {@link Builder}, which adds it to
 * a FrameLayout of the activity.
 */
public class FloatingActionButton extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setText maps null to an empty string, so onDraw can always draw it.
     */
    private String text = "";

    public FloatingActionButton(Context context) {
        super(context);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(CccApplication.getCccIconsTypeface(context));
        setClickable(true);
    }

    public void setButtonColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle fits the smaller side, so a view that is not square still draws a round
        // button centred in it.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // The glyph size follows the radius: a 56dp button at density 2.0 is 112 px wide, so the
        // radius and the text size are both 56 px.
        textPaint.setTextSize(radius);
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down far enough to centre the glyph vertically.
        float textY = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, getWidth() / 2f, textY, textPaint);
    }

    public static class Builder {
        private final Activity activity;
        private int textResId;
        private int sizeDp = 56;
        private int rootViewId = android.R.id.content;
        private int buttonColor = Color.WHITE;
        private int gravity = Gravity.BOTTOM | Gravity.END;
        /**
         * Left, top, right and bottom in dp; all are zero until withMargins replaces the array.
         */
        private int[] marginsDp = new int[4];

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The icon glyph, a string of the icon font. */
        public Builder withText(@StringRes int textResId) {
            this.textResId = textResId;
            return this;
        }

        public Builder withButtonSize(int sizeDp) {
            this.sizeDp = sizeDp;
            return this;
        }

        /** The FrameLayout the button is added to; the activity content when absent. */
        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public Builder withButtonColor(int buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public Builder withGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder withMargins(int leftDp, int topDp, int rightDp, int bottomDp) {
            this.marginsDp = new int[]{leftDp, topDp, rightDp, bottomDp};
            return this;
        }

        public FloatingActionButton create() {
            FloatingActionButton button = new FloatingActionButton(activity);
            button.setButtonColor(buttonColor);
            // A resource id of 0 means no glyph was chosen, and the button keeps its empty text.
            if (textResId != 0) {
                button.setText(activity.getString(textResId));
            }
            // The size and each margin are scaled by density and truncated: 56dp at density 1.5
            // gives 84 px.
            float density = activity.getResources().getDisplayMetrics().density;
            int size = (int) (sizeDp * density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
            params.setMargins((int) (marginsDp[0] * density), (int) (marginsDp[1] * density),
                    (int) (marginsDp[2] * density), (int) (marginsDp[3] * density));
            View root = activity.findViewById(rootViewId);
            // If the id does not resolve to a ViewGroup, null included, the activity content view
            // is used instead.
            if (!(root instanceof ViewGroup)) {
                root = activity.findViewById(android.R.id.content);
            }
            ((ViewGroup) root).addView(button, params);
            return button;
        }
    }
}
