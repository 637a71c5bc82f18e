/*
 * Binds ListDialogItem entries to rows made of an icon text view and a label text view, reusing
 * recycled rows through a ViewHolder kept in the view tag. Members are injected in the
 * constructor, which must happen before getView runs because it inflates through the injected
 * layoutInflater.
 */
package com.ralsalio.appversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaSemiboldTextView;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * A {@link android.widget.ArrayAdapter} that is used to create each row in the
 * lists shown in the dialog popups.
 * 
 * Contains layout/style for each row, and handles tying {@link ListDialogItem}s
 * to the view.
 */
public class UpdateDialogListAdapter extends ArrayAdapter<ListDialogItem> {

    @Inject private LayoutInflater layoutInflater;
    private Context context = null;

    public UpdateDialogListAdapter(Context context) {
        // ArrayAdapter never inflates resource id 0 here, because getView is overridden and
        // inflates its own layout.
        super(context, 0);
        this.context = context;
        RoboGuice.injectMembers(context, this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflate the view if necessary
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.row_dialog_list_update, null);
            holder.icon = (CccIconTextView) convertView.findViewById(R.id.row_dialog_icon);
            holder.text = (ProximaNovaSemiboldTextView) convertView.findViewById(R.id.row_dialog_text);

            holder.icon.setTypeface(getContext());
            holder.text.setTypeface(getContext());

            // Storing the holder lets recycled rows skip findViewById and the typeface setup.
            convertView.setTag(holder);
        }

        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Update the text
        ListDialogItem listDialogItem = getItem(position);
        convertView.setClickable(true);
        // With a null item, a recycled row keeps its previous listener, icon and text.
        if (listDialogItem != null) {

            // Each bind replaces the listener, so a recycled row triggers the current item's
            // action.
            convertView.setOnClickListener(listDialogItem.getOnClickListener());
            holder.icon.setText(listDialogItem.getIcon());
            holder.text.setText(listDialogItem.getText());
        }

        return convertView;
    }

    private static class ViewHolder {

        CccIconTextView icon;
        ProximaNovaSemiboldTextView text;
    }
}
