/*
 * Shows a contact quick sheet made of icon buttons and text buttons. Each text button replaces the
 * host's content frame with a new menu fragment through goNextFragment, and Back returns to this
 * sheet. The phone button opens a full-screen dialog, kept in dialogPhoneNumber, which onPause
 * hides and onDestroy dismisses. All button fields are injected by RoboGuice, so they can be used
 * only after super.onViewCreated has run.
 */
package com.ralsalio.ui.menu;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.vcard.ui.menu.MenuSendThisCardFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MenuQuickSheetContactFragment extends RoboFragment implements TitleFragment {

	public static final String TAG = MenuQuickSheetContactFragment.class.getSimpleName();
	
	@InjectView(R.id.quick_contact_phone_button)
	private ImageButton quickContactPhoneRecordButton;
	
	@InjectView(R.id.quick_contact_send_mail_button)
	private ImageButton quickContactSendMailButton;
	
	@InjectView(R.id.quick_contact_location_button)
	private ImageButton quickContactLocalisationButton;
	
	@InjectView(R.id.quick_contact_chat_button)
	private ImageButton quickContactChatButton;
	
	@InjectView(R.id.quick_contact_interactions_button)
	private Button quickContactInteractionsButton;
	
	@InjectView(R.id.quick_contact_attached_files_button)
	private Button quickContactAttachmentButton;
	
	@InjectView(R.id.quick_contact_delete_block_button)
	private Button quickContactDeleteBlockButton;
	
	@InjectView(R.id.quick_contact_invite_to_ccc_button)
	private Button quickContactInviteToCCCButton;
	
	@InjectView(R.id.quick_contact_send_this_button)
	private Button quickContactSendThisCardButton;
	
	private boolean isSelected = true;
	private Dialog dialogPhoneNumber;
	private static ImageView hearthImage;
	
	/**
	 * Takes no arguments and sets no arguments bundle, so every instance starts the same.
	 */
	public static MenuQuickSheetContactFragment newInstance() {
		MenuQuickSheetContactFragment fragment = new MenuQuickSheetContactFragment();
		return fragment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.menu_quick_fiche_contact_full, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Must run first: RoboFragment fills the @InjectView fields here, and the listener calls
		// below would otherwise hit null fields.
		super.onViewCreated(view, savedInstanceState);
		
		setHasOptionsMenu(true);
		
		// A new target fragment is built on each click, so repeated taps push separate instances
		// onto the back stack.
		quickContactInteractionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goNextFragment(new MenuInteractionsFragment());
			}
		});
		
		quickContactAttachmentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goNextFragment(new ContactQuickProfileAttachmentFragment());
			}
		});
		
		quickContactDeleteBlockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goNextFragment(new MenuDeleteBlockFragment());
			}
		});
		
		quickContactInviteToCCCButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goNextFragment(new MenuInviteOnCCCFragment());
			}
		});
		
		quickContactSendThisCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goNextFragment(new MenuSendThisCardFragment());
			}
		});
		
		quickContactSendMailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		
		quickContactPhoneRecordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialogPhoneNumber();
			}
		});
		
		quickContactLocalisationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		
		quickContactChatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		
		// One typeface loaded from assets is shared by the five text buttons; ImageButton has no
		// setTypeface, so the icon buttons are left out.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
		quickContactInteractionsButton.setTypeface(tf);
		quickContactAttachmentButton.setTypeface(tf);
		quickContactDeleteBlockButton.setTypeface(tf);
		quickContactInviteToCCCButton.setTypeface(tf);
		quickContactSendThisCardButton.setTypeface(tf);
	}
	
	//permet de changer de fragment
	private void goNextFragment(RoboFragment fragment){
		// The host activity's layout must contain R.id.content_frame. replace swaps out whatever
		// that container holds, and addToBackStack(null) lets Back undo the swap and bring this
		// sheet back. commit is asynchronous and runs on a later main-thread pass.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
	}
	
	public void showDialogPhoneNumber() {
		// Any earlier dialog is dismissed first, so repeated taps never stack dialogs and the
		// field always refers to the latest one.
		if (dialogPhoneNumber != null) {
			dialogPhoneNumber.dismiss();
		}
		dialogPhoneNumber = new Dialog(getActivity(), android.R.style.Theme);
		// requestWindowFeature has to come before setContentView, or the platform throws; the
		// title is removed and the full-screen theme is drawn over a transparent window
		// background.
		dialogPhoneNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPhoneNumber.setContentView(R.layout.dialog_phone_number);
		dialogPhoneNumber.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// These lookups work only after setContentView has loaded the dialog layout.
		Button cancelButton = (Button) dialogPhoneNumber.findViewById(R.id.dialog_phone_number_cancel_button);
		Button phoneNumberButton = (Button) dialogPhoneNumber.findViewById(R.id.phone_number_button);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
		cancelButton.setTypeface(tf);
		phoneNumberButton.setTypeface(tf);
		// The listeners read the field rather than a local, so they dismiss whatever dialog the
		// field holds when they are clicked.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogPhoneNumber.dismiss();
			}
		});
		
		phoneNumberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogPhoneNumber.dismiss();
			}
		});
		

		dialogPhoneNumber.show();
	}

	public void onPause() {
		// Hiding rather than dismissing keeps the dialog object in the field; hideDialog does
		// nothing when it is null or not showing.
		hideDialog(dialogPhoneNumber);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dismissing here releases the dialog window so it does not outlive the fragment's
		// activity.
		if (dialogPhoneNumber != null) {
			dialogPhoneNumber.dismiss();
		}
		super.onDestroy();
	}
	
	private void hideDialog(Dialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.hide();
			}
		}
	}

	private ActionBar getActionBar() {
		return getActivity().getActionBar();
	}

	/**
	 * put the global action bar back
	 */
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getTitleResource());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTitleResource() {
		// Supplies the title string for the TitleFragment contract.
		return R.string.sample_text_name;
	}
}
