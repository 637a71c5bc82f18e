/*
 * Shows a screen that offers to send a vCard made from the contact given at creation, with one
 * option, by email. onCreate starts a VCardHelper, which builds the card once its loader has an
 * instance ready and hands back the file through onVCardRetrieved. Tapping the email option shows
 * a progress dialog and stores sendCardUriFunc, which uploads the file and, on success, closes
 * this screen and opens a new draft carrying the uploaded card as an attachment. The tap may come
 * before or after the card exists, so both onVCardRetrieved and the click handler run that
 * function, whichever sees both the file and the function.
 */
package com.ralsalio.vcard.ui.menu;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsalio.CccApplication;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.dexlibinterfaces.DexLibLoader;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.exception.IllegalFragmentInstantiationException;
import com.ralsalio.files.StorageHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.UploadWebService;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.email.SendThisCardListAdapter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.ralsalio.ui.welcome.LoadingProgressBarDialog;
import com.ralsalio.user.UserService;
import com.ralsalio.vcard.VCardHelper;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.Observable;
import rx.functions.Func1;
import rx.util.async.Async;

public class MenuSendThisCardFragment extends RoboFragment implements TitleFragment, VCardHelper.OnVCardRetrievedListener {

    /**
     * Key under which newInstance stores the contact and getEmailContactExtra reads it back.
     */
    private static final String EXTRA_EMAIL_CONTACT = "EXTRA_EMAIL_CONTACT";

    public static final String TAG = MenuSendThisCardFragment.class.getSimpleName();

    @InjectView(R.id.inviter_list)
    private ListView sendOptionList;

    @Inject
    private ContactsService contactsService;

    @InjectView(R.id.mon_compte_text)
    private ProximaNovaLightTextView inviterNamerText;

