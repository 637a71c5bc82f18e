/*
 * Shows a quick profile panel for an email's sender or contact inside the main activity's left
 * drawer. The panel is built from arguments packed by the two factory methods. onViewCreated
 * styles the views and wires the buttons and the three-row option list, then reads the arguments
 * to fill in the name, address, avatar and favorite state. Two separate contact lookups by email
 * address run asynchronously and report back on the main thread: one sets the contact field and
 * the heart, the other sets the avatar. The full-profile, attachments and contact-card actions
 * slide the drawer frame off screen and add a fragment over it on the back stack. The see-emails
 * action closes the panel and broadcasts a load request instead. mBackStackSize records the back
 * stack depth so restoredFromBackStack can tell when the panel is on top again.
 */
package com.ralsalio.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.ContactsDao;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.db.entity.EmailAddress;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.EmailLoadData;
import com.ralsalio.email.ui.attachments.QuickProfileSeeAttachmentsFragment;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.QuickProfileListAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.ralsalio.user.UserService;
import com.ralsalio.vcard.ui.menu.MenuSendThisCardFragment;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Expects to be hosted by MainStartActivity, since most handlers cast the activity to it to reach
 * the overlay, the drawer frame and the drafts.
 */
public class QuickProfileFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = QuickProfileFragment.class.getSimpleName();
    /**
     * Key for the serialized EmailContact that every screen opened from this panel is built from.
     */
    public static final String EXTRA_EMAIL_DATA = "EXTRA_EMAIL_DATA";
    private static final String EXTRA_ID_CCA = "EXTRA_ID_CCA";
    private static final String EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID";

    /**
     * Row positions in the option list; they must match the order of the strings put into the
     * adapter in onViewCreated.
     */
    private static final int SEE_EMAILS = 0;
    private static final int SEE_ATTACHMENTS = 1;
    private static final int SEND_CONTACT_CARD = 2;

    /**
     * Back stack entry count taken in onCreate, raised by one per opened draft and compared in
     * restoredFromBackStack; the host can read or reset it through the accessors at the end.
     */
    private int mBackStackSize = 0;


    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @InjectView(R.id.quick_profile_chat_button)
    private CccIconTextView chatButton;

    @InjectView(R.id.quick_profile_phone_button)
    private CccIconTextView phoneButton;

    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.hearth_button)
    private CccIconButton hearthButton;

    private int selectedHeartIconColor = Color.parseColor("#ff8261");

    @InjectView(R.id.quick_profile_list)
    private ListView listView;

    @InjectView(R.id.settings_my_account_name)
    private ProximaNovaLightTextView senderName;

    @InjectView(R.id.setting_my_account_avatar)
    private AvatarView avatar;

    @InjectView(R.id.email_subject)
    private ProximaNovaLightTextView subjectText;

    @InjectView(R.id.e_text)
    private ProximaNovaLightTextView eText;

    @InjectView(R.id.quick_profile_send_email_button)
    private CccIconTextView sendEmailToUser;

    @InjectView(R.id.quick_profile_see_full_profile_button)
    private ProximaNovaLightButton seeFullProfileButton;

    @InjectView(R.id.toolbar)
    private Toolbar toolbar;

    @Inject
    private UserService userService;

    @Inject
    private ContactsService contactsService;

    /**
     * Stays null until findContactDetailsForEmailContact's lookup delivers, so the heart and
     * full-profile handlers check it before use.
     */
    private Contact contact;

    @Inject private ImageLoaderProvider imageLoaderProvider;

    /**
     * Read from the arguments in mapQuickProfileDataToViews and passed on with the see-emails
     * broadcast.
     */
    private String mailboxIdccaa;
    private String folderId;
    /**
     * Container for fragments opened from this panel; defaults to R.id.content and is replaced by
     * the drawer container when the host is MainStartActivity.
     */
    private int idContent = R.id.content;
    /**
     * The host's left drawer frame, slid horizontally when other screens open over the panel or
     * when the panel returns.
     */
    private FrameLayout frameLayout;
    /**
     * Display width in pixels, used as the translation that moves the drawer frame fully off
     * screen.
     */
    private int widthDevice;

    /**
     * Packs the sender contact, mailbox id and folder of the given email; email must not be null
     * since it is dereferenced right away.
     */
    public static QuickProfileFragment newInstance(Email email) {
        Bundle args = new Bundle();
        Logger.i(TAG, "newInstance email = " + email);
        args.putSerializable(EXTRA_EMAIL_DATA, email.getSenderEmailContact());
        args.putSerializable(EXTRA_ID_CCA, email.getMailboxIdccaa());
        args.putSerializable(EXTRA_FOLDER_ID, email.getFolder());

        QuickProfileFragment fragment = new QuickProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the folder only when the contact carries an email; otherwise the folder is missing,
     * and mapQuickProfileDataToViews falls back to the folder selected in the mails menu.
     */
    public static QuickProfileFragment newInstance(EmailContact emailContact, String mailboxIdccaa) {
        Bundle args = new Bundle();
        Logger.i(TAG, "newInstance emailContact = " + emailContact);
        args.putSerializable(EXTRA_EMAIL_DATA, emailContact);
        args.putSerializable(EXTRA_ID_CCA, mailboxIdccaa);
        if (emailContact.getEmail() != null) {
            args.putSerializable(EXTRA_FOLDER_ID, emailContact.getEmail().getFolder());
        }

        QuickProfileFragment fragment = new QuickProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity's inflater rather than the supplied one, so the layout is inflated
        // against the activity's context and theme.
        LayoutInflater inflaterWithTheme = getActivity().getLayoutInflater();
        return inflaterWithTheme.inflate(R.layout.inbox_quick_contact, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depth at creation is the baseline restoredFromBackStack compares the live count against.
        mBackStackSize = getFragmentManager().getBackStackEntryCount();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // Each custom view takes the activity as its context for setting its typeface.
        sendEmailToUser.setTypeface(getActivity());
        chatButton.setTypeface(getActivity());
        phoneButton.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        hearthButton.setTypeface(getActivity());
        senderName.setTypeface(getActivity());
        subjectText.setTypeface(getActivity());
        eText.setTypeface(getActivity());
        toolbar.setTitleTextColor(Color.WHITE);
        title.setTypeface(getActivity());
        ((MainStartActivity)getActivity()).getLeftTiltedFragmentOverlayView().setVisibility(View.VISIBLE);
        ((MainStartActivity)getActivity()).getLeftTiltedFragmentOverlayView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay outside the panel closes it and hides the overlay; the null
                // check covers clicks that arrive after the fragment has detached.
                final MainStartActivity activity = ((MainStartActivity) getActivity());
                if (activity != null) {
                    activity.closeQuickContact();
                    activity.getLeftTiltedFragmentOverlayView().setVisibility(View.GONE);
                }
            }
        });

        hearthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of the current selection. It is stored only once a
                // contact is known; success is ignored and errors are logged.
                boolean toFavorite = !hearthButton.isSelected();
                if (contact != null) {
                    contactsService.markIsFavorites(contact, toFavorite, userService.getLoggedInAccountId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NoAction(), new LogErrorAction(TAG));
                }
                // The heart flips even when the contact lookup has not finished, so the icon can
                // differ from what was stored.
                hearthButton.setSelected(toFavorite);
            }
        });

        toolbar.setBackgroundColor(Color.parseColor("#384268"));
        // Closes the panel but, unlike the overlay click, leaves the overlay's visibility as it
        // is.
        navigationButton.setOnClickListener(v -> {
            Logger.d(TAG, "navigationButton onClick");
            final MainStartActivity activity = ((MainStartActivity) getActivity());
            if (activity != null) {
                activity.closeQuickContact();
            }
        });

        // When the host is MainStartActivity, screens opened from here go into its quick view
        // drawer container, and frameLayout is set to the drawer to slide.
        MainStartActivity activity = ((MainStartActivity) getActivity());
        if (getActivity() instanceof MainStartActivity) {
            idContent = activity.getIdOpenedQuickViewDrawer();
            frameLayout = ((MainStartActivity)getActivity()).getLeftFrameLayout();
        }

        // For example, a 1080-pixel-wide display gives widthDevice 1080, and the drawer frame is
        // later translated to -1080, entirely left of the screen.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthDevice = size.x;

        // Opens only when the contact lookup has filled contact and the drawer frame exists. The
        // drawer slides away, the overlay hides, and FullProfileFragment is added over idContent
        // with slide animations. It is tagged and back-stacked under this class's canonical name,
        // so going back pops it and reveals this panel.
        seeFullProfileButton.setOnClickListener(v -> {
            if (contact != null) {
                float translation = - widthDevice;
                if (frameLayout != null) {
                    frameLayout.setTranslationX(translation);
                    ((MainStartActivity)getActivity()).getLeftTiltedFragmentOverlayView().setVisibility(View.GONE);
                    getActivity().getSupportFragmentManager().beginTransaction()
                                                             .setTransition(FragmentTransaction.TRANSIT_NONE)
                                                             .setCustomAnimations(
                                                                     R.anim.slide_in_from_right_100,
                                                                     R.anim.slide_out_to_right_100,
                                                                     R.anim.slide_in_from_right_100,
                                                                     R.anim.slide_out_to_right_100)
                                                             .add(idContent, FullProfileFragment.newInstance(contact, "EXTRA_QUICK_PROFILE"), QuickProfileFragment.class
                                                                    .getCanonicalName())
                                                             .addToBackStack(QuickProfileFragment.class
                                                                    .getCanonicalName())
                                                             .commit();
                }

            }
        });

        Resources res = getResources();

        // The order here fixes the positions SEE_EMAILS, SEE_ATTACHMENTS and SEND_CONTACT_CARD
        // that the click listener tests.
        ArrayList<String> stringArrayList = new ArrayList<String>
                (Arrays.asList(res.getString(R.string.see_emails),
                        res.getString(R.string.see_attachments),
                        res.getString(R.string.send_contact_card)));

        QuickProfileListAdapter arrayAdapter = new QuickProfileListAdapter(getActivity(), stringArrayList);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new OptionsItemClickListener());

        // Runs last, once the views are typed and wired, because it fills them and attaches the
        // send-email listener.
        mapQuickProfileDataToViews();
    }

    /**
     * Closing goes through the activity, so nothing happens once the fragment is detached.
     */
    private void closeCurrentQuickProfileFragment() {
        final MainStartActivity activity = ((MainStartActivity) getActivity());
        if (activity != null) {
            activity.closeQuickContact();
        }
    }

    /**
     * Without arguments, every view stays empty and no send-email listener is set. The views are
     * filled only when both the contact and the mailbox id are present.
     */
    private void mapQuickProfileDataToViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            EmailContact quickProfileDataEmail = (EmailContact) bundle.getSerializable(EXTRA_EMAIL_DATA);
            mailboxIdccaa = (String)bundle.getSerializable(EXTRA_ID_CCA);
            folderId = (String)bundle.getSerializable(EXTRA_FOLDER_ID);
            // A missing folder falls back to the folder selected in the mails menu's folder list,
            // provided that menu and its adapter exist.
            if (folderId == null) {
                if (getActivity() instanceof MainStartActivity) {
                    MainStartActivity activity = ((MainStartActivity) getActivity());
                    if (activity.getMailsMenuFragment() != null &&
                            activity.getMailsMenuFragment().getEmailFolderListAdapter() != null) {
                        folderId = activity.getMailsMenuFragment().getEmailFolderListAdapter()
                                        .getSelectedEmailFolder()
                                        .getFolderId();
                    }
                }
            }
            if (quickProfileDataEmail != null
                    && mailboxIdccaa != null) {
                Logger.d(TAG, "quickProfileDataEmail = " + quickProfileDataEmail);
                // Starts the contact lookup that sets contact and may override the heart state set
                // below.
                findContactDetailsForEmailContact(quickProfileDataEmail);
                // A second, independent lookup with the same address, used only to choose the
                // avatar image.
                showAvatar(avatar, quickProfileDataEmail.getContactEmailAddress(), quickProfileDataEmail);
                senderName.setText(quickProfileDataEmail.getContactName());
                title.setText(quickProfileDataEmail.getContactName());
                subjectText.setText(quickProfileDataEmail.getContactEmailAddress());

                // Initial heart state comes from the contact's own flag; a stored contact found
                // later replaces it with its favorite flag.
                hearthButton.setSelected(quickProfileDataEmail.isFavorite());

                // Builds an Email that carries the contact's address and name as sender, plus the
                // mailbox id, and opens a full draft from cloneEmailForTo() of it in the host's
                // draft container.
                sendEmailToUser.setOnClickListener(v -> {
                    Activity activity = getActivity();
                    if (activity instanceof MainStartActivity) {
                        DraftContainerLayout draftContainerLayout =
                                ((MainStartActivity) activity).getDraftContainer(toolbar);
                        Email email = new Email();
                        email.setSenderEmail(quickProfileDataEmail.getContactEmailAddress());
                        email.setMailboxIdccaa(mailboxIdccaa);
                        email.setSenderContactName(quickProfileDataEmail.getContactName());
                        try {
                            draftContainerLayout.addNewFullDraftLayout(ComposeEmailFragment.newInstance(email.cloneEmailForTo(),
                                    2));
                            // Raised only after the draft was added without an exception, which
                            // lifts the threshold restoredFromBackStack compares against.
                            mBackStackSize++;
                        } catch (CloneNotSupportedException e) {
                            // A clone failure is only printed; no draft opens and the counter
                            // stays unchanged.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getTitleResource() {
        return R.string.a_propos;
    }


    /**
     * Looks up stored contacts by the email address, ignoring the show filter, and delivers the
     * result on the main thread. The first match becomes contact and sets the heart. Errors are
     * logged and leave contact null.
     */
    private void findContactDetailsForEmailContact(EmailContact emailContact) {
        Logger.i(TAG, "findContactDetailsForEmailContact emailContact = " + emailContact.toString());
        contactsService.findContactByEmail(emailContact.getContactEmailAddress(), ContactsDao.ToShow.IGNORE)
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Action1<List<Contact>>() {
                           @Override
                           public void call(List<Contact> contacts) {
                               Logger.i(TAG, "findContactDetailsForEmailContact contacts = " + contacts.toString());
                               // No stored contact: a placeholder is built so the full profile and
                               // favorite actions still have a contact to work with, and the heart
                               // keeps its current state.
                               if (contacts.isEmpty()) {
                                   Collection<ContactEmailAddress> contactEmailAddresses = new ArrayList<>();
                                   // faking contact email addresses in case there are no contacts in db
                                   contactEmailAddresses.add(new ContactEmailAddress(
                                           new EmailAddress(null, emailContact.getContactEmailAddress()),
                                           new Contact())
                                   );
                                   // Placeholder contact with id 0, the display name and name from
                                   // the email contact, and the single faked address collection.
                                   contact = new Contact(0l, "", emailContact.getContactDisplayName(), "", "", emailContact
                                           .getContactName(), contactEmailAddresses, "", " ", "", false, new
                                           ArrayList<>(), false);
                               }
                               else {
                                   contact = contacts.get(0);
                                   hearthButton.setSelected(contact.isFavorite());
                               }
                           }
                       }, DataLoader.logErrorAction(TAG));
    }

    /**
     * Uses the first matching contact's profile image URL when it is non-empty. Otherwise the
     * literal "l" is passed in its place, with the trimmed display name and the same size
     * arguments. The display name must not be null, since it is trimmed in every branch.
     */
    private void showAvatar(final AvatarView avatar, String emailAddress, final EmailContact emailContact) {
        contactsService.findContactByEmail(emailAddress, ContactsDao.ToShow.IGNORE)
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Action1<List<Contact>>() {
                           @Override
                           public void call(List<Contact> contacts) {
                               Logger.i(TAG, "findContactDetailsForEmailContact contacts = " + contacts.toString());
                               if (contacts.isEmpty()) {
                                   avatar.setAvatar("l", emailContact.getContactDisplayName().trim(), 40, 0, 2);
                               }
                               else {
                                   if (!TextUtils.isEmpty(contacts.get(0).getUrlImageProfile())) {
                                       avatar.setAvatar(contacts.get(0).getUrlImageProfile(), emailContact.getContactDisplayName().trim(), 40, 0, 2);
                                   } else {
                                       avatar.setAvatar("l", emailContact.getContactDisplayName().trim(), 40, 0, 2);
                                   }
                               }
                           }
                       }, DataLoader.logErrorAction(TAG));
    }

    /**
     * Called when the panel may be on top again. It acts once the live count minus one is at most
     * the stored depth. For example, stored depth 2 with a live count of 3 passes (3 - 1 = 2 ≤ 2),
     * while a live count of 4 does not.
     */
    public void restoredFromBackStack() {
        Logger.d(TAG, "restoredFromBackStack mBackStackSize = " + mBackStackSize +
                " getFragmentManager().getBackStackEntryCount() = " + getFragmentManager().getBackStackEntryCount());
        if (mBackStackSize >= getFragmentManager().getBackStackEntryCount() - 1) {
            final MainStartActivity activity = (MainStartActivity) getActivity();
            if (activity != null) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                float xPercent = 1.0f;
                // With xPercent 1.0 this is just -(width / 1.22); for a 1080-pixel display the
                // drawer frame ends at about -885.2, leaving part of it on screen.
                float xTranslationAmount = -(xPercent * (size.x / 1.22f));
                if (frameLayout != null) {
                    frameLayout.setTranslationX(xTranslationAmount);
                }
            }
            ((MainStartActivity)getActivity()).getLeftTiltedFragmentOverlayView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes a tap on one of the three option rows to its screen or action by position.
     */
    private class OptionsItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Re-reads the contact from the arguments on every tap rather than keeping a copy.
            EmailContact quickProfileDataEmail = (EmailContact) getArguments().getSerializable(EXTRA_EMAIL_DATA);
            // A local that shadows the field; it is recomputed from the activity on each tap.
            int idContent = R.id.content;
            MainStartActivity activity = ((MainStartActivity) getActivity());
            if (activity != null) {
                idContent = activity.getIdOpenedQuickViewDrawer();
            }

            // Hides the overlay and slides the drawer off screen before adding the attachments
            // screen over idContent, back-stacked under that screen's canonical name.
            if (position == SEE_ATTACHMENTS) {
                ((MainStartActivity)getActivity()).getLeftTiltedFragmentOverlayView().setVisibility(View.GONE);
                float translation = - widthDevice;
                if (frameLayout != null) {
                    frameLayout.setTranslationX(translation);
                }
                getActivity().getSupportFragmentManager().beginTransaction()
                             .setTransition(FragmentTransaction.TRANSIT_NONE)
                             .setCustomAnimations(R.anim.slide_in_from_right_100,
                                     R.anim.slide_out_to_right_100,
                                     R.anim.slide_in_from_right_100,
                                     R.anim.slide_out_to_right_100)
                             .add(idContent,
                                     QuickProfileSeeAttachmentsFragment.newInstance(quickProfileDataEmail),
                                     QuickProfileSeeAttachmentsFragment.class.getCanonicalName())
                             .addToBackStack(QuickProfileSeeAttachmentsFragment.class
                                     .getCanonicalName())
                             .commit();
                // Logged at error level although it only records the tap.
                Logger.e(TAG, "onItemClick SEE_ATTACHMENTS");
            }
            else if (position == SEND_CONTACT_CARD) {
                ((MainStartActivity)getActivity()).getLeftTiltedFragmentOverlayView().setVisibility(View.GONE);
                float translation = - widthDevice;
                if (frameLayout != null) {
                    frameLayout.setTranslationX(translation);
                }
                // Same slide-away and back-stack pattern as attachments, for the contact-card
                // screen built from the contact.
                MenuSendThisCardFragment fragmentToLoad = MenuSendThisCardFragment.newInstance(quickProfileDataEmail);
                String fragmentTag = MenuSendThisCardFragment.class.getCanonicalName();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_NONE)
                        .setCustomAnimations(R.anim.slide_in_from_right_100,
                                R.anim.slide_out_to_right_100,
                                R.anim.slide_in_from_right_100,
                                R.anim.slide_out_to_right_100)
                        .add(idContent, fragmentToLoad, fragmentTag)
                        .addToBackStack(fragmentTag)
                        .commit();
            }
            else if (position == SEE_EMAILS) {
                ((MainStartActivity)getActivity()).getLeftTiltedFragmentOverlayView().setVisibility(View.GONE);
                // Closes the panel before broadcasting, then sends the address, mailbox id and
                // folder in an EmailLoadData so receivers can load that contact's emails.
                closeCurrentQuickProfileFragment();
                Intent intent = new Intent("ACTION_LOAD_EMAILS");
                EmailLoadData emailLoadData = new EmailLoadData(quickProfileDataEmail.getContactEmailAddress());
                emailLoadData.setMailboxIdccaa(mailboxIdccaa);
                emailLoadData.setFolderId(folderId);
                intent.putExtra("EXTRA_EMAIL_LOAD_DATA", emailLoadData);
                getActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * Lets the host read and reset the depth that restoredFromBackStack compares against.
     */
    public int getmBackStackSize() {
        return mBackStackSize;
    }

    public void setBackStackSize(int mBackStackSize) {
        this.mBackStackSize = mBackStackSize;
    }

}
