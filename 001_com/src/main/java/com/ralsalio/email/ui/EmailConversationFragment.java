/*
 * Shows the emails of one conversation, rooted at a parent email, on top of the shared email-list
 * fragment base with an EmailConversationAdapter. newInstance stores the parent email in the
 * arguments bundle, and getParentEmail reads it lazily and caches it. The unread count is fixed at
 * zero, the load hook is empty, and further pages are requested from the paged loader when the
 * list scrolls to its bottom. Item clicks are intercepted and do nothing.
 */
package com.ralsalio.email.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.email.ui.adapter.EmailConversationAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.list.IScrollToBottomAwareListView;
import com.tordetra.cc.R;

import java.util.List;

import rx.Observable;

public class EmailConversationFragment extends AbstractEmailListFragment {
    private static final String EXTRA_PARENT_EMAIL = "EXTRA_PARENT_EMAIL";

    public static final String TAG = EmailConversationFragment.class.getSimpleName();

    private EmailConversationAdapter emailConversationAdapter;
    private Email email;
    private long unreadEmailCount;

    /**
     * The parent email must be Serializable because it is stored in the fragment arguments and
     * survives recreation that way.
     */
    public static EmailConversationFragment newInstance(Email parentEmail) {
        Logger.e(TAG, "<init>");
        final Bundle emailOrThreadBundle = new Bundle();
        emailOrThreadBundle.putSerializable(EXTRA_PARENT_EMAIL, parentEmail);

        final EmailConversationFragment fragment = new EmailConversationFragment();
        fragment.setArguments(emailOrThreadBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built after super.onCreate has injected the contacts service the adapter is given.
        super.onCreate(savedInstanceState);
        emailConversationAdapter = new EmailConversationAdapter(this, getActivity(), contactsService);
    }

    /**
     * Overridden with an empty body, so this fragment starts no load of its own through this hook.
     */
    @Override
    protected void loadEmailsData() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailListFilteringService.initSearchListener(null, this);
    }

    /**
     * Holder subscriptions are released before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        emailConversationAdapter.unsubscribeHolders();
        super.onDestroyView();
    }

    @Override
    public AbstractEmailListAdapter getEmailListAdapter() {
        return emailConversationAdapter;
    }

    /**
     * The email is cached after the first read; without arguments it returns null and caches
     * nothing, so a later call checks again.
     */
    public Email getParentEmail() {
        if (null == email) {
            if (getArguments() != null) {
                email = (Email) getArguments().getSerializable(EXTRA_PARENT_EMAIL);
            } else {
                return null;
            }
        }
        return email;
    }

    @Override
    protected Observable<Long> createUnreadCountObservable() {
        // Emits a single zero, so no unread count is ever reported for a conversation.
        return Observable.just(0L);
    }

    @Override
    protected void setupEmailList() {
        super.setupEmailList();
        loadMoreAction.setScrollToBottomListener(new IScrollToBottomAwareListView.ScrollDownListener() {
            @Override
            public void onScrolledToLoadMore() {
                // Loaded pages need no handling here, and errors are only logged under TAG.
                emailPagedDataLoader
                        .loadMore()
                        .subscribe(new NoAction(), new LogErrorAction(TAG));
            }
        });
        // setOnItemClickListener replaces any earlier listener, so tapping a row has no effect.
        emailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

}
