package com.ralsalio.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.ralsalio.chat.ChatService;
import com.ralsalio.chat.ui.ChatListFragment;
import com.ralsalio.chat.ui.ChatsFirstTimeFragment;
import com.ralsalio.chat.ui.newgrope.NewGroupActivity;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.user.entity.ContactResponse;
import com.ralsalio.ui.BadgeView;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.settings.SettingsActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

public class ChatsMenuFragment extends MyInfoMenuFragment implements TitleFragment {

    public static final String TAG = ChatsMenuFragment.class.getSimpleName();

    private Fragment chatsFragment;

    @InjectView(R.id.chat_menu_unread_chat_message_count)
    private BadgeView unreadChatMessageCountView;

    @InjectView(R.id.chat_btn)
    private Button chatsButton;

    @InjectView(R.id.new_chat_btn)
    private Button newChatButton;

    @InjectView(R.id.nouveau_groupe_btn)
    private Button newGroupChatButton;

    @InjectView(R.id.settings_btn)
    private ImageButton settingsButton;

    @Inject
    private ChatService chatService;

    public static ChatsMenuFragment newInstance() {
        Logger.e(TAG, "<init>");
        ChatsMenuFragment chatsMenuFragment = new ChatsMenuFragment();
        return chatsMenuFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_menu, container, false);
    }

    /**
     * Requires the host activity to be a MainStartActivity, or the cast throws.
     */
    public void openChatsInRightTiltedFragment() {
        ((MainStartActivity) getActivity()).openChatsInRightTiltedFragment();
    }

    /**
     * Swaps in a ChatListFragment once chats exist and otherwise keeps the current instance. With
     * no chats, an existing ChatListFragment is kept as is.
     */
    public Fragment getChatsFragment() {
        if (chatService.hasChats()) {
            if (chatsFragment == null || !(chatsFragment instanceof ChatListFragment)) {
                chatsFragment = ChatListFragment.newInstance();
            }
        } else {
            if (chatsFragment == null) {
                chatsFragment = ChatsFirstTimeFragment.newInstance();
            }
        }
        return chatsFragment;
    }

    /**
     * True exactly when getChatsFragment would create a new instance. Call it before
     * getChatsFragment, which replaces the field.
     */
    public boolean shouldReAddChatFragment() {
        return chatsFragment == null ||
            (chatsFragment instanceof ChatListFragment == false && chatService.hasChats());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listeners below use the @InjectView fields, which must be filled by this point.
        super.onViewCreated(view, savedInstanceState);
        Logger.e(TAG, "onViewCreated");

        chatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatsInRightTiltedFragment();
            }
        });

        newChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactsAddActivity.class);
                // Request code 1 leads to the result handled in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });
        newGroupChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewGroupActivity.class);
                startActivity(intent);
            }
        });

        // The count is read off the main thread; onPostExecute applies it to the badge on the UI
        // thread.
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                return chatService.getUnreadChatMessageCount();
            }

            @Override
            protected void onPostExecute(Long unreadChatMessageCount) {
                super.onPostExecute(unreadChatMessageCount);
                unreadChatMessageCountView.setNotificationCount(unreadChatMessageCount);
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the data must carry a List of ContactResponse under
        // "EXTRA_NETWORK". Its size is only logged.
        if (resultCode == Activity.RESULT_OK) {
            List<ContactResponse> contactResponses = (List<ContactResponse>) data.getSerializableExtra("EXTRA_NETWORK");
            Log.e(TAG, "" + contactResponses.size());
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.chat;
    }
}
