package com.ralsalio.ui.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are texts. Each item is the layout given as item resource (a plain
 * centred TextView when there is none) with the text put into the TextView given as item text
 * resource (or into the item itself when that is a TextView).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private static final int DEFAULT_TEXT_SIZE_SP = 20;

    protected final Context context;
    protected final LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final List<DataSetObserver> dataSetObservers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResourceId) {
        this(context, itemResourceId, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResourceId, int itemTextResourceId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResourceId;
        this.itemTextResourceId = itemTextResourceId;
    }

    /** The text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = createItemView(parent);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservers.remove(observer);
    }

    /** Tells the wheels showing this adapter that its items changed. */
    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<>(dataSetObservers)) {
            observer.onChanged();
        }
    }

    private View createItemView(ViewGroup parent) {
        if (itemResourceId != 0) {
            return inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(DEFAULT_TEXT_SIZE_SP);
        textView.setLines(1);
        return textView;
    }

    private TextView getTextView(View view) {
        if (itemTextResourceId != 0) {
            View textView = view.findViewById(itemTextResourceId);
            return textView instanceof TextView ? (TextView) textView : null;
        }
        return view instanceof TextView ? (TextView) view : null;
    }
}
