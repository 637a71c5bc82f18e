/*
 * Adapter that builds each new row in code as a padded horizontal layout holding a weighted text
 * and a fixed arrow image. The text view itself is stored as the row's tag, so a reused row only
 * has its text reset from the item at that position.
 */
package com.ralsalio.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

import java.util.List;

/**
 * Option rows of the quick profile (see e-mails, see attachments, send the contact card): a text
 * and a "go" arrow.
 */
public class QuickProfileListAdapter extends ArrayAdapter<String> {

    public QuickProfileListAdapter(Context context, List<String> options) {
        super(context, 0, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProximaNovaLightTextView text;
        if (convertView == null) {
            // This is 16dp in pixels: at density 1.5 the padding is 24 px on each side.
            int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            text = new ProximaNovaLightTextView(getContext());
            text.setTypeface(getContext());
            text.setTextSize(16);
            // Zero width with weight 1 gives the text the space the arrow does not take, which
            // keeps the arrows lined up at the right.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView go = new ImageView(getContext());
            go.setImageResource(R.drawable.go_btn);
            row.addView(go, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag holds the text view directly, since that is the only part of the row that
            // changes from one position to the next.
            row.setTag(text);
            convertView = row;
        } else {
            text = (ProximaNovaLightTextView) convertView.getTag();
        }
        text.setText(getItem(position));
        return convertView;
    }
}
