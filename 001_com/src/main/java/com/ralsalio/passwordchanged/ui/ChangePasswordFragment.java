/*
 * Shows the mailbox address and lets the user type a new password, with a button that shows or
 * hides it, then sends the password to the server. The update button runs Saripaar validation over
 * the annotated password field. On success, changePassword shows a progress dialog and calls
 * UpdateMailboxPasswordWebService, and a reply without error marks the mailbox as updated in the
 * local database on a background thread. Each time the view is created, the screen records in the
 * database that it was shown today for this mailbox. The email and IDCCAA arrive as arguments
 * built by newInstance and are read back through @InjectExtra under the same keys.
 */
package com.ralsalio.passwordchanged.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.passwordchanged.rest.UpdateMailboxPasswordWebService;
import com.ralsalio.rest.common.DefaultServerJsonResponseWithResult;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.welcome.LoadingProgressBarDialog;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import org.joda.time.DateTime;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ChangePasswordFragment extends RoboFragment implements TitleFragment {

    /**
     * Shared key for the activity's intent extra and this fragment's argument; both sides must use
     * this constant.
     */
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    public static final String EXTRA_MAILBOX_IDCCAA = "EXTRA_MAILBOX_IDCCAA";

    public static final String TAG = ChangePasswordFragment.class.getSimpleName();



    @InjectView(R.id.pw_text_visible_btn)
    private CccIconButton passwordTextVisibleButton;

    /**
     * The only field with a validation rule here, so an empty password is the only failure
     * validate can report; the message resource becomes the field's error text.
     */
    @InjectView(R.id.edit_text_pw)
    @Required(order = 6, messageResId = R.string.please_enter_a_password)
    private ProximaNovaLightEditText editTextPassword;

    @InjectExtra(value = EXTRA_EMAIL)
    private String email;


    @InjectExtra(value = EXTRA_MAILBOX_IDCCAA)
    private String mailboxIdccaa;

    @InjectView(R.id.cancel_button)
    private ProximaNovaLightButton cancelButton;

    @InjectView(R.id.update_button)
    private ProximaNovaLightButton updateButton;

    @InjectView(R.id.information_text)
    private ProximaNovaLightTextView informationText;

    @InjectView(R.id.email_text)
    private ProximaNovaLightTextView emailText;


    @Inject
    private UpdateMailboxPasswordWebService updateMailboxPasswordWebService;

    @Inject
    private CccDbHelper cccDbHelper;


    @Inject
    private UserService userService;



    /**
     * Created in onViewCreated, so it is null before the view exists; show and dismiss rely on
     * that order.
     */
    private LoadingProgressBarDialog loadingProgressBarDialog;


    /**
     * Created in onCreate with this fragment as the object whose annotated fields are checked.
     */
    private Validator fieldDataValidator;


    /**
     * Arguments are kept across recreation, while constructor parameters are not; the framework
     * rebuilds fragments with the no-argument constructor.
     */
    public static ChangePasswordFragment newInstance(String email, String mailboxIdccaa){
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL, email);
        args.putString(EXTRA_MAILBOX_IDCCAA, mailboxIdccaa);
        changePasswordFragment.setArguments(args);
        return changePasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fieldDataValidator = new Validator(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.password_change_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each custom view needs the activity context to load its font, so this waits until the
        // view and the activity are attached.
        passwordTextVisibleButton.setTypeface(getActivity());
        editTextPassword.setTypeface(getActivity());
        cancelButton.setTypeface(getActivity());
        informationText.setTypeface(getActivity());
        updateButton.setTypeface(getActivity());
        emailText.setTypeface(getActivity());

        loadingProgressBarDialog = new LoadingProgressBarDialog(getActivity());

        passwordTextVisibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is shown. From hidden, a click switches to
                // HideReturnsTransformationMethod, marks the button selected and swaps the icon
                // text; the next click reverses all three.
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


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        // When no address was passed, the layout's own text stays in place.
        if (!TextUtils.isEmpty(email)) {
            emailText.setText(email);
        }



        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive after the fragment is detached are ignored, since the
                // listener reaches for the activity.
                if (isAdded()) {

                    // The listener is set again on every click before validate, which replaces any
                    // earlier one.
                    fieldDataValidator.setValidationListener(new Validator.ValidationListener() {

                        @Override
                        public void onValidationSucceeded() {
                            Logger.e(TAG, "onValidationSucceeded email = " + email);
                            changePassword();
                        }

                        @Override
                        public void onValidationFailed(View failedView, Rule<?> failedRule) {
                            Logger.e(TAG, "onValidationFailed failedView = " + failedView + " failedRule = " + failedRule);
                            String message = failedRule.getFailureMessage();
                            // Only an EditText can show an inline error, so it gets focus and the
                            // message; any other view only has the message logged.
                            if (failedView instanceof EditText) {
                                failedView.requestFocus();
                                ((EditText) failedView).setError(message);
                            } else {
                                Logger.e(TAG, "onValidationFailed message = " + message);
                            }
                        }
                    });

                    // Triggers the listener above; success leads to changePassword and its network
                    // call.
                    fieldDataValidator.validate();
                }

            }
        });


        // Runs on every view creation, rotation included. NoAction ignores the result and
        // LogErrorAction logs a failed save without telling the user.
        cccDbHelper.getPasswordChangedDao().savePasswordChangedActivityShownTodayForMailbox(mailboxIdccaa, email, DateTime.now())
                .subscribe(new NoAction(), new LogErrorAction(TAG));

    }


    private void changePassword() {
        showLoadingDialog();
        // Sends the field's raw text; the rule above only guarantees it is not empty.
        updateMailboxPasswordWebService.updateMailboxPassword(email, editTextPassword.getText().toString(), mailboxIdccaa, new Response.Listener<DefaultServerJsonResponseWithResult>() {
            @Override
            public void onResponse(DefaultServerJsonResponseWithResult response) {
                Logger.d(TAG, "changePassword  response = " + response);

                // Only a reply without error marks the mailbox as updated. The DAO write runs on a
                // new thread so it stays off the thread that delivers the response.
                if(!response.hasError()) {

                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            cccDbHelper.getPasswordChangedDao().passwordUpdatedForMailbox(mailboxIdccaa);
                        }
                    };
                    thread.start();
                }
                else {
                    Logger.e(TAG, "changePassword", new Exception("could not update password, response has error, response = " + response));

                }


                // The screen closes whether or not the server reported an error, as long as the
                // fragment is still attached. When it is detached, onPause has already dismissed
                // the dialog.
                if(isAdded()) {
                    dismissLoadingDialog();
                    getActivity().finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.e(TAG, "updateMailboxPassword onErrorResponse", volleyError);
                // On a network or HTTP failure the dialog closes but the screen stays open, so the
                // user can press update again.
                dismissLoadingDialog();
            }
        });
    }


    private void dismissLoadingDialog() {
        loadingProgressBarDialog.dismiss();
    }

    private void showLoadingDialog() {
        loadingProgressBarDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog when the user leaves during a request, so it does not outlive the
        // screen.
        dismissLoadingDialog();
    }

    @Override
    public int getTitleResource() {
        // Title text read through TitleFragment by whoever displays this fragment.
        return R.string.connect_with_email;
    }
}
