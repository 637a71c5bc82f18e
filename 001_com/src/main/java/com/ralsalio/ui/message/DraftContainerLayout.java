/*
 * Adapts the shared draft container to the compose screen's minimize and remove callbacks.
 * Minimizing records the app background, animates the draft layout and hides every toolbar
 * collected so far, while removing logs the layout id and hands the layout to the inherited close
 * handler.
 */
package com.ralsalio.ui.message;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.AbstractDraftContainerLayout;
import com.ralsalio.ui.menu.MainStartActivity;

public class DraftContainerLayout extends AbstractDraftContainerLayout implements ComposeEmailFragment.MinimizationProvider {
    public DraftContainerLayout(MainStartActivity activity, ViewGroup parent) {
        super(activity, parent);
    }

    public DraftContainerLayout(Context context, AttributeSet attrs, ViewGroup parent) {
        super(context, attrs, parent);
    }

    public DraftContainerLayout(Context context, AttributeSet attrs, int defStyle, ViewGroup parent) {
        super(context, attrs, defStyle, parent);
    }

    @Override
    public void minimizeDraft(DraftLayout draftLayout, Toolbar toolbar, int background) {
        appBackground = background;

        minimizeAnimation(draftLayout);

        //Disable toolbar
        toolbarArrayList.add(toolbar);
        // Nothing here removes entries or checks for duplicates, so each toolbar added by an
        // earlier call is hidden again along with the new one.
        for(Toolbar e : toolbarArrayList){
            e.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeDraftLayout(DraftLayout draftLayout, ComposeEmailFragment content) {
        Logger.e(TAG, "draftLayout id---" + draftLayout.getId());
        onClickCloseDraft(draftLayout, content);
    }
}
