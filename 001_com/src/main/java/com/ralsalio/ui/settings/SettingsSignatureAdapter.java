/*
 * Binds UserAccountProvider entries to list rows that show each account's avatar and email
 * address, and opens the email signature screen for an account when its row is tapped. The
 * constructor obtains an image loader through RoboGuice field injection. getView inflates a row or
 * reuses a recycled one through a ViewHolder, fills it from the item at that position, and sets a
 * click that pushes SettingsEmailSignatureFragment onto the activity's back stack with a slide
 * animation.
 */
package com.ralsalio.ui.settings;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.data.UniqueEntryListAdapter;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import roboguice.RoboGuice;
import roboguice.fragment.RoboFragment;

public class SettingsSignatureAdapter extends
        UniqueEntryListAdapter<UserAccountProvider> {

	public static final String TAG = SettingsSignatureAdapter.class
			.getSimpleName();

	/**
	 * Kept for its support fragment manager, which openFragment uses when a row is clicked.
	 */
	private FragmentActivity activity;

	@Inject
	private ImageLoaderProvider imageLoaderProvider;

	private final ImageLoader imageLoader;

	public SettingsSignatureAdapter(FragmentActivity activity) {
		super(activity);
		// Must come before imageLoaderProvider.get(), because this call is what fills the @Inject
		// field, which is null until then.
		RoboGuice.injectMembers(activity, this);
		this.activity = activity;
		imageLoader = imageLoaderProvider.get();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		Logger.e(TAG, "Starting Adapter");
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and cached in the tag, so later binds skip findViewById.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.row_list_signature, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (AvatarView) view
					.findViewById(R.id.signature_list_avatar_icon);
			viewHolder.mailText = (ProximaNovaLightTextView) view
					.findViewById(R.id.signature_mail_text);
			viewHolder.arrow = (CccIconTextView) view.findViewById(R.id.include);

			viewHolder.mailText.setTypeface(context);
			viewHolder.arrow.setTypeface(context);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final UserAccountProvider item = getItem(position);

		if (item != null) {

			viewHolder.mailText.setText(item.getEmail());
			viewHolder.avatar.setAvatar(item.getUserImage(),
					item.getEmail(),
					18,
					0,
					2);
			
			Logger.e(TAG, "item= " + item);

			// The listener is replaced on every bind, so a recycled row opens the signature screen
			// for the item it currently shows, using that item's getIdccaa.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					openFragment(
							SettingsEmailSignatureFragment.newInstance(item.getIdccaa()),
							SettingsEmailSignatureFragment.class
									.getCanonicalName());

				}
			});

		} else {
			Logger.e(TAG, "item= " + item);
		}

		return view;
	}

	/**
	 * Adds rather than replaces, so the screen underneath stays in place; the back-stack entry,
	 * named by canonical class name, lets Back pop it with the same slide animations.
	 */
	private void openFragment(RoboFragment fragment, String fragmentName) {
		activity.getSupportFragmentManager()
				.beginTransaction()
				.setTransition(4096)
				.setCustomAnimations(R.anim.slide_in_from_right_100,
						R.anim.slide_out_to_right_100,
						R.anim.slide_in_from_right_100,
						R.anim.slide_out_to_right_100)
				.add(R.id.content_frame, fragment, fragmentName)
				.addToBackStack(fragmentName).commit();
	}

	private static class ViewHolder {
		AvatarView avatar;
		ProximaNovaLightTextView mailText;
		CccIconTextView arrow;
	}

}
