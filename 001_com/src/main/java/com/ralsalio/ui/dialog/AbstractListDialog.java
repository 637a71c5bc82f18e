/*
 * Base for a list-style dialog with a cancel button, using the dialog_email_list_respond layout.
 * Fields are injected by RoboGuice in the constructor. onCreate sets up a title-less window and
 * creates the DialogListAdapter. onAttachedToWindow looks up the list view, binds that adapter and
 * wires cancel. Subclasses add items through getAdapter after calling super.onCreate.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public abstract class AbstractListDialog extends AbstractDialog {
    private ListView listView;

    @Inject
    private LayoutInflater layoutInflater;

    private DialogListAdapter dialogListAdapter;
    private Context context;

    public AbstractListDialog(Context context) {
        super(context);
        this.context = context;
        // Injecting in the constructor fills layoutInflater before any lifecycle method runs.
        RoboGuice.injectMembers(context, this);
    }

    protected AbstractListDialog(Context context, int theme) {
        super(context, theme);
        RoboGuice.injectMembers(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_email_list_respond);
        // The adapter exists only from here on, so getAdapter returns null before onCreate.
        this.dialogListAdapter = new DialogListAdapter(getContext());
    }

    /**
     * Views are looked up on attach, after onCreate has set the content view, and the adapter
     * created there is the one bound.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        listView = ((ListView) findViewById(R.id.dialog_reply_list_view));
        listView.setAdapter(dialogListAdapter);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);

        ProximaNovaLightButton cancel = (ProximaNovaLightButton) findViewById(R.id.dialog_email_list_cancel_button);
        cancel.setTypeface(this.getContext());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickedCancel();
            }
        });
    }

    /**
     * The default cancel action only dismisses; subclasses may override it.
     */
    protected void onClickedCancel() {
        this.dismiss();
    }

    /**
     * Needs onAttachedToWindow to have run so listView is set; getAdapter still returns the
     * original DialogListAdapter afterwards.
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        listView.setAdapter(baseAdapter);
    }

    public DialogListAdapter getAdapter() {
        return dialogListAdapter;
    }
}
