/*
 * Shows a paged list of chats and opens one on tap. onCreate builds the adapter and requests the
 * first page through a loader that reads from chatService.getChats and refreshes through
 * chatService.refreshChats. Results from both paths reach one shared listener that appends them to
 * the adapter. Scrolling to the bottom requests more through the same loader and listener. The
 * options menu shows a counter and opens a contact picker. A sample chat is also inserted into the
 * adapter when the fragment is created.
 */
package com.ralsalio.chat.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsalio.chat.ChatService;
import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.chat.ui.list.ChatListAdapter;
import com.ralsalio.data.OnDataListRetrievedAndRefreshedListener;
import com.ralsalio.data.OnDataListRetrievedListener;
import com.ralsalio.data.PagedGetIfNullRefreshDataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.messaging.entity.ListChannelsResponse;
import com.ralsalio.rest.messaging.entity.RecipientData;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.list.IScrollToBottomAwareListView;
import com.ralsalio.ui.list.ScrollToBottomAwareListView;
import com.ralsalio.ui.menu.ContactsAddActivity;
import com.ralsalio.ui.menu.ContactsAddFragment;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ChatListFragment extends RoboFragment implements TitleFragment {
    public static final String TAG = ChatListFragment.class.getSimpleName();

    @InjectView(R.id.chat_list_list_view)
    private ScrollToBottomAwareListView chatListView;

    @Inject
    private ChatService chatService;

    private ChatListAdapter chatListAdapter;

    private TextView menuItemNotificationCount;

    /**
     * Page size passed to the loader and used as the divisor in the page-number math below.
     */
    private final int CHAT_LIST_PAGE_SIZE = 10;

    /**
     * Set only by getNextEmailListPageNumber and compared against by shouldLoadMoreChats.
     */
    private long lastChatListPageNumber;

    private PagedGetIfNullRefreshDataLoader pagedDataLoader;
    private OnDataListRetrievedAndRefreshedListener<Chat> dataListener;

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance survives configuration changes, so the adapter, loader and listener keep
        // their state; only the view is rebuilt, and onViewCreated binds it to the same adapter
        // again.
        setRetainInstance(true);

        chatListAdapter = new ChatListAdapter(getActivity());
        // The first page is requested before any view exists; results go into the adapter, which
        // onViewCreated attaches to the list later.
        getMoreChats();

        addTestChat();
    }

    private void getMoreChats() {
        // The loader and listener are created on the first call and reused on every later
        // scroll-triggered call, so all loads share one loader instance.
        if (pagedDataLoader == null){
            pagedDataLoader = new PagedGetIfNullRefreshDataLoader<Chat>(chatListAdapter,CHAT_LIST_PAGE_SIZE) {
                @Override
                protected List<Chat> getFromLocalDb(long page, long pageSize) {
                    // Both overrides forward page and pageSize to ChatService unchanged.
                    return chatService.getChats(page,pageSize);
                }

                @Override
                protected void refreshDataFromExternalSource(long page, long pageSize, OnDataListRetrievedListener<Chat> onDataListRetrievedListener) {
                    chatService.refreshChats(page, pageSize, onDataListRetrievedListener);
                }
            };
        }

        if (dataListener == null){
            dataListener = new OnDataListRetrievedAndRefreshedListener<Chat>() {
                @Override
                public void onDataRetrieved(List<Chat> data) {
                    // Null or empty results leave the adapter untouched; otherwise items are
                    // appended and the list is told to redraw.
                    if (data != null && data.size() > 0) {
                        chatListAdapter.addAll(data);
                        chatListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    Logger.e(TAG, "onError", exception);
                }

                @Override
                public void onDataRefreshed(List<Chat> data) {
                    // Refreshed data is appended the same way as retrieved data.
                    if (data != null && data.size() > 0) {
                        chatListAdapter.addAll(data);
                        chatListAdapter.notifyDataSetChanged();
                    }
                }
            };
        }


        // Each call passes the shared listener, so every page's results land in the same adapter.
        pagedDataLoader.retrieveDataAndIncreasePage(dataListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.e(TAG,"onViewCreated");
        // Enables the options menu callbacks (onCreateOptionsMenu, onOptionsItemSelected) for this
        // fragment.
        setHasOptionsMenu(true);
        chatListView.setAdapter(chatListAdapter);


        chatListView.setScrollToBottomListener(new IScrollToBottomAwareListView.ScrollDownListener() {
            @Override
            public void onScrolledToLoadMore() {
                // Reaching the bottom of the list loads more through the same loader and listener.
                getMoreChats();
            }
        });

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e(TAG,"onItemClick");
                // The Chat is read back from the adapter by position and sent under "EXTRA_CHAT",
                // the key ChatActivity reads.
                Chat chat = (Chat) chatListAdapter.getItem(position);

                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("EXTRA_CHAT", chat);
                startActivity(intent);
            }
        });
    }

    // Adds a sample chat entry to the list
    private void addTestChat() {

        // The sample is built as a ListChannelsResponse with one recipient and wrapped by the Chat
        // constructor, then added straight to the adapter outside the loader's paging; it counts
        // toward getCount in the page math.
        ListChannelsResponse testListChannelsResponse = new ListChannelsResponse();

        testListChannelsResponse.setIsCcc(0);
        testListChannelsResponse.setLastDate("asd");
        testListChannelsResponse.setUuid(UUID.randomUUID().toString());
        testListChannelsResponse.setLastMessage("asd");

        RecipientData recipientData = new RecipientData();
        recipientData.setId("ae");
        recipientData.setEmails(Arrays.asList("sample.user@mail.example"));
        recipientData.setFirstName("Sample");
        recipientData.setLastName("User");

        testListChannelsResponse.setRecipients(Arrays.asList(recipientData));

        chatListAdapter.add( new Chat(getActivity(), testListChannelsResponse));
        chatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inbox_chat_count_discusions, menu);

        showGlobalContextActionBar();

        // The counter view lives inside the action view of action_recep_num and is kept for
        // setMenuItemNotificationCount.
        menuItemNotificationCount = (TextView) menu.findItem(R.id.action_recep_num).getActionView().
                findViewById(R.id.notif_count);
        // Shows the fixed value 2 each time the menu is created.
        menuItemNotificationCount.setText(String.valueOf(2));
        menuItemNotificationCount.setTextColor(Color.parseColor("#7396cb"));

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovaregular.otf");
        menuItemNotificationCount.setTypeface(tf);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        // action_chat opens the contact picker with request context TO and reports the item as
        // handled; other items go to super.
        if (item.getItemId() == R.id.action_chat) {
            Intent intent = new Intent(getActivity(), ContactsAddActivity.class);
            intent.putExtra(ContactsAddFragment.EXTRA_CONTACT_REQUEST_CONTEXT, ContactsAddFragment.ContactRequestContext.TO);
            startActivity(intent);
            consumed = true;
        }
        else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    private void setMenuItemNotificationCount(int numberOfDiscussions) {

        // menuItemNotificationCount is assigned only in onCreateOptionsMenu, so this must run
        // after the menu has been created.
        menuItemNotificationCount.setText(String.valueOf(numberOfDiscussions));
        getActivity().invalidateOptionsMenu();
    }

    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.discusions);
    }

    private ActionBar getActionBar() {
        // Requires the fragment to be attached; getActivity() is null otherwise.
        return getActivity().getActionBar();
    }

    @Override
    public int getTitleResource() {
        return R.string.chats;
    }

    private long getNextEmailListPageNumber() {
        long page;
        // An empty adapter gives page 0 and leaves lastChatListPageNumber unchanged.
        if (chatListAdapter.getCount() == 0) {
            page = 0;
        } else {
            Logger.e(TAG,"getNextEmailListPageNumber " + chatListAdapter.getCount() / CHAT_LIST_PAGE_SIZE + " emailListAdapter.getCount() = " + chatListAdapter.getCount() + " emailPageSize = " );
            page = calculateNextEmailListPageNumber();
            lastChatListPageNumber = page;
        }

        return page;
    }

    private  long calculateNextEmailListPageNumber() {
        // Integer division: 9 items give page 0, 10 give 1, 25 give 2.
        return chatListAdapter.getCount() / CHAT_LIST_PAGE_SIZE;
    }

    private boolean shouldLoadMoreChats() {
        // True once the adapter has crossed a page boundary past the recorded page, e.g. last page
        // 2 with 30 items gives 3 > 2, but 29 items give 2, which is false.
        return lastChatListPageNumber < calculateNextEmailListPageNumber();
    }
}
