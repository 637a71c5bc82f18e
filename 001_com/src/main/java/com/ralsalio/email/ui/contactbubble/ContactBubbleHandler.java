/*
 * Turns recipient text typed into a compose-email address field into removable "bubbles" shown in
 * a FlowLayout, and keeps the matching EmailContact list that callers read back. Typed text is
 * split on spaces or checked when focus is lost, and valid addresses go through addContact, which
 * skips duplicates, stores the contact, tells the listener and builds a bubble whose views are
 * kept in a ViewHolder. Each bubble then starts an asynchronous contact lookup whose result fills
 * in the name, avatar and coloring and only then attaches the bubble to the layout. The field
 * keeps a single leading space as a placeholder, so a delete key press at caret position 1 removes
 * the newest bubble. A chooser activity started with request code 2 returns further addresses
 * through onActivityResult.
 */
package com.ralsalio.email.ui.contactbubble;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.ContactsDao;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.db.entity.EmailAddress;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.ralsalio.ui.menu.ContactsAddActivity;
import com.ralsalio.ui.menu.ContactsAddFragment;
import com.ralsalio.ui.message.AbstractComposeEmailFragment;
import com.ralsalio.user.UserService;
import com.ralsalio.util.validation.EmailValidator;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import roboguice.RoboGuice;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Receives activity results because the constructor registers it with the compose fragment.
 * emailList and addedContactBubbles are kept in add order, and all listeners here run on the UI
 * thread, with lookup results observed on the main thread.
 */
public class ContactBubbleHandler implements  PreferenceManager.OnActivityResultListener {


    /**
     * Bubble type of the whole field, picked once in the constructor from the request context. The
     * simple value is also the type stored in every EmailContact built here.
     */
    public static final int CONTACT_TYPE_SIMPLE = 0;
    public static final int CONTACT_TYPE_CCC = 1;

    /**
     * Per-bubble colorings passed to setColorInBubble; any other value makes it change only the
     * close button's visibility.
     */
    public static final int SIMPLE_COLORING = 0;
    public static final int CCC_COLORING = 1;
    public static final int NON_CCC_COLORING = 2;

    /**
     * Set by setModeCcc; together with isCccMod it decides whether a lookup result recolors a
     * bubble as CCC or non-CCC.
     */
    private boolean isCcc;


    private static final String TAG = ContactBubbleHandler.class.getName();
    private final ImageLoader imageLoader;
    private final AutoCompleteTextView emailEditText;
    private final Context context;
    /**
     * Gets onContactAdded for each contact actually stored and onAllContactsRemoved when a removal
     * leaves emailList empty.
     */
    private ContactBubbleListener contactBubbleListener;
    private final FlowLayout contactLayout;

    /**
     * Sent with the chooser intent and compared with the context that comes back, so only results
     * tagged for this field are added.
     */
    private final ContactsAddFragment.ContactRequestContext currentContactRequestContext;
    private final ContactsService contactsService;

    /**
     * Filled by RoboGuice.injectMembers in the constructor; every addContact path that builds an
     * EmailContact reads the logged-in account id from it.
     */
    @Inject
    private UserService userService;
    /**
     * One holder per bubble, appended when the bubble is built; removals use either the last index
     * or the holder object itself.
     */
    private List<ViewHolder> addedContactBubbles;
    private int contactBubbleType;
    private AbstractComposeEmailFragment composeEmailFragment;

    /**
     * Views of one bubble: mainContactEmailLayout is the outer view placed in the FlowLayout, and
     * contactEmailLayout inside it carries the background. isCcc is written by the contact lookup
     * and read by setModeCcc.
     */
    class ViewHolder {

        AvatarView avatarView;
        CccIconTextView emailButton;
        TextView emailText;
        LinearLayout contactEmailLayout;
        LinearLayout mainContactEmailLayout;
        int contactColoring;

        public boolean isCcc;
    }

    /**
     * Recipients in add order, with no two sharing the same exact address string. getContacts and
     * getEmailList return this same live list.
     */
    private ArrayList<EmailContact> emailList = new ArrayList<>();
    private boolean isCccContact=false;
    /**
     * Set from the constructor argument; when true, lookup results recolor bubbles even if
     * setModeCcc was never turned on.
     */
    private boolean isCccMod=false;


    /**
     * Returns the live list, not a copy, so a caller that changes it changes what this handler
     * holds.
     */
    public ArrayList<EmailContact> getContacts() {
        return emailList;
    }




