/*
 * Collects an email address, password and optional host and domain, and submits them through
 * AddCustomerAccountWebService, picking one of two calls from the request code the fragment was
 * created with. The add button dispatches on that code. Both paths show a progress dialog, and on
 * success put a UserProfileResponse into a RESULT_OK intent and finish the hosting activity. On
 * failure they dismiss the progress dialog and either show a wrong-credentials dialog or a toast
 * with RESULT_CANCELED, leaving the form open for another try. The dialogs are kept in fields so
 * onPause can dismiss them.
 */
package com.ralsalio.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.user.AddCustomerAccountWebService;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.AbstractCloseWaitListDialog;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class MicrosoftExchangeMailboxFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = MicrosoftExchangeMailboxFragment.class.getSimpleName();

    /**
     * The add button's switch handles only these two codes and has no default, so any other
     * request code makes the button do nothing.
     */
    public static final int REQUEST_LOGIN_WITH_MICROSOFT_EXCHANGE = 5142;
    public static final int REQUEST_ADD_MAILBOX = 7456;
    /**
     * newInstance stores the request code in the fragment arguments under this key, and the
     * requestCode field is injected under the same key.
     */
    public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";
    /**
     * Key under which returnResult puts the profile response into the result intent.
     */
    public static final String RESULT_EXTRA_USER_PROFILE = "RESULT_EXTRA_USER_PROFILE";

    @Inject
    private AddCustomerAccountWebService addCustomerAccountWebService;
    @Inject
    private UserService userService;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @Required(order = 3)
    @Email(messageResId = R.string.please_enter_an_email, order = 5)
    @InjectView(R.id.edit_text_email)
    private ProximaNovaLightEditText editTextEmail;

    @Required(order = 6, messageResId = R.string.please_enter_a_password)
    @InjectView(R.id.edit_text_pw)
    private ProximaNovaLightEditText editTextPassword;

    @InjectView(R.id.domain_text)
    private ProximaNovaLightEditText domainEditText;

    @InjectView(R.id.host_text)
    private ProximaNovaLightEditText hostEditText;

    @InjectView(R.id.pw_text_visible_btn)
    private CccIconButton passwordTextVisibleButton;
    /**
     * Its selected flag is the only record of whether the host/domain section is shown;
     * initCheckBox reads it for both toggle views.
     */
    @InjectView(R.id.add_other_mailbox_imap_smtp_check_box_text_view)
    private CccIconButton hostDomainChackBox;
    /**
     * Wired to the same toggle as the check box, so tapping this label also shows or hides the
     * host/domain section.
     */
    @InjectView(R.id.enter_imap)
    private ProximaNovaLightTextView enterImap;

    @InjectView(R.id.enter_your_email_info_text)
    private ProximaNovaLightTextView enterYourEmailText;

    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.cancel_btn)
    private ProximaNovaLightButton cancelButton;

    @InjectView(R.id.add_acc_btn)
    private ProximaNovaLightButton addAccButton;


    @InjectView(R.id.imap_smtp_layout)
    private LinearLayout hostDomainLayout;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Created only when the server reports a username/password error, and stays null until then;
     * onPause dismisses it when it is set.
     */
    private AbstractOkDialog loginOrPasswordIncorrectOkDialog;

    /**
     * Created in onViewCreated; showProgressDialog calls show() without a null check, so the add
     * button must not be clickable before that.
     */
    private LoadingProgressBarDialog loadingProgressBarDialog;

    private AbstractCloseWaitListDialog emailProviderNotSupportedDialog;

    private AbstractCloseWaitListDialog waitListCantLoginDialog;



    /**
     * Decides whether the add button logs in with a new customer account or adds a mailbox to the
     * current user.
     */
    @InjectExtra(EXTRA_REQUEST_CODE)
    private int requestCode;



    public static MicrosoftExchangeMailboxFragment newInstance(int requestCode) {

        Bundle args = new Bundle();
        args.putInt(EXTRA_REQUEST_CODE, requestCode);

        MicrosoftExchangeMailboxFragment fragment = new MicrosoftExchangeMailboxFragment();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.microsoft_exchange_fragment, container, false);

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hostEditText.setTypeface(getActivity());
        domainEditText.setTypeface(getActivity());

        passwordTextVisibleButton.setTypeface(this.getActivity());
        editTextPassword.setTypeface(getActivity());
        editTextEmail.setTypeface(getActivity());
        cancelButton.setTypeface(getActivity());
        addAccButton.setTypeface(getActivity());
        enterYourEmailText.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        title.setTypeface(getActivity());
        hostDomainChackBox.setTypeface(getActivity());
        enterImap.setTypeface(getActivity());
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        title.setText(getTitleResource());



        loadingProgressBarDialog = new LoadingProgressBarDialog(getActivity());


        // Selected state means the password is shown in plain text: a tap on the hidden state
        // installs HideReturnsTransformationMethod and the other icon, and a second tap restores
        // PasswordTransformationMethod.
        passwordTextVisibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (passwordTextVisibleButton.isSelected()) {
                    editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordTextVisibleButton.setSelected(false);
                    passwordTextVisibleButton.setText(getString(R.string.read_icon));
                } else {
                    editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordTextVisibleButton.setSelected(true);
                    passwordTextVisibleButton.setText(getString(R.string.unread_icon));
                }
            }
        });

        // Both views only act as click targets; the toggle state itself lives in
        // hostDomainChackBox.
        initCheckBox(hostDomainChackBox);
        initCheckBox(enterImap);

        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        addAccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a fragment built with newInstance(REQUEST_ADD_MAILBOX) takes the
                // addNewExchangeMailbox branch here.
                switch (requestCode) {
                    case REQUEST_LOGIN_WITH_MICROSOFT_EXCHANGE:
                        loginWithExchangeMailbox();
                        break;
                    case REQUEST_ADD_MAILBOX:
                        addNewExchangeMailbox();
                        break;
                }

            }
        });


    }

    /**
     * Sends all four fields as strings, host and domain included even while their section is
     * hidden, so whatever text they hold is still submitted; an untouched field is sent as an
     * empty string.
     */
    private void loginWithExchangeMailbox() {
        showProgressDialog();

        addCustomerAccountWebService.addCustomerAndAccountForExchange(
                editTextEmail.getText().toString(),
                editTextPassword.getText().toString(),
                hostEditText.getText().toString(),
                domainEditText.getText().toString(),
                new Response.Listener<UserProfileResponse>() {
                    @Override
                    public void onResponse(UserProfileResponse response) {
                        Logger.e(TAG, "loginWithExchangeMailbox onResponse response = " + response);

                        // A null or error response goes to handleErrorResponse, which turns null
                        // into the generic failure toast. When the fragment is no longer attached,
                        // the success is dropped, because returnResult needs getActivity().
                        if (response != null && !response.hasError()) {
                            if (isAdded()) {
                                returnResult(response);
                            }
                        } else {
                            handleErrorResponse(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "onErrorResponse", error);
                        // Transport-level failures (no answer, timeout, HTTP error) go straight to
                        // the generic failure path and never reach handleErrorResponse.
                        showFailureMessage();
                    }
                });
    }


    /**
     * Unlike the login path, a successful add is followed by a profile refresh, and the refreshed
     * profile, not the add response, is returned to the caller.
     */
    private void addNewExchangeMailbox() {
        showProgressDialog();

        addCustomerAccountWebService.addExchangeEmailAccount(
                editTextEmail.getText().toString(),
                editTextPassword.getText().toString(),
                hostEditText.getText().toString(),
                domainEditText.getText().toString(),
                new Response.Listener<UserProfileResponse>() {
                    @Override
                    public void onResponse(UserProfileResponse response) {
                        Logger.e(TAG, "addNewExchangeMailbox onResponse response = " + response);

                        if (response != null && !response.hasError()) {
                            // The progress dialog stays up through the refresh; returnResult or
                            // showFailureMessage dismisses it when the refresh finishes.
                            userService.refreshOwnProfile(new OnDataRetrievedListener<UserProfileResponse>() {
                                @Override
                                public void onDataRetrieved(UserProfileResponse data) {
                                    if (isAdded()) {
                                        returnResult(data);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    Logger.e(TAG, "onError", e);
                                    showFailureMessage();
                                }
                            });

                        } else {
                            handleErrorResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "onErrorResponse", error);
                        Logger.d(TAG, "onResponse onErrorResponse");
                        showFailureMessage();
                    }
                });
    }

    /**
     * Only a response flagged with a username/password error, while the fragment is attached, gets
     * the OK dialog so the user can correct the fields. Every other case, null included, falls
     * back to showFailureMessage.
     */
    private void handleErrorResponse(final UserProfileResponse response) {
        if (response != null && response.hasError()) {
            Logger.d(TAG, "handleErrorResponse " + response);
            if (response.hasUsernamePasswordError() && isAdded()) {
                loginOrPasswordIncorrectOkDialog = new AbstractOkDialog(getActivity(), R.string.your_login_or_password_is_incorrect) {
                    @Override
                    protected void onClickOk() {

                    }
                };

                // The progress dialog is dismissed before the OK dialog is shown so the two never
                // overlap.
                dismissProgressDialog();
                loginOrPasswordIncorrectOkDialog.show();
            } else {
                showFailureMessage();
            }
        } else {
            showFailureMessage();
        }
    }

    /**
     * Dismisses both dialogs whenever the fragment pauses, so neither stays attached to an
     * activity that may be finishing.
     */
    @Override
    public void onPause() {
        super.onPause();

        dismissProgressDialog();

        dismissOkDialog();
    }

    /**
     * The field is null until a credentials error has occurred, hence the check.
     */
    private void dismissOkDialog() {
        if (loginOrPasswordIncorrectOkDialog != null) {
            loginOrPasswordIncorrectOkDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        loadingProgressBarDialog.show();
    }

    private void dismissProgressDialog() {
        if (loadingProgressBarDialog != null) {
            loadingProgressBarDialog.dismiss();
        }
    }


    private void unmarkHostDomainCheckbox() {
        hostDomainChackBox.setSelected(false);
        hostDomainChackBox.setText(getString(R.string.check_box_unchecked_icon));
        hostDomainLayout.setVisibility(View.GONE);
    }

    private void markHostDomainCheckbox() {
        hostDomainChackBox.setSelected(true);
        hostDomainChackBox.setText(getString(R.string.check_box_checked_icon));
        hostDomainLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The view passed in is only the click target; the state is always read from and written to
     * hostDomainChackBox, so the two toggle views can never disagree.
     */
    private void initCheckBox(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostDomainChackBox.isSelected()) {
                    unmarkHostDomainCheckbox();
                } else {
                    markHostDomainCheckbox();
                }
            }
        });
    }

    /**
     * Sets RESULT_CANCELED but does not finish the activity, so the user can edit the fields and
     * retry. The toast and result are skipped when the fragment is detached, while the progress
     * dialog is still dismissed.
     */
    private void showFailureMessage() {
        dismissProgressDialog();

        if (isAdded()) {
            Toast.makeText(getActivity(), R.string.problems_connecting_email, Toast.LENGTH_SHORT).show();
            Intent result = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, result);
        }
    }

    /**
     * Callers check isAdded() first, since getActivity() is used here without a null check.
     */
    private void returnResult(UserProfileResponse response) {
        Logger.e(TAG, "returnResult response = " + response);
        dismissProgressDialog();
        Intent result = new Intent();
        result.putExtra(RESULT_EXTRA_USER_PROFILE, response);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    @Override
    public int getTitleResource() {
        return R.string.microsoft_exchange;
    }
}
