/*
 * Drives the logged-in user's account settings screen: name fields, avatar, linked mailboxes,
 * social-network switches, sign-out and account deletion. onViewCreated fills the widgets from the
 * logged-in account and builds one row per email provider. onPause writes the edited first and
 * last name back to the account and pushes it to the server. The mailbox-picker and social web
 * view screens report back through onActivityResult, which refreshes the account from the server
 * into updateLinksAction; that callback rebuilds the mailbox rows. Every activity result is then
 * offered to the registered listeners, such as the photo chooser, until one reports it handled it.
 */
package com.ralsalio.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.CccGeneralException;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.synchronization.ApplicationDataPreloader;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.ralsalio.ui.dialog.AbstractOkCancelDialog;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.ui.dialog.TakePhotoOrChooseInLibraryDialog;
import com.ralsalio.ui.emailproviders.EmailProvidersActivity;
import com.ralsalio.ui.emailproviders.EmailProvidersFragment;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.ralsalio.ui.welcome.LoadingProgressBarDialog;
import com.ralsalio.user.UserService;
import com.ralsalio.user.login.LoginService;
import com.ralsalio.user.rest.DeleteAccountWebService;
import com.ralsalio.user.rest.entity.DeleteAccountResponse;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class SettingsMyAccountFragment extends RoboFragment implements TitleFragment {
    public static final String TAG = SettingsMyAccountFragment.class.getSimpleName();

    /**
     * Minimum number of mailboxes kept. A row's delete button is made visible only while the
     * provider count exceeds it, and after an unlink leaves this many rows or fewer, the remaining
     * delete buttons are hidden.
     */
    private static final int ACCOUNT_IN_SYSTEM = 1;
    public static final int ADD_NEW_MAILBOX_REQUEST = 2828;

    @Inject
    private UserService userService;
    @Inject
    private ApplicationDataPreloader applicationDataPreloader;
    @Inject
    private ImageLoaderProvider imageLoaderProvider;
    @Inject
    private LoginService loginService;
    @Inject
    private DeleteAccountWebService deleteAccountWebService;
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;
    @Inject
    private EmailService emailService;

    @InjectView(R.id.settings_my_account_logout)
    private LinearLayout logoutButton;
    @InjectView(R.id.settings_profile_firstname_text)
    private ProximaNovaLightTextView firstNameText;
    @InjectView(R.id.settings_profile_lastname_text)
    private ProximaNovaLightTextView lastNameText;
    @InjectView(R.id.settings_profile_firstname_edit_text)
    private ProximaNovaLightEditText firstNameEditText;
    @InjectView(R.id.settings_profile_lastname_edit_text)
    private ProximaNovaLightEditText lastNameEditText;
    @InjectView(R.id.settings_my_account_delete)
    private ProximaNovaLightButton deleteAccountButton;
    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;
    @InjectView(R.id.setting_my_account_avatar)
    private CircleImageView avatar;

    @InjectView(R.id.settings_my_name)
    private ProximaNovaLightTextView myNameText;
    @InjectView(R.id.chat_message_list_date)
    private ProximaNovaLightTextView addPhotoText;
    @InjectView(R.id.mail_text)
    private ProximaNovaLightTextView mailText;
    @InjectView(R.id.log_out_text)
    private ProximaNovaLightTextView logOutText;

    @InjectView(R.id.include)
    private CccIconTextView arrowIcon;
    @InjectView(R.id.log_out_icon)
    private CccIconTextView logOutIcon;
    @InjectView(R.id.plus_icon)
    private CccIconTextView plusIcon;
    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.mail_list)
    private LinearLayout mailBoxesList;
    @InjectView(R.id.settings_my_account_add_email_account_layout)
    private LinearLayout addEmailAccount;
    @InjectView(R.id.settings_my_account_facebook_switch)
    private SwitchAdapter facebookSwitch;
    @InjectView(R.id.settings_my_account_linkedin_switch)
    private SwitchAdapter linkedinSwitch;

    /**
     * Informational "no connection" dialog, created in onViewCreated and dismissed in onPause.
     */
    private AbstractOkDialog okDialog;
    /**
     * Kept from onCreateView so initMailboxes can inflate rows later, including when
     * updateLinksAction rebuilds the list.
     */
    private LayoutInflater inflater;
    /**
     * Progress dialog shown while a mailbox is being unlinked; created in onCreateView because it
     * needs the activity.
     */
    private LoadingProgressBarDialog dialogProgressBar;
    /**
     * The most recent photo chooser, kept so the next one replaces it in onActivityResultListeners
     * instead of both staying registered.
     */
    private PreferenceManager.OnActivityResultListener photoChooseListener;

    public static SettingsMyAccountFragment newInstance() {
        return new SettingsMyAccountFragment();
    }

    @Nonnull
    private final List<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new ArrayList<>();

    public void addOnActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener) {
        onActivityResultListeners.add(onActivityResultListener);
    }

    /**
     * Receives server refreshes of the account and the outcome of social unlinks. On success it
     * rebuilds the mailbox rows, hides the progress dialog and, only while still attached, starts
     * a data preload.
     */
    private final OnDataRetrievedListener<UserAccount> updateLinksAction = new OnDataRetrievedListener<UserAccount>() {
        @Override
        public void onDataRetrieved(final UserAccount data) {
            Logger.i(TAG, "User links updating");
            // initMailboxes only appends rows, so without this clear every refresh would duplicate
            // each mailbox.
            mailBoxesList.removeAllViews();
            initMailboxes();
            dismissLoadingDialogAction().call();
            if (isAdded()) {
                applicationDataPreloader.preloadDataOnNetworkResumed();
            }
        }

        @Override
        public void onError(final Exception e) {
            // Re-running initSocialSwitch against the stored account sets a switch back to checked
            // when that account still lists the provider.
            Logger.e(TAG, "onError", e);
            UserAccount userAccount = userService.getLoggedInAccount();
            if (isAdded() && userAccount != null) {
                initSocialSwitch(facebookSwitch, userAccount, WebViewCccDataActivity.RequestType.FACEBOOK);
                initSocialSwitch(linkedinSwitch, userAccount, WebViewCccDataActivity.RequestType.LINKEDIN);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Created here rather than at field initialisation because it needs the host activity.
        dialogProgressBar = new LoadingProgressBarDialog(getActivity());
        return inflater.inflate(R.layout.fragment_settings_my_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        title.setTypeface(getActivity());
        addPhotoText.setTypeface(getActivity());
        firstNameText.setTypeface(getActivity());
        lastNameText.setTypeface(getActivity());
        mailText.setTypeface(getActivity());
        myNameText.setTypeface(getActivity());
        logOutText.setTypeface(getActivity());

        deleteAccountButton.setTypeface(getActivity());
        firstNameEditText.setTypeface(getActivity());
        lastNameEditText.setTypeface(getActivity());
        plusIcon.setTypeface(getActivity());
        logOutIcon.setTypeface(getActivity());
        arrowIcon.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());

        toolbar.setTitleTextColor(Color.WHITE);
        title.setText(getTitleResource());
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {
                // Back navigation pops this fragment off the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Relies on inflater from onCreateView and on the fragment being attached; otherwise it
        // adds nothing.
        initMailboxes();

        // OK has nothing to do; the dialog only tells the user to connect.
        okDialog = new AbstractOkDialog(getActivity(), R.string.please_connect_to_the_internet) {
            @Override
            protected void onClickOk() {
            }
        };

        avatar.setOnClickListener(v -> dialogPhotoChoose());
        addEmailAccount.setOnClickListener(v -> {
            // The provider screen is opened only with an active, available network; otherwise the
            // user just sees okDialog.
            if (isInternetConnection()) {
                Intent intent = new Intent(getActivity(), EmailProvidersActivity.class);
                // This request code must match its branch in onActivityResult, or the new
                // mailbox never triggers a refresh.
                startActivityForResult(intent, EmailProvidersFragment.REQUEST_ADD_NEW_MAILBOX);
            } else {
                okDialog.show();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {
                // Sign-out runs only after the user confirms in this dialog; cancel does nothing.
                new AbstractOkCancelDialog(getActivity(), R.string.confirm_signout, R.string.sign_out) {
                    @Override
                    protected void onClickOk() {
                        loginService.logout();
                    }
                }.show();
            }
        });

        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {
                new AbstractOkCancelDialog(getActivity(), R.string.would_you_realy, R.string.delete) {

                    @Override
                    protected void onClickOk() {
                        // The server delete request is sent only after confirmation.
                        deleteAccount();
                    }
                }.show();
            }
        });
        // Without a logged-in account the fields stay as inflated and the social switches get no
        // listener.
        UserAccount userAccount = userService.getLoggedInAccount();
        if (userAccount != null) {
            String firstNameText = userAccount.getFirstName();
            // Empty or null names leave the field as inflated rather than setting empty text.
            if (!TextUtils.isEmpty(firstNameText)) {
                firstNameEditText.setText(firstNameText);
            }
            String lastNameText = userAccount.getLastName();
            if (!TextUtils.isEmpty(lastNameText)) {
                lastNameEditText.setText(lastNameText);
            }
            String avatarUrl = userAccount.getMainProfilePictureUrl();
            if (!TextUtils.isEmpty(avatarUrl)) {
                imageLoaderProvider.get().displayImage(avatarUrl, avatar);
            }
            initSocialSwitch(facebookSwitch, userAccount, WebViewCccDataActivity.RequestType.FACEBOOK);
            initSocialSwitch(linkedinSwitch, userAccount, WebViewCccDataActivity.RequestType.LINKEDIN);
        }
    }

    /**
     * A social network's switch is on while it is linked; turning it off unlinks it.
     */
    private void initSocialSwitch(SwitchAdapter socialSwitch, UserAccount userAccount, WebViewCccDataActivity.RequestType requestType) {
        // The switch ends checked if any provider matches requestType and is never unchecked here.
        // Example: providers FACEBOOK and LINKEDIN on the Facebook switch give false||true = true,
        // then true||false = true.
        for (UserAccountProvider provider : userAccount.getSocialProviders()) {
            socialSwitch.setChecked(socialSwitch.isChecked() || provider.getProvider().getRequestType() == requestType);
        }
        // Attached after the loop, so on first initialisation the setChecked calls above run
        // before any UnlinkProviderAction is set by this method.
        socialSwitch.setOnCheckedChangeListener(new UnlinkProviderAction(requestType));
    }

    /**
     * Appends one row per email provider to mailBoxesList; callers rebuilding the list must clear
     * it first. Does nothing when the fragment is not attached, since inflating and styling need
     * the activity.
     */
    void initMailboxes() {
        Logger.d(TAG, "initMailboxes isAdded() = " + isAdded());
        if (isAdded()) {
            for (final UserAccountProvider accountDetailsData : emailService.userService.getEmailProviders()) {
                View v = inflater.inflate(R.layout.row_list_layout_img_text, mailBoxesList, false);

                AvatarView avatarView = (AvatarView) v.findViewById(R.id.settings_my_account_avatar_icon);
                avatarView.setAvatar(accountDetailsData.getUserImage(), accountDetailsData.getEmail(), 18, 0, 2);
                ProximaNovaLightTextView emailAddress = (ProximaNovaLightTextView) v.findViewById(R.id.settings_my_name);
                CccIconButton deleteMailboxButton = (CccIconButton) v.findViewById(R.id.delete_button);
                deleteMailboxButton.setTypeface(getActivity());
                emailAddress.setText(accountDetailsData.getEmail());
                emailAddress.setTypeface(getActivity());

                // Shows the progress dialog, asks the server to unlink this provider, and handles
                // the returned account on the main thread.
                deleteMailboxButton.setOnClickListener(view -> {
                    showLoadingDialog();
                    userService
                            .unlinkEmailProvider(accountDetailsData)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new DataLoader.Logging<>(TAG, "unlinkEmailProvider userService.unlinkEmailProvider(accountDetailsData)"))
                            .subscribe(
                                    new Action1<UserAccount>() {
                                        @Override
                                        public void call(UserAccount userAccount) {
                                            Logger.d(TAG, "unlinkEmailProvider onDataRetrieved " + userAccount);
                                            // Pushes the account returned by the unlink back to
                                            // the server.
                                            userService.updateAccountToRemote(userAccount);
                                            // view is the delete button, so its direct parent must
                                            // be the row's root for the whole row to disappear.
                                            mailBoxesList.removeView((View) view.getParent());
                                            // Example: two rows, one deleted, leaves 1 <= 1, so
                                            // the last row's delete button is hidden and the final
                                            // mailbox cannot be removed here.
                                            if (mailBoxesList.getChildCount() <= ACCOUNT_IN_SYSTEM) {
                                                for (int i = 0; i < mailBoxesList.getChildCount(); i++) {
                                                    mailBoxesList.getChildAt(i).findViewById(R.id.delete_button).setVisibility(View.GONE);
                                                }
                                            }
                                            dismissLoadingDialogAction().call();
                                        }
                                    },
                                    new LogErrorAction(TAG, dismissLoadingDialogAction()),
                                    dismissLoadingDialogAction());
                });

                // Example: with one provider, 1 > 1 is false, so the button keeps its layout
                // visibility; with two, both rows show it.
                if (emailService.userService.getEmailProviders().size() > ACCOUNT_IN_SYSTEM) {
                    deleteMailboxButton.setVisibility(View.VISIBLE);
                }
                mailBoxesList.addView(v);
            }
        }
    }

    /**
     * Skipped when detached, since showing a dialog needs a live activity window.
     */
    public void showLoadingDialog() {
        if (isAdded()) {
            dialogProgressBar.show();
        }
    }

    /**
     * Returns a new Action0 on each call, usable as an Rx error or completion step and from
     * updateLinksAction.
     */
    public Action0 dismissLoadingDialogAction() {
        return new Action0() {
            @Override
            public void call() {
                dismissDialog(dialogProgressBar);
            }
        };
    }

    /**
     * A successful server response logs the user out; a failure only shows a toast, and only while
     * the fragment still has an activity.
     */
    private void deleteAccount() {
        deleteAccountWebService.deleteAccount(new Response.Listener<DeleteAccountResponse>() {
            @Override
            public void onResponse(DeleteAccountResponse response) {
                Logger.d(TAG, "onResponse " + response);
                loginService.logout();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "onErrorResponse ", error);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_delete_account), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens the take-or-pick photo dialog. The picked image previews at once, a finished upload
     * becomes the first profile image and is pushed to the server, and a failed upload restores
     * the account's own picture.
     */
    public void dialogPhotoChoose() {
        TakePhotoOrChooseInLibraryDialog dialogPhotoChoose = new TakePhotoOrChooseInLibraryDialog(this, new TakePhotoOrChooseInLibraryDialog.OnAttachmentAddedListener() {

            @Override
            public void onAttachmentAdded(String name, String url, FileType fileType) {
                // Show the new image
                imageLoaderProvider.get().displayImage(url, avatar);

                // Put the new URL first in the account's profile images
                Logger.e(TAG, "New Image Url =" + url);
                // Example: stored URLs [a, b] and upload n give [n, a, b], so the new image
                // becomes the first entry.
                ArrayList<String> newProfileImageUrls = new ArrayList<String>();
                newProfileImageUrls.add(url);

                UserAccount userAccount = userService.getLoggedInAccount();
                ArrayList<String> profileImageUrls = userAccount.getProfileImageUrl();
                if (profileImageUrls != null && profileImageUrls.size() > 0) {
                    for (String imageUrl : profileImageUrls) {
                        newProfileImageUrls.add(imageUrl);
                    }
                }
                userAccount.setProfileImageUrl(newProfileImageUrls);
                userService.updateAccountToRemote(userAccount);
            }

            @Override
            public void onPreUploadFile(final Uri uri) {
                avatar.setImageURI(uri);
            }

            @Override
            public void onUploadFailed() {
                // The local image goes, and the account's own picture shows again.
                avatar.setImageResource(R.drawable.placeholder_image);
                UserAccount userAccount = userService.getLoggedInAccount();
                if (userAccount != null && !TextUtils.isEmpty(userAccount.getMainProfilePictureUrl())) {
                    imageLoaderProvider.get().displayImage(userAccount.getMainProfilePictureUrl(), avatar);
                }
            }
        });
        // Unregisters the previous chooser before registering this one, so only the latest dialog
        // receives results; on the first call photoChooseListener is null and
        // ArrayList.remove(null) simply returns false.
        onActivityResultListeners.remove(photoChooseListener);
        photoChooseListener = dialogPhotoChoose;
        addOnActivityResultListener(dialogPhotoChoose);
        dialogPhotoChoose.show();
    }

    /**
     * Accepts null and already-hidden dialogs, so callers can dismiss unconditionally.
     */
    private void dismissDialog(Dialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void dismissDialogs() {
        dismissDialog(dialogProgressBar);
        dismissDialog(okDialog);
    }

    @Override
    public void onPause() {
        // Both dialogs are closed whenever the fragment pauses, before the name save below.
        dismissDialogs();
        super.onPause();

        UserAccount userAccount = userService.getLoggedInAccount();
        Logger.e(TAG, "onPause userAccount = " + userAccount);
        if (userAccount != null) {
            // Saves the edited names and pushes them on every pause, changed or not; an empty
            // field stores an empty string.
            userAccount.setFirstName(firstNameEditText.getText().toString());
            userAccount.setLastName(lastNameEditText.getText().toString());
            userService.updateAccountToRemote(userAccount);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);

        if (requestCode == WebViewCccDataActivity.REQUEST_DATA) {
            // A social-login result refreshes the account only when the web view set this extra to
            // true; any other result is just logged.
            if (data != null && data.getBooleanExtra("RESULT_EXTRA_DATA_RETRIEVED_SUCCESSFULY", false)) {
                userService.updateAccountFromRemote(updateLinksAction);
            } else {
                Logger.e(TAG, new CccGeneralException("Login fail"));
            }
        } else if (requestCode == EmailProvidersFragment.REQUEST_ADD_NEW_MAILBOX) {
            Logger.d(TAG, "REQUEST_ADD_NEW_MAILBOX");
            // A null intent, as from a cancelled picker, leaves the mailbox list unchanged.
            if (data != null) {
                Logger.d(TAG, "REQUEST_ADD_NEW_MAILBOX1");
                userService.updateAccountFromRemote(updateLinksAction);
            }
        }

        Logger.e(TAG, "onActivityResult  onActivityResultListeners");
        // Runs for every request code, after the handling above, so listeners such as the photo
        // chooser also see these results.
        for (PreferenceManager.OnActivityResultListener onActivityResultListener : onActivityResultListeners) {
            if (onActivityResultListener.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.account_settings;
    }

    private boolean isInternetConnection() {
        // Needs an attached activity to reach the connectivity service.
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
    }

    /**
     * Acts only when a switch is turned off; turning it on starts nothing, so linking is done
     * elsewhere.
     */
    private class UnlinkProviderAction implements CompoundButton.OnCheckedChangeListener {
        private WebViewCccDataActivity.RequestType requestType;

        private UnlinkProviderAction(final WebViewCccDataActivity.RequestType reqType) {
            this.requestType = reqType;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (!isChecked) {
                // The outcome reaches updateLinksAction, which rebuilds the mailbox rows on
                // success and re-checks the switches on error.
                userService.unlinkSocialProvider(updateLinksAction, requestType);
            }
        }
    }
}
