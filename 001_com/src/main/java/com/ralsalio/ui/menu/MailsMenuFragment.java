/*
 * Drives the mail side of the navigation drawer: a horizontal, drag-sortable mailbox strip and a
 * folder list with a new-email button and an add-folder footer, plus a swap of the right-hand
 * content to a SwipeFragment for the chosen folder, outbox or attachment list. Opening a folder
 * goes through showRightTiltedFragment, which stores closeMenu and starts an Rx chain that slides
 * the old content out, replaces the fragment and slides the new one in. Relogin starts a web view
 * or the add-mailbox screen for a result. onActivityResult then logs the user in through
 * LoginService, refreshes the account and reopens the mailbox stored in
 * clickedUserAccountProvider, matched by email. onCreate must build the folder adapter before
 * onViewCreated attaches it, and initViewsForMailboxes must create the mailbox adapter before it
 * is opened.
 */
package com.ralsalio.ui.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralsalio.data.DataLoader;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.data.synchronization.ApplicationDataPreloader;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailLoadData;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.rest.entity.folders.CreateFolderResponse;
import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.email.ui.AbstractEmailListFragment;
import com.ralsalio.email.ui.SwipeFragment;
import com.ralsalio.email.ui.adapter.EmailFolderListAdapter;
import com.ralsalio.email.ui.menu.adapter.MenuMailboxListAdapter;
import com.ralsalio.email.ui.menu.adapter.itemtouchhelperdemo.helper.MenuMailboxListAdapterItemTouchHelperCallback;
import com.ralsalio.log.Logger;
import com.ralsalio.notifications.NotificationService;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.ui.AddOtherMailboxAccountActivity;
import com.ralsalio.ui.CccFragment;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.AbstractCloseWaitListDialog;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.ui.dialog.AbstractYesNoDialog;
import com.ralsalio.ui.emailproviders.EmailProvidersFragment;
import com.ralsalio.ui.settings.SettingsActivity;
import com.ralsalio.ui.webview.GenericFullScreenWebViewActivity;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.ralsalio.ui.welcome.AddOtherMailboxFragment;
import com.ralsalio.ui.welcome.LoadingProgressBarDialog;
import com.ralsalio.ui.welcome.MicrosoftExchangeMailboxFragment;
import com.ralsalio.user.UserService;
import com.ralsalio.user.login.LoginService;
import com.ralsalio.util.CccObservables;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import roboguice.inject.InjectView;

import rx.Observable;
import rx.Subscription;
import rx.util.async.Async;

/**
 * Fragment that represents menu item about mails.
 */
public class MailsMenuFragment extends CccFragment implements TitleFragment, MenuMailboxListAdapter.OnStartDragListener {
  public static final String TAG = MailsMenuFragment.class.getSimpleName();
  /**
   * Compared against the provider passed to showReloginDialog to choose both the dialog message
   * and whether the relogin runs in the web view or in AddOtherMailboxAccountActivity.
   */
  private static final String PROVIDER_YAHOO = "yahoo";
  @Inject private CccDbHelper cccDbHelper;
  @Inject private EmailService emailService;
  @Inject private SendEmailService sendEmailService;
  @Inject private EmailFolderService emailFolderService;
  @Inject private UserService userService;
  @Inject private PreferenceService preferenceService;
  @Inject private LoginService loginService;
  @Inject private LayoutInflater inflater;
  @Inject private ApplicationDataPreloader applicationDataPreloader;
  @Inject private NotificationService notificationService;
  @Inject private ImageLoaderProvider imageLoaderProvider;
  /**
   * Set in onViewCreated; createNewEmailMenu and the log in showEmailsInTiltedRightFragment read
   * it, so both need the view to have been created.
   */
  private MainStartActivity activity;
  /**
   * Built in onCreate and attached to folderListView in initViewsForMailboxes.
   */
  private EmailFolderListAdapter emailFolderListAdapter;
  /**
   * Created in initViewsForMailboxes; until then it is null and getSelectedMailboxIdccaa falls
   * back to "_ALL_".
   */
  private MenuMailboxListAdapter mailboxListAdapter;
  @InjectView(R.id.mail_menu_email_folder_list_view) private ListView folderListView;
  /**
   * Shown while a REQUEST_DATA result is checked; each branch of checkUserProfileResponse, the
   * login error path and onPause dismiss it.
   */
  private LoadingProgressBarDialog dialogProgressBar;
  private LinearLayout newEmailButton;
  private RecyclerView mailboxList;
  private CccIconTextView createEmailButton;
  private RelativeLayout addFolderLayout;
  private CccIconTextView addFolderIcon;
  /**
   * One dialog reused across footer clicks; its create-folder listener is replaced on every click.
   */
  private AddNewDirectoryDialog addNewDirectoryDialog;
  /**
   * Attached to mailboxList; onStartDrag forwards drag starts from the mailbox adapter to it.
   */
  private ItemTouchHelper mItemTouchHelper;
  /**
   * Set by showReloginDialog and read after a REQUEST_DATA result to find the same mailbox, by
   * email, in the refreshed provider list; it must be non-null by the time those loops run.
   */
  private UserAccountProvider clickedUserAccountProvider;
  private DrawerLayout drawerLayout;
  /**
   * Written by showRightTiltedFragment before each swap and read only when the slide-in ends, in
   * the swap chain and in showContentAnimated.
   */
  private boolean closeMenu;
  /**
   * The swap still under way, if any; a new swap unsubscribes it before starting.
   */
  private Subscription rightContentSwap;
  /**
   * Subscribed in onResume and released and nulled in onPause, so at most one subscription exists
   * per resumed period.
   */
  private Subscription folderChangeSubscription;
  /**
   * One of the three dialogs closed by dismissDialogs in onPause; the two wait-list dialogs are
   * not among them.
   */
  private AbstractYesNoDialog reloginDialog;
  private ProximaNovaLightTextView newEmailText;
  /**
   * Passed to the mailbox adapter in initViewsForMailboxes; its OK handler is empty.
   */
  private AbstractOkDialog okDialog;
  private AbstractCloseWaitListDialog emailProviderNotSupportedDialog;
  private AbstractCloseWaitListDialog waitListCantLoginDialog;
  @InjectView(R.id.settings_button) private CccIconButton settingsButton;

