/*
 * Collects an email address, a password and optional IMAP and SMTP server names, validates them,
 * and sends them to a web service. The request either adds a mailbox to the signed-in account or
 * signs in with that mailbox, chosen by the request code that newInstance stores in the arguments.
 * A click on the add button runs the validator, and on success handleOtherMailboxAction dispatches
 * to one of the two request methods, each of which shows the shared progress dialog and hands
 * callbacks to the web service. The callbacks end in one of four ways: returnResult passes a user
 * profile back to the host activity and finishes it; an IMAP prompt reveals the server fields; a
 * wrong-credentials dialog appears; or a failure toast leaves the form open for another attempt.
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
import android.widget.EditText;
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
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class AddOtherMailboxFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = AddOtherMailboxFragment.class.getSimpleName();

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.cancel_btn)
    private ProximaNovaLightButton cancelBtn;

    @InjectView(R.id.add_acc_btn)
    private ProximaNovaLightButton addAccBtn;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @InjectView(R.id.text_dans)
    private ProximaNovaLightTextView enterYourEmailText;

    /**
     * Its selected state records whether the password is currently shown in clear; the click
     * listener in onViewCreated flips that state together with the field's transformation method
     * and the button's icon text.
     */
    @InjectView(R.id.pw_text_visible_btn)
    private CccIconButton pwTextVisibleBtn;

    /**
     * Its selected state alone decides whether the IMAP/SMTP server fields are shown; initCheckBox
     * reads it, and markImapSmtpCheckbox and unmarkImapSmtpCheckbox write it.
     */
    @InjectView(R.id.add_other_mailbox_imap_smtp_check_box_text_view)
    private CccIconButton imapSmtpCheckBox;

    @InjectView(R.id.enter_imap)
    private ProximaNovaLightTextView enterImap;

    @InjectView(R.id.imap_smtp_layout)
    private LinearLayout imapSmtpLayout;

    @InjectView(R.id.imap_server_text)
    private ProximaNovaLightEditText imapEditText;

    @InjectView(R.id.smtp_server_text)
    private ProximaNovaLightEditText smtpEditText;

    /**
     * Saripaar checks rules in ascending order, so an empty email (order 3) is reported before a
     * malformed one (order 5), and both before an empty password (order 6); only the Email rule
     * takes its message from messageResId.
     */
    @Email(order = 5, messageResId = com.tordetra.cc.R.string.please_enter_an_email)
    @Required(order = 3)
    @InjectView(R.id.edit_text_email)
    private ProximaNovaLightEditText editTextEmail;

    /**
     * Only emptiness is checked for the password; whatever is typed is sent unchanged.
     */
    @Required(order = 6, messageResId = com.tordetra.cc.R.string.please_enter_a_password)
    @InjectView(R.id.edit_text_pw)
    private ProximaNovaLightEditText editTextPw;

    @Inject
    private AddCustomerAccountWebService addCustomerAccountWebService;

    @Inject
    private UserService userService;

    private AbstractOkDialog okDialog;

    private AbstractCloseWaitListDialog waitListCantLoginDialog;

    private AbstractCloseWaitListDialog emailProviderNotSupportedDialog;

    public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";

    /**
     * These are the only two values handleOtherMailboxAction acts on; with any other value in
     * EXTRA_REQUEST_CODE, a submit that passes validation does nothing.
     */
    public static final int REQUEST_ADD_MAILBOX = 0x504;
    public static final int REQUEST_LOGIN_WITH_MAILBOX = 0x505;

    private boolean textVisible = false;

    /**
     * Created in onViewCreated, so showProgressDialog can only be used once the view exists;
     * dismissProgressDialog checks it for null.
     */
    private LoadingProgressBarDialog loadingProgressBarDialog;

    /**
     * Created once per fragment instance and bound to this fragment, whose annotated view fields
     * it checks each time validate() runs.
     */
    private Validator fieldDataValidator;

    /**
     * Key of the UserProfileResponse placed in the RESULT_OK intent by returnResult.
     */
    public static final String RESULT_EXTRA_USER_PROFILE = "RESULT_EXTRA_USER_PROFILE";

    /**
     * Puts requestCode into the argument bundle, which the framework keeps when it re-creates the
     * fragment, and handleOtherMailboxAction reads it back on every submit; for example,
     * newInstance(REQUEST_LOGIN_WITH_MAILBOX) makes a valid submit call loginWithMailboxAccount.
     */
    public static AddOtherMailboxFragment newInstance(int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_REQUEST_CODE, requestCode);
        AddOtherMailboxFragment addOtherMailboxFragment = new AddOtherMailboxFragment();
        addOtherMailboxFragment.setArguments(arguments);
        return addOtherMailboxFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fieldDataValidator = new Validator(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.tordetra.cc.R.layout.fragment_add_other_mailbox, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each custom widget uses the activity to load its typeface; RoboFragment fills the
        // @InjectView fields in super.onViewCreated, so these calls must come after it or they
        // would hit null fields.
        imapEditText.setTypeface(getActivity());
        smtpEditText.setTypeface(getActivity());
        pwTextVisibleBtn.setTypeface(getActivity());
        editTextPw.setTypeface(getActivity());
        editTextEmail.setTypeface(getActivity());
        cancelBtn.setTypeface(getActivity());
        addAccBtn.setTypeface(getActivity());
        enterYourEmailText.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        title.setTypeface(getActivity());
        imapSmtpCheckBox.setTypeface(getActivity());
        enterImap.setTypeface(getActivity());
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        title.setText(getTitleResource());
        loadingProgressBarDialog = new LoadingProgressBarDialog(getActivity());

        pwTextVisibleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is visible: HideReturnsTransformationMethod shows
                // the characters in clear while PasswordTransformationMethod masks them, so each
                // click swaps the method, the flag and the icon together.
                if (pwTextVisibleBtn.isSelected()) {
                    editTextPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwTextVisibleBtn.setSelected(false);
                    pwTextVisibleBtn.setText(getString(com.tordetra.cc.R.string.read_icon));
                } else {
                    editTextPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwTextVisibleBtn.setSelected(true);
                    pwTextVisibleBtn.setText(getString(com.tordetra.cc.R.string.unread_icon));
                }
            }
        });


        // The checkbox icon and the label next to it get the same toggle, so tapping either one
        // shows or hides the server fields.
        initCheckBox(imapSmtpCheckBox);
        initCheckBox(enterImap);

        // Finishes the host without setting a result, so the caller sees RESULT_CANCELED, which is
        // the default and also what showFailureMessage sets.
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        addAccBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every click before validate() runs, so only the
                // latest one receives the outcome: either success or the first rule that failed.
                fieldDataValidator.setValidationListener(new Validator.ValidationListener() {
                    @Override
                    public void onValidationSucceeded() {
                        String email = editTextEmail.getText().toString();
                        String password = editTextPw.getText().toString();
                        Logger.e(TAG, "onValidationSucceeded email = " + email);
                        // The IMAP and SMTP fields are read even when their layout is hidden, so
                        // text typed earlier and then hidden by unchecking is still sent, and
                        // empty strings are sent when nothing was typed.
                        handleOtherMailboxAction(
                                email,
                                password,
                                imapEditText.getText().toString(),
                                smtpEditText.getText().toString()
                        );
                    }

                    @Override
                    public void onValidationFailed(View failedView, Rule<?> failedRule) {
                        Logger.e(TAG, "onValidationFailed failedView = " + failedView + " failedRule = " + failedRule);
                        String message = failedRule.getFailureMessage();
                        // Only an EditText can show an inline error and take focus for it; for any
                        // other view the message only reaches the log.
                        if (failedView instanceof EditText) {
                            failedView.requestFocus();
                            ((EditText) failedView).setError(message);
                        } else {
                            Logger.e(TAG, "onValidationFailed message = " + message);
                        }
                    }
                });

                fieldDataValidator.validate();
            }
        });
    }

    private void handleOtherMailboxAction(final String email, final String password, final String imap, final String smtp) {
        // A bundle without this key returns getInt's default of 0, which matches neither case, so
        // nothing is sent.
        switch (getArguments().getInt(EXTRA_REQUEST_CODE)) {
            case REQUEST_ADD_MAILBOX:
                Logger.d(TAG, "OtherMailbox REQUEST_ADD_MAILBOX");
                addAnotherMailboxToAccount(email, password, imap, smtp);
                break;
            case REQUEST_LOGIN_WITH_MAILBOX:
                Logger.d(TAG, "OtherMailbox REQUEST_LOGIN_WITH_MAILBOX");
                loginWithMailboxAccount(email, password);
                break;
        }
    }

    private void loginWithMailboxAccount(final String email, final String password) {
        showProgressDialog();
        // Sends the literal account type "email" with the credentials; the server names are taken
        // straight from the two fields rather than passed in as parameters.
        addCustomerAccountWebService.addCustomerAndAccount(
                "email",
                email,
                password,
                imapEditText.getText().toString(),
                smtpEditText.getText().toString(),
                new Response.Listener<UserProfileResponse>() {
                    @Override
                    public void onResponse(UserProfileResponse response) {
                        Logger.e(TAG, "onResponse response = " + response);
                        // Success needs a non-null response without an error, and the response
                        // itself is handed back; the add-mailbox path instead fetches the profile
                        // again.
                        if (response != null && !response.hasError()) {
                            returnResult(response);

                        } else if (response != null && response.hasImapError()) {
                            // This branch keeps the form open so the user can fill in the server
                            // fields it has just revealed and submit again, so the progress dialog
                            // must be dismissed here.
                            dismissProgressDialog();
                            markImapSmtpCheckbox();
                            Toast.makeText(getActivity(), com.tordetra.cc.R.string.enter_imap_smtp_details, Toast.LENGTH_LONG).show();
                        } else {
                            // Covers a null response and any error other than an IMAP error.
                            showFailureMessage();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley network or HTTP failures end in the same toast as a response the
                        // server rejected.
                        Logger.e(TAG, "onErrorResponse", error);
                        showFailureMessage();
                    }
                }
        );
    }

    /**
     * Every success path ends here; the dialog is dismissed before the isAdded check so it never
     * stays on screen, and once detached getActivity() would be null, so the result is dropped.
     */
    private void returnResult(UserProfileResponse response) {
        Logger.e(TAG, "returnResult response = " + response);
        dismissProgressDialog();
        if (!isAdded()) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(RESULT_EXTRA_USER_PROFILE, response);
        // The result is set before finish so the caller's onActivityResult gets RESULT_OK with the
        // profile under RESULT_EXTRA_USER_PROFILE.
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    /**
     * Adds the mailbox through addEmailAccount; on success it refreshes the user's own profile
     * through UserService and returns that refreshed profile, not the add response.
     */
    private void addAnotherMailboxToAccount(final String email, final String password, final String imap, final String smtp) {
        showProgressDialog();
        addCustomerAccountWebService.addEmailAccount(
                email,
                password,
                imap,
                smtp,
                new Response.Listener<UserProfileResponse>() {
                    @Override
                    public void onResponse(UserProfileResponse response) {
                        Logger.e(TAG, "onResponse response = " + response);
                        // Success starts a second request, and the progress dialog stays up until
                        // returnResult or showFailureMessage dismisses it.
                        if (response != null && !response.hasError()) {
                            userService.refreshOwnProfile(
                                    new OnDataRetrievedListener<UserProfileResponse>() {
                                        @Override
                                        public void onDataRetrieved(UserProfileResponse data) {
                                            // The isAdded check only guards the log line;
                                            // returnResult makes its own check before touching the
                                            // activity.
                                            if (isAdded()) {
                                                Logger.d(TAG, "onResponse onDataRetrieved");
                                            }
                                            returnResult(data);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            Logger.e(TAG, "onError", e);
                                            Logger.d(TAG, "onResponse onError");
                                            // A failed refresh is reported like a failed add, even
                                            // though the add response itself reported no error.
                                            showFailureMessage();
                                        }
                                    }
                            );

                        } else if (response != null && response.hasError()) {

                            Logger.d(TAG, "onResponse response");
                            // Error kinds are tested in a fixed order: IMAP first, then username
                            // or password, then anything else.
                            if (response.hasImapError()) {
                                dismissProgressDialog();
                                markImapSmtpCheckbox();
                                Toast.makeText(getActivity(), com.tordetra.cc.R.string.enter_imap_smtp_details, Toast.LENGTH_LONG).show();
                            } else if(response.hasUsernamePasswordError()) {
                                // onClickOk is empty, so pressing OK only closes the dialog and
                                // the form stays open for a retry.
                                okDialog = new AbstractOkDialog(getActivity(), com.tordetra.cc.R.string.your_login_or_password_is_incorrect) {
                                    @Override
                                    protected void onClickOk() {
                                    }
                                };
                                dismissProgressDialog();

                                okDialog.show();
                            }else {
                                showFailureMessage();
                            }
                        } else {
                            // Reached only when the response is null.
                            showFailureMessage();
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
                }
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the progress dialog whenever the fragment pauses; a response that arrives later
        // still runs its callback.
        dismissProgressDialog();
    }

    private void showProgressDialog() {
        loadingProgressBarDialog.show();
    }

    /**
     * The null check lets onPause and every callback path call this without checking first.
     */
    private void dismissProgressDialog() {
        if (loadingProgressBarDialog != null) {
            loadingProgressBarDialog.dismiss();
        }
    }

    /**
     * Selection, icon text and layout visibility are always changed together here and in
     * markImapSmtpCheckbox, so the three stay consistent.
     */
    private void unmarkImapSmtpCheckbox() {
        imapSmtpCheckBox.setSelected(false);
        imapSmtpCheckBox.setText(getString(com.tordetra.cc.R.string.check_box_unchecked_icon));
        imapSmtpLayout.setVisibility(View.GONE);
    }

    /**
     * Also called by the IMAP-error branches of both request paths, which forces the server fields
     * open.
     */
    private void markImapSmtpCheckbox() {
        imapSmtpCheckBox.setSelected(true);
        imapSmtpCheckBox.setText(getString(com.tordetra.cc.R.string.check_box_checked_icon));
        imapSmtpLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The decision reads imapSmtpCheckBox's selection rather than the clicked view's, so both
     * views attached here toggle the same state.
     */
    private void initCheckBox(View view) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imapSmtpCheckBox.isSelected()) {
                    unmarkImapSmtpCheckbox();
                } else {
                    markImapSmtpCheckbox();
                }
            }
        });

    }

    /**
     * Handles every failure: it dismisses the progress dialog and then, only while the fragment is
     * attached, shows a toast and sets RESULT_CANCELED without finishing, so the user stays on the
     * form.
     */
    private void showFailureMessage() {
        dismissProgressDialog();
        if (isAdded()) {
            Toast.makeText(getActivity(), com.tordetra.cc.R.string.problems_connecting_email, Toast.LENGTH_SHORT).show();
            Intent result = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, result);
        }
    }

    private void showCantLoginDialog() {
        Logger.d(TAG, "showCantLoginDialog");

        waitListCantLoginDialog = new AbstractCloseWaitListDialog(getActivity(), com.tordetra.cc.R.string.we_are_currently) {
            @Override
            protected void onClickClose() {
            }
        };

        waitListCantLoginDialog.show();
    }

    private void showEmailProviderNotSupportedDialog() {
        Logger.d(TAG, "showCantLoginDialog");

        emailProviderNotSupportedDialog = new AbstractCloseWaitListDialog(
                getActivity(),
                com.tordetra.cc.R.string.this_email_provider,
                com.tordetra.cc.R.string.we_are_currently_you_will_receive
        ) {
            @Override
            protected void onClickClose() {
            }
        };

        emailProviderNotSupportedDialog.show();
    }

    /**
     * Used as the toolbar title in onViewCreated.
     */
    @Override
    public int getTitleResource() {
        return com.tordetra.cc.R.string.connect_normal;
    }

}
