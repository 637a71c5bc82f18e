/*
 * Lets the user pick an email provider to add as a mailbox, then turns the result of the chosen
 * sign-in screen into a saved current account that is handed back to the calling activity.
 * onCreate fills the list adapter with built-in providers. When a network is up, it also requests
 * the server's list, which replaces them and gets a trailing other entry. The list adapter
 * receives this fragment and the offline dialog. Sign-in results return through onActivityResult,
 * which either checks and logs in a web-view profile or passes a returned profile to
 * finishAndReturnResult. Dialogs are built as needed, kept in fields and all dismissed in onPause.
 */
package com.ralsalio.ui.emailproviders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.data.synchronization.ApplicationDataPreloader;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.rest.providers.ListProvidersWebService;
import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.ui.CccFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.AbstractCloseWaitListDialog;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.ralsalio.ui.welcome.AddOtherMailboxFragment;
import com.ralsalio.ui.welcome.LoadingProgressBarDialog;
import com.ralsalio.ui.welcome.MicrosoftExchangeMailboxFragment;
import com.ralsalio.user.UserService;
import com.ralsalio.user.login.LoginService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.Arrays;

import roboguice.inject.InjectView;

public class EmailProvidersFragment extends CccFragment {
    /**
     * Intent extra key under which the saved UserAccount goes back to the calling activity along
     * with RESULT_OK.
     */
    public static final String RESULT_EXTRA_NEW_MAILBOX_INFO = "RESULT_EXTRA_NEW_MAILBOX_INFO";
    public static final int REQUEST_ADD_NEW_MAILBOX = 13547;
    public static final String TAG = EmailProvidersFragment.class.getSimpleName();
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;
    @InjectView(R.id.email_providers_listview)
    private ListView emailProvidersListView;
    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;
    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;
    private EmailProviderListAdapter emailProviderListAdapter;
    @Inject
    private LoginService loginService;
    @Inject
    private CccDbHelper cccDbHelper;
    @Inject
    private UserService userService;
    @Inject
    private EmailFolderService emailFolderService;
    @Inject
    private ListProvidersWebService listProvidersWebService;
    @Inject
    private PreferenceService preferenceService;
    @Inject
    private ApplicationDataPreloader applicationDataPreloader;
    /**
     * Offline notice, built in onCreate and shared with the list adapter; its OK handler adds
     * nothing to the dialog's own behaviour.
     */
    private            AbstractOkDialog         okDialog;
    private AbstractCloseWaitListDialog waitListCantLoginDialog;
    private AbstractCloseWaitListDialog emailProviderNotSupportedDialog;
    /**
     * Created in onViewCreated, so it is null until the view exists; dismissDialog tolerates that.
     */
    private LoadingProgressBarDialog   loadingProgressBarDialog;

    public EmailProvidersFragment() {
    }

