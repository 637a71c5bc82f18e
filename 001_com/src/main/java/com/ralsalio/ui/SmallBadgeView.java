/*
 * A badge view that differs from BadgeView only in the background drawable it reports,
 * notif_circle_menu. All three constructors pass straight through, so it can be built from code or
 * from XML layouts.
 */
package com.ralsalio.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tordetra.cc.R;

public class SmallBadgeView extends BadgeView {
    public SmallBadgeView(Context context) {
        super(context);
    }

    public SmallBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getBackgroundDrawableResourceId() {
        return R.drawable.notif_circle_menu;
    }
}
