/*
 * Shows a paged, filterable list of emails for one load target (a folder, the outbox or another
 * EmailLoadData type) passed in through the fragment arguments. onViewCreated wires the list. Row
 * clicks open either a draft composer or the email viewer, depending on the load type. A footer is
 * shown while further pages load, either from scrolling to the bottom or after a filter leaves
 * fewer than 10 rows. Pull-to-refresh on both the list and the empty view reloads from the first
 * page. Paging, refresh and draft-lookup subscriptions are kept in fields and unsubscribed in
 * onDestroy. A broadcast receiver, active only between onResume and onPause, narrows the list to
 * one contact's address.
 */
package com.ralsalio.email.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Filter;
import android.widget.LinearLayout;

import com.ralsalio.CccGeneralException;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.email.EmailLoadData;
import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.email.ui.adapter.EmailListAdapter;
import com.ralsalio.exception.IllegalFragmentInstantiationException;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.FloatingActionButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.list.IScrollToBottomAwareListView;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.AbstractComposeEmailFragment;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.util.CccObservables;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;

import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.inject.InjectView;
import roboguice.receiver.RoboBroadcastReceiver;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.util.async.Async;

/**
 * Acts as the refresh listener for both swipe layouts; initRefreshLayout registers this instance
 * on each of them.
 */
