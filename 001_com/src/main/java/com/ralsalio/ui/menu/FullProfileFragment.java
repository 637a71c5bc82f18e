/*
 * Shows a contact's full profile and wires up the actions on it. The factory methods put the
 * Contact, and optionally a marker for the screen that opened it, into the arguments.
 * onViewCreated styles the views, sets the back button and then calls mapQuickProfileDataToViews,
 * which reads those arguments, fills the header, phone and email rows and attaches the click
 * listeners. The attachments, invite and send-card actions add another fragment over the container
 * id chosen at that point and push it on the back stack. The heart toggles the favorite flag
 * through ContactsService, and the email button opens a draft in the activity's draft container.
 */
package com.ralsalio.ui.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.annimon.stream.Stream;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.ui.attachments.QuickProfileSeeAttachmentsFragment;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.contacts.entity.UpdateContactWebService;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.ralsalio.ui.settings.InviteBySmsOrEmailFragment;
import com.ralsalio.user.UserService;
import com.ralsalio.vcard.ui.menu.MenuSendThisCardFragment;
import com.tordetra.cc.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.inject.Inject;

import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * {@link FullProfileFragment} is the fragment that is used when we want to see
 * details about a contact and have the actions that we can perform on that
 * contact.
 */

public class FullProfileFragment extends RoboFragment {


    public static final String TAG = FullProfileFragment.class.getSimpleName();
    /**
     * Argument key under which the Contact is stored; it is read back with getSerializable, so the
     * contact must be Serializable.
     */
    public static final String EXTRA_CONTACT_DATA = "EXTRA_CONTACT_DATA";
    /**
     * Used both as the argument key and as the value compared against in the back-button listener:
     * a caller passing this same string as previousId makes the back button pop the back stack
     * instead of closing the quick profile.
     */
    public static final String EXTRA_QUICK_PROFILE = "EXTRA_QUICK_PROFILE";


    @InjectView(R.id.toolbar)
    private Toolbar toolbar;

    @InjectView(R.id.hearth_button)
    private CccIconButton hearthButton;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @InjectView(R.id.contact_name)
    private ProximaNovaLightTextView contactName;

    @InjectView(R.id.full_profile_avatar)
    private AvatarView avatar;

    @InjectView(R.id.full_profile_phone_button)
    private CccIconTextView phoneButton;
    @InjectView(R.id.see_attachments_button)
    private LinearLayout attachmentButton;

    @InjectView(R.id.full_profile_chat_button)
    private CccIconTextView chatButton;

    @InjectView(R.id.full_profile_send_email_button)
    private CccIconTextView sendEmailToUser;
    @InjectView(R.id.invite_to_ccc_button)
    private LinearLayout inviteButton;

    @InjectView(R.id.send_contact_card_button)
    private LinearLayout sendCardButton;

    @InjectView(R.id.see_complete_profile_navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.arrow1_icon)
    private CccIconTextView arrow1Icon;
    @InjectView(R.id.arrow2_icon)
    private CccIconTextView arrow2Icon;
    @InjectView(R.id.arrow3_icon)
    private CccIconTextView arrow3Icon;

    @InjectView(R.id.send_contact_card_text)
    private ProximaNovaLightTextView sendContactCard;

    @InjectView(R.id.invite_to_ccc_text)
    private ProximaNovaLightTextView inviteToCccText;

    @InjectView(R.id.see_attachments_text)
    private ProximaNovaLightTextView seeAttachmentText;


    @InjectView(R.id.full_profile_informations_text)
    private ProximaNovaLightTextView informationText;

    @InjectView(R.id.full_profile_id_icon)
    private CccIconTextView idIcon;

    @InjectView(R.id.full_profile_address_text)
    private ProximaNovaLightTextView addressText;

    @Inject
    private ContactsService contactsService;


    @Inject
    private ImageLoaderProvider imageLoaderProvider;

    @Inject
    private UserService userService;

    @Inject
    private UpdateContactWebService updateContactWebService;

    /**
     * The heart's state is judged by comparing its current text color with this value, not by the
     * contact's favorite flag.
     */
    private int selectedHeartIconColor = Color.parseColor("#ff8261");

    @InjectView(R.id.phone_list)
    private LinearLayout phoneList;

    private LayoutInflater inflater;

    @InjectView(R.id.email_list)
    private LinearLayout emailListLayout;

