/*
 * Shows the first screen of a confidential email hosted by ViewCccEmailActivity: the sender's
 * avatar, name and formatted receive date, with a toolbar whose navigation button opens a
 * close/open dialog and whose info button opens an OK dialog. onCreateView inflates the layout,
 * then onViewCreated sets fonts, builds both dialogs, attaches the click listeners and reads the
 * email from the host activity. The avatar comes from an asynchronous contact lookup in
 * showAvatar. Its subscription is kept in a field so onDestroyView can cancel it before the views
 * go away.
 */
package com.ralsalio.ui.message.mail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.ContactsDao;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.ralsalio.ui.dialog.AbstractCloseOpenDialog;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.util.DateTimeUtils;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Must be attached to a ViewCccEmailActivity, because onViewCreated and the dialog's cancel
 * callback cast getActivity() to that type; any other host throws ClassCastException.
 */
public class ViewEmailReadCccStepOneFragment extends RoboFragment {

    public static final String TAG = ViewEmailReadCccStepOneFragment.class.getSimpleName();

    public static ViewEmailReadCccStepOneFragment newInstance() {
        return new ViewEmailReadCccStepOneFragment();
    }
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.ccc_avatar_view)
    private AvatarView avatarView;

    @Inject
    private ImageLoaderProvider imageLoaderProvider;

    @Inject
    private ContactsService contactsService;

    @InjectView(R.id.back_icon)
    private CccIconTextView backIcon;

    @InjectView(R.id.ccc_icon)
    private CccIconTextView cccIcon;

    @InjectView(R.id.messge_mail_ccc_date_text)
    private ProximaNovaLightTextView dateText;


    @InjectView(R.id.messge_mail_ccc_from_text)
    private ProximaNovaLightTextView fromText;

    @InjectView(R.id.messge_mail_ccc_info_button)
    private CccIconButton infoButton;
    @InjectView(R.id.messge_mail_ccc_name_text)
    private ProximaNovaLightTextView nameText;
    @InjectView(R.id.messge_mail_ccc_slide_button)
    private ProximaNovaLightTextView slideText;
    @InjectView(R.id.messge_mail_ccc_wave_icon)
    private CccIconTextView waveIcon;
    LayoutInflater inflater;
    ViewGroup container;
    private AbstractCloseOpenDialog abstractCloseOpenDialog;
    private AbstractOkDialog okDialog;
    /**
     * Holds the lookup started by showAvatar; it stays null when no email was shown, which is why
     * onDestroyView checks it before unsubscribing.
     */
    private Subscription avatarSubscription;
    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        this.container = container;
        View view = inflater.inflate(R.layout.message_mail_read_ccc_message_etape, container, false);
        return  view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Choosing cancel asks the host to finish and drop the confidential email (arguments true
        // and null); the open handler is empty, so choosing it runs only the dialog's own
        // behaviour.
        abstractCloseOpenDialog = new AbstractCloseOpenDialog(getActivity(), R.string.this_is_a_confidential_email, R.string.open, R.string.close)
        {

            @Override
            protected void onClickOk() {
            }

            @Override
            protected void onClickCancel() {

                ((ViewCccEmailActivity)getActivity()).finishActivityAndRemoveCccEmail(true, null);

            }
        };

        nameText.setTypeface(getActivity());
        slideText.setTypeface(getActivity());
        fromText.setTypeface(getActivity());
        dateText.setTypeface(getActivity());
        waveIcon.setTypeface(getActivity());
        backIcon.setTypeface(getActivity());
        infoButton.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        toolbar.setTitleTextColor(Color.WHITE);
        cccIcon.setTypeface(getActivity());
        // The info dialog's OK handler is empty; the dialog only shows the string resource to the
        // reader.
        okDialog = new AbstractOkDialog(getActivity(), R.string.this_email_is_stricltly) {
            @Override
            protected void onClickOk() {
            }
        };
        infoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        okDialog.show();
                    }
                }
        );
        toolbar.setBackgroundColor(Color.parseColor("#121729"));
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abstractCloseOpenDialog.show();
            }
        });
        // The email is read from the host activity, not from fragment arguments; when it is null
        // the avatar, name and date views keep their layout defaults.
        Email email = ((ViewCccEmailActivity) getActivity()).getEmail();
        if (email != null) {
            // Precondition: the sender contact must be non-null, because showAvatar reads its
            // address and display name without a check.
            showAvatar(email.getSenderEmailContact(), avatarView);
            nameText.setText(email.getSenderContactName());
            DateTime dateTime = email.getReceiveDate();
            // The formatter comes from DateTimeUtils for the current activity, so the date text
            // follows whatever UI format that helper returns for this context.
            DateTimeFormatter formatter = DateTimeUtils.getUIFormat(getActivity());
            dateText.setText(formatter.print(dateTime));
        }
        waveIcon.setTypeface(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a late contact result from calling setAvatar on a view that is being
        // torn down.
        if (avatarSubscription != null) {
            avatarSubscription.unsubscribe();
        }
        super.onDestroyView();
    }



    /**
     * Looks up stored contacts by the sender's address and fills the avatar on the main thread.
     * With no match it passes a null image URL along with the trimmed display name; otherwise it
     * passes the first match's profile image URL. Errors go to DataLoader's logging action instead
     * of reaching the view.
     */
    private void showAvatar(EmailContact emailContact, AvatarView avatarView) {
        avatarSubscription = contactsService.findContactByEmail(emailContact.getContactEmailAddress(), ContactsDao.ToShow.IGNORE)
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> contacts) {
                        Logger.i(TAG, "findContactDetailsForEmailContact contacts = " + contacts.toString());
                        // For example, if two contacts share the sender's address, the first one's
                        // image is used and the second is ignored.
                        if (contacts.isEmpty()) {
                            avatarView.setAvatar(null, emailContact.getContactDisplayName().trim(), 80, 0, 2);
                        } else {
                            avatarView.setAvatar(contacts.get(0).getUrlImageProfile(), emailContact.getContactDisplayName().trim(), 80, 0, 2);

                        }

                    }
                }, DataLoader.<List<Contact>>logErrorAction(TAG));

    }


}