    public ContactBubbleHandler(ImageLoader imageLoader,
                                ContactBubbleListener contactBubbleListener,
                                final AbstractComposeEmailFragment composeEmailFragment,
                                final AutoCompleteTextView emailEditText,
                                FlowLayout contactLayout,
                                Button addContactButton,
                                final ContactsAddFragment.ContactRequestContext currentContactRequestContext,
                                final ContactsService contactsService,
                                final AbstractComposeEmailFragment.ComposeEmailMod composeEmailMod,
                                final EditText ccEditText,
                                final EditText cccEditText,
                                final EditText bccEditText,
                                final FlowLayout cccFlow,
                                final FlowLayout bccFlow,
                                final FlowLayout ccFlow, boolean isCccMod) {

        // Injection must come first, because addContact(String) and
        // addContact(ContactEmailAddress) use userService.
        RoboGuice.injectMembers(composeEmailFragment.getActivity(), this);


        this.imageLoader = imageLoader;
        this.contactBubbleListener = contactBubbleListener;
        this.composeEmailFragment = composeEmailFragment;
        this.currentContactRequestContext = currentContactRequestContext;
        this.contactsService = contactsService;
        this.isCccMod = isCccMod;

        // The fragment must be attached to an activity here, since the icon font is read from this
        // context's assets on the next line.
        this.context = composeEmailFragment.getActivity();
        Typeface font = Typeface.createFromAsset(context.getAssets(), "cccicons.ttf");
        addedContactBubbles = new ArrayList<>();
        this.contactLayout = contactLayout;
        this.emailEditText=emailEditText;

        // Only the CCC request context gives CCC bubbles; every other context falls to the simple
        // type, which sets the starting coloring in addContactBubble.
        switch (currentContactRequestContext) {
            case CCC:
                contactBubbleType = CONTACT_TYPE_CCC;
                break;
            default:
                contactBubbleType = CONTACT_TYPE_SIMPLE;
        }

        // Hidden until the field gains focus; on focus loss it becomes INVISIBLE and so keeps its
        // space in the layout.
        addContactButton.setVisibility(View.GONE);

        addContactButton.setTypeface(font);

        // This watcher parses on every text change. The focus listener below keeps its own watcher
        // instance only to call onFocusLost, and each instance tracks its own last seen text.
        this.emailEditText.addTextChangedListener(new ContactBubbleTextWatcher(emailEditText,composeEmailMod));
        this.emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            private final ContactBubbleTextWatcher contactBubbleTextWatcher =
                    new ContactBubbleTextWatcher(emailEditText,composeEmailMod);

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleFocusChange(hasFocus);
            }