public class EmailListFragment extends AbstractEmailListFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = EmailListFragment.class.getSimpleName();

    public static final String EXTRA_FRAGMENT_FIRST_OPEN = "EXTRA_FRAGMENT_FIRST_OPEN";

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under this code may carry an
     * email to answer and a read flag.
     */
    public static final int CCC_READ_REQUEST_CODE = 1;
    /**
     * Created in onCreateView, registered in onResume and unregistered in onPause, so it receives
     * broadcasts only while the fragment is resumed.
     */
    private EmailListLoadReceiver emailListLoadReceiver;

    /**
     * Set as the list's empty view in setupEmailList and refreshed together with
     * swipeRefreshLayout, so pull-to-refresh works whether or not the list has rows.
     */
    @InjectView(R.id.swipe_refresh_empty_layout)
    private SwipeRefreshLayout emptyViewContainer;
    @InjectView(R.id.swipe_refresh_list)
    private SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.later_icon)
    private CccIconTextView laterIcon;
    @InjectView(R.id.empty_folder_text)
    private ProximaNovaLightTextView emptyFolderText;
    @InjectView(R.id.number_empty_folder_text)
    private ProximaNovaLightTextView emptyNumberText;

    /**
     * Non-null and still subscribed while a page load is in flight; both the scroll path and the
     * filter path check it so two loadMore calls never overlap.
     */
    private Subscription loadMoreSubscription;
    private Subscription refreshSubscription;
    private Subscription draftSubscription;
    private LayoutInflater inflater;
    private EmailListAdapter emailListAdapter;
    /**
     * Measured height of the loading footer, captured once by the global layout listener and
     * passed to loadingProgressFooterHide; saveHeight keeps later layouts from overwriting it.
     */
    private int footerHeight;
    private boolean saveHeight = false;

    @Inject
    private CccDbHelper cccDbHelper;
    @Inject
    private PreferenceService preferenceService;
    @Inject
    private SendEmailService sendEmailService;
    @Inject
    private ImageLoaderProvider imageLoaderProvider;

    /**
     * Required empty constructor
     */
    public EmailListFragment() {
    }

    /**
     * Stores the title and the serializable load data in the arguments bundle, so the framework
     * can rebuild the fragment through the empty constructor with the same arguments.
     */
    public static EmailListFragment newInstance(String fragmentTitle, EmailLoadData emailLoadData) {
        Logger.i(TAG, "<init> emailLoadData = " + emailLoadData);
        Bundle args = new Bundle();
        args.putString("EXTRA_FRAGMENT_TITLE", fragmentTitle);
        args.putSerializable("EXTRA_WHICH_EMAILS_TO_LOAD", emailLoadData);
        EmailListFragment fragment = new EmailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A fresh receiver is made with each view; onResume registers it, so onCreateView must
        // have run before the first onResume.
        emailListLoadReceiver = new EmailListLoadReceiver();
        // Kept for inflating the loading footer in onViewCreated; the root layout itself is
        // inflated through the activity's inflater.
        this.inflater = inflater;

        return getActivity().getLayoutInflater().inflate(R.layout.fragment_email_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the base list setup plus the swipe layout, empty view and load-more wiring before
        // the click handler and footer below are attached.
        setupEmailList();

        // The back button starts hidden; clicking it hides it again, brings back the navigation
        // button and restores the previous list and title.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> {
            backButton.setVisibility(View.GONE);
            navigationButton.setVisibility(View.VISIBLE);
            showPreviousEmailList();
        });

        String titleString = getFragmentTitle();
        // Rows open only when the host is a MainStartActivity. The email DAO cache is cleared
        // first, so the next lookup through that DAO reads rows from the database instead of
        // cached objects.
        emailListView.setOnItemClickListener((adapterView, view1, position, id) -> {
            Logger.d(TAG, "onItemClick {}", position);
            Activity activity = getActivity();

            if (activity != null && activity instanceof MainStartActivity) {
                Email emailFromAdapter = emailListAdapter.getItemObject(position);
                if (emailFromAdapter != null) {
                    Logger.d(TAG, "emailFromAdapter1 = {}", emailFromAdapter);
                    cccDbHelper.getEmailDao().clearObjectCache();
                    openViewEmailFragment((MainStartActivity) activity, emailFromAdapter, titleString);
                }
            } else {
                Logger.e(TAG, "onItemClick activity is null or not instance of MainStartActivity!");
            }
        });

        // Inflated with the list as parent only for layout params (attach is false); addFooterView
        // attaches it below the rows.
        loadingProgressFooterView = (LinearLayout) inflater.inflate(R.layout.loading_more_message_layout, emailListView, false);
        ProximaNovaLightTextView loadingMessageText = (ProximaNovaLightTextView) getLoadingProgressFooterView().findViewById(R.id.loading_more_messages_text);
        loadingMessageText.setTypeface(getActivity());
        emailListView.addFooterView(loadingProgressFooterView);

        // The observer is taken here, but the layout listener is not added until after the scroll
        // listener is set.
        ViewTreeObserver vto = loadingProgressFooterView.getViewTreeObserver();

        // One-shot: the listener removes itself on its first call. If the footer still measures 0
        // at that moment, footerHeight stays 0.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                loadingProgressFooterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (loadingProgressFooterView.getMeasuredHeight() != 0) {
                    if (!saveHeight) {
                        footerHeight = loadingProgressFooterView.getMeasuredHeight();
                        saveHeight = true;
                        Logger.d(TAG, "footerHeight = {}", footerHeight);
                    }
                }
            }
        };

        emailListFilteringService.initSearchListener(loadingProgressFooterView, this);
        // With fewer than 10 rows, for example 7, the footer turns INVISIBLE, which hides it but
        // keeps its space in the list.
        if (emailListAdapter.getCount() < 10) {
            loadingProgressFooterView.setVisibility(View.INVISIBLE);
        }

        // Starts a page load only if none is in flight and a paged loader exists. It shows the
        // footer (which itself needs at least 10 rows) and hides it again on error or completion.
        // The display metrics feed only the log line.
        loadMoreAction.setScrollToBottomListener(new IScrollToBottomAwareListView.ScrollDownListener() {
            @Override
            public void onScrolledToLoadMore() {
                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                int screenHeight = displayMetrics.heightPixels;

                Logger.i(TAG, "onScrolledToLoadMore " + emailListView.getCount() + "-" + emailListView.getLastVisiblePosition() + "-" + screenHeight
                        + "-" + emailListView.pointToPosition(10, screenHeight - 20));
                if ((loadMoreSubscription == null || loadMoreSubscription.isUnsubscribed()) && emailPagedDataLoader != null) {
                    Logger.d(TAG, "onScrolledToLoadMore emailListView.getFooterViewsCount() = {0} emailListAdapter.getCount() = {1}", emailListView.getFooterViewsCount(), emailListAdapter.getCount());

                    showLoadingFooter();

                    Logger.d(TAG, "onScrolledToLoadMore pagedEmailDataLoader onStart");
                    // Page results arrive on the main-thread scheduler; onNext only logs, so the
                    // footer changes happen in the error and completion callbacks.
                    loadMoreSubscription = emailPagedDataLoader.loadMore().observeOn(DataLoader.mainThreadScheduler())
                            .subscribe(new Action1<List<Email>>() {
                                @Override
                                public void call(List<Email> pagedEmailList) {
                                    Logger.d(TAG, "onScrolledToLoadMore pagedEmailDataLoader onNext");
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Logger.e(TAG, "onScrolledToLoadMore pagedEmailDataLoader OnError", throwable);
                                    loadingProgressFooterHide(footerHeight, loadingProgressFooterView);
                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    Logger.d(TAG, "onScrolledToLoadMore pagedEmailDataLoader OnCompleted");
                                    loadingProgressFooterHide(footerHeight, loadingProgressFooterView);
                                }
                            });
                }
            }
        });

        // Added after the footer is attached, so the first layout pass that includes the footer
        // can measure it.
        vto.addOnGlobalLayoutListener(layoutListener);

        title.setText(titleString);
        updateToolbarFolderIcon();

        laterIcon.setTypeface(getActivity());

        emptyFolderText.setTypeface(getActivity());
        emptyNumberText.setTypeface(getActivity());
        // Both layouts get the same listener and color scheme, so a pull on either starts
        // onRefresh.
        initRefreshLayout(emptyViewContainer);
        initRefreshLayout(swipeRefreshLayout);

        // Builds the compose button, 60 in size, anchored top-centre in email_list_content, then
        // hands it to the activity's menu helper with the current mailbox.
        fabButton = new FloatingActionButton.Builder(getActivity())
                .withText(R.string.edit_icon)
                .withButtonSize(60)
                .setRootViewId(R.id.email_list_content)
                .withButtonColor(getResources().getColor(R.color.blue_middle))
                .withGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .withMargins(0, 0, 0, 0)
                .create();
        // Requires the host to be a MainStartActivity; unlike the click handler, this cast has no
        // instanceof check and throws for any other host.
        MainStartActivity mainStartActivity = (MainStartActivity) getActivity();
        mainStartActivity.menuHelper.createNewEmailMenu(null, fabButton, getCurrentMailboxIdccaa(), mainStartActivity, imageLoaderProvider);
        Logger.i(TAG, "EmailListFragment");
    }

    /**
     * Scales by densityDpi / 160. For example, 60 dp at 320 dpi gives 60 × 2 = 120 px, and at 480
     * dpi gives 180 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    protected LinearLayout getLoadingProgressFooterView() {
        return loadingProgressFooterView;
    }

    private void initRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.wallet_holo_blue_light,
                R.color.green,
                R.color.yellow,
                R.color.red);
    }

    /**
     * Routes a clicked email by load type. A FOR_FOLDER list whose technical name is "Draft" opens
     * the composer asynchronously. Other folders open the viewer. OUTBOX opens the composer
     * directly. Null load data, other types, or an IllegalFragmentInstantiationException fall
     * through to the viewer at the end. titleString1 is only logged.
     */
    public void openViewEmailFragment(MainStartActivity mainStartActivity, Email item, String titleString1) {
        final SwipeFragment swipeFragment = mainStartActivity.getSwipeFragment();
        try {
            EmailLoadData emailLoadData = getEmailLoadData();
            if (emailLoadData != null) {
                switch (emailLoadData.getEmailLoadType()) {
                    case FOR_FOLDER:
                        if (emailLoadData.getFolderTehnicalName().equals("Draft")) {
                            // Looks up the mailbox's drafts folder and opens the clicked item in
                            // the composer only when its folder id matches the loaded folder id,
                            // ignoring case. The return below skips the viewer fallback even if
                            // the ids differ.
                            draftSubscription = emailFolderService.getDraftsFolder(emailLoadData.getMailboxIdccaa())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(o -> {
                                        EmailFolder emailFolder = (EmailFolder) o;
                                        if (emailFolder.getFolderId().equalsIgnoreCase(emailLoadData.getFolderId())) {
                                            if (draftContainerLayout != null) {
                                                Logger.d(TAG, "opening compose from draft...{}", item);
                                                draftContainerLayout.openNewDraftFullScreen(ComposeEmailFragment.newInstanceFromDraft(item));
                                            }
                                        }
                                    }, new LogErrorAction(TAG));
                            return;
                        }
                        // Opening the viewer needs the activity's swipe fragment; when it is null,
                        // the click is only logged.
                        if (swipeFragment != null) {
                            ((MainStartActivity) getActivity()).openViewEmailFragment(item);
                            Logger.d(TAG, "getFragmentTitle()1={}", titleString1);
                            return;
                        }
                        Logger.e(TAG, "onItemClick emailSwipeFragment is null!");
                        return;
                    // Outbox items are unsent messages, so they reopen in the full-screen composer
                    // rather than the viewer, and only if a draft container exists.
                    case OUTBOX:
                        if (draftContainerLayout != null) {
                            Logger.d(TAG, "opening compose from draft...{}", item);
                            draftContainerLayout.openNewDraftFullScreen(ComposeEmailFragment.newInstanceFromDraft(item));
                        }
                        return;
                    // Breaks out of the switch to reach the shared viewer fallback after the try
                    // block.
                    default:
                        break;
                }
            }
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "IllegalFragmentInstantiationException swipeFragment", e);
        }

        // Reached for null load data, load types other than FOR_FOLDER and OUTBOX, or after the
        // exception above.
        if (swipeFragment != null) {
            ((MainStartActivity) getActivity()).openViewEmailFragment(item);
            Logger.d(TAG, "getFragmentTitle()1={}", titleString1);
        } else {
            Logger.e(TAG, "onItemClick emailSwipeFragment is null!");
        }
    }

    /**
     * Creates the adapter lazily on first call and returns the same one afterwards.
     */
    @Override
    public AbstractEmailListAdapter getEmailListAdapter() {
        if (emailListAdapter == null) {
            // The query supplier reads emailLoadData and the search text on each call, so every
            // filter pass uses their current values.
            emailListAdapter = new EmailListAdapter(this, getActivity(), new Func0<PreparedQuery<Email>>() {
                @Override
                public PreparedQuery<Email> call() {
                    return emailListFilteringService.findEmailsQuery(emailLoadData, getSearchBy());
                }
            }, contactsService, new Filter.FilterListener() {
                // After a filter with fewer than 10 rows, hides the footer and starts a page load
                // if none is in flight. Once that load ends, showLoadingFooter re-shows the footer
                // only if the count has reached 10. Example: 6 rows plus a 20-row page gives 26,
                // so the footer becomes visible.
                @Override
                public void onFilterComplete(int i) {
                    // with fewer than 10 emails shown no scroll will trigger paging, so load more right away

                    if (getEmailListAdapter().getCount() < 10) {
                        if (loadingProgressFooterView.getVisibility() == View.VISIBLE) {
                            loadingProgressFooterView.setVisibility(View.INVISIBLE);
                        }
                        if ((loadMoreSubscription == null || loadMoreSubscription.isUnsubscribed()) && emailPagedDataLoader != null) {
                            Logger.d(TAG, "onScrolledToLoadMore emailListView.getFooterViewsCount() = {0} emailListAdapter.getCount() = {1}", emailListView.getFooterViewsCount(), emailListAdapter.getCount());
                            Logger.d(TAG, "onScrolledToLoadMore pagedEmailDataLoader onStart");
                            loadMoreSubscription = emailPagedDataLoader.loadMore().observeOn(DataLoader.mainThreadScheduler())
                                    .subscribe(new Action1<List<Email>>() {
                                        @Override
                                        public void call(List<Email> pagedEmailList) {
                                            Logger.d(TAG, "onScrolledToLoadMore pagedEmailDataLoader onNext");
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Logger.e(TAG, "onScrolledToLoadMore pagedEmailDataLoader OnError", throwable);
                                            loadingProgressFooterHide(footerHeight, loadingProgressFooterView);
                                            showLoadingFooter();
                                        }
                                    }, new Action0() {
                                        @Override
                                        public void call() {
                                            Logger.d(TAG, "onScrolledToLoadMore pagedEmailDataLoader OnCompleted");
                                            loadingProgressFooterHide(footerHeight, loadingProgressFooterView);
                                            showLoadingFooter();
                                        }
                                    });
                        }
                    } else {
                        // With 10 or more rows, scrolling can trigger paging, so the footer is
                        // shown ready for it.
                        showLoadingFooter();
                    }

                }
            });
        }
        return emailListAdapter;
    }


    /**
     * Only ever shows the footer, never hides it. With 9 rows it does nothing; with 10 or more it
     * makes the footer visible.
     */
    private void showLoadingFooter() {
        if (emailListAdapter.getCount() >= 10) {
            if (loadingProgressFooterView.getVisibility() != View.VISIBLE) {
                loadingProgressFooterView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Waits until the adapter field is non-null, then follows the adapter's cursor stream.
     * Debounce emits only after 600 ms without a new cursor. If nothing gets through within 2 s,
     * for example because cursors keep changing every 300 ms, the timeout error becomes a null
     * item. take(1) ends the stream after that first item.
     */
    @NonNull
    public Observable<Void> onDrawingCompleteObservable() {
        return CccObservables.tryNotGetNull(100, 2000, Async.fromCallable(() -> emailListAdapter))
                .flatMap(o -> {
                    EmailListAdapter adapter = (EmailListAdapter) o;
                    return adapter == null ? Observable.just(null) : adapter.cursorsObservable;
                })
                .map(o -> (Void) null)
                .debounce(600, TimeUnit.MILLISECONDS)
                .timeout(2, TimeUnit.SECONDS)
                .onErrorReturn(throwable -> null)
                .take(1);
    }

    /**
     * Sets the adapter's pause flag; does nothing if the adapter has not been created yet.
     */
    public void pauseDrawing() {
        if (emailListAdapter != null) {
            Logger.d(TAG, "puseDrawing true");
            emailListAdapter.pauseDrawing = true;
        }
    }

    /**
     * Unlike pauseDrawing, there is no null check here, so call it only once the adapter exists.
     */
    public void releaseDrawing() {
        Logger.d(TAG, "puseDrawing false");
        emailListAdapter.pauseDrawing = false;
    }

    /**
     * Adds to the base setup: the load-more helper gets the list's swipe layout and this fragment,
     * and the list switches to emptyViewContainer when it has no rows.
     */
    @Override
    protected void setupEmailList() {
        super.setupEmailList();

        loadMoreAction.setSwipeRefreshLayout(swipeRefreshLayout);
        emailListView.setEmptyView(emptyViewContainer);
        loadMoreAction.setRelativeLayout(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the register call in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        emailListLoadReceiver.unregister(getActivity());
        Logger.d(TAG, "onPause");
    }

    /**
     * Ends any page load, refresh or drafts-folder lookup still running, so their callbacks do not
     * touch views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onEmailList onDestroy");
        if (loadMoreSubscription != null) {
            loadMoreSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        if (draftSubscription != null) {
            draftSubscription.unsubscribe();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onEmailList onDetach");
    }

    /**
     * Acts only when data is non-null, the request code is CCC_READ_REQUEST_CODE and the result is
     * RESULT_OK. A reply email expands the drafts, slides the panel to 0 and adds a full-screen
     * REPLY_CCC composer. If the read flag and EXTRA_EMAIL are both present, the list redraws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i(TAG, "REQUEST_REPLY_ON_CCC_EMAIL3" + requestCode + "-" + resultCode);
        if (data != null) {
            switch (requestCode) {
                case CCC_READ_REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK) {
                        Email email = (Email) data.getSerializableExtra("EXTRA_REPLY_ON_CCC_EMAIL");
                        boolean emailIsRead = data.getBooleanExtra("EXTRA_EMAIL_IS_READ",
                                false);
                        if (email != null) {
                            Logger.i(TAG, "email.cloneEmailForReplyAll()=2" + email);
                            draftContainerLayout.maximizeAllDraft();
                            draftContainerLayout.smoothSlideTo(0f);
                            draftContainerLayout.addNewFullDraftLayout(ComposeEmailFragment.newInstance(email,
                                    AbstractComposeEmailFragment.ComposeEmailMod.REPLY_CCC, 0));
                            Logger.i(TAG, "REQUEST_REPLY_ON_CCC_EMAIL");
                        }
                        if (emailIsRead) {
                            Email emailForRemove = (Email) data.getSerializableExtra("EXTRA_EMAIL");
                            if (emailForRemove != null) {
                                getEmailListAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                    Logger.i(TAG, "REQUEST_REPLY_ON_CCC_EMAIL2");
                    break;
            }
        }
    }

    public void removeEmailListFragment() {
        // isAdded guards getActivity, which is null once the fragment is detached; the removal is
        // committed asynchronously.
        if (isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered with a filter for ACTION_LOAD_EMAILS only, so handleReceive sees just that
        // action.
        emailListLoadReceiver.register(getActivity());
    }

    /**
     * Both layouts show the spinner, because either may be the one on screen. Each callback of the
     * first-page reload stops both spinners. A new refresh replaces refreshSubscription, which
     * onDestroy unsubscribes.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        emptyViewContainer.setRefreshing(true);

        Logger.i(TAG, "start onRefresh");
        refreshSubscription = emailPagedDataLoader.reloadFromFirstPage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<List<Email>>() {
                            @Override
                            public void call(List<Email> emails) {
                                Logger.i(TAG, "onRefresh onNext = " + emails);
                                swipeRefreshLayout.setRefreshing(false);
                                emptyViewContainer.setRefreshing(false);
                            }
                        },

                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.e(TAG, "setOnRefreshListener loadNewEmails", throwable);
                                swipeRefreshLayout.setRefreshing(false);
                                emptyViewContainer.setRefreshing(false);
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                Logger.i(TAG, "onRefresh onComplete");
                                swipeRefreshLayout.setRefreshing(false);
                                emptyViewContainer.setRefreshing(false);
                            }
                        }
                );
        Logger.e(TAG, "setOnRefreshListener onRefresh");
    }

    /**
     * Each merged stream filters for its own load type, so only the one matching the current load
     * data emits. An error from either one ends the merged stream.
     */
    @Override
    protected Observable<Long> createUnreadCountObservable() {
        return Observable.merge(observeFolderUnreadCoutChanges(), observeOutboxUnreadCountChanges());
    }

    /**
     * On every change to the sending-email table, reads the current load data, so changes from
     * showPreviousEmailList or the receiver are seen. Only OUTBOX lists pass, and they emit the
     * mailbox's unsent email count.
     */
    private Observable<? extends Long> observeOutboxUnreadCountChanges() {
        return cccDbHelper.getSendingEmailDao().getOnChangeObservable()
                .flatMap(o -> Async.fromCallable(this::getEmailLoadData))
                .filter(o -> o.getEmailLoadType() == EmailLoadData.EmailLoadType.OUTBOX)
                //observing outbox only
                .flatMap(o -> {
                    EmailLoadData emailLoadData = (EmailLoadData) o;
                    return Async.fromCallable(() -> sendEmailService.getUnsentEmailCountForMailbox(emailLoadData.getMailboxIdccaa()));
                });
    }

    /**
     * On every email-folder table change, re-reads the load data, keeps FOR_FOLDER only and emits
     * that folder's unread count. A null folder id emits an error, which ends the stream.
     */
    private Observable<Long> observeFolderUnreadCoutChanges() {
        return cccDbHelper.getEmailFolderDao().getOnChangeObservable()
                .flatMap(o -> Async.fromCallable(this::getEmailLoadData))
                .filter(o -> o.getEmailLoadType() == EmailLoadData.EmailLoadType.FOR_FOLDER)//observing folder only
                .flatMap(o -> {
                    EmailLoadData emailLoadData = (EmailLoadData) o;
                    String folderId = emailLoadData.getFolderId();
                    if (folderId == null) {
                        return Observable.error(new CccGeneralException("FolderId = null"));
                    }
                    return cccDbHelper.getEmailFolderDao().findFolderObservable(getCurrentMailboxIdccaa(), folderId, emailLoadData.getFolderTehnicalName());
                })
                .map(o -> o.getMessageCountUnread());
    }


    /**
     * Restores the load data and title saved before the current list, then reloads the emails.
     */
    private void showPreviousEmailList() {
        emailLoadData = previousEmailLoadData;
        loadEmailsData();
        title.setText(previousTitle);
    }

    /**
     * Handles only ACTION_LOAD_EMAILS with an EmailLoadData extra, ignoring anything else. It
     * copies just the contact address into the current load data, puts it in the search box, runs
     * the advanced search and hides the compose button.
     */
    public class EmailListLoadReceiver extends RoboBroadcastReceiver {
        public static final String ACTION_LOAD_EMAILS = "ACTION_LOAD_EMAILS";
        public static final String EXTRA_EMAIL_LOAD_DATA = "EXTRA_EMAIL_LOAD_DATA";

        @Override
        protected void handleReceive(final Context context, final Intent intent) {
            super.handleReceive(context, intent);

            Object extra = intent.getSerializableExtra(EXTRA_EMAIL_LOAD_DATA);
            if (ACTION_LOAD_EMAILS.equals(intent.getAction()) && extra instanceof EmailLoadData) {
                Logger.i(TAG, "load emails for a contact");
                // Only the contact address is taken from the broadcast; the rest of the current
                // load data, such as the type and folder, stays as it was.
                emailLoadData.setContactEmailAddress(((EmailLoadData) extra).getContactEmailAddress());
                searchBox.setText(emailLoadData.getContactEmailAddress());
                showAdvancedSearch(emailLoadData.getContactEmailAddress(), EmailListFragment.this, searchBox);
                hideFabAnimation();
                Logger.i(TAG, "handleReceive loadEmailReceiver action = " + intent.getAction() + " emailLoadData = " + emailLoadData);
            }
        }

        public void register(Context context) {
            context.registerReceiver(this, new IntentFilter(ACTION_LOAD_EMAILS));
        }

        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }
    }
}
