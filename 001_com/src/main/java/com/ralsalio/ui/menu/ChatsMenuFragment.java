/*
 * The chat side menu, which wires four buttons once the view exists. The chats button hands off to
 * the host activity. New chat opens a contact picker for a result; on success, a chat is created
 * with the first contact picked and ChatActivity opens. New group and settings start their own
 * activities. Each time the view is created, it asks chatService to refresh chats and counts
 * unread messages off the UI thread to fill the badge. getChatsFragment and
 * shouldReAddChatFragment share the cached chatsFragment and choose between the list and
 * first-time fragments by whether chatService has chats.
 */
package com.ralsalio.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.ralsalio.chat.ChatService;
import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.chat.ui.ChatActivity;
import com.ralsalio.chat.ui.ChatListFragment;
import com.ralsalio.chat.ui.ChatsFirstTimeFragment;
import com.ralsalio.chat.ui.newgrope.NewGroupActivity;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.data.OnDataListRetrievedListener;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.BadgeView;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.settings.SettingsActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

public class ChatsMenuFragment extends MyInfoMenuFragment implements TitleFragment {

    public static final String TAG = ChatsMenuFragment.class.getSimpleName();

    /**
     * Cached across calls; it is replaced only when nothing is cached, or when chats exist and the
     * cache is not a ChatListFragment.
     */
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
     * The host activity must be a MainStartActivity, or the cast throws ClassCastException.
     */
    public void openChatsInRightTiltedFragment() {
        ((MainStartActivity) getActivity()).openChatsInRightTiltedFragment();
    }

    /**
     * When chats exist, a cached first-time fragment is swapped for a new ChatListFragment. When
     * none exist, any cached fragment is kept, even a list one, and a first-time fragment is
     * created only if nothing is cached.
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
     * True in exactly the cases where getChatsFragment would build a new fragment. It must
     * therefore be checked before getChatsFragment, which replaces the cache and makes this return
     * false.
     */
    public boolean shouldReAddChatFragment() {
        return chatsFragment == null ||
            (chatsFragment instanceof ChatListFragment == false && chatService.hasChats());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
                intent.putExtra(ContactsAddFragment.EXTRA_CONTACT_REQUEST_CONTEXT, ContactsAddFragment.ContactRequestContext.TO);
                // onActivityResult does not check this request code, so any RESULT_OK result
                // carrying the contacts extra creates a chat.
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

        // The server's chats are stored locally, where getChatsFragment looks for them.
        chatService.refreshChats(0, 10, new OnDataListRetrievedListener<Chat>() {
            @Override
            public void onDataRetrieved(List<Chat> chats) {
                Logger.d(TAG, "refreshChats " + chats.size());
            }

            @Override
            public void onError(Exception e) {
                Logger.e(TAG, "refreshChats", e);
            }
        });

        // The count is read in doInBackground, off the UI thread. The badge is set in
        // onPostExecute, which runs on the UI thread where views may be changed.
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
        // Only RESULT_OK is handled: the server makes a channel with the first contact picked,
        // which then opens.
        if (resultCode == Activity.RESULT_OK) {
            List<ContactEmailAddress> contacts = (List<ContactEmailAddress>) data.getSerializableExtra(ContactsAddFragment.EXTRA_CONTACTS_EMAIL_ADDRESS);
            if (contacts != null && !contacts.isEmpty()) {
                chatService.createChat(contacts.get(0).getContact().getIdCcc(), new OnDataRetrievedListener<Chat>() {
                    @Override
                    public void onDataRetrieved(Chat chat) {
                        // The chat travels under the key EXTRA_CHAT; putExtra accepts it only
                        // because Chat is a Serializable or Parcelable type.
                        startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("EXTRA_CHAT", chat));
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed creation is only logged; nothing opens and the user gets no
                        // message.
                        Logger.e(TAG, "createChat", e);
                    }
                });
            }
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.chat;
    }
}
