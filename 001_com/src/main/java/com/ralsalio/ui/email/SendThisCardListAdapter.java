/*
 * Fills a list of ListDialogItem entries into rows built from row_send_this_card. Each row shows
 * the item's icon and text, and a tap runs the item's own click listener. The layout inflater is
 * injected by RoboGuice in the constructor, so it is set before getView runs. Rows are reused
 * through a ViewHolder kept in the row's tag.
 */
package com.ralsalio.ui.email;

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

public class SendThisCardListAdapter extends ArrayAdapter<ListDialogItem>{

	@Inject
	private LayoutInflater layoutInflater;
	private Context context = null;
	
	private static class ViewHolder {
		CccIconTextView icon;
		ProximaNovaLightTextView text;
	}
	
	
	public SendThisCardListAdapter(Context context) {
		// Resource id 0 is passed because getView is overridden and inflates its own row layout.
		super(context,0);
		this.context = context;
		// This call fills the @Inject layoutInflater field. Without it, the inflate call in
		// getView would fail on a null inflater.
		RoboGuice.injectMembers(context, SendThisCardListAdapter.this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = layoutInflater.inflate(R.layout.row_send_this_card,null);
	            holder.icon = (CccIconTextView) convertView.findViewById(R.id.row_dialog_reply_icon);
	            holder.text = (ProximaNovaLightTextView) convertView.findViewById(R.id.row_dialog_reply_text);
	            // The typefaces are set only when a row is first built, so reused rows keep them.
	            holder.icon.setTypeface(getContext());
	            holder.text.setTypeface(getContext());
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        final ListDialogItem item = getItem(position);

	        convertView.setClickable(true);
	        // When the item is null, a reused row keeps the text and click listener of the item it
	        // showed before.
	        if (item != null) {
	            convertView.setOnClickListener(item.getOnClickListener());
	            holder.icon.setText(item.getIcon());
	            holder.text.setText(item.getText());
	        }
	        return convertView;
	}

}
