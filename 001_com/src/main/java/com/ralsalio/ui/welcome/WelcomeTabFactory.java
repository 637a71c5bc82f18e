package com.ralsalio.ui.welcome;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content factory for the indicator tabs of the carousels. The tabs only mark the pager position,
 * so each tab's content is an empty view of zero size.
 */
public class WelcomeTabFactory implements TabHost.TabContentFactory {

    private final Context context;

    public WelcomeTabFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