    public static EmailProvidersFragment newInstance() {
        EmailProvidersFragment fragment = new EmailProvidersFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        okDialog = new AbstractOkDialog(getActivity(), R.string.please_connect_to_the_internet) {
            @Override
            protected void onClickOk() {

            }
        };
        // The adapter must exist before loadDataToAdapter and the request below, because both add
        // to it; it is attached to the ListView only later, in onViewCreated.
        emailProviderListAdapter = new EmailProviderListAdapter(this, okDialog);
        // Seeds built-in providers so the list is usable offline or when the request fails; a
        // successful response replaces them.
        loadDataToAdapter();

        if (isInternetConnection()) {
            // Only attempted when isInternetConnection reports a usable network; otherwise the
            // seeded list stays as it is.
            listProvidersWebService.listEmailProviders(new Response.Listener<ListProvidersResponse[]>() {
                    @Override
                    public void onResponse(ListProvidersResponse[] response) {
                        Logger.e(TAG, "onResponse " + Arrays.toString(response));
                        // A null body leaves the current list untouched.
                        if (response != null) {
                            // Clearing drops the seeded rows, so five built-in rows become N
                            // server rows plus one other entry, for example 3 + 1 = 4.
                            emailProviderListAdapter.clear();
                            emailProviderListAdapter.notifyDataSetChanged();
                            emailProviderListAdapter.addAll(response);
                            // the "other" entry always stays last
                            emailProviderListAdapter.add(new ListProvidersResponse("PROVIDER_OTHER"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Failures are only logged, so the seeded list remains on screen.
                        Logger.e(TAG, "onErrorResponse", error);
                    }
                });
        }
    }

    private void loadDataToAdapter() {
        // Only the first three entries get a login URL; aol and the other entry use the
        // one-argument constructor.
        emailProviderListAdapter.add(new ListProvidersResponse("gmail", "https://wsdl.mailservice.example/api/google/login.cfm"));
        emailProviderListAdapter.add(new ListProvidersResponse("outlook", "https://wsdl.mailservice.example/api/live/login.cfm"));
        emailProviderListAdapter.add(new ListProvidersResponse("yahoo", "https://wsdl.mailservice.example/api/yahoo/login2.cfm"));
        emailProviderListAdapter.add(new ListProvidersResponse("aol"));
        emailProviderListAdapter.add(new ListProvidersResponse("PROVIDER_OTHER"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_add_email_provider, container, false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult requestCode = " + requestCode  + " resultCode = " + resultCode);

        // Cancelled results and results without an Intent skip all handling and reach only the
        // final log line.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == WebViewCccDataActivity.REQUEST_DATA) {
                UserProfileResponse userProfileResponse;
                // The profile is read only when the success flag is set; otherwise it counts as
                // missing and no further step runs.
                if (data.getBooleanExtra("RESULT_EXTRA_DATA_RETRIEVED_SUCCESSFULY", false)) {
                    userProfileResponse = (UserProfileResponse) data.getSerializableExtra("RESULT_EXTRA_RESUME_PROFILE_DATA");
                } else {
                    userProfileResponse = null;
                }
                Logger.e(TAG, "onActivityResult REQUEST_DATA " + userProfileResponse);

                if (userProfileResponse != null) {
                    loadingProgressBarDialog.show();

                    // Checks run in order: first whether this user may log in, then whether the
                    // provider is supported. Only a profile that passes both is logged in.
                    if (!loginService.checkIfUserCanLogin(userProfileResponse)) {
                        showCantLoginDialog(userProfileResponse);
                    } else if (!loginService.isEmailProviderSupported(userProfileResponse)) {
                        showEmailProviderNotSupportedDialog(userProfileResponse);
                    } else {
                        // Results are moved to the main thread because the success handler touches
                        // the activity. Error and completion both dismiss the loading dialog. On
                        // success the caller gets RESULT_OK with the signed-in account, as from
                        // finishAndReturnResult.
                        loginService.login(userProfileResponse)
                                .observeOn(DataLoader.mainThreadScheduler())
                                .flatMap(errorIfInactive())
                                .subscribe(aVoid -> {
                                    // The account is read from userService after login rather than
                                    // converted from the profile.
                                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_EXTRA_NEW_MAILBOX_INFO, userService.getLoggedInAccount()));
                                    getActivity().finish();
                                },
                                        new LogErrorAction(TAG, () -> dismissDialog(loadingProgressBarDialog)),
                                        () -> dismissDialog(loadingProgressBarDialog));
                    }
                }
            }

            else if (requestCode == AddOtherMailboxFragment.REQUEST_ADD_MAILBOX) {
                // Both REQUEST_ADD_MAILBOX codes pass the returned profile straight to
                // finishAndReturnResult.
                UserProfileResponse userProfileResponse = (UserProfileResponse) data.getSerializableExtra("RESULT_EXTRA_USER_PROFILE");
                Logger.e(TAG, "onActivityResult REQUEST_ADD_MAILBOX " + userProfileResponse);
                finishAndReturnResult(userProfileResponse);
            }

            else if (requestCode == MicrosoftExchangeMailboxFragment.REQUEST_ADD_MAILBOX) {
                UserProfileResponse userProfileResponse = (UserProfileResponse) data.getSerializableExtra("RESULT_EXTRA_USER_PROFILE");
                Logger.e(TAG, "onActivityResult MicrosoftExchangeMailboxFragment REQUEST_ADD_MAILBOX " + userProfileResponse);
                finishAndReturnResult(userProfileResponse);
            }
            else {
                Logger.e(TAG, "onActivityResult unknown request REQUEST_ADD_MAILBOX code = " + requestCode);
            }
        }
        // Runs for every result, including the ones the branches above ignore.
        Logger.e(TAG, "onActivityResult  requestCode " + requestCode  + " resultCode = " + resultCode + " data = " + data);
    }

    /**
     * Builds a new dialog on each call and keeps it so dismissDialogs can close it. Closing it
     * still saves the profile as the current user and finishes with RESULT_OK, just as a
     * successful add does.
     */
    private void showCantLoginDialog(UserProfileResponse userProfileResponse) {
        Logger.d(TAG, "showCantLoginDialog");
        waitListCantLoginDialog = new AbstractCloseWaitListDialog(getActivity(), R.string.we_are_currently) {

            @Override
            protected void onClickClose() {
                finishAndReturnResult(userProfileResponse);
            }
        };
        waitListCantLoginDialog.show();
    }

    /**
     * Same flow as showCantLoginDialog, but the dialog is built from two text resources.
     */
    private void showEmailProviderNotSupportedDialog(UserProfileResponse userProfileResponse) {
        Logger.d(TAG, "showCantLoginDialog");
        emailProviderNotSupportedDialog = new AbstractCloseWaitListDialog(getActivity(), R.string.this_email_provider, R.string.we_are_currently_you_will_receive) {

            @Override
            protected void onClickClose() {
                finishAndReturnResult(userProfileResponse);
            }
        };
        emailProviderNotSupportedDialog.show();
    }

    /**
     * Dialog fields stay null until first use, so a null check is needed; only dialogs that are
     * showing get dismissed.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void dismissDialogs() {
        dismissDialog(waitListCantLoginDialog);
        dismissDialog(emailProviderNotSupportedDialog);
        dismissDialog(loadingProgressBarDialog);
        dismissDialog(okDialog);
    }

    @Override
    public void onPause() {
        // Closes all four dialogs before the fragment pauses, so none stays on screen over an
        // activity that is going away.
        dismissDialogs();
        super.onPause();
    }

    private void finishAndReturnResult(UserProfileResponse userProfileResponse) {
        Activity activity = getActivity();

        // Starts a folder refresh without waiting for it: success is ignored, errors are only
        // logged, and the activity may finish before it completes.
        emailFolderService.refreshAllFoldersList
                .subscribe(new NoAction(), new LogErrorAction(TAG));

        Intent intent = new Intent();
        // Converts the server profile into the database entity. toBlocking().first() waits on the
        // calling thread for the first emitted account and throws if none is emitted.
        UserAccount userAccount = cccDbHelper.getUsersDao().remoteToDbEntityConversion.call(userProfileResponse).toBlocking().first();
        Logger.i(TAG, "finishAndReturnResult " + userAccount);
        // The account is saved and made current before it is put into the result Intent.
        userService.saveAndSetAsCurrentUser(userAccount);

        intent.putExtra(RESULT_EXTRA_NEW_MAILBOX_INFO, userAccount);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void finishAndCancelAction() {
        Activity activity = getActivity();

        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        title.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        // Built here, so the loading dialog exists only once the view has been created.
        loadingProgressBarDialog = new LoadingProgressBarDialog(getActivity());

        toolbar.setTitleTextColor(Color.WHITE);
        title.setText(R.string.add_email_account);
        toolbar.setBackgroundColor(Color.parseColor("#384268"));
        // Finishes without setting a result, so the caller gets the Activity default,
        // RESULT_CANCELED.
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The adapter was filled in onCreate, and a server response that arrives later updates
        // this list in place.
        emailProvidersListView.setAdapter(emailProviderListAdapter);
    }

    /**
     * True only when an active network exists and is both connected and available;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    private boolean isInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return activeNetwork.isAvailable();
        }
        return false;
    }
}
