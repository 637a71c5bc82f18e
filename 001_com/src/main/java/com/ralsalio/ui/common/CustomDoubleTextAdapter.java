/*
 * Builds list rows in code. For a new row, getView creates a horizontal layout with a weighted
 * title text and a wrap-content second text and stores both in a ViewHolder tag. Every call then
 * binds the item at the position and the matching entry of the second list.
 */
package com.ralsalio.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;

import java.util.List;

/**
 * List rows of a title on the left and a second text (a count) on the right, paired by position.
 */
public class CustomDoubleTextAdapter extends ArrayAdapter<String> {

    /**
     * May be null or shorter than the items; positions without an entry show an empty string.
     */
    private final List<String> secondTexts;

    public CustomDoubleTextAdapter(Context context, List<String> texts, List<String> secondTexts) {
        super(context, 0, texts);
        this.secondTexts = secondTexts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This is 16dp converted to pixels: at density 3.0 it is 48 px on each side.
            int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.text = new ProximaNovaLightTextView(getContext());
            holder.text.setTypeface(getContext());
            holder.text.setTextSize(16);
            // Weight 1 with zero width makes the title fill the row and pushes the second text to
            // the right edge.
            row.addView(holder.text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.secondText = new ProximaNovaLightTextView(getContext());
            holder.secondText.setTypeface(getContext());
            holder.secondText.setTextSize(16);
            row.addView(holder.secondText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getItem(position));
        // An empty string is set rather than skipping the call, which clears a count left behind
        // by a recycled row.
        holder.secondText.setText(secondTexts != null && position < secondTexts.size() ? secondTexts.get(position) : "");
        return convertView;
    }

    private static class ViewHolder {
        ProximaNovaLightTextView text;
        ProximaNovaLightTextView secondText;
    }
}
