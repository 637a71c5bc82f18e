/*
 * Shows a titled dialog with a message and a list whose adapter the caller supplies. The title and
 * message are string resource ids kept from construction and resolved when the window attaches.
 * The views are looked up in onAttachedToWindow, so setAdapter works both before attach, when the
 * adapter is stored and bound later, and after, when it is bound at once.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.textview.ProximaNovaSemiboldTextView;
import com.tordetra.cc.R;

import roboguice.RoboGuice;

public class HeaderTextOptionslistDialog extends AbstractDialog {

    private ProximaNovaSemiboldTextView titleText;
    private ProximaNovaLightTextView textText;
    private ListView listView;
    private BaseAdapter baseAdapter;

    @StringRes
    private final int title;

    @StringRes
    private final int text;


    public HeaderTextOptionslistDialog(Context context, @StringRes int title, @StringRes int text) {
        super(context);
        this.title =title;
        this.text =text;
        RoboGuice.injectMembers(context, this);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource(R.color.dialog_backgraund_singletransparent);
        setContentView(R.layout.dialog_message_list);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        listView = (ListView) findViewById(R.id.dialog_reply_list_view);
        textText = (ProximaNovaLightTextView) findViewById(R.id.dialog_ccc_message_text);
        titleText = (ProximaNovaSemiboldTextView) findViewById(R.id.dialog_title);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);

        textText.setTypeface(getContext());
        titleText.setTypeface(getContext());

        // getString throws Resources.NotFoundException if either id does not name a string
        // resource.
        textText.setText(getContext().getString(text));
        titleText.setText(getContext().getString(title));

        // An adapter stored before attach is bound here; with none, the list stays empty.
        if (baseAdapter != null) {
            listView.setAdapter(baseAdapter);
        }
    }

    /**
     * Hook that subclasses may override; by default it only closes the dialog.
     */
    protected void onClickedCancel() {
        dismiss();
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
        // listView is null until onAttachedToWindow runs, so an early call only stores the
        // adapter.
        if (listView != null) {
            listView.setAdapter(this.baseAdapter);
        }
    }
}
