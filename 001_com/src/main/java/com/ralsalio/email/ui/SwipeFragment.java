package com.ralsalio.email.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsalio.email.EmailLoadData;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.email.ui.attachments.AttachmentsFolderFragment;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.menu.ContactListFragment;
import com.ralsalio.ui.menu.ContactListFragment.ContactProvidersFilter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.ralsalio.util.CccObservables;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SwipeLayout.DragEdge;
import com.tordetra.cc.R;

import javax.annotation.Nullable;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.receiver.RoboBroadcastReceiver;

import rx.Observable;
import rx.util.async.Async;

public class SwipeFragment extends RoboFragment {
    public static final String TAG = SwipeFragment.class.getSimpleName();

    private EmailFragmentActionReceiver emailFragmentActionReceiver;

    private EmailListFragment emailListFragment;
    private ContactListFragment contactListFragment;
    private AttachmentsFolderFragment attachmentsFolderFragment;
    /**
     * Hosts the content frame and the profile panel that opens from the right edge; its open state
     * and whether the user may drag it are driven only by the broadcast actions handled in
     * EmailFragmentActionReceiver.
     */
    @InjectView(R.id.email_swipe_main_layout) private SwipeLayout swipeLayout;

    protected DraftContainerLayout draftContainerLayout;
    @InjectView(R.id.email_swipe_content_frame) private FrameLayout leftFrameLayout;
    /**
     * Container id for the single child fragment; every add transaction in onCreate places its
     * child into this frame of the inflated layout.
     */
    private int emailSwipeContent = R.id.email_swipe_content_frame;

    /**
     * The one child actually shown; onCreate sets at most one of the three typed fields and points
     * this at the same instance, so code that only needs the visible child uses this field.
     */
    private Fragment currentFragment;

