/*
 * A list adapter for the tutorial settings screen that shows each String item next to an icon
 * picked by matching the item's text. getView inflates row_settings_tutorial, reuses a recycled
 * row through a cached ViewHolder, sets the title, applies the fonts, then compares the item text
 * with a fixed set of string resources to choose the icon glyph. Rows must be labelled with
 * exactly those resource strings for a matching icon to appear.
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
 * Adapter for the tutorial settings list with icons
 */
public class SettingsListTutorialAdapter extends ArrayAdapter<String> {

    private Context context = null;
    private LayoutInflater mInflater = null;

    /**
     * Contructor
     * @param activity Activity
     */
    public SettingsListTutorialAdapter(Activity activity) {
        // The layout id given to super differs from the one getView inflates; rows come from
        // getView, so this id does not shape the rows shown.
        super(activity, R.layout.row_list_layout_text_img);
        context = activity;
        mInflater = activity.getLayoutInflater();
    }


    /**
     * Get View
     * Create an view item
     * @param position    int
     * @param convertView View
     * @param arg2        ViewGroup
     * @return View
     */
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent skips layout params from the list; the found views are
            // cached so recycled rows skip the lookups.
            convertView = mInflater.inflate(R.layout.row_settings_tutorial, null);
            holder.titlename = (ProximaNovaLightTextView) convertView.findViewById(R.id.row_settings_tutorial_text);
            holder.icon = (CccIconTextView) convertView.findViewById(R.id.row_settings_tutorial_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item text drives both the title and the icon choice below, so it is read once here.
        String datavalue = getItem(position);

        holder.titlename.setText(datavalue);
        holder.titlename.setTypeface(context);
        holder.icon.setTypeface(context);

        // Icon choice is by exact, case-sensitive equality with the localised resource strings,
        // checked in this order, the first match winning. An item matching none of them leaves the
        // icon text as the layout or a recycled row last set it.
        if(datavalue.equals(getContext().getString(R.string.inbox))) {
            holder.icon.setText(getContext().getString(R.string.inbox_icon));
        } else if(datavalue.equals(getContext().getString(R.string.menu))) {
            holder.icon.setText(getContext().getString(R.string.three_lines_icon));
        } else if(datavalue.equals(getContext().getString(R.string.new_email_big))) {
            holder.icon.setText(getContext().getString(R.string.edit_icon));
        } else if(datavalue.equals(getContext().getString(R.string.cancel))) {
            holder.icon.setText(getContext().getString(R.string.timer_icon));
        } else if(datavalue.equals(getContext().getString(R.string.par_mail))) {
            holder.icon.setText(getContext().getString(R.string.later_icon));
        } else if(datavalue.equals(getContext().getString(R.string.by_sms))) {
            holder.icon.setText(getContext().getString(R.string.chat_icon));
        } else if(datavalue.equals(getContext().getString(R.string.partager))) {
            holder.icon.setText(getContext().getString(R.string.four_point_3_line_icon));
        }


        return convertView;
    }

    /**
     * ViewHolder
     * Sub class for optimisation perf
     */
    private static class ViewHolder {
        ProximaNovaLightTextView titlename;
        CccIconTextView icon;
    }
}
