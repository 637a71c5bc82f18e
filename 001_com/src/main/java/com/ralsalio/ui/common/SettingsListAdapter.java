/*
 * A list adapter that shows each String item as a text row with an arrow icon beside it. The
 * constructor keeps the activity and its LayoutInflater. getView reuses a recycled row when one is
 * given and finds the row's two text views once, caching them in a ViewHolder. Both the title and
 * arrow views get their fonts again on every bind.
 */
package com.ralsalio.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

import javax.annotation.Nullable;

/**
 *  Adapter for a settings list with icone arrow
 */
public class SettingsListAdapter  extends ArrayAdapter<String>{

    private Context context = null;
    private LayoutInflater mInflater = null;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    public SettingsListAdapter(Activity activity){
        // The layout id passed to super matches the one getView inflates; rows are built by
        // getView, not by the ArrayAdapter default.
        super(activity, R.layout.row_list_layout_text_img);
        context = activity;
        mInflater = activity.getLayoutInflater();
    }

    /**
     * getView
     * Create an list item
     * @param position    int
     * @param convertView View
     * @param arg2        ViewGroup
     * @return View
     */
    @Override
    public View getView(int position,@Nullable View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.row_list_layout_text_img, null);
            holder.titlename = (ProximaNovaLightTextView) convertView.findViewById(R.id.list_layout_text);
            holder.arrow = (CccIconTextView) convertView.findViewById(R.id.include);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries the ViewHolder set when it was first inflated, so no
            // findViewById is needed here.
            holder = (ViewHolder) convertView.getTag();
        }

        String datavalue = getItem(position);

        holder.titlename.setText(datavalue);
        // Fonts are set on every bind, recycled rows included, through the Context overloads of
        // the custom text views.
        holder.titlename.setTypeface(context);
        holder.arrow.setTypeface(context);


        return convertView;
    }

    /**
     * ViewHolder
     * SubClas for optimisation
     */
    private static class ViewHolder {
        ProximaNovaLightTextView titlename;
        CccIconTextView arrow;
    }
}