    /**
     * Container view id that every fragment opened from this screen is added into; set in
     * mapQuickProfileDataToViews before any listener can fire.
     */
    private int idContent;
    /**
     * Holds the previousId argument; it stays null when the fragment was built with the
     * one-argument newInstance, which makes the back button broadcast a close.
     */
    private String priviousFragment;

    /**
     * With no previous id stored, the back button of a fragment made here always sends the close
     * broadcast.
     */
    public static FullProfileFragment newInstance(Contact contact) {
        Bundle bundle = new Bundle();
        Logger.i(TAG, "newInstance contact = " + contact);
        bundle.putSerializable(EXTRA_CONTACT_DATA, contact);
        FullProfileFragment fragment = new FullProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FullProfileFragment newInstance(Contact contact, String previousId) {
        Bundle bundle = new Bundle();
        Logger.i(TAG, "newInstance contact = " + contact);
        bundle.putSerializable(EXTRA_CONTACT_DATA, contact);
        bundle.putString(EXTRA_QUICK_PROFILE, previousId);
        FullProfileFragment fragment = new FullProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initPhones and initEmailList can inflate rows later; they must not run before
        // this method.
        this.inflater = inflater;
        return getActivity().getLayoutInflater().inflate(R.layout.full_profile_contact, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before the listeners are set, because the layout bound to these fields only
        // exists once onCreateView has returned.
        setHasOptionsMenu(true);

        sendEmailToUser.setTypeface(getActivity());
        chatButton.setTypeface(getActivity());
        phoneButton.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        hearthButton.setTypeface(getActivity());


        arrow1Icon.setTypeface(getActivity());
        arrow2Icon.setTypeface(getActivity());
        arrow3Icon.setTypeface(getActivity());

        sendContactCard.setTypeface(getActivity());
        inviteToCccText.setTypeface(getActivity());
        seeAttachmentText.setTypeface(getActivity());
        informationText.setTypeface(getActivity());
        idIcon.setTypeface(getActivity());
        addressText.setTypeface(getActivity());
        contactName.setTypeface(getActivity());

        toolbar.setTitleTextColor(Color.WHITE);
        title.setTypeface(getActivity());

        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        // The listener reads priviousFragment when it is clicked rather than now, so the value
        // filled in by mapQuickProfileDataToViews a few lines later is the one used.
        navigationButton.setOnClickListener(v -> {
            if (priviousFragment != null) {
                if (priviousFragment.equals(EXTRA_QUICK_PROFILE)) {
                    if (getActivity() instanceof MainStartActivity) {
                        MainStartActivity mainStartActivity = (MainStartActivity) getActivity();

                        QuickProfileFragment openedQuickProfileFragment = mainStartActivity.getOpenedQuickProfileFragment();
                        // Tells the open quick profile that it is visible again before this
                        // fragment is popped off the back stack. If the activity is not a
                        // MainStartActivity, only the pop happens.
                        openedQuickProfileFragment.restoredFromBackStack();
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    closeCurrentQuickProfileFragment();
                }
            } else {
                closeCurrentQuickProfileFragment();
            }
        });

        mapQuickProfileDataToViews();
    }

    private void closeCurrentQuickProfileFragment() {
        // Closing goes through a broadcast action string, so whatever receives
        // ACTION_CLOSE_QUICK_PROFILE decides what gets closed.
        getActivity().sendBroadcast(new Intent("ACTION_CLOSE_QUICK_PROFILE"));
    }

    //===========================================================================================
    // PRIVATE METHODS
    //===========================================================================================
    private void mapQuickProfileDataToViews() {
        // Defaults to the standard content view and is replaced by the activity's opened
        // quick-view drawer id whenever an activity is attached.
        idContent = R.id.content;
        MainStartActivity activity = (MainStartActivity) getActivity();
        if (activity != null) {
            idContent = activity.getIdOpenedQuickViewDrawer();
        }


        Bundle bundle = getArguments();
        if (bundle != null) {
            final Contact fullProfileData = (Contact) bundle.getSerializable(EXTRA_CONTACT_DATA);
            // Read here, after the back-button listener was set in onViewCreated, but before the
            // user can tap it.
            priviousFragment = bundle.getString(EXTRA_QUICK_PROFILE);
            if (fullProfileData != null) {
                if (fullProfileData.isCccUser()) {
                    inviteButton.setVisibility(View.GONE);
                }


                // The null check is made on the phone string, but the rows are built from the
                // separate phone list.
                if (fullProfileData.getPhoneStr() != null) {
                    Logger.d(TAG, "fullProfileData.getPhoneStr() = " + fullProfileData.getPhoneStr() + "-" + fullProfileData.getPhones());
                    initPhones(fullProfileData.getPhones());
                }

                if (!TextUtils.isEmpty(fullProfileData.getUrlImageProfile())) {
                    avatar.setAvatar(fullProfileData.getUrlImageProfile(), fullProfileData.getDisplayName().trim(), 40, 0, 2);
                } else {
                    avatar.setAvatar("l", fullProfileData.getDisplayName().trim(), 40, 0, 2);
                }
                title.setText(fullProfileData.getFirstName() + " " + fullProfileData.getLastName());
                contactName.setText(fullProfileData.getFirstName() + " " + fullProfileData.getLastName());
                List<ContactEmailAddress> emailsList = fullProfileData.getEmailsList();
                if (!emailsList.isEmpty() && emailsList.size() > 0) {

                    // Only the first address is used for composing; all addresses still get a row
                    // through initEmailList.
                    final String emailString = emailsList.get(0).getEmail().getEmail();

                    initEmailList(emailsList);
                    sendEmailToUser.setOnClickListener(v -> {
                        if (getActivity() instanceof MainStartActivity) {
                            MainStartActivity mainActivity = (MainStartActivity) getActivity();
                            DraftContainerLayout draftContainerLayout = mainActivity.getDraftContainer(toolbar);
                            Email email = new Email();
                            // The contact's first address and display name are set as the sender
                            // of a blank Email, and cloneEmailForTo builds the draft handed to the
                            // composer.
                            email.setSenderEmail(emailString);
                            email.setSenderContactName(fullProfileData.getDisplayName());

                            try {
                                draftContainerLayout.addNewFullDraftLayout(ComposeEmailFragment.newInstance(email.cloneEmailForTo(), 2));
                                // Only the quick-profile route has a quick profile to count the composer in.
                                QuickProfileFragment quickProfile = mainActivity.getOpenedQuickProfileFragment();
                                if (quickProfile != null) {
                                    int backStackSize = quickProfile.getmBackStackSize();
                                    // This runs inside the try, so when the clone throws
                                    // CloneNotSupportedException no draft is added and the count
                                    // stays unchanged.
                                    quickProfile.setBackStackSize(backStackSize + 1);
                                }
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // With no addresses the email section is hidden, and the email button gets no
                    // listener.
                    emailListLayout.setVisibility(View.GONE);


                }

                if (!emailsList.isEmpty()) {
                    attachmentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Adds rather than replaces, so this screen stays underneath.
                            // commitAllowingStateLoss also lets the commit go through after the
                            // activity has saved its state, instead of throwing.
                            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right_100,
                                    R.anim.slide_out_to_right_100,
                                    R.anim.slide_in_from_right_100,
                                    R.anim.slide_out_to_right_100)
                                    .add(idContent, QuickProfileSeeAttachmentsFragment.newInstance(new EmailContact(fullProfileData.getDisplayName(),
                                                    emailsList.get(0).getEmail().getEmail(), 0)),
                                            QuickProfileSeeAttachmentsFragment.class.getCanonicalName()
                                    )
                                    .addToBackStack(QuickProfileSeeAttachmentsFragment.class.getCanonicalName())
                                    .commitAllowingStateLoss();
                            Logger.e(TAG, "onItemClick SEE_ATTACHMENTS");
                        }
                    });
                } else {
                    attachmentButton.setVisibility(View.GONE);
                }
                    /*
                     * Invite by sms or email to CCC*/
                inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right_100,
                                        R.anim.slide_out_to_right_100,
                                        R.anim.slide_in_from_right_100,
                                        R.anim.slide_out_to_right_100)
                                .add(idContent,
                                        InviteBySmsOrEmailFragment.newInstance(fullProfileData),
                                        InviteBySmsOrEmailFragment.class.getCanonicalName()
                                )
                                .addToBackStack(InviteBySmsOrEmailFragment.class.getCanonicalName())
                                .commitAllowingStateLoss();
                    }
                });

                if (fullProfileData.isFavorite()) {
                    // Only a favorite sets the initial selected state; a non-favorite keeps the
                    // layout's default.
                    hearthButton.setSelected(true);
                }

                hearthButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The heart flips at once, without waiting for markIsFavorites to finish;
                        // a failed update is only logged by LogErrorAction, and the heart keeps
                        // its new state.
                        if (hearthButton.getCurrentTextColor() == selectedHeartIconColor) {

                            contactsService.markIsFavorites(fullProfileData, false, userService.getLoggedInAccountId())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new NoAction(),
                                            new LogErrorAction(TAG));
                            hearthButton.setSelected(false);
                        } else {
                            contactsService.markIsFavorites(fullProfileData, true, userService.getLoggedInAccountId())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new NoAction(),
                                            new LogErrorAction(TAG));
                            hearthButton.setSelected(true);
                        }
                    }
                });


                if (emailsList.isEmpty()) {
                    sendCardButton.setVisibility(View.GONE);
                } else {
                    sendCardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Like the attachments screen, the card is sent to the contact's first
                            // address only.
                            final ContactEmailAddress contactEmailAddress = emailsList.get(0);
                        /* send this card button*/

                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right_100,
                                            R.anim.slide_out_to_right_100,
                                            R.anim.slide_in_from_right_100,
                                            R.anim.slide_out_to_right_100)
                                    .add(idContent,
                                            MenuSendThisCardFragment.newInstance(new EmailContact(fullProfileData.getDisplayName(), contactEmailAddress.getEmail().getEmail(), 0)),
                                            MenuSendThisCardFragment.class.getCanonicalName()
                                    )
                                    .addToBackStack(MenuSendThisCardFragment.class.getCanonicalName())
                                    .commitAllowingStateLoss();

                        }
                    });
                }

            }
        }
    }

    /**
     * Builds one row per number and formats each number for the device's country. Entries that are
     * exactly "" or " " are skipped, so ["", "555"] gives a single row. The list is made visible
     * only when at least one row is added.
     */
    void initPhones(List<String> telephonesList) {
        if (telephonesList.size() > 0) {
            for (String telephone : telephonesList) {
                if (!telephone.equals("") && !telephone.equals(" ")) {
                    phoneList.setVisibility(View.VISIBLE);
                    View v = inflater.inflate(R.layout.row_telephones_layout, phoneList, false);
                    ProximaNovaLightTextView tText = (ProximaNovaLightTextView) v.findViewById(R.id.full_profile_t_text);
                    ProximaNovaLightTextView telephoneNumberText = (ProximaNovaLightTextView) v.findViewById(R.id.full_profile_telephone_subject);
                    telephoneNumberText.setText(formatNumber(telephone, Locale.getDefault().getCountry()));
                    tText.setTypeface(getActivity());
                    telephoneNumberText.setTypeface(getActivity());
                    phoneList.addView(v);
                }

            }
        }
    }

    /**
     * Adds one row per address in list order, duplicates included. The layout is made visible on
     * the first row, and an empty list leaves it as it was.
     */
    void initEmailList(final List<ContactEmailAddress> emails) {
        //noinspection unchecked
        Stream.of(emails).map(contactEmailAddress -> contactEmailAddress.getEmail().getEmail())
                .forEach(email -> {
                    if (emailListLayout.getVisibility() != View.VISIBLE) {
                        emailListLayout.setVisibility(View.VISIBLE);
                    }
                    View v = inflater.inflate(R.layout.row_email_layout, emailListLayout, false);
                    ProximaNovaLightTextView eText = (ProximaNovaLightTextView) v.findViewById(R.id.full_profile_e_text);
                    ProximaNovaLightTextView emailText = (ProximaNovaLightTextView) v.findViewById(R.id.full_profile_email_subject);
                    emailText.setText(email);
                    eText.setTypeface(getActivity());
                    emailText.setTypeface(getActivity());
                    emailListLayout.addView(v);
                });

    }

    /**
     * Numbers starting with # or * are returned unchanged, so "*21#" stays as is. Other numbers
     * are parsed with the given country as default region and formatted in international form.
     * When parsing fails, the method returns null.
     */
    public static String formatNumber(String phoneNumber, String defaultCountryIso) {

        String formattedNumber = null;
        if (phoneNumber.startsWith("#") || phoneNumber.startsWith("*")) {
            formattedNumber = phoneNumber;
        } else {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber phNumberProto = phoneUtil.parse(phoneNumber, defaultCountryIso);
                formattedNumber = phoneUtil.format(phNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            } catch (NumberParseException e) {
                // The parse error is only printed to standard error; the caller then receives null
                // and shows that as the text.
                System.err.println("NumberParseException was thrown: " + e.toString());
            }
        }
        return formattedNumber;
    }
}
