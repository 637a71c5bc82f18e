/*
 * Renders ListDialogItem entries as rows for a list dialog, each showing an icon glyph and a
 * label, with the row's click listener taken from its item.
 */
package com.ralsalio.email.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class DialogListAdapter extends ArrayAdapter<ListDialogItem> {
    private Context context = null;

    /**
     * Filled by RoboGuice in the constructor, before any getView call.
     */
    @Inject private LayoutInflater layoutInflater;

    public DialogListAdapter(Context context) {
        super(context, 0);
        this.context = context;
        RoboGuice.injectMembers(context, this);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // New rows are inflated once and keep their views in a ViewHolder tag; recycled rows reuse
        // it instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.row_for_any_dialog_for_list, null);

            holder.icon = (CccIconTextView) convertView.findViewById(R.id.row_dialog_reply_icon);
            holder.text = (ProximaNovaLightTextView) convertView.findViewById(R.id.row_dialog_reply_text);

            holder.icon.setTypeface(getContext());
            holder.text.setTypeface(getContext());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListDialogItem item = getItem(position);

        convertView.setClickable(true);
        // A null item leaves a recycled row's previous listener and text in place.
        if (null != item) {
            convertView.setOnClickListener(item.getOnClickListener());
            holder.icon.setText(item.getIcon());
            holder.text.setText(item.getText());
        }
        return convertView;
    }

    private static class ViewHolder {
        CccIconTextView icon;
        ProximaNovaLightTextView text;
    }
}