  /**
   * Sets no arguments bundle; the fragment takes all its state from injection and later calls.
   */
  public static MailsMenuFragment newInstance() {
    MailsMenuFragment mailsMenuFragment = new MailsMenuFragment();
    return mailsMenuFragment;
  }

  /**
   * Passed to every updateAccountFromRemote call here. On success it preloads data only while the
   * fragment is still added, since the reply can arrive after it has been detached; errors are
   * only logged.
   */
  private final OnDataRetrievedListener<UserAccount> updateLinksAction = new OnDataRetrievedListener<UserAccount>() {
    @Override public void onDataRetrieved(UserAccount data) {
      Logger.i(TAG, "User links updating");
      if (isAdded()) {
        applicationDataPreloader.preloadDataOnNetworkResumed();
      }
    }

    @Override public void onError(Exception e) {
      Logger.e(TAG, "onError updateLinksAction", e);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built here so it exists before the mailbox adapter, which receives it, is created in
    // onViewCreated.
    okDialog = new AbstractOkDialog(getActivity(), R.string.please_connect_to_the_internet) {
      @Override protected void onClickOk() {
      }
    };
    dialogProgressBar = new LoadingProgressBarDialog(getActivity());
    // Decides whether the outbox folder is hidden: it counts unsent emails for the selected
    // mailbox and excludes "_ccc_outbox" only when the count is 0. For example, 3 queued emails
    // give an empty exclusion list, so the outbox is listed; 0 queued gives ["_ccc_outbox"], so it
    // is hidden.
    Observable<List<String>> excludedFolderIds =
        Async.fromCallable(() -> getSelectedMailboxIdccaa()).flatMap(
            currentIdccaa -> cccDbHelper.getSendingEmailDao().countOf(currentIdccaa))
             .map(count -> count == 0 ? Arrays.asList("_ccc_outbox") : Arrays.<String>asList());
    // The adapter receives a folder query chained onto the exclusion list. The mailbox id is read
    // inside the lambdas, so it reflects the selection when the chain runs, not the selection
    // during onCreate.
    emailFolderListAdapter = new EmailFolderListAdapter(this, null,
        excludedFolderIds.flatMap(folderIds -> {
          String currentIdccaa = getSelectedMailboxIdccaa() == null ? "_ALL_" : getSelectedMailboxIdccaa();
          return cccDbHelper.getEmailFolderDao()
              .createQueryForMailboxExceptIds(currentIdccaa, folderIds);
        }));
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates through the activity's inflater; attachToRoot is false because the framework adds
    // the returned view to the container itself.
    return getActivity().getLayoutInflater().inflate(R.layout.fragment_mail_menu, container, false);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Stays null unless a REQUEST_DATA result reports successful retrieval;
    // checkUserProfileResponse then only dismisses the progress dialog.
    UserProfileResponse userProfileResponse = null;
    if(resultCode == Activity.RESULT_OK) {
      // Only RESULT_OK results are routed by request code. REQUEST_CHANGE_DATA comes from the settings button in
      // onViewCreated, and REQUEST_ADD_MAILBOX comes from the relogin dialog's non-PROVIDER_YAHOO path.
      switch (requestCode) {
        // Refreshes the account only when the result carries RESULT_EXTRA_NEW_MAILBOX_INFO; see
        // addMailboxOnRequest.
        case EmailProvidersFragment.REQUEST_ADD_NEW_MAILBOX:
          addMailboxOnRequest(data);
          break;
        case SettingsActivity.REQUEST_CHANGE_DATA:
          Logger.d(TAG, "onActivityResult REQUEST_CHANGE_DATA REQUEST_ADD_NEW_MAILBOX");
          break;
        // A mailbox added through the other-mailbox or Exchange screen leads to a refresh of the
        // folder lists and the account.
        case AddOtherMailboxFragment.REQUEST_ADD_MAILBOX:
          finishAndReturnResult();
          break;
        case MicrosoftExchangeMailboxFragment.REQUEST_ADD_MAILBOX:
          finishAndReturnResult();
          break;
        case WebViewCccDataActivity.REQUEST_DATA:
          // data must be non-null for this extra to be read.
          if (data.getBooleanExtra("RESULT_EXTRA_DATA_RETRIEVED_SUCCESSFULY", false)) {
            userProfileResponse = (UserProfileResponse) data.getSerializableExtra("RESULT_EXTRA_RESUME_PROFILE_DATA");
          }
          Logger.e(TAG, "onActivityResult REQUEST_DATA "+userProfileResponse);
          // Shown before the check; every outcome of checkUserProfileResponse dismisses it again.
          dialogProgressBar.show();
          checkUserProfileResponse(data, userProfileResponse);
          break;
      }
    }else if(resultCode == GenericFullScreenWebViewActivity.RESULT_CODE_CLOSE_ACTIVITY){
        mailboxListAdapter.openMailbox(mailboxListAdapter.getPreviousUserAccountProvider(), false);
        mailboxListAdapter.setPreviousUserAccountProvider(mailboxListAdapter.getPreviousUserAccountProvider());
    }
  }

  private void finishAndReturnResult(){
    // The folder refresh and the account update start independently, with no order between them;
    // folder refresh errors are only logged.
    emailFolderService.refreshAllFoldersList.subscribe(new NoAction(), new LogErrorAction(TAG));
    userService.updateAccountFromRemote(updateLinksAction);
  }

  /**
   * Walks a three-way decision on the profile: can log in with a supported provider means log in
   * and then reopen; can log in with an unsupported provider means reopen and show the
   * not-supported dialog; cannot log in means reopen and show the can't-login dialog. A null
   * profile only dismisses the progress dialog.
   */
  private void checkUserProfileResponse(Intent data, UserProfileResponse userProfileResponse){
    if(userProfileResponse != null) {
      if (loginService.checkIfUserCanLogin(userProfileResponse)) {
        if (loginService.isEmailProviderSupported(userProfileResponse)) {
          // The result is observed on the main thread because it touches views. doOnError
          // dismisses the progress dialog so a failed login does not leave it showing, and
          // LogErrorAction then logs the error.
          loginService.login(userProfileResponse).observeOn(DataLoader.mainThreadScheduler())
              .doOnError(throwable -> dismissDialog(dialogProgressBar))
              .subscribe(aVoid -> {
                // data is the REQUEST_DATA intent, so addMailboxOnRequest only refreshes the
                // account if that intent also carries RESULT_EXTRA_NEW_MAILBOX_INFO.
                if (isAdded() && preferenceService.isContactLinkStepPassed()) {
                  addMailboxOnRequest(data);
                }
                // Swaps in the refreshed provider that has the clicked provider's email and
                // reopens it. If several match, each is opened in turn and the last one stays
                // selected; if none match, the selection is left as is.
                List<UserAccountProvider> userAccountProviders = emailService.userService.getEmailProviders();
                for(UserAccountProvider userAccountProvider: userAccountProviders){
                  if(userAccountProvider.getEmail().equals(clickedUserAccountProvider.getEmail())){
                    clickedUserAccountProvider = userAccountProvider;
                    mailboxListAdapter.openMailbox(clickedUserAccountProvider, false);
                    mailboxListAdapter.setPreviousUserAccountProvider(clickedUserAccountProvider);
                  }
                }
                dismissDialog(dialogProgressBar);
              }, new LogErrorAction(TAG));
        } else {
          // Same email matching as after a successful login, so the mailbox is reopened before the
          // not-supported dialog appears.
          List<UserAccountProvider> userAccountProviders = emailService.userService.getEmailProviders();
          for(UserAccountProvider userAccountProvider: userAccountProviders){
            if(userAccountProvider.getEmail().equals(clickedUserAccountProvider.getEmail())){
              clickedUserAccountProvider = userAccountProvider;
              mailboxListAdapter.openMailbox(clickedUserAccountProvider, false);
              mailboxListAdapter.setPreviousUserAccountProvider(clickedUserAccountProvider);
            }
          }
          dismissDialog(dialogProgressBar);
          showEmailProviderNotSupportedDialog();
        }
      } else {
        // The user may not log in yet: the clicked mailbox is still reopened, then the can't-login
        // dialog is shown.
        List<UserAccountProvider> userAccountProviders = emailService.userService.getEmailProviders();
        for(UserAccountProvider userAccountProvider: userAccountProviders){
          if(userAccountProvider.getEmail().equals(clickedUserAccountProvider.getEmail())){
            clickedUserAccountProvider = userAccountProvider;
            mailboxListAdapter.openMailbox(clickedUserAccountProvider, false);
            mailboxListAdapter.setPreviousUserAccountProvider(clickedUserAccountProvider);
          }
        }
        dismissDialog(dialogProgressBar);
        showCantLoginDialog();
      }
    }else{
      // No profile came back, so there is nothing to log in with; only the progress dialog is
      // closed.
      dismissDialog(dialogProgressBar);
    }
  }

  private void showCantLoginDialog() {
    Logger.d(TAG, "showCantLoginDialog");
    // A new dialog is created on each call; closing it refreshes the folders and the account.
    waitListCantLoginDialog = new AbstractCloseWaitListDialog(getActivity(), R.string.we_are_currently) {
      @Override protected void onClickClose() {
        refreshMailBoxIfNeed();
      }
    };
    waitListCantLoginDialog.show();
  }

  private void showEmailProviderNotSupportedDialog() {
    Logger.d(TAG, "showCantLoginDialog");
    // Uses two text resources, title and body, and on close performs the same refresh as the
    // can't-login dialog.
    emailProviderNotSupportedDialog = new AbstractCloseWaitListDialog(getActivity(), R.string.this_email_provider, R.string.we_are_currently_you_will_receive) {
      @Override protected void onClickClose() {
        refreshMailBoxIfNeed();
      }
    };
    emailProviderNotSupportedDialog.show();
  }

  /**
   * Runs on every dialog close; no condition is checked here, and it makes the same two calls as
   * finishAndReturnResult.
   */
  private void refreshMailBoxIfNeed(){
    emailFolderService.refreshAllFoldersList.subscribe(new NoAction(), new LogErrorAction(TAG));
    userService.updateAccountFromRemote(updateLinksAction);
  }

  private void addMailboxOnRequest(Intent data){
    // data must be non-null; without the new-mailbox extra only the log line runs.
    UserAccount linkedAccount = (UserAccount) data.getSerializableExtra("RESULT_EXTRA_NEW_MAILBOX_INFO");
    if (linkedAccount != null) {
      userService.updateAccountFromRemote(updateLinksAction);
    }
    Logger.d(TAG, "onActivityResult REQUEST_ADD_NEW_MAILBOX");
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.i(TAG, "onResume()");
    Logger.d(TAG, "onEmailList onMailMenuFragment onResume");
    // The change observer only logs for now; it is paired with the unsubscribe in onPause.
    folderChangeSubscription = cccDbHelper.getEmailFolderDao().getOnChangeObservable()
        .observeOn(DataLoader.mainThreadScheduler()).subscribe(ignored -> {
      Logger.d(TAG, "loadFoldersForMailbox11");
    }, new LogErrorAction(TAG));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.d(TAG, "onEmailList onMailMenuFragment onDestroy");
  }

  public void cancelEmailListWebRequests() {
    // getMainStartActivity must return a non-null activity; the null checks below make the call a
    // no-op before any SwipeFragment or list fragment exists.
    SwipeFragment swipeFragment = getMainStartActivity().getSwipeFragment();
    if (swipeFragment != null) {
      AbstractEmailListFragment emailListFragment = swipeFragment.getEmailListFragment();
      if (emailListFragment != null)
        emailListFragment.cancelWebRequests();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Order matters: initViewsForMailboxes creates mailboxListAdapter, which the openMailbox call
    // below needs, and activity must be set before createNewEmailMenu runs.
    drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
    Logger.d(TAG, "onViewCreated");
    activity = (MainStartActivity) getActivity();
    initViewsForMailboxes();
    settingsButton.setOnClickListener(v -> {
      Intent intent = new Intent(getActivity(), SettingsActivity.class);
      startActivityForResult(intent, SettingsActivity.REQUEST_CHANGE_DATA);
      getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_slide);
    });
    // Starts on the combined "all mailboxes" entry and records it as the previous provider, so a
    // cancelled relogin has something to return to.
    mailboxListAdapter.openMailbox(UserAccountProvider.allMailbox(), true);
    mailboxListAdapter.setPreviousUserAccountProvider(UserAccountProvider.allMailbox());

    // The Handler uses the current looper, here the main thread, so createNewEmailMenu runs on it
    // 500 ms later with activity and newEmailButton already set.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        createNewEmailMenu();
      }
    }, 500);
  }

  /**
   * provider must be non-null. Any value other than PROVIDER_YAHOO takes the other message and the
   * AddOtherMailboxAccountActivity flow, whose result comes back with AddOtherMailboxFragment.REQUEST_ADD_MAILBOX.
   */
  public void showReloginDialog(UserAccountProvider userAccountProvider, String provider) {
    // Stored so the result handlers can find this mailbox again by email after the account is
    // refreshed.
    clickedUserAccountProvider = userAccountProvider;
    String message;
    if (provider.equals(PROVIDER_YAHOO)) {
      message = getString(R.string.update_yahoo_security_process);
    } else {
      message = getString(R.string.update_aol_security_process);
    }
    // Captured so the anonymous dialog starts activities for result on this fragment, which sends
    // their results to onActivityResult here.
    MailsMenuFragment fragment = this;
    reloginDialog = new AbstractYesNoDialog(getActivity(), message, R.string.cancel,
        R.string.update) {
      @Override protected void onClickYes() {
        if (provider.equals(PROVIDER_YAHOO)) {
          WebViewCccDataActivity.startWebViewAddProvider(fragment, userAccountProvider.getLoginUrl(), userService.getLoggedInAccountId(),
              WebViewCccDataActivity.RequestType.DOES_NOT_MATTER, getContext().getString(R.string.yahoo));
        } else {
          Intent intent = new Intent(activity, AddOtherMailboxAccountActivity.class);
          intent.putExtra("EXTRA_REQUEST_CODE", AddOtherMailboxFragment.REQUEST_ADD_MAILBOX);
          fragment.startActivityForResult(intent, AddOtherMailboxFragment.REQUEST_ADD_MAILBOX);
        }
      }

      // Declining puts the selection back on the previously opened mailbox instead of the one that
      // triggered the relogin.
      @Override protected void onClickNo() {
        mailboxListAdapter.openMailbox(mailboxListAdapter.getPreviousUserAccountProvider(), false);
      }
    };
    reloginDialog.show();
  }

  /**
   * Builds the folder list's footer (add folder) and header (mailbox strip, new-email button,
   * current mailbox label). Header and footer are added before setAdapter, which ListView requires
   * on older platform versions.
   */
  private void initViewsForMailboxes() {
    LinearLayout folderListFooter =
        (LinearLayout) inflater.inflate(R.layout.footer_folder_list_mail_menu, folderListView, false);
    folderListView.addFooterView(folderListFooter);
    addFolderLayout = (RelativeLayout) folderListFooter.findViewById(R.id.mail_menu_add_folder_button);
    addFolderIcon = (CccIconTextView) folderListFooter.findViewById(R.id.folder_icon);
    ProximaNovaLightTextView newFolderName =
        (ProximaNovaLightTextView) folderListFooter.findViewById(R.id.folder_name_text);
    newFolderName.setTypeface(getActivity());
    addFolderIcon.setTypeface(getActivity());
    addNewDirectoryDialog = new AddNewDirectoryDialog(getActivity(), inflater);

    addFolderLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(@Nonnull View v) {
        addNewDirectoryDialog.show();
        // Setting the listener on each click replaces the previous one, so only one create-folder
        // handler is ever active.
        addNewDirectoryDialog.setOnCreateFolderClickListener(new View.OnClickListener() {
          @Override
          public void onClick(@Nonnull View v) {
            String folderName = addNewDirectoryDialog.getFolderName();
            Logger.d(TAG, "onClick folderName = {}", folderName);
            // An empty or null name does nothing and the dialog stays open.
            if (!TextUtils.isEmpty(folderName)) {
              emailFolderService.createFolder(folderName, getSelectedMailboxIdccaa(),
                  new OnDataRetrievedListener<CreateFolderResponse>() {
                    @Override
                    public void onDataRetrieved(CreateFolderResponse data) {
                      // The dialog closes on success and also on a null response; it stays open
                      // when the server reports the folder already exists or when the call fails,
                      // which is only logged.
                      boolean folderAlreadyExists = data != null && data.isFolderAlreadyExistsError();
                      if (!folderAlreadyExists) {
                        addNewDirectoryDialog.dismiss();
                      }
                    }

                    @Override
                    public void onError(Exception e) {
                      Logger.e(TAG, "createFolder", e);
                    }
                  });
            }
          }
        });
      }
    });

    LinearLayout headerView =
        (LinearLayout) inflater.inflate(R.layout.header_folder_list_mail_menu, folderListView, false);
    // The header is added as not selectable, and ListView positions from here on include it as
    // position 0.
    folderListView.addHeaderView(headerView, null, false);
    ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
    headerView.setLayoutParams(layoutParams);
    settingsButton.setTypeface(getActivity());

    mailboxList = (RecyclerView) headerView.findViewById(R.id.mail_menu_mailbox_list);
    createEmailButton = (CccIconTextView) headerView.findViewById(R.id.mail_menu_create_email_icon);
    newEmailText = (ProximaNovaLightTextView) headerView.findViewById(R.id.new_email_text);
    newEmailButton = (LinearLayout) headerView.findViewById(R.id.mail_menu_create_email_button);
    createEmailButton.setTypeface(getActivity());
    newEmailText.setTypeface(getActivity());
    // The mailbox adapter is created only here, so getSelectedMailboxIdccaa returns "_ALL_" until
    // this point.
    mailboxListAdapter = new MenuMailboxListAdapter((MainStartActivity) getActivity(), this, okDialog, this);
    // The callback drives drag reordering of the mailbox strip; drags begin through onStartDrag.
    ItemTouchHelper.Callback callback = new MenuMailboxListAdapterItemTouchHelperCallback(mailboxListAdapter);
    mItemTouchHelper = new ItemTouchHelper(callback);
    mItemTouchHelper.attachToRecyclerView(mailboxList);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mailboxList.setLayoutManager(layoutManager);
    mailboxList.setAdapter(mailboxListAdapter);
    folderListView.setAdapter(emailFolderListAdapter);
    ProximaNovaLightTextView currentMailboxEmailTextView =
        (ProximaNovaLightTextView) headerView.findViewById(R.id.mail_menu_current_user_picked_mailbox_email);
    currentMailboxEmailTextView.setTypeface(getActivity());
    // The adapter keeps this label showing the currently picked mailbox.
    mailboxListAdapter.setMailboxNameTextView(currentMailboxEmailTextView);
    ((MainStartActivity) getActivity()).getRightTiltedFragmentOverlay().setVisibility(View.VISIBLE);
    ((MainStartActivity) getActivity()).getLeftTiltedFragmentOverlayView().setVisibility(View.GONE);

    ((MainStartActivity) getActivity()).getRightTiltedFragmentOverlay().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the right overlay closes the drawers and hides the overlay until the next swap
        // shows it again.
        drawerLayout.closeDrawers();
        ((MainStartActivity) getActivity()).getRightTiltedFragmentOverlay().setVisibility(View.GONE);
      }
    });
  }

  public void openEmailListFragment(EmailFolder emailFolderData) {
    // Opens the folder's list with closeMenu set to true, so the drawer closes once the slide-in
    // finishes.
    Logger.d(TAG, "openDrawer openEmailListFragment emailFolderData = {}", emailFolderData);
    openEmailListFragment(SwipeFragment.newInstance(emailFolderData.getDisplayName(),
        new EmailLoadData(emailFolderData)));
  }

  public void openAttachmentFragment(String titleText, String mailboxIdCcaa) {
    Logger.d(TAG, "openDrawer openAttachmentFragment mailboxIdCcaa = {}", mailboxIdCcaa);
    // Opens the attachment list for the given mailbox, also closing the menu after the swap.
    openEmailListFragment(SwipeFragment.newInstance(titleText, mailboxIdCcaa));
  }

  private void openEmailListFragment(String title, EmailLoadData.EmailLoadType loadType) {
    Logger.d(TAG, "openDrawer openEmailListFragment fragmentTitle = {0} emailLoadType = {1}",
        title, loadType);
    // Builds load data from the given type and the mailbox selected now;
    // openOutboxFolderInEmailList uses this path.
    openEmailListFragment(
        SwipeFragment.newInstance(title, new EmailLoadData(loadType, getSelectedMailboxIdccaa())));
  }

  public void createNewEmailMenu() {
    // Needs activity and newEmailButton, both set in onViewCreated, which is why it runs from the
    // delayed task there.
    activity.menuHelper.createNewEmailMenu(this.newEmailButton, null, getSelectedMailboxIdccaa(), activity, imageLoaderProvider);
  }

  /**
   * Swaps the right-hand content in a fixed order. Lock the drawer and disable the overlay, slide
   * out, replace the fragment, wait until its email list fragment exists, pause drawing, wait 100
   * ms, slide in, then unlock, optionally close the menu, re-enable the overlay and resume
   * drawing. Reordering these can touch a SwipeFragment whose list is still null. A new swap
   * cancels the one still under way: its slide-in would replace the new slide-out on the same
   * view, whose end then never comes, and leave the older fragment shown.
   */
  private void animationRightSideRightFragment(SwipeFragment swipeFragment) {

    Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right_30);
    Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right_30);

    Logger.d(TAG, "Anime 0");
    MainStartActivity activity = getMainStartActivity();
    // Without an attached activity no swap starts and closeMenu is simply left for the next one.
    if (activity != null) {
      FrameLayout frameLayout = activity.getFrameLayout();


      activity.lockOpenedDrawer(true);
      activity.getRightTiltedFragmentOverlay().setEnabled(false);
      if (rightContentSwap != null) {
        rightContentSwap.unsubscribe();
      }
      rightContentSwap = CccObservables.animationObsevable(frameLayout, activity, slide)
          .flatMap(animation -> {
            // The frame is cleared and hidden so the fragment replacement is not visible before
            // the slide-in.
            frameLayout.clearAnimation();
            frameLayout.setVisibility(View.INVISIBLE);

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            //Avoid NPE
            if (activity.getCurrentRightTiltedFragment() != null && activity.getSwipeFragment() != null) {
              activity.getSwipeFragment().removeSwipeFragment();
            }

            // commitAllowingStateLoss lets the replacement commit even after the activity has
            // saved its state, accepting that this change may not be restored.
            fragmentManager.beginTransaction().replace(R.id.content_frame, swipeFragment).commitAllowingStateLoss();
            activity.setSwipeFragment(swipeFragment);
            activity.setCurrentRightTiltedFragment(swipeFragment);
            return Observable.just(swipeFragment);
          })
          .doOnNext(ignored -> Logger.d(TAG, "pauseDrawing 1"))
          .flatMap(ignored -> CccObservables.tryNotGetNull(50, 700, Async.fromCallable(() -> activity.getSwipeFragment()
              .getEmailListFragment()), DataLoader.mainThreadScheduler()))
          .doOnNext(ignored -> Logger.d(TAG, "pauseDrawing 2"))
          .doOnNext(ignored -> activity.getSwipeFragment().pauseDrawing())
          .doOnNext(ignored -> Logger.d(TAG, "pauseDrawing 3"))
          .delay(100, TimeUnit.MILLISECONDS, DataLoader.mainThreadScheduler())
          .doOnNext(ignored -> Logger.d(TAG, "pauseDrawing 4"))
          .flatMap(ignored -> CccObservables.animationObsevable(frameLayout, activity, slideIn))
          .doOnNext(ignored -> Logger.d(TAG, "pauseDrawing 5"))
          .flatMap(animation -> {
            activity.lockOpenedDrawer(false);
            frameLayout.setVisibility(View.VISIBLE);
            // The drawer is looked up again from the activity so the overlay listener closes the
            // current drawer view.
            drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            // Reads the closeMenu field set by showRightTiltedFragment. A later call made before
            // this point cancels this swap.
            if (closeMenu) {
              activity.closeMenu();
            }
            activity.getRightTiltedFragmentOverlay().setEnabled(true);
            activity.getRightTiltedFragmentOverlay().setVisibility(View.VISIBLE);

            activity.getRightTiltedFragmentOverlay().setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                drawerLayout.closeDrawers();
                activity.getRightTiltedFragmentOverlay().setVisibility(View.GONE);
              }
            });
            // Emits a single item so resumeDrawing below runs exactly once per completed swap.
            return Observable.just(null);
          })
      .doOnNext(ignored -> activity.getSwipeFragment().resumeDrawing())
      .subscribe(new NoAction(), new LogErrorAction(TAG));
    }
  }

  @Nonnull
  public String getSelectedMailboxIdccaa() {
    // "_ALL_" is returned while the mailbox adapter does not yet exist or when no mailbox is
    // selected.
    String currentMailbox = "_ALL_";
    if (mailboxListAdapter != null) {
      UserAccountProvider currentMailboxProvider = mailboxListAdapter.getSelectedMailbox();
      if (currentMailboxProvider != null) {
        currentMailbox = currentMailboxProvider.getIdccaa();
      }
    }
    return currentMailbox;
  }

  @Override
  public int getTitleResource() {
    return R.string.mail;
  }

  public void showEmailsInTiltedRightFragment(boolean isFirstOpen) {
    Logger.d(TAG, "onEmailList onMailMenuFragment showEmailsInTiltedRightFragment(boolean isFirstOpen)");
    // Loads the default folder for the selected mailbox, marks it selected in the folder list and
    // swaps it in without closing the menu; isFirstOpen is passed on to the SwipeFragment.
    emailFolderService.getDefaultEmailFolderObservable(getSelectedMailboxIdccaa())
        .observeOn(DataLoader.mainThreadScheduler())
        .subscribe(emailFolderData -> {
          this.emailFolderListAdapter.selectEmailFolder(emailFolderData);
          showEmailListFragment(emailFolderData, isFirstOpen);
          Logger.d(TAG, "showEmailsInTiltedRightFragment {}", activity.getCurrentRightTiltedFragment());
        }, new LogErrorAction(TAG));
  }

  private void openEmailListFragment(SwipeFragment fragment) {
    // closeMenu is true for every user-opened list; the activity is then flagged as showing an
    // email list on the right when still attached.
    showRightTiltedFragment(fragment, true);
    MainStartActivity activity = (MainStartActivity) getActivity();
    if(activity != null) {
      activity.setEmailOpenedInRightFragment(true);
    }
  }

  private void showEmailListFragment(EmailFolder emailFolderData, boolean isFirstOpen) {
    Logger.d(TAG, "onEmailList onMailMenuFragment showEmailListFragment(EmailFolder emailFolderData, boolean isFirstOpen)");
    Logger.d(TAG, "showEmailListFragment emailFolderData = {}", emailFolderData);
    showRightTiltedFragment(SwipeFragment.newInstance(emailFolderData.getDisplayName(), new EmailLoadData(emailFolderData), isFirstOpen), false);
  }

  private void showRightTiltedFragment(SwipeFragment fragment, boolean closeMenu) {
    Logger.d(TAG, "onEmailList onMailMenuFragment showRightTiltedFragment");
    // The field is read only when the slide-in ends, so a later call before then both cancels this
    // swap and decides whether the menu closes.
    this.closeMenu = closeMenu;
    animationRightSideRightFragment(fragment);
  }

  public boolean onBackPressed() {
    // Returns false, meaning not handled, when no SwipeFragment is shown; otherwise its answer is
    // returned.
    SwipeFragment swipeFragment = getMainStartActivity().getSwipeFragment();
    if (swipeFragment != null) {
      return swipeFragment.onBackPressed();
    }
    return false;
  }

  public void loadFoldersForMailbox() {
    // Re-runs the folder adapter's filtering, which picks up the currently selected mailbox.
    emailFolderListAdapter.filter();
  }

  private void dismissDialog(Dialog dialog) {
    // Dismisses only a dialog that exists and is showing, so dialogs never created or already
    // closed are skipped.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  private void dismissDialogs() {
    dismissDialog(dialogProgressBar);
    dismissDialog(okDialog);
    dismissDialog(reloginDialog);
  }

  @Override
  public void onPause() {
    // Dialogs are closed and the folder observer released before super.onPause.
    dismissDialogs();
    if (folderChangeSubscription != null) {
      folderChangeSubscription.unsubscribe();
      folderChangeSubscription = null;
    }
    super.onPause();
    Logger.d(TAG, "onPause");
  }

  public void openOutboxFolderInEmailList() {
    // Guarded by isAdded because getActivity is null once the fragment is detached.
    if (isAdded()) {
      openEmailListFragment(getActivity().getString(R.string.outbox), EmailLoadData.EmailLoadType.OUTBOX);
    }
  }

  public MainStartActivity getMainStartActivity() {
    return (MainStartActivity) getActivity();
  }

  public EmailFolderListAdapter getEmailFolderListAdapter() {
    return emailFolderListAdapter;
  }

  public MenuMailboxListAdapter getMailboxListAdapter() {
    return mailboxListAdapter;
  }

  @Override
  public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    // Hands the pressed mailbox row to the ItemTouchHelper to start a drag.
    mItemTouchHelper.startDrag(viewHolder);
  }

  /**
   * Plays slide on the view and, when it ends while still attached, unlocks the drawer, closes the
   * menu if closeMenu is set and shows the right overlay with the same close-drawers click handler
   * as the swap chain.
   */
  public void showContentAnimated(final FrameLayout view, final Animation slide) {
    Logger.d(TAG, "Anime 3");
    slide.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {
        Logger.d(TAG, "Anime 4");
        final Activity attachedActivity = getActivity();
        if(attachedActivity != null) {
          ((MainStartActivity) getActivity()).lockOpenedDrawer(false);
          drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
          if(closeMenu) {
            ((MainStartActivity) attachedActivity).closeMenu();
          }
          ((MainStartActivity) getActivity()).getRightTiltedFragmentOverlay().setVisibility(View.VISIBLE);
          ((MainStartActivity) getActivity()).getRightTiltedFragmentOverlay().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              drawerLayout.closeDrawers();
              ((MainStartActivity) getActivity()).getRightTiltedFragmentOverlay().setVisibility(View.GONE);
            }
          });
        }
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });

    view.startAnimation(slide);
  }
}
