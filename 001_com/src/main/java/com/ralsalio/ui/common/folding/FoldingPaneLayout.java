package com.ralsalio.ui.common.folding;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Sliding pane layout whose side pane (its first child) folds away as the main pane slides over
 * it, and unfolds as the main pane slides open. The side pane is wrapped into a container, the
 * folding layout, which is what turns.
 */
public class FoldingPaneLayout extends SlidingPaneLayout {

    private static final float FOLDED_ANGLE = 90f;

    private FrameLayout foldingLayout;

    public FoldingPaneLayout(Context context) {
        this(context, null);
    }

    public FoldingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPanelSlideListener(new SimplePanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                fold(1f - slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                fold(0f);
            }

            @Override
            public void onPanelClosed(View panel) {
                fold(1f);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            View sidePane = getChildAt(0);
            ViewGroup.LayoutParams sidePaneParams = sidePane.getLayoutParams();
            removeViewAt(0);
            foldingLayout = new FrameLayout(getContext());
            foldingLayout.addView(sidePane, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(foldingLayout, 0, sidePaneParams);
            fold(isOpen() ? 0f : 1f);
        }
    }

    /** The container of the side pane, the view that folds. */
    public View getFoldingLayout() {
        return foldingLayout;
    }

    /** Turns the side pane about its left edge: 0 flat open, 1 folded away. */
    private void fold(float factor) {
        if (foldingLayout != null) {
            foldingLayout.setPivotX(0f);
            foldingLayout.setPivotY(foldingLayout.getHeight() / 2f);
            foldingLayout.setRotationY(-FOLDED_ANGLE * factor);
            foldingLayout.setAlpha(1f - 0.5f * factor);
        }
    }
}
