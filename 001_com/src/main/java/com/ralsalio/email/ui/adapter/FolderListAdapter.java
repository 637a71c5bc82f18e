package com.ralsalio.email.ui.adapter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

/**
 * Folders offered by the "move to folder" dialog: the folder's icon and name.
 */
public class FolderListAdapter extends ArrayAdapter<EmailFolder> {

    public FolderListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_for_any_dialog_for_list, parent, false);
            holder = new ViewHolder();
            holder.icon = (CccIconTextView) convertView.findViewById(R.id.row_dialog_reply_icon);
            holder.text = (ProximaNovaLightTextView) convertView.findViewById(R.id.row_dialog_reply_text);
            holder.icon.setTypeface(getContext());
            holder.text.setTypeface(getContext());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EmailFolder folder = getItem(position);
        holder.icon.setText(getFolderIcon(folder));
        holder.text.setText(folder.getDisplayName());
        return convertView;
    }

    /**
     * The icon-font glyph of a folder, chosen by its technical name.
     */
    @StringRes
    public static int getFolderIcon(EmailFolder folder) {
        if (folder.isOutbox()) {
            return R.string.timer_icon;
        }
        String name = folder.getTechnicalName() == null ? "" : folder.getTechnicalName();
        switch (name.toLowerCase()) {
            case "inbox": return R.string.inbox_icon;
            case "_ccc_unread_": return R.string.unread_icon;
            case "_ccc_attachments_": return R.string.clip_icon;
            case "sent": return R.string.send_icon;
            case "read later": return R.string.later_icon;
            case "send later": return R.string.alarm_clock_icon;
            case "important": return R.string.important_icon;
            case "draft": return R.string.edit_icon;
            case "trash": return R.string.suprimer_icon;
            case "junk": return R.string.spam_icon;
            case "archive": return R.string.archive_icon;
            default: return R.string.three_lines_icon;
        }
    }

    private static class ViewHolder {
        CccIconTextView icon;
        ProximaNovaLightTextView text;
    }
}
