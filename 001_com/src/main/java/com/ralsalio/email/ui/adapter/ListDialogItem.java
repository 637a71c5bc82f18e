package com.ralsalio.email.ui.adapter;

import android.view.View;

/**
 * One row of a list dialog: an icon-font glyph, a text and what a click on the row does.
 */
public class ListDialogItem {

    private final String icon;
    private final String text;
    private final View.OnClickListener onClickListener;

    public ListDialogItem(String icon, String text, View.OnClickListener onClickListener) {
        this.icon = icon;
        this.text = text;
        this.onClickListener = onClickListener;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
