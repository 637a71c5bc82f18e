/*
 * Presents the list of email providers used to sign in, and completes sign-in once a login screen
 * returns a user profile. onCreate fills the adapter with built-in providers and, if a network is
 * up, replaces them with the server's list. onViewCreated attaches the adapter and turns the terms
 * and privacy words in the footer into links to ViewPdfActivity. onActivityResult takes the
 * profile out of the result Intent and checks it with LoginService. It then either shows a refusal
 * dialog or logs the user in and opens the next activity.
 */
package com.ralsalio.ui.welcome;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.rest.providers.ListProvidersWebService;
import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.ui.CccFragment;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.AbstractCloseWaitListDialog;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.ui.emailproviders.LoginEmailAdapter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.pdf.ViewPdfActivity;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.ralsalio.user.login.LoginService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.Arrays;

import javax.annotation.Nullable;

import roboguice.inject.InjectView;

public class LoginEmailFragment extends CccFragment {

    public static final String TAG = LoginEmailFragment.class.getSimpleName();

    @Inject
    private ListProvidersWebService listProvidersWebService;
    @Inject
    private LoginService loginService;
    @Inject
    private CccDbHelper cccDbHelper;
    @Inject
    private PreferenceService preferenceService;
    @InjectView(R.id.ccc_text)
    private CccIconTextView cccText;
    @InjectView(R.id.welcome_page_first_list_view)
    private ListView welcomePageFirstListView;
    @InjectView(R.id.wave_icon)
    private CccIconTextView waveText;
    @InjectView(R.id.by_signing_text)
    private ProximaNovaLightTextView footerText;
    /**
     * Built and seeded in onCreate, before any view exists. onViewCreated only attaches it to the
     * list.
     */
    private LoginEmailAdapter loginEmailAdapter;
    /**
     * The internet-connection prompt. It is passed to the adapter and is also shown when login
     * fails. Its onClickOk override is empty.
     */
    private AbstractOkDialog okDialog;
    /**
     * These two are rebuilt each time the matching check fails, so they are null until the first
     * failure. dismissDialog allows for that.
     */
    private AbstractCloseWaitListDialog waitListCantLoginDialog;
    private AbstractCloseWaitListDialog emailProviderNotSupportedDialog;
    /**
     * Created in onCreateView and shown while a returned profile is checked and logged in.
     */
    private LoadingProgressBarDialog dialogProgressBar;

