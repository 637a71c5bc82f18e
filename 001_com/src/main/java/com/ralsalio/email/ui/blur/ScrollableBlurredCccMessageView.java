/*
 * Lays out three text views stacked vertically in equal thirds, under a transparent full-size
 * overlay that logs each touch it sees and lets it pass down. Each constructor runs init after
 * super. init builds the layout, fills each view with a label followed by a long dashed line, and
 * keeps the three views in fields. setupTextView gives every view the same large white text and
 * in-view vertical scrolling.
 */
package com.ralsalio.email.ui.blur;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.log.Logger;
import com.tordetra.cc.R;

public class ScrollableBlurredCccMessageView extends RelativeLayout {

    private static final String TAG = ScrollableBlurredCccMessageView.class.getName();

    private TextView middleTextView;
    private TextView topBlurredTextView;
    private TextView bottomBlurredTextView;

    public ScrollableBlurredCccMessageView(Context context) {
        super(context);
        init(context);
    }

    public ScrollableBlurredCccMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollableBlurredCccMessageView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters here. The linear layout is added first and the overlay second, so with no
     * position rules both fill the view, and the overlay sits on top and gets touches first.
     */
    private void init(Context context) {
        RelativeLayout.LayoutParams linearLayoutLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutLayoutParams);
        addView(linearLayout);

        // Transparent overlay on top of the text views that receives touch events
        RelativeLayout.LayoutParams scrollableViewLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        View scrollableView = new View(context);
        scrollableView.setLayoutParams(scrollableViewLayoutParams);
        scrollableView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                Logger.e(TAG, "onTouch " + event);
                // Returning false leaves the event unconsumed. The overlay has no click handling
                // either, so the parent goes on to offer the event to the linear layout below,
                // where the text views can scroll.
                return false;
            }
        });
        addView(scrollableView);

        topBlurredTextView = setupTextView();
        topBlurredTextView.setText("testing a topBlurredTextView");
        // The text is set twice. The second call appends a long dashed line to the label so that,
        // at 40sp, it wraps over several lines and can overflow, giving the view something to
        // scroll.
        topBlurredTextView.setText(topBlurredTextView.getText()
                + " ------------------------------------------------------------------------------------------ "
                + "------------------------------------------------------------------------------------------");
        linearLayout.addView(topBlurredTextView);

        middleTextView = setupTextView();
        middleTextView.setText("testing a middleTextView");
        middleTextView.setText(middleTextView.getText()
                + " ------------------------------------------------------------------------------------------ "
                + "------------------------------------------------------------------------------------------");
        linearLayout.addView(middleTextView);

        bottomBlurredTextView = setupTextView();
        bottomBlurredTextView.setText("testing a bottomBlurredTextView");
        bottomBlurredTextView.setText(bottomBlurredTextView.getText()
                + " ------------------------------------------------------------------------------------- "
                + "-----------------------------------------------------------------------------------------------");
        linearLayout.addView(bottomBlurredTextView);
    }

    /**
     * Every view gets MATCH_PARENT height with weight 1. In the vertical layout the leftover space
     * is negative and is split evenly, so each view ends up a third. Example: a 900px parent
     * leaves 900 - 3*900 = -1800, so each view gets 900 - 600 = 300.
     */
    private TextView setupTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(40);
        textView.setVerticalScrollBarEnabled(true);
        // Lets the text scroll inside the view's own bounds when it is taller than the view. The
        // scrollbar flag above only controls whether the bar is drawn.
        textView.setMovementMethod(new ScrollingMovementMethod());
        int textColor = getContext().getResources().getColor(R.color.white);
        textView.setTextColor(textColor);
        textView.setHighlightColor(textColor);
        LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        newLayoutParams.weight = 1;
        textView.setLayoutParams(newLayoutParams);
        return textView;
    }
}