    /**
     * The receiver is built here rather than in onCreate, so onResume and onPause rely on the view
     * having been created before they run.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        emailFragmentActionReceiver = new EmailFragmentActionReceiver();
        return inflater.inflate(R.layout.email_swipe_layout, container, false);
    }

    /**
     * Arguments from this factory make onCreate build an EmailListFragment, because the email load
     * data is the first argument it checks.
     */
    public static SwipeFragment newInstance(String fragmentTitle, EmailLoadData loadData) {
        Logger.i(TAG, "<init>");
        Bundle args = new Bundle();
        args.putString("EXTRA_FRAGMENT_TITLE", fragmentTitle);
        Logger.d(TAG, "fragmentTitle1 = " + fragmentTitle);
        args.putSerializable("EXTRA_WHICH_EMAILS_TO_LOAD", loadData);
        SwipeFragment fragment = new SwipeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as the two-argument email factory plus the EXTRA_FRAGMENT_FIRST_OPEN flag;
     * onCreate reads only the title and load data from them.
     */
    public static SwipeFragment newInstance(String fragmentTitle, EmailLoadData loadData, boolean isFirstOpen) {
        Logger.i(TAG, "<init>");
        Bundle args = new Bundle();
        args.putString("EXTRA_FRAGMENT_TITLE", fragmentTitle);
        args.putBoolean("EXTRA_FRAGMENT_FIRST_OPEN", isFirstOpen);
        Logger.d(TAG, "fragmentTitle2 = " + fragmentTitle);
        args.putSerializable("EXTRA_WHICH_EMAILS_TO_LOAD", loadData);
        SwipeFragment fragment = new SwipeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the title and mailbox id are stored, so onCreate finds no load data and falls through
     * to building an AttachmentsFolderFragment.
     */
    public static SwipeFragment newInstance(String fragmentTitle, String mailboxIdCcaa) {
        Logger.i(TAG, "<init>");
        Bundle args = new Bundle();
        Logger.d(TAG, "afragmentTitle = " + fragmentTitle);
        args.putString("EXTRA_FRAGMENT_TITLE", fragmentTitle);
        args.putString("EXTRA_MAILBOX_IDCCAA", mailboxIdCcaa);
        SwipeFragment fragment = new SwipeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the contact filter, so onCreate reaches its last branch and builds a
     * ContactListFragment; no title is passed in this case.
     */
    public static SwipeFragment newInstance(ContactProvidersFilter providerFilter) {
        Logger.i(TAG, "<init>");
        Bundle args = new Bundle();
        args.putSerializable(ContactListFragment.EXTRA_CONTACT_FILTER, providerFilter);
        SwipeFragment fragment = new SwipeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A non-null saved state takes priority over the arguments, so a fresh child is never
        // added on top of the restored one.
        if (savedInstanceState != null) {
            // The child was restored by the activity's fragment manager, so only the references are
            // picked up again.
            currentFragment = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "EXTRA_CURRENT_CHILD");
            if (currentFragment instanceof EmailListFragment) {
                emailListFragment = (EmailListFragment) currentFragment;
            } else if (currentFragment instanceof AttachmentsFolderFragment) {
                attachmentsFolderFragment = (AttachmentsFolderFragment) currentFragment;
            } else if (currentFragment instanceof ContactListFragment) {
                contactListFragment = (ContactListFragment) currentFragment;
            }
        } else if (args != null) {
            EmailLoadData emailLoadData = (EmailLoadData) args.getSerializable("EXTRA_WHICH_EMAILS_TO_LOAD");
            String mailboxIdCcaa = args.getString("EXTRA_MAILBOX_IDCCAA");
            ContactProvidersFilter providerFilter = (ContactProvidersFilter) args.getSerializable(ContactListFragment.EXTRA_CONTACT_FILTER);
            if (emailLoadData != null) {
                emailListFragment = EmailListFragment.newInstance(args.getString("EXTRA_FRAGMENT_TITLE"), emailLoadData);
                currentFragment = emailListFragment;
                Logger.d(TAG, "onCreate EmailListFragment");
                // Children go into the activity's fragment manager rather than a child manager,
                // which is why onSaveInstanceState and removeSwipeFragment work through
                // getActivity().getSupportFragmentManager().
                getActivity().getSupportFragmentManager().beginTransaction().add(emailSwipeContent, emailListFragment)
                        .commitAllowingStateLoss();
            } else if (mailboxIdCcaa != null) {
                Logger.d(TAG, "onCreate AttachmentsFolderFragment");
                attachmentsFolderFragment = AttachmentsFolderFragment.newInstance(mailboxIdCcaa);
                currentFragment = attachmentsFolderFragment;
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(emailSwipeContent, attachmentsFolderFragment).commit();
            } else if (providerFilter != null) {
                Logger.d(TAG, "onCreate ContactListFragment");
                contactListFragment = ContactListFragment.newInstance(providerFilter);
                currentFragment = contactListFragment;
                Logger.i(TAG, "onCreate contactNetwork" + providerFilter);
                getActivity().getSupportFragmentManager().beginTransaction().add(emailSwipeContent, contactListFragment)
                        .commit();
            }
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs the fragment to be active in that manager, so an unset or
        // not-yet-added child is skipped; the restore branch in onCreate then receives null and
        // leaves every child field unset.
        if (currentFragment != null && currentFragment.isAdded()) {
            getActivity().getSupportFragmentManager().putFragment(outState, "EXTRA_CURRENT_CHILD", currentFragment);
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // The panel starts closed and locked against dragging; only ACTION_OPEN_QUICK_PROFILE
        // turns dragging on.
        swipeLayout.setDragEdge(DragEdge.Right);
        swipeLayout.setSwipeEnabled(false);
        // The cast requires the host activity to be a MainStartActivity; any other host throws
        // ClassCastException here.
        MainStartActivity mainStart = ((MainStartActivity) getActivity());
        draftContainerLayout = mainStart.getDraftContainer();
    }

    public AbstractEmailListAdapter getEmailSearchableContainer() {
        // Returns null whenever the shown child is the attachments or contact list.
        return emailListFragment != null ? emailListFragment.getEmailListAdapter() : null;
    }

    public void setAnimationListener() {

    }

    @Override public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so broadcasts reach the swipe layout only
        // while this fragment is resumed; the single unregister call removes the receiver for all
        // three filters it was registered with.
        emailFragmentActionReceiver.unregister(getActivity());
    }

    @Override public void onResume() {
        super.onResume();
        Logger.d(TAG, "onEmailList onSwipeFragment onResume");
        emailFragmentActionReceiver.register(getActivity());
    }

    @Nullable public EmailListFragment getEmailListFragment() {
        return emailListFragment;
    }

    @Nullable public AttachmentsFolderFragment getAttachmentsFolderFragment() {
        return attachmentsFolderFragment;
    }

    @Nullable public ContactListFragment getContactListFragment() {
        return contactListFragment;
    }

    /**
     * Email and attachment children remove themselves through their own methods, while the contact
     * child is removed directly with a transaction; this fragment then removes itself, but only
     * while it is still added.
     */
    public void removeSwipeFragment() {
        if (getEmailListFragment() != null) {
            getEmailListFragment().removeEmailListFragment();
        }
        if (getAttachmentsFolderFragment() != null) {
            getAttachmentsFolderFragment().removeAttachmentFragment();
        }
        if (getContactListFragment() != null && isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(getContactListFragment()).commit();
        }
        if (isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        Logger.d(TAG, "onEmailList SwipeFragment removeSwipeFragment");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onEmailList onSwipeFragment onDestroy");
    }

    @Override public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onEmailList onSwipeFragment onDetach");
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d(TAG, "onEmailList onSwipeFragment onAttach");
    }

    public void pauseDrawing() {
        Logger.d(TAG, "puseDrawing true");
        // Only the email list supports pausing; for attachment or contact children this call just
        // logs.
        if (currentFragment instanceof EmailListFragment) {
            ((EmailListFragment) currentFragment).pauseDrawing();
        }
    }

    public void resumeDrawing() {
        Logger.d(TAG, "puseDrawing false");
        if (currentFragment instanceof EmailListFragment) {
            ((EmailListFragment) currentFragment).releaseDrawing();
        }
    }

    public boolean onBackPressed() {
        // Returns the email list's own back-press result; with any other child it returns false.
        if (emailListFragment != null) {
            return emailListFragment.onBackPressed();
        } else {
            return false;
        }
    }

    public Observable<Void> getViewDrawingCompleteObsevable() {
        Logger.d(TAG, "getViewDrawingCompleteObsevable");
        // The callable reads currentFragment each time it is invoked rather than once here.
        // tryNotGetNull receives it with the arguments 100 and 2000, and every fragment that comes
        // out is mapped by flatMap to the email list's drawing-complete stream, or to a single
        // null emission for any other child.
        return CccObservables.<Fragment>tryNotGetNull(100, 2000, Async.fromCallable(() -> currentFragment))
                .flatMap(fragment -> {
                    Logger.d(TAG, "getViewDrawingCompleteObsevable zzz " + fragment);
                    return fragment instanceof EmailListFragment ? ((EmailListFragment) fragment)
                            .onDrawingCompleteObservable() : Observable.just(null);
                });
    }

    /**
     * Inner rather than static, so handleReceive can reach swipeLayout of the owning fragment.
     */
    public class EmailFragmentActionReceiver extends RoboBroadcastReceiver {
        public static final String ACTION_OPEN_QUICK_PROFILE = "ACTION_OPEN_QUICK_PROFILE";
        public static final String ACTION_CLOSE_QUICK_PROFILE = "ACTION_CLOSE_QUICK_PROFILE";
        public static final String ACTION_OPEN_FULL_PROFILE = "ACTION_OPEN_FULL_PROFILE";

        @Override protected void handleReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Quick profile opens the panel and also enables dragging, so the panel can be
                // moved by the user while it stays open.
                if (ACTION_OPEN_QUICK_PROFILE.equals(action)) {
                    Logger.e(TAG, "action= " + action);
                    swipeLayout.open();
                    swipeLayout.setSwipeEnabled(true);

                } else if (ACTION_CLOSE_QUICK_PROFILE.equals(action)) {
                    // Closing locks dragging again, bringing the layout back to the state set in
                    // onViewCreated.
                    swipeLayout.close();
                    swipeLayout.setSwipeEnabled(false);
                    Logger.d(TAG, "action= ACTION_CLOSE_QUICK_PROFILE");
                } else if (ACTION_OPEN_FULL_PROFILE.equals(action)) {
                    Logger.e(TAG, "action= " + action);
                    // Full profile opens the panel with dragging disabled, so it stays open until
                    // an ACTION_CLOSE_QUICK_PROFILE broadcast arrives.
                    swipeLayout.open();
                    swipeLayout.setSwipeEnabled(false);
                }
            }
        }

        public void register(Context context) {
            // Each call adds one more action filter to the same receiver instance, so one receiver
            // handles all three actions and handleReceive tells them apart by the intent's action.
            context.registerReceiver(this, new IntentFilter(ACTION_OPEN_QUICK_PROFILE));
            context.registerReceiver(this, new IntentFilter(ACTION_CLOSE_QUICK_PROFILE));
            context.registerReceiver(this, new IntentFilter(ACTION_OPEN_FULL_PROFILE));
        }

        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }
    }

}
