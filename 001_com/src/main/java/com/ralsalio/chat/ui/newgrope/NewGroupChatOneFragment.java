/*
 * Collects a name for a new group chat and then its members. Next stays disabled until the name
 * field holds text, and pressing it opens the contact picker for a result. The picked contacts
 * become ChatRecipients, and ChatService creates the group with the name typed in the field. On
 * success the new chat opens in ChatActivity and the host activity finishes. Tapping the photo
 * shows a full-screen choice dialog, and failures from group creation are only logged.
 */
package com.ralsalio.chat.ui.newgrope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.ralsalio.chat.ChatService;
import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.chat.ui.ChatActivity;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.messaging.entity.ChatRecipient;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.menu.ContactsAddActivity;
import com.ralsalio.ui.menu.ContactsAddFragment;
import com.tordetra.cc.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class NewGroupChatOneFragment extends RoboFragment implements TitleFragment{

	public static final String TAG = NewGroupChatOneFragment.class.getSimpleName();
    @InjectView(R.id.groupe_name_edit_text)
    private EditText groupeNameEditText;

    @InjectView(R.id.photo_img)
    private CircleImageView photoImg;

    /**
     * Set in onCreateOptionsMenu and read by the name watcher, which may fire before the menu
     * exists; hence the null check there.
     */
    private MenuItem itemNext;

    /**
     * Request code matched in onActivityResult to recognise the contact picker's answer.
     */
    private static final int REQUEST_GROUP_CONTACTS = 1;

    @Inject
    private ChatService chatService;

	public static NewGroupChatOneFragment newInstance() {
		NewGroupChatOneFragment fragment = new NewGroupChatOneFragment();

		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        return  inflater.inflate(R.layout.fragment_new_group_chat_one, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Required for the framework to call onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
        photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPhotoChoose();
            }
        });
        // Next is enabled once the group has a name.
        groupeNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (itemNext != null) {
                    itemNext.setEnabled(s.length() > 0);
                }
            }
        });


	}

    public void dialogPhotoChoose() {

        // Builds a new dialog with the full-screen platform theme, no title and a transparent
        // window, so the layout's own shape shows through.
        final Dialog dialogR = new Dialog(getActivity(), android.R.style.Theme);
        dialogR.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogR.setContentView(R.layout.dialog_photo_library);
        dialogR.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));


        Button repondreATousBtn = (Button) dialogR.findViewById(R.id.photo_btn);

        Button transferBtn = (Button) dialogR.findViewById(R.id.choose_image_btn);
        Button anulerBtn = (Button) dialogR.findViewById(R.id.dialog_photo_library_cancel_button);


        // Only the photo and cancel buttons get the light font; the choose-image button keeps its
        // default.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "proximanovalight.otf");
        repondreATousBtn.setTypeface(tf);
        anulerBtn.setTypeface(tf);


        anulerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss releases the dialog; each photo tap builds a new Dialog.
                dialogR.dismiss();
            }
        });

        repondreATousBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        transferBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        dialogR.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.new_group_menu, menu);
        itemNext = menu.findItem(R.id.action_next);
        itemNext.setEnabled(false);

        // Building the menu also switches the action bar to the new-group title with an up arrow,
        // replacing the title set by the host activity.
        showGlobalContextActionBar();
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        int id = item.getItemId();
        if (id == R.id.action_next) {

            getNewGroupDataAndContinueToContactChoosing();
            handled = true;
        } else if (id == android.R.id.home) {
            getActivity().finish();
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;

    }


    /**
     * The name is only logged here. onActivityResult reads the field again, so the group gets
     * whatever the field holds when the contacts come back. The picker is opened in its TO request
     * context.
     */
    private void getNewGroupDataAndContinueToContactChoosing() {

       String groupName = groupeNameEditText.getText().toString();
       Logger.e(TAG, "getNewGroupDataAndContinueToContactChoosing groupName = "+groupName);
       Intent intent = new Intent(getActivity(), ContactsAddActivity.class);
       intent.putExtra(ContactsAddFragment.EXTRA_CONTACT_REQUEST_CONTEXT, ContactsAddFragment.ContactRequestContext.TO);
       // Started from the fragment, so the result is delivered to this fragment's
       // onActivityResult.
       startActivityForResult(intent, REQUEST_GROUP_CONTACTS);
    }

    /**
     * The contacts picked for the group: the server makes the group's channel, which then opens
     * in place of this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP_CONTACTS && resultCode == Activity.RESULT_OK) {
            List<ContactEmailAddress> contacts = (List<ContactEmailAddress>) data.getSerializableExtra(ContactsAddFragment.EXTRA_CONTACTS_EMAIL_ADDRESS);
            List<ChatRecipient> recipients = new ArrayList<>();
            // A missing list is treated as empty, which still creates the group, with no
            // recipients. Each contact contributes the id from getIdCcc.
            for (ContactEmailAddress contact : contacts == null ? new ArrayList<ContactEmailAddress>() : contacts) {
                recipients.add(new ChatRecipient(contact.getContact().getIdCcc()));
            }
            // The third argument is passed as an empty string. On success the chat travels as the
            // EXTRA_CHAT extra and this screen's activity closes, so Back does not return here.
            chatService.createGroupChat(recipients, groupeNameEditText.getText().toString(), "", new OnDataRetrievedListener<Chat>() {
                @Override
                public void onDataRetrieved(Chat chat) {
                    startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("EXTRA_CHAT", chat));
                    getActivity().finish();
                }

                @Override
                public void onError(Exception e) {
                    Logger.e(TAG, "createGroupChat", e);
                }
            });
        }
    }

    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.new_group);
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    @Override
    public int getTitleResource() {
        return R.string.chat;
    }
}