            private void handleFocusChange(boolean hasFocus) {
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (hasFocus) {
                    // Only for the To field: when the cc, ccc and bcc fields are empty and their
                    // flows hold no bubbles, those rows are collapsed and the mailbox list is
                    // hidden.
                    if(emailEditText.getId()== R.id.compose_email_to_edit_text) {

                        if (TextUtils.isEmpty(ccEditText.getText()) && TextUtils.isEmpty(cccEditText.getText()) && TextUtils.isEmpty(bccEditText.getText())
                                && ccFlow.getChildCount() == 0 && bccFlow.getChildCount()== 0 && cccFlow.getChildCount()==0) {
                            composeEmailFragment.dropUpCccBccCcLayout();
                            composeEmailFragment.hideMailboxChooseList();
                        }
                    }
                    addContactButton.setVisibility(View.VISIBLE);
                    Logger.e(TAG, "hasFocus visible " + this);
                } else {
                    Logger.e(TAG, "hasFocus gone " + this);
                    addContactButton.setVisibility(View.INVISIBLE);
                    contactBubbleTextWatcher.onFocusLost();
                    String email = emailEditText.getText().toString();
                    email = email.toLowerCase();
                    email = email.trim();
                    if (EmailValidator.getInstance(false).isValid(email)) {
                        addContact(email);
                        emailEditText.setText("");
                        emailEditText.append(" ");
                    }
                    // After any bubble was added the field holds just the placeholder space, and
                    // in that case, or when it is fully empty, the field is hidden.
                    String emailAfterValidator=emailEditText.getText().toString();
                    if(emailAfterValidator.equals("") || emailAfterValidator.equals(" ")) {
                        emailEditText.setVisibility(View.GONE);

                    }

                }
            }
        });

        // Caret at 1 with no selection means nothing is typed after the placeholder space. That
        // press removes the newest bubble and restores the placeholder, and returning true
        // consumes the key so the space itself is not deleted. Only ACTION_DOWN is handled, so one
        // press removes one bubble.
        this.emailEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                Logger.e(TAG,"setOnKeyListener event = "+event);
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        int selectionStart = emailEditText.getSelectionStart();
                        int selectionEnd = emailEditText.getSelectionEnd();
                        Logger.e(TAG,"setOnKeyListener onKey "+event+" selectionStart = "+selectionStart+" selectionEnd = "+selectionEnd);
                        if (selectionStart == 1 && selectionEnd == 1) {
                            deleteLastContactBubble(contactLayout);
                            emailEditText.setText("");
                            emailEditText.append(" ");
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Registration is what routes the chooser result to onActivityResult below.
        composeEmailFragment.addOnActivityResultListener(this);

        addContactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent contactChooseIntent = new Intent(context, ContactsAddActivity.class);
                // The request context is sent out and read back in onActivityResult to check that
                // the result belongs to this field.
                contactChooseIntent.putExtra("EXTRA_CONTACT_REQUEST_CONTEXT", currentContactRequestContext);
                contactChooseIntent.putExtra("EXTRA_EMAILS_ONLY",true);
                // request code 2: contact chooser result, handled in onActivityResult
                composeEmailFragment.startActivityForResult(contactChooseIntent, 2);
                composeEmailFragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right_100, R.anim.slide_out_to_left_20);
            }
        });

    }

    /**
     * Adds only on RESULT_OK for request code 2 with non-null data, and only when the returned
     * context equals this handler's. It always returns false, so the result is not reported as
     * consumed.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null)
            Logger.i(TAG,"onActivityResult requestCode  = "+requestCode+" resultCode = "+resultCode+" data = "+data.getExtras());
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        ContactsAddFragment.ContactRequestContext contactRequestContext = (ContactsAddFragment.ContactRequestContext) data.getSerializableExtra("EXTRA_CONTACT_REQUEST_CONTEXT");
                        // A missing extra gives null, which addContacts ignores; null entries in
                        // the list are skipped too.
                        ArrayList<ContactEmailAddress> contactList = (ArrayList<ContactEmailAddress>)
                                data.getSerializableExtra("EXTRA_CONTACTS_EMAIL_ADDRESS");
                        Logger.e(TAG,"contactList = "+contactList);
                        if (contactRequestContext == currentContactRequestContext) {

                            addContacts(contactList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }
    /**
     * emailList is created with the object and never reassigned here, so in practice this is its
     * size.
     */
    public int getCount() {

        return (emailList != null)?emailList.size():0;
    }


    public boolean isEmpty() {

        return getCount() == 0;
    }

    /**
     * Uses the last holder in addedContactBubbles, which follows add order like emailList, whose
     * last entry is dropped separately. That holder's view is removed wherever it sits.
     */
    private void deleteLastContactBubble(FlowLayout contactLayout) {
        int contactBubbleCount = addedContactBubbles.size();
        Logger.e(TAG, "deleteLastContactBubble child count = " + contactLayout.getChildCount());
        // The guard uses the bubble count; removeLastContact checks emailList on its own, so each
        // list is trimmed only if it has entries.
        if (contactBubbleCount > 0) {
            removeLastContact();
            int positionToRemoveFrom = contactBubbleCount - 1;
            contactLayout.removeView(addedContactBubbles.remove(positionToRemoveFrom).mainContactEmailLayout);
        }
    }

    /**
     * Drops the newest address. The listener hears onAllContactsRemoved only when this removal
     * empties the list.
     */
    private void removeLastContact() {
        int emailListSize = emailList.size();
        if (emailListSize > 0) {
            emailList.remove(emailListSize - 1);
            if(emailList.size()==0) {

                contactBubbleListener.onAllContactsRemoved();
            }
        }
    }

    /**
     * Removes the first entry equal to the given contact. Nothing happens on an already empty
     * list, and the listener is notified when the list becomes empty.
     */
    public void removeContact(EmailContact contact) {
        int emailListSize = emailList.size();
        if (emailListSize > 0) {

            boolean isRemoved=emailList.remove(contact);
            Logger.d(TAG, "emailList.indexOf(contact) = " + emailList.indexOf(contact)+"-"+isRemoved);
            if(emailList.size()==0) {

                contactBubbleListener.onAllContactsRemoved();
                Logger.d(TAG, "emailList.indexOf(contact) contactBubbleListener.onAllContactsRemoved()");
            }
        }
    }


    /**
     * Chooser results: each non-null entry becomes a contact named by the contact's display name
     * and addressed by its email.
     */
    private void addContacts(ArrayList<ContactEmailAddress> contactEmailAddresses) {
        if(contactEmailAddresses!=null) {
            for (final ContactEmailAddress contactEmailAddress : contactEmailAddresses) {
                if (contactEmailAddress != null) {
                    addContact(contactEmailAddress);
                }
            }
        }
    }

    /**
     * Type is always simple here; the bubble's coloring comes from the field type and the later
     * lookup, not from this value.
     */
    private void addContact(ContactEmailAddress contactEmailAddress) {
        EmailContact emailContact = new EmailContact(contactEmailAddress.getContact().getDisplayName(),
                contactEmailAddress.getEmail().getEmail(), CONTACT_TYPE_SIMPLE);
        emailContact.setUserId(userService.getLoggedInAccountId());
        addContact(emailContact);
    }

    /**
     * Null collections are ignored, and every element goes through the duplicate check in
     * addContact(EmailContact).
     */
    public void addContacts(final Collection<? extends EmailContact> emails) {
        if(emails!=null) {
            for (final EmailContact  email : emails) {
                addContact(email);
            }
        }
    }

    /**
     * The name is left empty, so the lookup later keeps whatever display name a found contact has.
     */
    public void addContact(String contactEmail) {
        EmailContact emailContact = new EmailContact("", contactEmail, CONTACT_TYPE_SIMPLE);
        emailContact.setUserId(userService.getLoggedInAccountId());
        addContact(emailContact);
    }

    public void addContact(final EmailContact  contact) {
        boolean isContactAdded = true;
        for (EmailContact  email : emailList) {
            if (isContactAdded) {
                isContactAdded = isContactAdded(contact.getContactEmailAddress(), email.getContactEmailAddress());
            }

        }
        emailEditText.setText("");
        emailEditText.append(" ");
        if (isContactAdded) {
            // Order matters: the contact is stored and announced before its bubble is built, and
            // the bubble then starts its own lookup.
            emailList.add(contact);
            contactBubbleListener.onContactAdded();
            addContactBubble(contact);
            Logger.d(TAG,"senderContactName1="+contact.getContactName());
        }
    }

    /**
     * Returns true when the two strings differ, meaning the new address may be added as far as
     * this pair goes.
     */
    private boolean isContactAdded(String newEmail, String oldEmail) {
        if (!oldEmail.equals(newEmail)) {
            return true;
        }
        return false;
    }

    /**
     * Clears only the address list; existing bubbles, addedContactBubbles and the listener are
     * left untouched.
     */
    public void removeAllContacts() {

        emailList .clear();

    }
    public List<EmailContact> getEmailList() {

        return emailList;
    }


    /**
     * Called with the lookup result. A null contact changes nothing, so the bubble is never
     * attached. holder.isCcc is always recorded, but the coloring changes only in CCC mode: CCC
     * users get CCC coloring and others non-CCC; otherwise the coloring from addContactBubble
     * stays.
     */
    private void mapContactToBubbleViewHolder(Contact contact, ViewHolder viewHolder) {

        if(contact!=null) {
            if (!contact.isCccUser()) {
                if(isCccMod||isCcc) {

                    viewHolder.contactColoring=ContactBubbleHandler.NON_CCC_COLORING;
                    setColorInBubble(viewHolder.contactEmailLayout,viewHolder.emailText,viewHolder.emailButton,viewHolder.contactColoring,false);
                }
                viewHolder.isCcc = false;

            } else {
                viewHolder.isCcc=true;
                if(isCccMod||isCcc) {

                    viewHolder.contactColoring=ContactBubbleHandler.CCC_COLORING;
                    setColorInBubble(viewHolder.contactEmailLayout,viewHolder.emailText,viewHolder.emailButton,viewHolder.contactColoring,false);
                }



            }
            // Stays empty when neither a name nor a display name is found, which makes the avatar
            // below use the email address.
            String userName="";

            // Label priority: trimmed first and last name joined by a space, then the display
            // name, then the first stored email address.
            if ((contact.getFirstName() != null && !contact.getFirstName().equals("")) ||
                    ((contact.getLastName() != null && !contact.getLastName().equals("")))) {

                String data = ((contact.getFirstName() != null ? contact.getFirstName().trim() : "") + " "
                        + (contact.getLastName() != null ? contact.getLastName().trim() : "")).trim();

                // Names of 16 or more characters are shortened. The text is split into at most
                // three pieces, the third keeping the rest, and empty pieces are dropped. For
                // "Alexander Maximilian Schmidt" (28) the first two words make 20 characters, so
                // only "Alexander" is kept; "Jo Ann Christensen" (18) becomes "Jo Ann" (6). Two
                // words of 16 or more characters, such as "Christopher Johnson" (19), become the
                // first word.
                if (data.length() >= 16) {
                    String[] wordArray = data.split(" ", 3);
                    ArrayList<String> wordArrayList = new ArrayList<String>();
                    for (String aWordArray : wordArray) {
                        if (aWordArray != null && !aWordArray.equals("")) {
                            wordArrayList.add(aWordArray);
                        }
                    }

                    if (wordArrayList.size() >= 3) {
                        String threeWord = wordArrayList.get(0) + " " + wordArrayList.get(1) + " " + wordArrayList.get(2);
                        String twoWord = wordArrayList.get(0) + " " + wordArrayList.get(1);

                        if (threeWord.length() >= 16) {
                            if (twoWord.length() >= 16) {

                                userName = wordArrayList.get(0);
                            } else {
                                userName = twoWord;
                            }

                        }

                    } else if (wordArrayList.size() == 2) {
                        userName = wordArrayList.get(0) + " " + wordArrayList.get(1);
                        if ((wordArrayList.get(0) + " " + wordArrayList.get(1)).length() >= 16) {
                            userName = wordArrayList.get(0);
                        }

                    } else if (wordArrayList.size() == 1) {
                        userName = wordArrayList.get(0);
                    }

                } else {
                    userName = data;
                }
                viewHolder.emailText.setText(userName);


            } else if (contact.getDisplayName() != null && !contact.getDisplayName().trim().equals("")) {
                String data = contact.getDisplayName();
                if (data.length() >= 16) {
                    String[] wordArray = data.split(" ", 3);
                    ArrayList<String> wordArrayList = new ArrayList<>();
                    for (String aWordArray : wordArray) {
                        if (aWordArray != null && !aWordArray.equals("")) {
                            wordArrayList.add(aWordArray);
                        }
                    }

                    if (wordArrayList.size() >= 3) {
                        String threeWord = wordArrayList.get(0) + " " + wordArrayList.get(1) + " " + wordArrayList.get(2);
                        String twoWord = wordArrayList.get(0) + " " + wordArrayList.get(1);

                        if (threeWord.length() >= 16) {
                            if (twoWord.length() >= 16) {

                                userName = wordArrayList.get(0);
                            } else {
                                userName = twoWord;
                            }

                        }

                    } else if (wordArrayList.size() == 2) {
                        userName = wordArrayList.get(0) + " " + wordArrayList.get(1);
                        if ((wordArrayList.get(0) + " " + wordArrayList.get(1)).length() >= 16) {
                            userName = wordArrayList.get(0);
                        }

                    } else if (wordArrayList.size() == 1) {
                        userName = wordArrayList.get(0);
                    }

                } else {
                    userName = data;
                }
                viewHolder.emailText.setText(userName);



            } else {

                // Reads the first stored address; the placeholder contact built for an unknown
                // address always carries exactly one.
                viewHolder.emailText.setText(contact.getEmailsList().get(0).getEmail().getEmail());
            }
            // -1 is the ARGB int for opaque white.
            viewHolder.avatarView.setCircleBackgroundColor(-1);
            // The avatar is seeded with the shown name, or with the email address when there is no
            // name.
            if (userName == null || userName.trim().equals(""))
                viewHolder.avatarView.setAvatar(contact.getUrlImageProfile(), contact.getEmailsList().get(0).getEmail().getEmail(), 12, 0, 1);

            else
                viewHolder.avatarView.setAvatar(contact.getUrlImageProfile(), userName, 12, 0, 1);

            // The bubble enters the FlowLayout only here, and only while its holder is still
            // tracked, so a bubble removed before its lookup returns is not re-added.
            if (addedContactBubbles.contains(viewHolder)) {
                contactLayout.addView(viewHolder.mainContactEmailLayout);
            }
        }

    }

   /**
    * The lookup runs asynchronously, and its result is handled on the main thread. With no match,
    * a placeholder contact is built that holds only this address and the EmailContact's name as
    * display name. Otherwise the first match is used. Errors go to DataLoader.logErrorAction, and
    * in that case mapContactToBubbleViewHolder is not called, so the bubble stays unattached.
    */
   private void findContactDetailsForEmailContact(final EmailContact  emailContact, final ViewHolder viewHolder) {
        contactsService.findContactByEmail(emailContact.getContactEmailAddress(), ContactsDao.ToShow.IGNORE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> contacts) {

                        Logger.i(TAG,"findContactDetailsForEmailContact1 contacts = "+ emailContact.toString());
                        Logger.i(TAG,"findContactDetailsForEmailContact2 contacts = "+ contacts.toString());
                        if(contacts.isEmpty()) {

                            Contact contact=new Contact();
                            ContactEmailAddress contactEmailAddress=new ContactEmailAddress(new EmailAddress(null,emailContact.getContactEmailAddress()),new Contact());

                            ArrayList<ContactEmailAddress> contactEmailAddresses=new ArrayList<ContactEmailAddress>();
                            contactEmailAddresses.add(contactEmailAddress);
                            contact.setEmails(contactEmailAddresses);

                            contact.setDisplayName(emailContact.getContactName());
                            mapContactToBubbleViewHolder(contact,viewHolder);

                        }
                        else {
                            Logger.i(TAG, "findContactDetailsForEmailContact contacts = " + contacts);
                            final Contact newContact = contacts.get(0);

                            // A non-empty name carried by the EmailContact, such as one from the
                            // chooser, overrides the stored contact's display name.
                            if (!emailContact.getContactName().equals(""))
                                newContact.setDisplayName(emailContact.getContactName());
                            Logger.i(TAG,"newContact.setDisplayName2 = "+newContact.getDisplayName() );
                            Logger.i(TAG,"newContact.isCccUser2 = "+newContact.isCccUser() );
                            Logger.d(TAG,"senderContactName32="+emailContact.getContactName());
                            mapContactToBubbleViewHolder(newContact,viewHolder);
                        }
                    }
                }, DataLoader.logErrorAction(TAG));

    }

    /**
     * Builds the bubble's views and registers the holder first, so the contains check in
     * mapContactToBubbleViewHolder passes when the lookup returns. The view is not added to
     * contactLayout here. Sizes are given in dp and converted with dpToPx.
     */
    private void addContactBubble( final EmailContact emailContact) {
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.contactEmailLayout = new LinearLayout(context);
        addedContactBubbles.add(viewHolder);
        viewHolder.avatarView = new AvatarView(context);
        LinearLayout.LayoutParams paramsAvatar = new LinearLayout.LayoutParams(dpToPx(25), dpToPx(25));
        paramsAvatar.gravity = Gravity.CENTER_VERTICAL;
        paramsAvatar.setMargins(dpToPx(3), dpToPx(3), 0, dpToPx(3));
        viewHolder.avatarView.setLayoutParams(paramsAvatar);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLayout.setMargins(dpToPx(0), dpToPx(2), dpToPx(0), dpToPx(2));

        viewHolder.contactEmailLayout.setClickable(true);
        viewHolder.contactEmailLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The tag is the FlowLayout's child count at build time and is not updated when other
        // bubbles are removed.
        viewHolder.contactEmailLayout.setTag(contactLayout.getChildCount());
        viewHolder.contactEmailLayout.setOrientation(LinearLayout.HORIZONTAL);
        viewHolder.contactEmailLayout.setLayoutParams(paramsLayout);

        viewHolder.mainContactEmailLayout = new LinearLayout(context);
        FlowLayout.LayoutParams paramsLayoutMain = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHolder.mainContactEmailLayout.setPadding(dpToPx(2),dpToPx(0),dpToPx(2),dpToPx(0));
        viewHolder.mainContactEmailLayout.setClickable(true);
        viewHolder.mainContactEmailLayout.setGravity(Gravity.CENTER_VERTICAL);
        viewHolder.mainContactEmailLayout.setTag(contactLayout.getChildCount());
        viewHolder.mainContactEmailLayout.setOrientation(LinearLayout.HORIZONTAL);
        viewHolder.mainContactEmailLayout.setLayoutParams(paramsLayoutMain);

        viewHolder.emailText = new TextView(context);
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsText.gravity = Gravity.CENTER_VERTICAL;
        paramsText.setMargins(0, 0, 0, dpToPx(2));
        viewHolder.emailText.setLayoutParams(paramsText);
        viewHolder.emailText.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        viewHolder.emailText.setSingleLine(true);
        viewHolder.emailText.setMaxLines(1);
        viewHolder.emailText.setGravity(Gravity.CENTER_VERTICAL);
        // The label is a single line, at most 180dp wide, and cut with an ellipsis at the end.
        viewHolder.emailText.setMaxWidth(dpToPx(180));
        viewHolder.emailText.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.emailText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        viewHolder.emailText.setFocusable(true);
        viewHolder.emailText.setFocusableInTouchMode(true);


        LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsButton.gravity = Gravity.CENTER_VERTICAL;
        paramsButton.setMargins(0, dpToPx(2), dpToPx(2), dpToPx(2));
        viewHolder.emailButton = new CccIconTextView(context);
        viewHolder.emailButton.setLayoutParams(paramsButton);
        viewHolder.emailButton.setGravity(Gravity.CENTER);
        // The close glyph uses the icon typeface; it stays hidden until the label takes focus.
        viewHolder.emailButton.setText(R.string.close_icon);
        viewHolder.emailButton.setTextColor(getColorFromResurse(R.color.compose_email_dark_blue_background_text));
        viewHolder.emailButton.setTypeface(context);
        viewHolder.emailButton.setTextSize(15);
        viewHolder.emailButton.setBackgroundResource(R.drawable.close_circle);
        viewHolder.emailButton.setVisibility(View.GONE);


        // A visible close button means the label has focus, so only a click on an already selected
        // bubble opens the quick contact view; the unselected coloring is then restored.
        viewHolder.emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.emailButton.getVisibility() == View.VISIBLE) {

                    composeEmailFragment.openQuickContact(emailContact, composeEmailFragment.getCheckedEmail());
                    setColorInBubble(viewHolder.contactEmailLayout,viewHolder.emailText,viewHolder.emailButton,viewHolder.contactColoring,false);

                }
            }
        });
        // Hands this contact and this handler to the fragment, then starts a drag whose local
        // state is the outer layout. The bubble is made invisible, not removed, and stays in both
        // lists.
        viewHolder.emailText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                composeEmailFragment.setLongClickedEmailContact(emailContact);
                composeEmailFragment.setLongClickedContactBubbleHandler(ContactBubbleHandler.this);
                viewHolder.emailText.requestFocus();
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                        viewHolder.mainContactEmailLayout);
                viewHolder.mainContactEmailLayout.startDrag(data, shadowBuilder, viewHolder.mainContactEmailLayout, 0);
                viewHolder.mainContactEmailLayout.setVisibility(View.INVISIBLE);
                return true;
            }
        });
        // Label focus stands for selection: focused shows the close button and the selected
        // background, and unfocused hides it again.
        viewHolder.emailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setColorInBubble(viewHolder.contactEmailLayout,viewHolder.emailText,viewHolder.emailButton,viewHolder.contactColoring,true);
                } else {
                    setColorInBubble(viewHolder.contactEmailLayout,viewHolder.emailText,viewHolder.emailButton,viewHolder.contactColoring,false);
                }
            }
        });
        viewHolder.contactEmailLayout.addView(viewHolder.avatarView);
        viewHolder.contactEmailLayout.addView(viewHolder.emailText);
        viewHolder.contactEmailLayout.addView(viewHolder.emailButton);
        viewHolder.mainContactEmailLayout.addView(viewHolder.contactEmailLayout);

        // Shows the raw address until the lookup replaces it with a name.
        viewHolder.emailText.setText(emailContact.getContactEmailAddress());

        // The starting coloring comes from the field type; a later lookup in CCC mode or
        // setModeCcc can replace it.
        if (contactBubbleType == CONTACT_TYPE_SIMPLE) {

            viewHolder.contactColoring = ContactBubbleHandler.SIMPLE_COLORING;
            setColorInBubble(viewHolder.contactEmailLayout,viewHolder.emailText,viewHolder.emailButton,viewHolder.contactColoring,false);

        }

        if (contactBubbleType == CONTACT_TYPE_CCC) {

            viewHolder.contactColoring = ContactBubbleHandler.CCC_COLORING;
            setColorInBubble(viewHolder.contactEmailLayout,viewHolder.emailText,viewHolder.emailButton,viewHolder.contactColoring,false);

        }
        // Removes the view, the holder and the address; removeContact may then fire
        // onAllContactsRemoved.
        viewHolder.emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactLayout.removeView(viewHolder.mainContactEmailLayout);
                addedContactBubbles.remove(viewHolder);
                removeContact(emailContact);
            }
        });
        // Started last, after the holder is registered and the views are built, because the result
        // writes into them.
        findContactDetailsForEmailContact(emailContact, viewHolder);
        Logger.d(TAG,"senderContactName2="+emailContact.getContactName());
    }

    private int getColorFromResurse(int res) {
        return context.getResources().getColor(res);
    }

    /**
     * With CCC mode on, each bubble is colored from holder.isCcc; a bubble whose lookup has not
     * returned still has false and so gets the non-CCC coloring. With it off, every bubble becomes
     * simple, even in a CCC-type field.
     */
    public void setModeCcc(boolean isCcc){
        this.isCcc=isCcc;

        if(isCcc){
            for (ViewHolder holder : addedContactBubbles) {
                if(holder.isCcc) {
                    holder.contactColoring=ContactBubbleHandler.CCC_COLORING;
                    setColorInBubble(holder.contactEmailLayout,holder.emailText,holder.emailButton,holder.contactColoring,false);
                }
                else {
                    holder.contactColoring=ContactBubbleHandler.NON_CCC_COLORING;
                    setColorInBubble(holder.contactEmailLayout,holder.emailText,holder.emailButton,holder.contactColoring,false);
                }

            }
        }
        else {
            for (ViewHolder holder : addedContactBubbles) {
                holder.contactColoring = ContactBubbleHandler.SIMPLE_COLORING;
                setColorInBubble(holder.contactEmailLayout, holder.emailText, holder.emailButton, holder.contactColoring, false);
            }
        }
    }

    /**
     * isSelected shows the close button and applies the selected background and colors. Otherwise
     * the close button is hidden and only the background and label color are set.
     */
    private void setColorInBubble(LinearLayout linearLayout, TextView text,TextView closeButton,
                                  int contactColoring,boolean isSelected) {
        if(isSelected) {
            closeButton.setVisibility(View.VISIBLE);
            if (contactColoring == ContactBubbleHandler.SIMPLE_COLORING) {
                linearLayout.setBackgroundResource(R.drawable.circle_grey_line_bacgraund_selected);
                text.setTextColor(getColorFromResurse(R.color.compose_email_grey_background_text_selected));
                closeButton.setTextColor(getColorFromResurse(R.color.compose_email_grey_background_button_text));
            } else if (contactColoring == ContactBubbleHandler.CCC_COLORING) {
                linearLayout.setBackgroundResource(R.drawable.circle_dark_blue_line_bacgraund_selected);
                text.setTextColor(getColorFromResurse(R.color.compose_email_dark_blue_background_text_selected));
                closeButton.setTextColor(getColorFromResurse(R.color.compose_email_dark_blue_background_button_text));
            } else if (contactColoring == ContactBubbleHandler.NON_CCC_COLORING) {
                linearLayout.setBackgroundResource(R.drawable.circle_orange_bubble_bacgraund_selected);
                text.setTextColor(getColorFromResurse(R.color.compose_email_orange_background_text_selected));
                closeButton.setTextColor(getColorFromResurse(R.color.compose_email_orange_background_button_text));
            }
        }
        else {
            closeButton.setVisibility(View.GONE);
            if (contactColoring == ContactBubbleHandler.SIMPLE_COLORING) {
                linearLayout.setBackgroundResource(R.drawable.circle_grey_line_bacgraund);
                text.setTextColor(getColorFromResurse(R.color.compose_email_grey_background_text));
            } else if (contactColoring == ContactBubbleHandler.CCC_COLORING) {
                linearLayout.setBackgroundResource(R.drawable.circle_dark_blue_line_bacgraund);
                text.setTextColor(getColorFromResurse(R.color.compose_email_dark_blue_background_text));
            } else if (contactColoring == ContactBubbleHandler.NON_CCC_COLORING) {
                linearLayout.setBackgroundResource(R.drawable.circle_orange_bubble_bacgraund);
                text.setTextColor(getColorFromResurse(R.color.compose_email_orange_background_text));
            }
        }
    }

    /**
     * Parses the field on each change unless the compose mode is REPLY_CCC. lastChangedText makes
     * it skip text equal to the last text this instance saw.
     */
    private class ContactBubbleTextWatcher implements TextWatcher {

        private static final String EMAIL_DELIMITER = " ";

        private final EditText contactEditText;
        private String lastChangedText;

        private AbstractComposeEmailFragment.ComposeEmailMod composeEmailMod;


        public ContactBubbleTextWatcher(EditText editText,  AbstractComposeEmailFragment.ComposeEmailMod composeEmailMod ) {
            super();
            this.contactEditText = editText;
            this.composeEmailMod=composeEmailMod;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            final String changedText = s.toString();
            boolean stringsEquals = TextUtils.equals(lastChangedText, changedText);
            if (!stringsEquals) {
                Logger.e(TAG, "afterTextChanged text = " + changedText + " changedText.length() = " + changedText.length());

                if(composeEmailMod!=AbstractComposeEmailFragment.ComposeEmailMod.REPLY_CCC) {
                    parseEmailsFromEnteredText(changedText);
                }
            }
            lastChangedText = changedText;
        }

        /**
         * Parses regardless of compose mode, unlike afterTextChanged.
         */
        private void onFocusLost() {
            Logger.d(TAG, "onFocusLost");

            parseEmailsFromEnteredText(contactEditText.getText().toString());
        }

        private void parseEmailsFromEnteredText(final String text) {
            Logger.e(TAG, "parseEmailsFromEnteredText text = '" + text + "'");
            // text length more than 5 symbols and ends with " "
            if (text.length() > 5 && text.endsWith(EMAIL_DELIMITER)) {
                parseEmailsAndSetLeftoverText(text.trim());
            }


        }

        /**
         * parseMails may call addContact, which resets the field to a single space while tokens
         * are still being read.
         */
        private void parseEmailsAndSetLeftoverText(final String text) {
            Logger.e(TAG, "parseEmailsAndSetLeftoverText text = '" + text + "'");
            final String textToDisplay = parseMails(text);
            Logger.d(TAG, "textToDisplay = '" + textToDisplay + "'");
            // The field is rewritten when every token became a bubble, or when adding a bubble
            // reset it, so any leftover text is put back.
            if(textToDisplay.equals(" ") || !contactEditText.getText().toString().trim().equals(text)) {
                this.contactEditText.setText("");
                this.contactEditText.append(textToDisplay);
            }

        }

        private String parseMails(final String text) {
            String nonParsedTextToReturn = " ";
            if (!TextUtils.isEmpty(text)) {
                // split by delimiter and store in array
                final String[] emailArray = text.split(EMAIL_DELIMITER);

                if (emailArray.length > 0) {
                    for (final String email : emailArray) {
                        String trimmedEmail = email.toLowerCase().trim();
                        if (EmailValidator.getInstance(false).isValid(trimmedEmail)) {
                            addContact(trimmedEmail);
                        }
                        else {
                            nonParsedTextToReturn = nonParsedTextToReturn + (nonParsedTextToReturn.length() == 0 ? "" : EMAIL_DELIMITER) + email;

                        }
                    }
                }
            }
            Logger.d(TAG, "parseMails text = " + text + " nonParsedTextToReturn =" + nonParsedTextToReturn);
            return nonParsedTextToReturn;
        }
    }
    /**
     * applyDimension scales by the screen density and the cast truncates; at density 2.0, 25dp
     * gives 50px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

}