    public static LoginEmailFragment newInstance() {
        return new LoginEmailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built here, so a new progress dialog replaces the field each time the fragment's view is
        // recreated.
        dialogProgressBar = new LoadingProgressBarDialog(getActivity());
        return getActivity().getLayoutInflater().inflate(R.layout.welcome_page_first_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        okDialog = new AbstractOkDialog(getActivity(),
                R.string.please_connect_to_the_internet) {
            @Override
            protected void onClickOk() {

            }
        };

        loginEmailAdapter = new LoginEmailAdapter(this, okDialog);
        // The defaults are seeded before the request is made. The list therefore has entries
        // offline or after a failed request, because only a successful non-null response replaces
        // them.
        loadDataToAdapter();

        // With no connection, no request is made and the five built-in entries remain.
        if (isInternetConnection()) {
            listProvidersWebService.listEmailProviders(new Response.Listener<ListProvidersResponse[]>() {
                @Override
                public void onResponse(ListProvidersResponse[] response) {
                    Logger.d(TAG, "onResponse " + Arrays.toString(response));
                    if (response != null) {
                        // The adapter is cleared and refilled rather than appended to, so the
                        // built-in defaults are dropped. The PROVIDER_OTHER entry goes after the
                        // server's list: three returned providers give four rows, with
                        // PROVIDER_OTHER last.
                        loginEmailAdapter.clear();
                        loginEmailAdapter.notifyDataSetChanged();
                        loginEmailAdapter.addAll(response);
                        loginEmailAdapter.add(new ListProvidersResponse("PROVIDER_OTHER"));
                        loginEmailAdapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The failure is only logged, and the adapter keeps the entries it already
                    // has.
                    Logger.e(TAG, "onErrorResponse", error);
                }
            });
        }
    }

    private void loadDataToAdapter() {
        // Five fixed entries, the last being the same PROVIDER_OTHER marker that the server path
        // appends.
        loginEmailAdapter.add(new ListProvidersResponse("gmail", "https://wsdl.service-host.example/api/google/login.cfm"));
        loginEmailAdapter.add(new ListProvidersResponse("outlook", "https://wsdl.service-host.example/api/live/login.cfm"));
        loginEmailAdapter.add(new ListProvidersResponse("yahoo", "https://wsdl.service-host.example/api/yahoo/login2.cfm"));
        loginEmailAdapter.add(new ListProvidersResponse("aol"));
        loginEmailAdapter.add(new ListProvidersResponse("PROVIDER_OTHER"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cccText.setTypeface(getActivity());
        waveText.setTypeface(getActivity());
        footerText.setTypeface(getActivity());
        welcomePageFirstListView.setAdapter(loginEmailAdapter);
        final String bySigningInText = getString(R.string.by_signing);
        final String termsString = getString(R.string.terms);
        final String privacyPolicyString = getString(R.string.privacypolicy);
        SpannableString ss = new SpannableString(bySigningInText);
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Logger.d(TAG, "terms");
                ViewPdfActivity.openTermsOfService(getActivity());
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Logger.d(TAG, "privacy policy");
                ViewPdfActivity.openPrivacyPolicy(getActivity());
            }
        };

        // Both substrings must occur in the by_signing text. If one is missing, indexOf returns -1
        // and setSpan rejects the negative start. Only the first occurrence of each word becomes a
        // link.
        int indexOfTerms = bySigningInText.indexOf(termsString);
        ss.setSpan(termsSpan, indexOfTerms, indexOfTerms + termsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexOfPrivacyPolicy = bySigningInText.indexOf(privacyPolicyString);
        ss.setSpan(privacyPolicySpan, indexOfPrivacyPolicy, indexOfPrivacyPolicy + privacyPolicyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        footerText.setText(ss);
        // Without LinkMovementMethod the spans are drawn, but taps never reach their onClick.
        footerText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Skips dialogs that were never created or are not showing, so callers need no checks of their
     * own.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void dismissDialogs() {
        dismissDialog(waitListCantLoginDialog);
        dismissDialog(emailProviderNotSupportedDialog);
        dismissDialog(okDialog);
    }

    @Override
    public void onPause() {
        // Closes the three result dialogs when the fragment pauses, so none stays up over an
        // activity that is leaving the foreground.
        dismissDialogs();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        // A null result Intent, an unknown request code or a failed web login all yield no
        // profile, and then nothing further happens.
        if (data != null) {
            UserProfileResponse resumeProfileData = getUserProfileResponse(requestCode, data);
            Logger.d(TAG, "resumeProfileData " + resumeProfileData);
            if (resumeProfileData != null) {
                // The progress dialog is shown before the checks. Each refusal branch dismisses it
                // before showing its own dialog, and the login chain dismisses it on success and
                // on error.
                dialogProgressBar.show();
                // The wait-list check runs first, so a user who fails both checks sees only the
                // wait-list dialog.
                if (!loginService.checkIfUserCanLogin(resumeProfileData)) {
                    showCantLoginDialog();
                } else if (!loginService.isEmailProviderSupported(resumeProfileData)) {
                    showEmailProviderNotSupportedDialog();
                } else {
                    // Results are observed on the main thread, so the dialog and activity calls
                    // below run on the UI thread. The result then goes through errorIfInactive()
                    // via flatMap. Any error from login or from that step reaches doOnError first,
                    // and then LogErrorAction(TAG) as the subscriber's error handler.
                    loginService.login(resumeProfileData)
                            .observeOn(DataLoader.mainThreadScheduler())
                            .flatMap(errorIfInactive())
                            .doOnError(throwable -> {
                                dismissDialog(dialogProgressBar);
                                // The error can arrive after the fragment is detached, and isAdded
                                // stops the dialog from being shown in that case.
                                if (isAdded()) {
                                    okDialog.show();
                                }
                            })
                            .subscribe(aVoid -> handleLoginResult(aVoid),
                                    new LogErrorAction(TAG));
                }
            }
        }
    }

    /**
     * Sends a logged-in user to MainStartActivity if the contact-link step is recorded as passed,
     * and to WelcomePageActivity otherwise. CLEAR_TOP removes any activities above the target if
     * the target is already in the task.
     */
    final void handleLoginResult(Void aVoid) {
        dismissDialog(dialogProgressBar);
        Intent intent;
        if (preferenceService.isContactLinkStepPassed()) {
            intent = new Intent(getActivity(), MainStartActivity.class);
        } else {
            intent = new Intent(getActivity(), WelcomePageActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Nullable
    private UserProfileResponse getUserProfileResponse(int requestCode, Intent data) {
        UserProfileResponse resumeProfileData;
        // request codes of the Gmail, Live and Yahoo login screens
        if (requestCode == WebViewCccDataActivity.REQUEST_DATA) {
            boolean successulRetreived = data.getBooleanExtra("RESULT_EXTRA_DATA_RETRIEVED_SUCCESSFULY", false);
            if (successulRetreived) {
                resumeProfileData = (UserProfileResponse) data.getSerializableExtra("RESULT_EXTRA_RESUME_PROFILE_DATA");
            } else {
                resumeProfileData = null;
            }
        } else if (requestCode == AddOtherMailboxFragment.REQUEST_LOGIN_WITH_MAILBOX) {
            // A missing extra gives null here as well, which onActivityResult treats the same as
            // no result.
            resumeProfileData = (UserProfileResponse) data.getSerializableExtra("RESULT_EXTRA_USER_PROFILE");
        } else if (requestCode == MicrosoftExchangeMailboxFragment.REQUEST_LOGIN_WITH_MICROSOFT_EXCHANGE) {
            resumeProfileData = (UserProfileResponse) data.getSerializableExtra("RESULT_EXTRA_USER_PROFILE");
        } else {
            resumeProfileData = null;
        }
        return resumeProfileData;
    }

    private void showCantLoginDialog() {
        Logger.d(TAG, "showCantLoginDialog");
        dismissDialog(dialogProgressBar);
        // A new dialog is built on each call. The field keeps only the latest one, which is the
        // one onPause can dismiss.
        waitListCantLoginDialog = new AbstractCloseWaitListDialog(getActivity(),
                R.string.ccc_has_received_an_overwhelming) {
            @Override
            protected void onClickClose() {

            }
        };
        waitListCantLoginDialog.show();
    }

    private void showEmailProviderNotSupportedDialog() {
        Logger.d(TAG, "showCantLoginDialog");
        dismissDialog(dialogProgressBar);
        // Follows the same pattern as showCantLoginDialog, but with the not-supported message.
        emailProviderNotSupportedDialog = new AbstractCloseWaitListDialog(getActivity(),
                R.string.we_are_currently) {
            @Override
            protected void onClickClose() {

            }
        };
        emailProviderNotSupportedDialog.show();
    }

    /**
     * True only when there is an active network that reports itself both connected and available.
     * No active network (null) gives false, and so does a network that is connected but not
     * available.
     */
    private boolean isInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.isAvailable() : false;
    }

}
