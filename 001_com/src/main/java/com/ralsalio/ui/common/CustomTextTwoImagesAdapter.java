package com.ralsalio.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordetra.cc.R;

import java.util.List;

/**
 * List rows of an icon, a text and a "go" arrow; icons are paired with the texts by position.
 */
public class CustomTextTwoImagesAdapter extends CustomAlertAdapter {

    public CustomTextTwoImagesAdapter(Context context, List<String> texts, int[] iconResIds) {
        super(context, texts, iconResIds);
    }

    /**
     * A new row gets the arrow after its text; a reused row has it already.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        if (convertView == null) {
            ImageView go = new ImageView(getContext());
            go.setImageResource(R.drawable.go_btn);
            ((LinearLayout) row).addView(go, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }
}