    private SendThisCardListAdapter sendThisCardListAdapter;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @InjectView(R.id.send_this_card_navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @Inject
    private UploadWebService uploadWebService;

    @Inject
    private UserService userService;

    private LoadingProgressBarDialog dialogProgressBar;

    private VCardHelper vCardHelper;
    private StorageHelper storageHelper;

    /**
     * Null until onVCardRetrieved runs, and still null if it handed back no file.
     */
    private Uri vcardFileUri;

    /**
     * True once card creation has ended, with or without a file; it lets the click handler tell a
     * card still being built (keep the dialog up) from creation that ended with no file (close the
     * dialog).
     */
    private boolean vCardCreationFinished;

    /**
     * The contact reaches the fragment only through the arguments bundle, which Android keeps when
     * it recreates the fragment, so the contact can be read again then.
     */
    public static MenuSendThisCardFragment newInstance(EmailContact emailContact) {
        Logger.e(TAG,"newInstance"+emailContact);
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_EMAIL_CONTACT, emailContact);
        MenuSendThisCardFragment fragment = new MenuSendThisCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A missing bundle and a missing contact both throw; the loader callback in onCreate turns
     * that into creation ended with no card.
     */
    private EmailContact getEmailContactExtra() throws IllegalFragmentInstantiationException {
        Logger.e(TAG,"getEmailContactExtra");

        Bundle extras = getArguments();
        if(extras != null) {
            EmailContact emailContact = (EmailContact) extras.getSerializable(EXTRA_EMAIL_CONTACT);
            if (emailContact != null) {
                Logger.e(TAG,"getEmailContactExtra not null");
                return emailContact;
            }
        }

        throw new IllegalFragmentInstantiationException();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog and adapter are built here, before onViewCreated and the click code use them.
        dialogProgressBar = new LoadingProgressBarDialog(getActivity());
        sendThisCardListAdapter = new SendThisCardListAdapter(getActivity());

        // The third argument is called when the loader has an instance ready; only then is the
        // card built, and the result comes back through onVCardRetrieved on this fragment.
        vCardHelper = new VCardHelper((CccApplication)getActivity().getApplication(),
                this,
                new DexLibLoader.InstanceReadyListener(){

                    // Called on the loader's thread, which can be before vCardHelper is set
                    // here: the card is made on the main thread, once onCreate has returned.
                    @Override
                    public void onInstanceReady() {
                        new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            vCardHelper.createVCard(getEmailContactExtra());
                            Logger.e(TAG,"vCardHelper");
                        } catch (IllegalFragmentInstantiationException e) {
                            Logger.e(TAG,"getEmailContactExtra",e);
                            vCardCreationFinished = true;
                            dismissProgressDialog();
                        }
                        });
                    }

                });

    }


    /**
     * Records the file and marks creation ended. If the user already tapped the email option,
     * sendCardUriFunc is set and runs now; otherwise the dialog is closed and the file waits for a
     * tap.
     */
    @Override
    public void onVCardRetrieved(Uri vcardFileUri) {
        this.vcardFileUri = vcardFileUri;
        vCardCreationFinished = true;

        Logger.e(TAG,"vcardFileUri="+vcardFileUri);

        if (sendCardUriFunc != null && vcardFileUri != null) {
            // The dialog is dismissed on error and when the stream completes; the upload callbacks
            // also dismiss it on their own.
            Observable.just(vcardFileUri).flatMap(sendCardUriFunc).
                            subscribe(new NoAction(), new LogErrorAction(TAG,this::dismissProgressDialog),this::dismissProgressDialog);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Both dismiss and show check the current state first, so calling either several times in a
     * row has no further effect.
     */
    void dismissProgressDialog(){
        if(dialogProgressBar.isShowing()){
            Logger.d(TAG,"dismissProgressDialog");
            dialogProgressBar.dismiss();
        }
    }

    private void showProgressDialog(){
        if(!dialogProgressBar.isShowing()) {
            Logger.d(TAG,"showProgressDialog");
            dialogProgressBar.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_send_this_card_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        toolbar.setTitleTextColor(Color.WHITE);
        navigationButton.setTypeface(getActivity());
        title.setTypeface(getActivity());
        inviterNamerText.setTypeface(getActivity());

        title.setText(getTitleResource());

        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        // Closes this screen by popping the back stack.
        navigationButton.setOnClickListener(v -> {
            MainStartActivity mainStartActivity = (MainStartActivity) getActivity();
            // the quick profile is there only when the card was asked for from it
            if (mainStartActivity != null && mainStartActivity.getOpenedQuickProfileFragment() != null){
                mainStartActivity.getOpenedQuickProfileFragment().restoredFromBackStack();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        });

        sendOptionList.setAdapter(sendThisCardListAdapter);
        sendThisCardListAdapter.add(new ListDialogItem(getActivity().getResources().getString(R.string.later_icon),
                getActivity().getResources().getString(R.string.by_email), (view1) -> {

                    Logger.e(TAG, "uploadAttachment onClick");
                    // The dialog stays up until the upload answers or fails, or until card
                    // creation is known to have ended without a file.
                    showProgressDialog();

                    // Kept in a field rather than run at once, so onVCardRetrieved can run it if
                    // the card is not made yet when the user taps.
                    sendCardUriFunc =  new Func1<Uri, Observable<?>>() {
                        @Override
                        public Observable<?> call(Uri vcardFileUri1) {
                            // The activity is read once, when the function runs, and the upload
                            // callbacks use that reference; where they need the current one they
                            // call getActivity() again.
                            final Activity activity = getActivity();
                            Logger.e(TAG, "uploadAttachment doInBackground vcardFileUri1 = " + vcardFileUri1);

                            // Only MainStartActivity has the draft container the result is shown
                            // in, so the upload is started only there.
                            if(activity instanceof MainStartActivity) {
                                Logger.e(TAG, "uploadAttachment MainStartActivity");
                                uploadWebService.uploadAttachment(userService.getLoggedInAccountId(),
                                        vcardFileUri1,
                                        (response) -> {
                                            Logger.e(TAG, "uploadAttachment onResponse response = " + response);
                                            // An answer without a URL closes the dialog but,
                                            // unlike the error callback, shows no message.
                                            if (response != null && !TextUtils.isEmpty((response.getUrl()))) {

                                                Email email = new Email();
                                                ArrayList<Attachment> attachments = new ArrayList<>();
                                                // The local file gives the attachment its name and
                                                // byte length, while its content is referenced by
                                                // the URL the upload returned.
                                                File vcardFile = new File(vcardFileUri1.getPath());
                                                attachments.add(new Attachment(new AttachmentDetails(email,
                                                        vcardFile.getName(), null, response.getUrl(),
                                                        BigInteger.valueOf(vcardFile.length()),0,"vcf")));

                                                // Drafts are maximized before this screen is popped
                                                // and the new draft is added.
                                                DraftContainerLayout draftContainerLayout = ((MainStartActivity)activity).getDraftContainer();
                                                draftContainerLayout.maximizeAllDraft();
                                                dismissProgressDialog();

                                                // Same closing steps as the navigation button,
                                                // guarded because the fragment may no longer have an
                                                // activity when the answer arrives.
                                                if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                                                    if (getActivity() instanceof MainStartActivity
                                                            && ((MainStartActivity) getActivity()).getOpenedQuickProfileFragment() != null) {
                                                        ((MainStartActivity) getActivity()).getOpenedQuickProfileFragment().restoredFromBackStack();
                                                    }
                                                    getActivity().getSupportFragmentManager().popBackStack();
                                                }

                                                // The draft is added only when a mail menu fragment
                                                // exists, since its selected mailbox id is passed to
                                                // the compose screen along with the attachments.
                                                if (activity instanceof MainStartActivity) {
                                                    if (((MainStartActivity) activity).getMailsMenuFragment() != null) {
                                                        draftContainerLayout.addNewFullDraftLayout(ComposeEmailFragment.newInstance(((MainStartActivity) activity).getMailsMenuFragment().getSelectedMailboxIdccaa(), attachments));
                                                    }
                                                } else {
                                                    draftContainerLayout.addNewFullDraftLayout(ComposeEmailFragment.newInstance(email, 0));
                                                }

                                            } else {
                                                dismissProgressDialog();
                                            }
                                        },
                                        (error) -> {
                                            Logger.e(TAG, "uploadAttachment onErrorResponse", error);
                                            dismissProgressDialog();
                                            Toast.makeText(activity, activity.getString(R.string.cannot_upload_this_card), Toast.LENGTH_LONG).show();
                                        });
                            } else {
                                Logger.e(TAG, "uploadAttachment MainStartActivity false");
                            }

                            // The upload reports through its own callbacks, so this observable
                            // carries no data: it emits a single null on the background scheduler
                            // so that the flatMap can finish.
                            return Async.fromCallable(() -> null).subscribeOn(DataLoader.getBackgroundHandlerScheduler());
                        }
                    };

                    // If the card is already made it is sent now; otherwise the stored function
                    // waits for onVCardRetrieved to run it.
                    if(vcardFileUri != null) {
                        Observable.just(vcardFileUri).flatMap(sendCardUriFunc).
                                subscribe(new NoAction(), new LogErrorAction(TAG));
                    } else {
                        Logger.e(TAG, "uploadAttachment vcardFileUri null");
                        // If creation ended with no file, no later call will close the dialog, so
                        // it is closed here.
                        if (vCardCreationFinished) {
                            dismissProgressDialog();
                        }
                    }

                }

        ));

}

    /**
     * Null until the first tap on the email option; each tap replaces it with a new function.
     */
    private Func1<Uri, Observable<?>> sendCardUriFunc;

    @Override
    public int getTitleResource() {
        return R.string.send_this_card;
    }

    /**
     * Leaving the screen closes the dialog; nothing here cancels an upload that is still running,
     * so its callbacks can still act afterwards.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissProgressDialog();
    }
}
