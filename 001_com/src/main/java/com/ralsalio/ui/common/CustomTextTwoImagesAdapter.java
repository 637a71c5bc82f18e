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
 * List rows of an icon, a text and a "go" arrow; icons are paired with the texts by position.
 */
public class CustomTextTwoImagesAdapter extends ArrayAdapter<String> {

    private final int[] iconResIds;

    public CustomTextTwoImagesAdapter(Context context, List<String> texts, int[] iconResIds) {
        super(context, 0, texts);
        this.iconResIds = iconResIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density);
            int iconSize = (int) (32 * density);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.icon = new ImageView(getContext());
            row.addView(holder.icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            holder.text = new ProximaNovaLightTextView(getContext());
            holder.text.setTypeface(getContext());
            holder.text.setTextSize(16);
            holder.text.setPadding(padding, 0, padding, 0);
            row.addView(holder.text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView go = new ImageView(getContext());
            go.setImageResource(R.drawable.go_btn);
            row.addView(go, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getItem(position));
        if (iconResIds != null && position < iconResIds.length) {
            holder.icon.setImageResource(iconResIds[position]);
        } else {
            holder.icon.setImageDrawable(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        ProximaNovaLightTextView text;
    }
}
