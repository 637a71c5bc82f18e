/*
 * Fills a name label and a round avatar with the logged-in account's data once the view exists.
 * Being abstract, it leaves the layout to subclasses, which must include my_info_avatar and
 * my_info_name for injection to succeed.
 */
package com.ralsalio.ui.menu;

import android.os.Bundle;
import android.view.View;

import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import de.hdodenhof.circleimageview.CircleImageView;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public abstract class MyInfoMenuFragment extends RoboFragment {

	private static final String TAG = MyInfoMenuFragment.class.getName();
	
	@InjectView(R.id.my_info_avatar)
	private CircleImageView avatarView;
	
	@InjectView(R.id.my_info_name)
	private ProximaNovaLightTextView myNameView;
	
	@Inject
	private ImageLoaderProvider imageLoaderProvider;
	
	@Inject
	private UserService userService;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Custom text view method that applies its font from the activity context.
		myNameView.setTypeface(getActivity());
		
		// A null result, meaning no one is logged in, leaves both views with their layout
		// defaults.
		UserAccount userAccount = userService.getLoggedInAccount();
		
		if (userAccount != null) {
			UserAccount customerInformationData = userAccount;
			if (customerInformationData != null) {
				myNameView.setText(customerInformationData.getFullNameString());
				// The image loader fetches the profile picture URL into the avatar view.
				imageLoaderProvider.get().displayImage(customerInformationData.getMainProfilePictureUrl(), avatarView);
			}
		}
	}
}
