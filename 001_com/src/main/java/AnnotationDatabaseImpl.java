/*
 * Supplies an AnnotationDatabase subclass with fixed tables of which classes carry injection
 * points, grouped by annotation name. The field method writes into a caller-supplied map that goes
 * from annotation class name to a map from class name to a set of field names. For each annotation
 * it fetches or creates the inner map, then puts one new set per class. The constructor method
 * does the same for @Inject constructors, using strings of the form <init>:Type:Type. Two derived
 * methods rerun those fills into a private scratch map: one collects every class name used as an
 * inner key, and the other splits each constructor string on colons and keeps the parameter types.
 * No state is held between calls, so the methods can be called in any order.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fills the annotation database with the class names and field names
 * that each injection annotation targets.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    /**
     * Writes four groups of entries into the caller's map, one per annotation name, in the order
     * InjectExtra, InjectFragment, Inject, InjectView. Each group fetches the inner
     * class-to-fields map for its annotation, or creates and registers an empty one. It then puts
     * one newly built HashSet of field names per class. Nothing is returned; the argument is
     * changed in place. A null argument fails with a NullPointerException at the first get. In
     * total 287 put calls run: 3, 1, 175 and 108 per group.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet)
    {
        // One local serves all four annotations. After each reassignment below, every put up to
        // the next reassignment lands in that annotation's inner map only. Moving a block across a
        // reassignment therefore moves its class to a different annotation.
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet;

        // The outer key is the annotation's fully qualified class name as a plain string, so a
        // lookup with any other spelling would find no entry.
        String annotationClassName = "roboguice.inject.InjectExtra";


        // Reading first lets entries the caller already stored for this annotation survive,
        // because the class entries below are added to the existing inner map rather than
        // replacing it.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);

        // Null means the caller had no entry for this annotation yet, and only then is a new map
        // made. Otherwise the existing map is written into. A put below for a class already
        // present in it replaces that class's old set instead of merging with it.
        if(mapClassWithInjectionNameToFieldSet == null)
        {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();

            // The new map is registered before it is filled. The outer map holds a reference to
            // this same object, so the puts that follow are visible through it without a second
            // put.
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }


        // First of three InjectExtra entries. Every class gets its own set object, so a later add
        // to one class's set cannot show up in another's. After this block the InjectExtra map
        // holds ChangePasswordFragment mapped to a two-element set of mailboxIdccaa and email.
        Set<String> fieldNameSet = new HashSet<String>();
                    fieldNameSet.add("mailboxIdccaa");
                    fieldNameSet.add("email");
                    // ChangePasswordFragment is keyed again under Inject (fieldNameSet35) and
                    // InjectView (fieldNameSet194). Those go into different inner maps, so none of
                    // the three entries replaces another. Renaming one of its fields means
                    // checking each group.
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.passwordchanged.ui.ChangePasswordFragment", fieldNameSet);

                    // The only InjectExtra entry with a single name.
                    // MicrosoftExchangeMailboxFragment also has entries under Inject
                    // (fieldNameSet55) and InjectView (fieldNameSet208), each in its own inner map
                    // keyed by the same class string.
                    Set<String> fieldNameSet1 = new HashSet<String>();
                    fieldNameSet1.add("requestCode");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.MicrosoftExchangeMailboxFragment", fieldNameSet1);

                    // Holds the same two names as the ChangePasswordFragment set but is a separate
                    // HashSet, so editing either leaves the other intact. ChangePasswordActivity
                    // has no entries in the other groups.
                    Set<String> fieldNameSet2 = new HashSet<String>();
                    fieldNameSet2.add("mailboxIdccaa");
                    fieldNameSet2.add("email");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.passwordchanged.ui.ChangePasswordActivity", fieldNameSet2);


        // Points the shared local at the InjectFragment key. The get-or-create steps that follow
        // repeat the pattern used above for InjectExtra.
        annotationClassName = "roboguice.inject.InjectFragment";


        // As with InjectExtra, an inner map the caller left under this key is reused rather than
        // replaced.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);

        if(mapClassWithInjectionNameToFieldSet == null)
        {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();

            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }


        // The single InjectFragment entry. QuickProfileActivity also appears under InjectView with
        // fieldNameSet198; that entry sits in a different inner map, so the two do not overwrite
        // each other.
        Set<String> fieldNameSet3 = new HashSet<String>();
                    fieldNameSet3.add("rightFragment");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.QuickProfileActivity", fieldNameSet3);


        // The Inject group holds the bulk of the data: 175 puts, from fieldNameSet4 through
        // fieldNameSet178. fillAnnotationClassesAndConstructors uses the same key, so when both
        // methods fill one outer map their entries share this inner map.
        annotationClassName = "com.google.inject.Inject";


        // If fillAnnotationClassesAndConstructors has already filled this outer map, this get
        // returns the inner map it created, and the field sets below are added next to its
        // constructor entries. A class present in both ends up with whichever put ran last.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);

        if(mapClassWithInjectionNameToFieldSet == null)
        {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();

            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }


        // requestQueue plus userService is the pair used here. The same two names recur for
        // DropCccMailWebService, SendMailWebService, CreateFolderWebService and MoveMailWebService
        // (fieldNameSet18, 26, 64, 100), which helps when checking a new web-service entry against
        // its siblings.
        Set<String> fieldNameSet4 = new HashSet<String>();
                    fieldNameSet4.add("requestQueue");
                    fieldNameSet4.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.GetCountEmailsWebService", fieldNameSet4);

                    // VCardHelper's two names. contactsService also appears in a dozen other sets,
                    // and ContactsService itself has its own entry under fieldNameSet15.
                    Set<String> fieldNameSet5 = new HashSet<String>();
                    fieldNameSet5.add("contactsService");
                    fieldNameSet5.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.vcard.VCardHelper", fieldNameSet5);

                    // showFileService alone. The same single name is used for
                    // AttachmentPreviewFragment (fieldNameSet56), a different class key despite
                    // the similar name.
                    Set<String> fieldNameSet6 = new HashSet<String>();
                    fieldNameSet6.add("showFileService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.AttachmentsPreviewActivity", fieldNameSet6);

                    // attachmentFilterHelper occurs nowhere else in the tables, so this entry is
                    // the only place it is registered.
                    Set<String> fieldNameSet7 = new HashSet<String>();
                    fieldNameSet7.add("attachmentFilterHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.db.email.AttachmentsDao", fieldNameSet7);

                    // InviteBySmsOrEmailFragment is also keyed under InjectView with
                    // fieldNameSet179. Both entries must be kept in step when the class is renamed
                    // or moved.
                    Set<String> fieldNameSet8 = new HashSet<String>();
                    fieldNameSet8.add("emailDelayedSendingService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.InviteBySmsOrEmailFragment", fieldNameSet8);

                    // SettingsEmailDisplayFragment is paired with InjectView fieldNameSet180. Only
                    // userService is recorded for it in this group.
                    Set<String> fieldNameSet9 = new HashSet<String>();
                    fieldNameSet9.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailDisplayFragment", fieldNameSet9);

                    // Three add calls, giving a three-element set since the names differ.
                    // MenuSendThisCardFragment also has InjectView entry fieldNameSet181.
                    Set<String> fieldNameSet10 = new HashSet<String>();
                    fieldNameSet10.add("contactsService");
                    fieldNameSet10.add("uploadWebService");
                    fieldNameSet10.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.vcard.ui.menu.MenuSendThisCardFragment", fieldNameSet10);

                    // Four add calls for EmailAttachmentService. A repeated add of the same string
                    // would be a no-op in a HashSet and would leave the size at four.
                    Set<String> fieldNameSet11 = new HashSet<String>();
                    fieldNameSet11.add("listAttachmentsWebService");
                    fieldNameSet11.add("outdatedEntityDeletionService");
                    fieldNameSet11.add("cccDbHelper");
                    fieldNameSet11.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.EmailAttachmentService", fieldNameSet11);

                    // ChatListFragment's single name; its InjectView entry is fieldNameSet182.
                    Set<String> fieldNameSet12 = new HashSet<String>();
                    fieldNameSet12.add("chatService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.chat.ui.ChatListFragment", fieldNameSet12);

                    // Seven add calls for MainStartActivity. Its InjectView entry,
                    // fieldNameSet183, carries fourteen more names, and these two groups are kept
                    // in separate inner maps.
                    Set<String> fieldNameSet13 = new HashSet<String>();
                    fieldNameSet13.add("versionService");
                    fieldNameSet13.add("menuHelper");
                    fieldNameSet13.add("notificationService");
                    fieldNameSet13.add("emailDelayedSendingService");
                    fieldNameSet13.add("emailService");
                    fieldNameSet13.add("cccDbHelper");
                    fieldNameSet13.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MainStartActivity", fieldNameSet13);

                    // layoutInflater alone. The same single name is used by several tutorial pages
                    // and dialogs; this page's InjectView entry is fieldNameSet184.
                    Set<String> fieldNameSet14 = new HashSet<String>();
                    fieldNameSet14.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialSecondPage", fieldNameSet14);

                    // ContactsService has four field names here. The class also appears as a
                    // constructor parameter type of MenuHelper and CccDbHelper, so
                    // fillBindableClasses reports it.
                    Set<String> fieldNameSet15 = new HashSet<String>();
                    fieldNameSet15.add("updateContactWebService");
                    fieldNameSet15.add("getPagedContactListWebService");
                    fieldNameSet15.add("getContactsRanksWebService");
                    fieldNameSet15.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.contacts.ContactsService", fieldNameSet15);

                    // UserService has three field names. Its class name is a parameter type in
                    // four of the constructor signatures (PreferenceService, CccDbHelper,
                    // NotificationService, EmailFolderService), which is how it reaches
                    // fillBindableClasses.
                    Set<String> fieldNameSet16 = new HashSet<String>();
                    fieldNameSet16.add("generalPreferencesService");
                    fieldNameSet16.add("context");
                    fieldNameSet16.add("usersWebService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.user.UserService", fieldNameSet16);

                    // ContactEmailAddressDao's single field name.
                    Set<String> fieldNameSet17 = new HashSet<String>();
                    fieldNameSet17.add("contactsService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.contacts.db.ContactEmailAddressDao", fieldNameSet17);

                    // The requestQueue/userService pair again, this time for
                    // DropCccMailWebService.
                    Set<String> fieldNameSet18 = new HashSet<String>();
                    fieldNameSet18.add("requestQueue");
                    fieldNameSet18.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.DropCccMailWebService", fieldNameSet18);

                    // emailDelayedSendingService also appears for InviteBySmsOrEmailFragment and
                    // ComposeEmailSettingsActivity. SettingsAboutUsFragment's InjectView entry is
                    // fieldNameSet185.
                    Set<String> fieldNameSet19 = new HashSet<String>();
                    fieldNameSet19.add("emailDelayedSendingService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsAboutUsFragment", fieldNameSet19);

                    // The context/userService pair, repeated in GetNewEmailsWebService,
                    // SetFlagMessageListWebService, ListEmailsWebService and
                    // ListAttachmentsWebService.
                    Set<String> fieldNameSet20 = new HashSet<String>();
                    fieldNameSet20.add("context");
                    fieldNameSet20.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.UpdateEmailsStateWebService", fieldNameSet20);

                    // FolderListAdapter's single name.
                    Set<String> fieldNameSet21 = new HashSet<String>();
                    fieldNameSet21.add("emailFolderService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.adapter.FolderListAdapter", fieldNameSet21);

                    // Five add calls for SettingsEmailFragment. Its InjectView entry,
                    // fieldNameSet187, is one of the largest at thirty-one names.
                    Set<String> fieldNameSet22 = new HashSet<String>();
                    fieldNameSet22.add("attachmentService");
                    fieldNameSet22.add("cccDbHelper");
                    fieldNameSet22.add("userService");
                    fieldNameSet22.add("preferenceService");
                    fieldNameSet22.add("appCacheService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailFragment", fieldNameSet22);

                    // Five add calls for SendEmailService. sendEmailService itself appears as a
                    // field name in several other sets, including EmailFolderService's
                    // fieldNameSet53.
                    Set<String> fieldNameSet23 = new HashSet<String>();
                    fieldNameSet23.add("emailFolderService");
                    fieldNameSet23.add("sendMailWebService");
                    fieldNameSet23.add("networkUtils");
                    fieldNameSet23.add("emailService");
                    fieldNameSet23.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.sending.SendEmailService", fieldNameSet23);

                    // Five add calls for EmailDataLoader; emailDataLoader is in turn a field name
                    // of ApplicationDataPreloader, EmailService and EmailPagedDataLoader.
                    Set<String> fieldNameSet24 = new HashSet<String>();
                    fieldNameSet24.add("listEmailsWebService");
                    fieldNameSet24.add("outdatedEntityDeletionService");
                    fieldNameSet24.add("listEmailsStatusWebService");
                    fieldNameSet24.add("emailService");
                    fieldNameSet24.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.dataloader.EmailDataLoader", fieldNameSet24);

                    // Three add calls for QuickProfileFragment; its InjectView entry is
                    // fieldNameSet188.
                    Set<String> fieldNameSet25 = new HashSet<String>();
                    fieldNameSet25.add("imageLoaderProvider");
                    fieldNameSet25.add("contactsService");
                    fieldNameSet25.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.QuickProfileFragment", fieldNameSet25);

                    // SendMailWebService uses the same two names as the other request-queue web
                    // services in this group.
                    Set<String> fieldNameSet26 = new HashSet<String>();
                    fieldNameSet26.add("requestQueue");
                    fieldNameSet26.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.SendMailWebService", fieldNameSet26);

                    // Three add calls. AddCustomerAccountWebService's class is referenced by field
                    // name from MicrosoftExchangeMailboxFragment and AddOtherMailboxFragment
                    // (fieldNameSet55, fieldNameSet95).
                    Set<String> fieldNameSet27 = new HashSet<String>();
                    fieldNameSet27.add("context");
                    fieldNameSet27.add("requestQueue");
                    fieldNameSet27.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.user.AddCustomerAccountWebService", fieldNameSet27);

                    // ReplyCccDialog has only emailService, as ReplyDialog does in fieldNameSet69.
                    Set<String> fieldNameSet28 = new HashSet<String>();
                    fieldNameSet28.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.dialog.ReplyCccDialog", fieldNameSet28);

                    // ComposeEmailTutorialFivePage is paired with InjectView fieldNameSet191.
                    Set<String> fieldNameSet29 = new HashSet<String>();
                    fieldNameSet29.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialFivePage", fieldNameSet29);

                    // ComposeEmailSettingsActivity is paired with InjectView fieldNameSet192,
                    // whose four cancel-view names also appear in MainStartActivity's view set.
                    Set<String> fieldNameSet30 = new HashSet<String>();
                    fieldNameSet30.add("emailDelayedSendingService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.ComposeEmailSettingsActivity", fieldNameSet30);

                    // SearchWebDialog's single layoutInflater entry.
                    Set<String> fieldNameSet31 = new HashSet<String>();
                    fieldNameSet31.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.dialog.SearchWebDialog", fieldNameSet31);

                    // Five add calls. This set uses the name inflater, not layoutInflater; each
                    // string must match the declared field name exactly, since entries are looked
                    // up by name.
                    Set<String> fieldNameSet32 = new HashSet<String>();
                    fieldNameSet32.add("sendEmailService");
                    fieldNameSet32.add("emailFolderService");
                    fieldNameSet32.add("fragmentManager");
                    fieldNameSet32.add("inflater");
                    fieldNameSet32.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.common.AbstractDraftContainerLayout", fieldNameSet32);

                    // The uploadWebService/userService pair, also used for
                    // TakePhotoOrChooseInLibraryDialog in fieldNameSet113.
                    Set<String> fieldNameSet33 = new HashSet<String>();
                    fieldNameSet33.add("uploadWebService");
                    fieldNameSet33.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.dialog.ComposeEmailAttachmentDialog", fieldNameSet33);

                    // UploadWebService is one of the four classes keyed in both this field group
                    // and the constructor table. Where both methods fill one map, the constructor
                    // put replaces this set.
                    Set<String> fieldNameSet34 = new HashSet<String>();
                    fieldNameSet34.add("requestQueue");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.UploadWebService", fieldNameSet34);

                    // Three add calls: the Inject entry for ChangePasswordFragment, which is also
                    // keyed under InjectExtra and InjectView.
                    Set<String> fieldNameSet35 = new HashSet<String>();
                    fieldNameSet35.add("updateMailboxPasswordWebService");
                    fieldNameSet35.add("userService");
                    fieldNameSet35.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.passwordchanged.ui.ChangePasswordFragment", fieldNameSet35);

                    // Seven add calls for EmailProvidersFragment. Its InjectView entry is
                    // fieldNameSet195.
                    Set<String> fieldNameSet36 = new HashSet<String>();
                    fieldNameSet36.add("emailFolderService");
                    fieldNameSet36.add("loginService");
                    fieldNameSet36.add("applicationDataPreloader");
                    fieldNameSet36.add("listProvidersWebService");
                    fieldNameSet36.add("userService");
                    fieldNameSet36.add("cccDbHelper");
                    fieldNameSet36.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.emailproviders.EmailProvidersFragment", fieldNameSet36);

                    // LoginWebService's two names. loginWebService is a field name in
                    // GetDataWebViewClient (fieldNameSet158).
                    Set<String> fieldNameSet37 = new HashSet<String>();
                    fieldNameSet37.add("context");
                    fieldNameSet37.add("requestQueue");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.user.LoginWebService", fieldNameSet37);

                    // CccWebService has only requestQueue.
                    Set<String> fieldNameSet38 = new HashSet<String>();
                    fieldNameSet38.add("requestQueue");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.appversion.CccWebService", fieldNameSet38);

                    // LoginEmailAdapter's single name.
                    Set<String> fieldNameSet39 = new HashSet<String>();
                    fieldNameSet39.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.emailproviders.LoginEmailAdapter", fieldNameSet39);

                    // SettingsEmailNotificationsFragment is paired with InjectView fieldNameSet197
                    // (fifteen add calls).
                    Set<String> fieldNameSet40 = new HashSet<String>();
                    fieldNameSet40.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailNotificationsFragment", fieldNameSet40);

                    // The context/userService pair for GetNewEmailsWebService, which is itself
                    // referenced by field name from EmailService.
                    Set<String> fieldNameSet41 = new HashSet<String>();
                    fieldNameSet41.add("context");
                    fieldNameSet41.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.GetNewEmailsWebService", fieldNameSet41);

                    // versionService alone. The same name is used for
                    // PasswordMaybeChangedJacksonPostRequest and JacksonPostRequest.
                    Set<String> fieldNameSet42 = new HashSet<String>();
                    fieldNameSet42.add("versionService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.appversion.AbstractVersionDialogActivity", fieldNameSet42);

                    // SettingsSignatureAdapter's single name.
                    Set<String> fieldNameSet43 = new HashSet<String>();
                    fieldNameSet43.add("imageLoaderProvider");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsSignatureAdapter", fieldNameSet43);

                    // Two names for CancelTutorialCaruselActivity. Its InjectView entry,
                    // fieldNameSet200, is the largest set in the method at seventy-three add
                    // calls.
                    Set<String> fieldNameSet44 = new HashSet<String>();
                    fieldNameSet44.add("userService");
                    fieldNameSet44.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity", fieldNameSet44);

                    // ChatsMenuFragment is paired with InjectView fieldNameSet201.
                    Set<String> fieldNameSet45 = new HashSet<String>();
                    fieldNameSet45.add("chatService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ChatsMenuFragment", fieldNameSet45);

                    // DialogListAdapter's single layoutInflater entry.
                    Set<String> fieldNameSet46 = new HashSet<String>();
                    fieldNameSet46.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.DialogListAdapter", fieldNameSet46);

                    // cccDbHelper alone for AbstractActionService.
                    Set<String> fieldNameSet47 = new HashSet<String>();
                    fieldNameSet47.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.datatransformactions.AbstractActionService", fieldNameSet47);

                    // Three add calls for SettingsDeveloperFragment; its InjectView entry is
                    // fieldNameSet202.
                    Set<String> fieldNameSet48 = new HashSet<String>();
                    fieldNameSet48.add("notificationService");
                    fieldNameSet48.add("preferenceService");
                    fieldNameSet48.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsDeveloperFragment", fieldNameSet48);

                    // BackgroundEmailBodyLoader's single name.
                    Set<String> fieldNameSet49 = new HashSet<String>();
                    fieldNameSet49.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.background.BackgroundEmailBodyLoader", fieldNameSet49);

                    // Four add calls for GcmWakefulParserService.
                    Set<String> fieldNameSet50 = new HashSet<String>();
                    fieldNameSet50.add("emailFolderService");
                    fieldNameSet50.add("notificationService");
                    fieldNameSet50.add("emailService");
                    fieldNameSet50.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.gcm.GcmWakefulParserService", fieldNameSet50);

                    // NotificationBroadcastReceiver's single name.
                    Set<String> fieldNameSet51 = new HashSet<String>();
                    fieldNameSet51.add("notificationService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.notifications.NotificationBroadcastReceiver", fieldNameSet51);

                    // ComposeEmailTutorialFourPage is paired with InjectView fieldNameSet204.
                    Set<String> fieldNameSet52 = new HashSet<String>();
                    fieldNameSet52.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialFourPage", fieldNameSet52);

                    // EmailFolderService is also in the constructor table with a four-parameter
                    // signature. In a map filled by both methods, that later put replaces this
                    // one-name set.
                    Set<String> fieldNameSet53 = new HashSet<String>();
                    fieldNameSet53.add("sendEmailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.EmailFolderService", fieldNameSet53);

                    // Six add calls for SettingsMyAccountFragment; its InjectView entry is
                    // fieldNameSet205.
                    Set<String> fieldNameSet54 = new HashSet<String>();
                    fieldNameSet54.add("deleteAccountWebService");
                    fieldNameSet54.add("imageLoaderProvider");
                    fieldNameSet54.add("loginService");
                    fieldNameSet54.add("applicationDataPreloader");
                    fieldNameSet54.add("emailService");
                    fieldNameSet54.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsMyAccountFragment", fieldNameSet54);

                    // The Inject entry for MicrosoftExchangeMailboxFragment.
                    // AddOtherMailboxFragment uses the same two names in fieldNameSet95, as a
                    // separate set.
                    Set<String> fieldNameSet55 = new HashSet<String>();
                    fieldNameSet55.add("addCustomerAccountWebService");
                    fieldNameSet55.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.MicrosoftExchangeMailboxFragment", fieldNameSet55);

                    // AttachmentPreviewFragment's InjectView entry is fieldNameSet207.
                    Set<String> fieldNameSet56 = new HashSet<String>();
                    fieldNameSet56.add("showFileService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.AttachmentPreviewFragment", fieldNameSet56);

                    // Three add calls for ViewEmailReadCccBlurFragment; its InjectView entry is
                    // fieldNameSet210.
                    Set<String> fieldNameSet57 = new HashSet<String>();
                    fieldNameSet57.add("showFileService");
                    fieldNameSet57.add("inflater");
                    fieldNameSet57.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ViewEmailReadCccBlurFragment", fieldNameSet57);

                    // loginService alone, the same single name used for WaitListFragment in
                    // fieldNameSet125.
                    Set<String> fieldNameSet58 = new HashSet<String>();
                    fieldNameSet58.add("loginService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.WaitListActivity", fieldNameSet58);

                    // Three add calls: context, requestQueue and userService.
                    Set<String> fieldNameSet59 = new HashSet<String>();
                    fieldNameSet59.add("context");
                    fieldNameSet59.add("requestQueue");
                    fieldNameSet59.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.ListEmailsStatusWebService", fieldNameSet59);

                    // ComposeEmailFragment is paired with InjectView fieldNameSet212.
                    Set<String> fieldNameSet60 = new HashSet<String>();
                    fieldNameSet60.add("requestQueue");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.ComposeEmailFragment", fieldNameSet60);

                    // CccCursorAdapter's single name.
                    Set<String> fieldNameSet61 = new HashSet<String>();
                    fieldNameSet61.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.data.CccCursorAdapter", fieldNameSet61);

                    // Two names for ChooseAttachmentsFragment.
                    Set<String> fieldNameSet62 = new HashSet<String>();
                    fieldNameSet62.add("emailAttachmentService");
                    fieldNameSet62.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.ChooseAttachmentsFragment", fieldNameSet62);

                    // readLaterActionService also appears in EmailService's set.
                    Set<String> fieldNameSet63 = new HashSet<String>();
                    fieldNameSet63.add("readLaterActionService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.datatransformactions.TransformDataActionService", fieldNameSet63);

                    // CreateFolderWebService is also a constructor parameter type of
                    // EmailFolderService, so it reaches fillBindableClasses through that
                    // signature.
                    Set<String> fieldNameSet64 = new HashSet<String>();
                    fieldNameSet64.add("requestQueue");
                    fieldNameSet64.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.folders.CreateFolderWebService", fieldNameSet64);

                    // MenuDrawerContent is paired with InjectView fieldNameSet218.
                    Set<String> fieldNameSet65 = new HashSet<String>();
                    fieldNameSet65.add("inputMethodManager");
                    fieldNameSet65.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MenuDrawerContent", fieldNameSet65);

                    // Two names for VoiceDialog.
                    Set<String> fieldNameSet66 = new HashSet<String>();
                    fieldNameSet66.add("layoutInflater");
                    fieldNameSet66.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.dialog.VoiceDialog", fieldNameSet66);

                    // Four add calls for EmailListFilteringService; emailListFilteringService is a
                    // field name in AbstractEmailListFragment's set.
                    Set<String> fieldNameSet67 = new HashSet<String>();
                    fieldNameSet67.add("imageLoaderProvider");
                    fieldNameSet67.add("contactsService");
                    fieldNameSet67.add("emailService");
                    fieldNameSet67.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.EmailListFilteringService", fieldNameSet67);

                    // Three add calls for GetContentMessageWebService.
                    Set<String> fieldNameSet68 = new HashSet<String>();
                    fieldNameSet68.add("context");
                    fieldNameSet68.add("requestQueue");
                    fieldNameSet68.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.GetContentMessageWebService", fieldNameSet68);

                    // ReplyDialog has emailService only, like ReplyCccDialog.
                    Set<String> fieldNameSet69 = new HashSet<String>();
                    fieldNameSet69.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.dialog.ReplyDialog", fieldNameSet69);

                    // Eight add calls for AbstractEmailListFragment. Its InjectView entry,
                    // fieldNameSet219, has thirty-nine.
                    Set<String> fieldNameSet70 = new HashSet<String>();
                    fieldNameSet70.add("emailFolderService");
                    fieldNameSet70.add("contactsService");
                    fieldNameSet70.add("emailListFilteringService");
                    fieldNameSet70.add("requestQueue");
                    fieldNameSet70.add("emailService");
                    fieldNameSet70.add("preferenceService");
                    fieldNameSet70.add("userService");
                    fieldNameSet70.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.AbstractEmailListFragment", fieldNameSet70);

                    // Thirteen add calls for AbstractComposeEmailFragment; its InjectView entry,
                    // fieldNameSet220, has fifty-two.
                    Set<String> fieldNameSet71 = new HashSet<String>();
                    fieldNameSet71.add("imageLoaderProvider");
                    fieldNameSet71.add("inputMethodManager");
                    fieldNameSet71.add("contactsService");
                    fieldNameSet71.add("emailService");
                    fieldNameSet71.add("userService");
                    fieldNameSet71.add("preferenceService");
                    fieldNameSet71.add("cccDbHelper");
                    fieldNameSet71.add("sendEmailService");
                    fieldNameSet71.add("showFileService");
                    fieldNameSet71.add("emailFolderService");
                    fieldNameSet71.add("uploadWebService");
                    fieldNameSet71.add("attachmentService");
                    fieldNameSet71.add("inflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.AbstractComposeEmailFragment", fieldNameSet71);

                    // Nineteen add calls, the largest Inject set. LoginService also has a
                    // Context-only constructor entry, so in a map filled by both methods this set
                    // is replaced, while the class key stays.
                    Set<String> fieldNameSet72 = new HashSet<String>();
                    fieldNameSet72.add("transformDataActionService");
                    fieldNameSet72.add("listAttachmentsWebService");
                    fieldNameSet72.add("generalPreferencesService");
                    fieldNameSet72.add("notificationService");
                    fieldNameSet72.add("connectivityManager");
                    fieldNameSet72.add("requestQueue");
                    fieldNameSet72.add("userService");
                    fieldNameSet72.add("cccDbHelper");
                    fieldNameSet72.add("sendEmailService");
                    fieldNameSet72.add("listEmailsWebService");
                    fieldNameSet72.add("gcmRegistrar");
                    fieldNameSet72.add("getFoldersListWebService");
                    fieldNameSet72.add("syncDataService");
                    fieldNameSet72.add("applicationDataPreloader");
                    fieldNameSet72.add("injector");
                    fieldNameSet72.add("getPagedContactListWebService");
                    fieldNameSet72.add("usersWebService");
                    fieldNameSet72.add("listEmailsStatusWebService");
                    fieldNameSet72.add("appCacheService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.user.login.LoginService", fieldNameSet72);

                    // GetPagedContactListWebService has context only.
                    Set<String> fieldNameSet73 = new HashSet<String>();
                    fieldNameSet73.add("context");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.contacts.entity.GetPagedContactListWebService", fieldNameSet73);

                    // UpdateDialogListAdapter's single layoutInflater entry.
                    Set<String> fieldNameSet74 = new HashSet<String>();
                    fieldNameSet74.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.appversion.UpdateDialogListAdapter", fieldNameSet74);

                    // The context/userService pair for SetFlagMessageListWebService.
                    Set<String> fieldNameSet75 = new HashSet<String>();
                    fieldNameSet75.add("context");
                    fieldNameSet75.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.SetFlagMessageListWebService", fieldNameSet75);

                    // ComposeEmailTutorialCaruselActivity is paired with InjectView
                    // fieldNameSet223 (sixty-one add calls).
                    Set<String> fieldNameSet76 = new HashSet<String>();
                    fieldNameSet76.add("userService");
                    fieldNameSet76.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialCaruselActivity", fieldNameSet76);

                    // AbstractListDialog's single layoutInflater entry.
                    Set<String> fieldNameSet77 = new HashSet<String>();
                    fieldNameSet77.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.dialog.AbstractListDialog", fieldNameSet77);

                    // InboxTutorialSecondPage is paired with InjectView fieldNameSet224.
                    Set<String> fieldNameSet78 = new HashSet<String>();
                    fieldNameSet78.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.inbox.InboxTutorialSecondPage", fieldNameSet78);

                    // Three add calls. GetFoldersListWebService is also a constructor parameter
                    // type of EmailFolderService.
                    Set<String> fieldNameSet79 = new HashSet<String>();
                    fieldNameSet79.add("context");
                    fieldNameSet79.add("requestQueue");
                    fieldNameSet79.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.folders.GetFoldersListWebService", fieldNameSet79);

                    // Three add calls; usersWebService is a field name in UserService,
                    // LoginService, ContactUploader and SyncDataService.
                    Set<String> fieldNameSet80 = new HashSet<String>();
                    fieldNameSet80.add("context");
                    fieldNameSet80.add("requestQueue");
                    fieldNameSet80.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.user.UsersWebService", fieldNameSet80);

                    // Two names for UnreadDeleteEmailListActionOnTouchListener.
                    Set<String> fieldNameSet81 = new HashSet<String>();
                    fieldNameSet81.add("emailService");
                    fieldNameSet81.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.UnreadDeleteEmailListActionOnTouchListener", fieldNameSet81);

                    // MessageMailToOrCcListAdapter's single name.
                    Set<String> fieldNameSet82 = new HashSet<String>();
                    fieldNameSet82.add("imageLoaderProvider");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.MessageMailToOrCcListAdapter", fieldNameSet82);

                    // Four add calls for EmailListFragment; its InjectView entry is
                    // fieldNameSet226.
                    Set<String> fieldNameSet83 = new HashSet<String>();
                    fieldNameSet83.add("imageLoaderProvider");
                    fieldNameSet83.add("sendEmailService");
                    fieldNameSet83.add("cccDbHelper");
                    fieldNameSet83.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.EmailListFragment", fieldNameSet83);

                    // cccDbHelper alone for AndroidConnectionSourceProvider.
                    Set<String> fieldNameSet84 = new HashSet<String>();
                    fieldNameSet84.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.db.AndroidConnectionSourceProvider", fieldNameSet84);

                    // Three add calls for ContactsAddAdapter.
                    Set<String> fieldNameSet85 = new HashSet<String>();
                    fieldNameSet85.add("imageLoaderProvider");
                    fieldNameSet85.add("contactsService");
                    fieldNameSet85.add("nameSurnameService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ContactsAddAdapter", fieldNameSet85);

                    // Eight add calls for ViewEmailFragment; its InjectView entry is
                    // fieldNameSet228, with forty-three.
                    Set<String> fieldNameSet86 = new HashSet<String>();
                    fieldNameSet86.add("imageLoaderProvider");
                    fieldNameSet86.add("showFileService");
                    fieldNameSet86.add("emailFolderService");
                    fieldNameSet86.add("contactsService");
                    fieldNameSet86.add("layoutInflater");
                    fieldNameSet86.add("emailService");
                    fieldNameSet86.add("preferenceService");
                    fieldNameSet86.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.ViewEmailFragment", fieldNameSet86);

                    // Nine add calls for ApplicationDataPreloader; applicationDataPreloader is a
                    // field name in several other sets, such as LoginService and SyncDataService.
                    Set<String> fieldNameSet87 = new HashSet<String>();
                    fieldNameSet87.add("transformDataActionService");
                    fieldNameSet87.add("emailFolderService");
                    fieldNameSet87.add("emailDataLoader");
                    fieldNameSet87.add("contactsService");
                    fieldNameSet87.add("attachmentService");
                    fieldNameSet87.add("contactUploader");
                    fieldNameSet87.add("emailService");
                    fieldNameSet87.add("userService");
                    fieldNameSet87.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.data.synchronization.ApplicationDataPreloader", fieldNameSet87);

                    // InboxTutorialFirstPage is paired with InjectView fieldNameSet230.
                    Set<String> fieldNameSet88 = new HashSet<String>();
                    fieldNameSet88.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.inbox.InboxTutorialFirstPage", fieldNameSet88);

                    // Three add calls for MenuMailboxListAdapter.
                    Set<String> fieldNameSet89 = new HashSet<String>();
                    fieldNameSet89.add("emailFolderService");
                    fieldNameSet89.add("cccDbHelper");
                    fieldNameSet89.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.menu.adapter.MenuMailboxListAdapter", fieldNameSet89);

                    // SettingsEmailSignatureFragment is paired with InjectView fieldNameSet231.
                    Set<String> fieldNameSet90 = new HashSet<String>();
                    fieldNameSet90.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailSignatureFragment", fieldNameSet90);

                    // ComposeEmailSettingsFragment is paired with InjectView fieldNameSet232.
                    Set<String> fieldNameSet91 = new HashSet<String>();
                    fieldNameSet91.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.ComposeEmailSettingsFragment", fieldNameSet91);

                    // Two names for EmailDelayedSendingService.
                    Set<String> fieldNameSet92 = new HashSet<String>();
                    fieldNameSet92.add("sendEmailService");
                    fieldNameSet92.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.EmailDelayedSendingService", fieldNameSet92);

                    // WelcomePageFragment is paired with InjectView fieldNameSet233.
                    Set<String> fieldNameSet93 = new HashSet<String>();
                    fieldNameSet93.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.WelcomePageFragment", fieldNameSet93);

                    // Two names, using inflater rather than layoutInflater.
                    Set<String> fieldNameSet94 = new HashSet<String>();
                    fieldNameSet94.add("context");
                    fieldNameSet94.add("inflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.common.QuickProfileListAdapter", fieldNameSet94);

                    // AddOtherMailboxFragment is paired with InjectView fieldNameSet235.
                    Set<String> fieldNameSet95 = new HashSet<String>();
                    fieldNameSet95.add("addCustomerAccountWebService");
                    fieldNameSet95.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.AddOtherMailboxFragment", fieldNameSet95);

                    // Fourteen add calls for EmailService, the second-largest Inject set after
                    // LoginService.
                    Set<String> fieldNameSet96 = new HashSet<String>();
                    fieldNameSet96.add("moveMailWebService");
                    fieldNameSet96.add("updateEmailsStateWebService");
                    fieldNameSet96.add("getNewEmailsWebService");
                    fieldNameSet96.add("readLaterActionService");
                    fieldNameSet96.add("getContentMessageWebService");
                    fieldNameSet96.add("userService");
                    fieldNameSet96.add("cccDbHelper");
                    fieldNameSet96.add("emailFolderService");
                    fieldNameSet96.add("emailDataLoader");
                    fieldNameSet96.add("listEmailsWebService");
                    fieldNameSet96.add("dropCccMailWebService");
                    fieldNameSet96.add("attachmentService");
                    fieldNameSet96.add("listEmailsStatusWebService");
                    fieldNameSet96.add("setFlagMessageListWebService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.EmailService", fieldNameSet96);

                    // ChatListAdapter's single name.
                    Set<String> fieldNameSet97 = new HashSet<String>();
                    fieldNameSet97.add("imageLoaderProvider");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.chat.ui.list.ChatListAdapter", fieldNameSet97);

                    // AppInjectionModule has context only.
                    Set<String> fieldNameSet98 = new HashSet<String>();
                    fieldNameSet98.add("context");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.inject.AppInjectionModule", fieldNameSet98);

                    // Two names, the same pair used for BackgroundWebViewBitmapChunkLoader in
                    // fieldNameSet116. DeveloperTestActivity's InjectView entry is
                    // fieldNameSet236.
                    Set<String> fieldNameSet99 = new HashSet<String>();
                    fieldNameSet99.add("inflater");
                    fieldNameSet99.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.developer.DeveloperTestActivity", fieldNameSet99);

                    // MoveMailWebService uses the request-queue pair. Its class is referenced by
                    // field name from EmailService and ReadLaterActionServiceImpl.
                    Set<String> fieldNameSet100 = new HashSet<String>();
                    fieldNameSet100.add("requestQueue");
                    fieldNameSet100.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.folders.MoveMailWebService", fieldNameSet100);

                    // Seven add calls for EmailPagedDataLoader.
                    Set<String> fieldNameSet101 = new HashSet<String>();
                    fieldNameSet101.add("emailFolderService");
                    fieldNameSet101.add("emailDataLoader");
                    fieldNameSet101.add("listEmailsWebService");
                    fieldNameSet101.add("applicationDataPreloader");
                    fieldNameSet101.add("emailService");
                    fieldNameSet101.add("cccDbHelper");
                    fieldNameSet101.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.dataloader.EmailPagedDataLoader", fieldNameSet101);

                    // Four add calls for FullProfileFragment; its InjectView entry is
                    // fieldNameSet237.
                    Set<String> fieldNameSet102 = new HashSet<String>();
                    fieldNameSet102.add("updateContactWebService");
                    fieldNameSet102.add("imageLoaderProvider");
                    fieldNameSet102.add("contactsService");
                    fieldNameSet102.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.FullProfileFragment", fieldNameSet102);

                    // Two names for GetContactsRanksWebService.
                    Set<String> fieldNameSet103 = new HashSet<String>();
                    fieldNameSet103.add("context");
                    fieldNameSet103.add("requestQueue");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.contacts.entity.GetContactsRanksWebService", fieldNameSet103);

                    // Two names for ContactsAdapter.
                    Set<String> fieldNameSet104 = new HashSet<String>();
                    fieldNameSet104.add("imageLoaderProvider");
                    fieldNameSet104.add("cursorAdapterSectionsService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ContactsAdapter", fieldNameSet104);

                    // Seven add calls for ChatService.
                    Set<String> fieldNameSet105 = new HashSet<String>();
                    fieldNameSet105.add("listChannelsWebService");
                    fieldNameSet105.add("context");
                    fieldNameSet105.add("addDialogWebService");
                    fieldNameSet105.add("createChannelWebService");
                    fieldNameSet105.add("getDialogWebService");
                    fieldNameSet105.add("cccDbHelper");
                    fieldNameSet105.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.chat.ChatService", fieldNameSet105);

                    // AttachmentIconAdapter's single name.
                    Set<String> fieldNameSet106 = new HashSet<String>();
                    fieldNameSet106.add("imageLoaderProvider");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.adapter.AttachmentIconAdapter", fieldNameSet106);

                    // The request-queue pair for CreateChannelWebService.
                    Set<String> fieldNameSet107 = new HashSet<String>();
                    fieldNameSet107.add("requestQueue");
                    fieldNameSet107.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.messaging.CreateChannelWebService", fieldNameSet107);

                    // Four add calls for LoginEmailFragment; its InjectView entry is
                    // fieldNameSet240.
                    Set<String> fieldNameSet108 = new HashSet<String>();
                    fieldNameSet108.add("loginService");
                    fieldNameSet108.add("listProvidersWebService");
                    fieldNameSet108.add("cccDbHelper");
                    fieldNameSet108.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.LoginEmailFragment", fieldNameSet108);

                    // ComposeEmailCccFragment is paired with InjectView fieldNameSet242.
                    Set<String> fieldNameSet109 = new HashSet<String>();
                    fieldNameSet109.add("emailService");
                    fieldNameSet109.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.ComposeEmailCccFragment", fieldNameSet109);

                    // Four add calls for ViewCccEmailActivity; its InjectView entry is
                    // fieldNameSet243.
                    Set<String> fieldNameSet110 = new HashSet<String>();
                    fieldNameSet110.add("listAttachmentsWebService");
                    fieldNameSet110.add("attachmentService");
                    fieldNameSet110.add("emailService");
                    fieldNameSet110.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ViewCccEmailActivity", fieldNameSet110);

                    // SettingsProvidersFragment is paired with InjectView fieldNameSet245.
                    Set<String> fieldNameSet111 = new HashSet<String>();
                    fieldNameSet111.add("listProvidersWebService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settingssocialproviders.SettingsProvidersFragment", fieldNameSet111);

                    // ComposeEmailTutorialThirdPage is paired with InjectView fieldNameSet246.
                    Set<String> fieldNameSet112 = new HashSet<String>();
                    fieldNameSet112.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialThirdPage", fieldNameSet112);

                    // The uploadWebService/userService pair also used for
                    // ComposeEmailAttachmentDialog.
                    Set<String> fieldNameSet113 = new HashSet<String>();
                    fieldNameSet113.add("uploadWebService");
                    fieldNameSet113.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.dialog.TakePhotoOrChooseInLibraryDialog", fieldNameSet113);

                    // Two names for ComposeEmailMailboxListAdapter.
                    Set<String> fieldNameSet114 = new HashSet<String>();
                    fieldNameSet114.add("imageLoaderProvider");
                    fieldNameSet114.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ComposeEmailMailboxListAdapter", fieldNameSet114);

                    // ViewEmailReadCccStepOneFragment is paired with InjectView fieldNameSet249.
                    Set<String> fieldNameSet115 = new HashSet<String>();
                    fieldNameSet115.add("imageLoaderProvider");
                    fieldNameSet115.add("contactsService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ViewEmailReadCccStepOneFragment", fieldNameSet115);

                    // Same two names as DeveloperTestActivity's Inject set, as a separate HashSet.
                    Set<String> fieldNameSet116 = new HashSet<String>();
                    fieldNameSet116.add("inflater");
                    fieldNameSet116.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.developer.BackgroundWebViewBitmapChunkLoader", fieldNameSet116);

                    // Two names for ShowFileService; showFileService is a field name in several UI
                    // sets.
                    Set<String> fieldNameSet117 = new HashSet<String>();
                    fieldNameSet117.add("context");
                    fieldNameSet117.add("attachmentService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.ShowFileService", fieldNameSet117);

                    // Two names for QuickProfileSeeAttachmentsFragment.
                    Set<String> fieldNameSet118 = new HashSet<String>();
                    fieldNameSet118.add("emailAttachmentService");
                    fieldNameSet118.add("attachmentService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.QuickProfileSeeAttachmentsFragment", fieldNameSet118);

                    // EmailConversationAdapter's single name.
                    Set<String> fieldNameSet119 = new HashSet<String>();
                    fieldNameSet119.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.adapter.EmailConversationAdapter", fieldNameSet119);

                    // AbstractOtherActionsDialog's single name.
                    Set<String> fieldNameSet120 = new HashSet<String>();
                    fieldNameSet120.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.dialog.AbstractOtherActionsDialog", fieldNameSet120);

                    // InternetConnectionAvailabilityBroadcastReceiver's single name.
                    Set<String> fieldNameSet121 = new HashSet<String>();
                    fieldNameSet121.add("syncDataService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.network.InternetConnectionAvailabilityBroadcastReceiver", fieldNameSet121);

                    // UpdateContactWebService has requestQueue only.
                    Set<String> fieldNameSet122 = new HashSet<String>();
                    fieldNameSet122.add("requestQueue");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.contacts.entity.UpdateContactWebService", fieldNameSet122);

                    // CancelTutorialFirstPage is paired with InjectView fieldNameSet252.
                    Set<String> fieldNameSet123 = new HashSet<String>();
                    fieldNameSet123.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.cancel.CancelTutorialFirstPage", fieldNameSet123);

                    // ViewEmailReadCccStepTwoFragment is paired with InjectView fieldNameSet253.
                    Set<String> fieldNameSet124 = new HashSet<String>();
                    fieldNameSet124.add("contactsService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ViewEmailReadCccStepTwoFragment", fieldNameSet124);

                    // WaitListFragment is paired with InjectView fieldNameSet254.
                    Set<String> fieldNameSet125 = new HashSet<String>();
                    fieldNameSet125.add("loginService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.WaitListFragment", fieldNameSet125);

                    // Eleven add calls for MailsMenuFragment. Its InjectView entry,
                    // fieldNameSet255, has only two.
                    Set<String> fieldNameSet126 = new HashSet<String>();
                    fieldNameSet126.add("imageLoaderProvider");
                    fieldNameSet126.add("sendEmailService");
                    fieldNameSet126.add("emailFolderService");
                    fieldNameSet126.add("notificationService");
                    fieldNameSet126.add("loginService");
                    fieldNameSet126.add("applicationDataPreloader");
                    fieldNameSet126.add("inflater");
                    fieldNameSet126.add("emailService");
                    fieldNameSet126.add("preferenceService");
                    fieldNameSet126.add("userService");
                    fieldNameSet126.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MailsMenuFragment", fieldNameSet126);

                    // PasswordChangedProxyResponseListener's single name.
                    Set<String> fieldNameSet127 = new HashSet<String>();
                    fieldNameSet127.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.passwordchanged.rest.PasswordChangedProxyResponseListener", fieldNameSet127);

                    // Three add calls for SettingsFragment; its InjectView entry is
                    // fieldNameSet256.
                    Set<String> fieldNameSet128 = new HashSet<String>();
                    fieldNameSet128.add("imageLoaderProvider");
                    fieldNameSet128.add("userService");
                    fieldNameSet128.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsFragment", fieldNameSet128);

                    // Six add calls for AbstractAttachmentsFragment; its InjectView entry,
                    // fieldNameSet257, has forty-eight.
                    Set<String> fieldNameSet129 = new HashSet<String>();
                    fieldNameSet129.add("imageLoaderProvider");
                    fieldNameSet129.add("inputMethodManager");
                    fieldNameSet129.add("emailAttachmentService");
                    fieldNameSet129.add("emailService");
                    fieldNameSet129.add("userService");
                    fieldNameSet129.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.AbstractAttachmentsFragment", fieldNameSet129);

                    // ReadLaterActionServiceImpl has moveMailWebService only.
                    Set<String> fieldNameSet130 = new HashSet<String>();
                    fieldNameSet130.add("moveMailWebService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.datatransformactions.ReadLaterActionServiceImpl", fieldNameSet130);

                    // The context/userService pair for ListEmailsWebService.
                    Set<String> fieldNameSet131 = new HashSet<String>();
                    fieldNameSet131.add("context");
                    fieldNameSet131.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.ListEmailsWebService", fieldNameSet131);

                    // ChooseAttachmentsListAdapter's single name.
                    Set<String> fieldNameSet132 = new HashSet<String>();
                    fieldNameSet132.add("imageLoaderProvider");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.adapter.ChooseAttachmentsListAdapter", fieldNameSet132);

                    // AttachmentsFolderFragment's single name.
                    Set<String> fieldNameSet133 = new HashSet<String>();
                    fieldNameSet133.add("emailAttachmentService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.AttachmentsFolderFragment", fieldNameSet133);

                    // WebViewCccDataActivity's single name.
                    Set<String> fieldNameSet134 = new HashSet<String>();
                    fieldNameSet134.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.webview.WebViewCccDataActivity", fieldNameSet134);

                    // Two names for AbstractEmailListAdapter.
                    Set<String> fieldNameSet135 = new HashSet<String>();
                    fieldNameSet135.add("imageLoaderProvider");
                    fieldNameSet135.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.adapter.AbstractEmailListAdapter", fieldNameSet135);

                    // Two names for AttachmentListAdapter.
                    Set<String> fieldNameSet136 = new HashSet<String>();
                    fieldNameSet136.add("imageLoaderProvider");
                    fieldNameSet136.add("showFileService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.adapter.AttachmentListAdapter", fieldNameSet136);

                    // ListProvidersWebService has requestQueue only.
                    Set<String> fieldNameSet137 = new HashSet<String>();
                    fieldNameSet137.add("requestQueue");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.providers.ListProvidersWebService", fieldNameSet137);

                    // Three add calls for ContactUploader.
                    Set<String> fieldNameSet138 = new HashSet<String>();
                    fieldNameSet138.add("context");
                    fieldNameSet138.add("usersWebService");
                    fieldNameSet138.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.contacts.ContactUploader", fieldNameSet138);

                    // SettingsEmailSignatureListFragment is paired with InjectView
                    // fieldNameSet260.
                    Set<String> fieldNameSet139 = new HashSet<String>();
                    fieldNameSet139.add("emailService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailSignatureListFragment", fieldNameSet139);

                    // Two names for AppCacheService.
                    Set<String> fieldNameSet140 = new HashSet<String>();
                    fieldNameSet140.add("attachmentService");
                    fieldNameSet140.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.data.AppCacheService", fieldNameSet140);

                    // Two names for ChatMessageListAdapter.
                    Set<String> fieldNameSet141 = new HashSet<String>();
                    fieldNameSet141.add("imageLoaderProvider");
                    fieldNameSet141.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.chat.ui.list.ChatMessageListAdapter", fieldNameSet141);

                    // ContactBubbleHandler's single name.
                    Set<String> fieldNameSet142 = new HashSet<String>();
                    fieldNameSet142.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.contactbubble.ContactBubbleHandler", fieldNameSet142);

                    // Seven add calls for SyncDataService.
                    Set<String> fieldNameSet143 = new HashSet<String>();
                    fieldNameSet143.add("transformDataActionService");
                    fieldNameSet143.add("sendEmailService");
                    fieldNameSet143.add("gcmRegistrar");
                    fieldNameSet143.add("loginService");
                    fieldNameSet143.add("applicationDataPreloader");
                    fieldNameSet143.add("usersWebService");
                    fieldNameSet143.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.data.synchronization.SyncDataService", fieldNameSet143);

                    // Four add calls for AttachmentService.
                    Set<String> fieldNameSet144 = new HashSet<String>();
                    fieldNameSet144.add("listAttachmentsWebService");
                    fieldNameSet144.add("context");
                    fieldNameSet144.add("userService");
                    fieldNameSet144.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.AttachmentService", fieldNameSet144);

                    // The request-queue pair for GetDialogWebService.
                    Set<String> fieldNameSet145 = new HashSet<String>();
                    fieldNameSet145.add("requestQueue");
                    fieldNameSet145.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.messaging.GetDialogWebService", fieldNameSet145);

                    // The request-queue pair for DeleteAccountWebService.
                    Set<String> fieldNameSet146 = new HashSet<String>();
                    fieldNameSet146.add("requestQueue");
                    fieldNameSet146.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.user.rest.DeleteAccountWebService", fieldNameSet146);

                    // The context/userService pair for ListAttachmentsWebService.
                    Set<String> fieldNameSet147 = new HashSet<String>();
                    fieldNameSet147.add("context");
                    fieldNameSet147.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.rest.ListAttachmentsWebService", fieldNameSet147);

                    // versionService alone, as for JacksonPostRequest in fieldNameSet170.
                    Set<String> fieldNameSet148 = new HashSet<String>();
                    fieldNameSet148.add("versionService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.passwordchanged.rest.PasswordMaybeChangedJacksonPostRequest", fieldNameSet148);

                    // Two names for AvatarView.
                    Set<String> fieldNameSet149 = new HashSet<String>();
                    fieldNameSet149.add("imageLoaderProvider");
                    fieldNameSet149.add("nameSurnameService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.common.widget.AvatarView", fieldNameSet149);

                    // ChatMessageListFragment is paired with InjectView fieldNameSet264.
                    Set<String> fieldNameSet150 = new HashSet<String>();
                    fieldNameSet150.add("chatService");
                    fieldNameSet150.add("inputMethodManager");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.chat.ui.ChatMessageListFragment", fieldNameSet150);

                    // The request-queue pair for ListChannelsWebService.
                    Set<String> fieldNameSet151 = new HashSet<String>();
                    fieldNameSet151.add("requestQueue");
                    fieldNameSet151.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.messaging.ListChannelsWebService", fieldNameSet151);

                    // StartSplashScreenFragment is paired with InjectView fieldNameSet267.
                    Set<String> fieldNameSet152 = new HashSet<String>();
                    fieldNameSet152.add("gcmRegistrar");
                    fieldNameSet152.add("loginService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.startsplashscreen.StartSplashScreenFragment", fieldNameSet152);

                    // MenuTutorialCaruselActivity is paired with InjectView fieldNameSet268
                    // (forty-four add calls).
                    Set<String> fieldNameSet153 = new HashSet<String>();
                    fieldNameSet153.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.menu.MenuTutorialCaruselActivity", fieldNameSet153);

                    // ContactListFragment is paired with InjectView fieldNameSet270.
                    Set<String> fieldNameSet154 = new HashSet<String>();
                    fieldNameSet154.add("contactsService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ContactListFragment", fieldNameSet154);

                    // Two names for SettingsProviderListAdapter.
                    Set<String> fieldNameSet155 = new HashSet<String>();
                    fieldNameSet155.add("imageLoaderProvider");
                    fieldNameSet155.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settingssocialproviders.SettingsProviderListAdapter", fieldNameSet155);

                    // SearchDialog's single layoutInflater entry.
                    Set<String> fieldNameSet156 = new HashSet<String>();
                    fieldNameSet156.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.dialog.SearchDialog", fieldNameSet156);

                    // InboxTutorialThirdPage is paired with InjectView fieldNameSet271.
                    Set<String> fieldNameSet157 = new HashSet<String>();
                    fieldNameSet157.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.inbox.InboxTutorialThirdPage", fieldNameSet157);

                    // Two names for GetDataWebViewClient.
                    Set<String> fieldNameSet158 = new HashSet<String>();
                    fieldNameSet158.add("loginWebService");
                    fieldNameSet158.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.webview.GetDataWebViewClient", fieldNameSet158);

                    // VersionService's single name. As everywhere here, the string has to match
                    // that class's own field spelling exactly.
                    Set<String> fieldNameSet159 = new HashSet<String>();
                    fieldNameSet159.add("preferencesService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.appversion.VersionService", fieldNameSet159);

                    // WelcomePageActivity's single name.
                    Set<String> fieldNameSet160 = new HashSet<String>();
                    fieldNameSet160.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.WelcomePageActivity", fieldNameSet160);

                    // NetworkUtils has context only.
                    Set<String> fieldNameSet161 = new HashSet<String>();
                    fieldNameSet161.add("context");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.util.NetworkUtils", fieldNameSet161);

                    // Three add calls for WelcomePageContactLinkingFragment; its InjectView entry
                    // is fieldNameSet276.
                    Set<String> fieldNameSet162 = new HashSet<String>();
                    fieldNameSet162.add("cccDbHelper");
                    fieldNameSet162.add("userService");
                    fieldNameSet162.add("preferenceService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.WelcomePageContactLinkingFragment", fieldNameSet162);

                    // InboxTutorialFourPage is paired with InjectView fieldNameSet277.
                    Set<String> fieldNameSet163 = new HashSet<String>();
                    fieldNameSet163.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.inbox.InboxTutorialFourPage", fieldNameSet163);

                    // Three add calls for ContactsAddFragment; its InjectView entry is
                    // fieldNameSet278.
                    Set<String> fieldNameSet164 = new HashSet<String>();
                    fieldNameSet164.add("contactsService");
                    fieldNameSet164.add("userService");
                    fieldNameSet164.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ContactsAddFragment", fieldNameSet164);

                    // Two names for EmailListAdapter.
                    Set<String> fieldNameSet165 = new HashSet<String>();
                    fieldNameSet165.add("emailService");
                    fieldNameSet165.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.adapter.EmailListAdapter", fieldNameSet165);

                    // GcmRegistrar has context only; gcmRegistrar is a field name in LoginService,
                    // SyncDataService and others.
                    Set<String> fieldNameSet166 = new HashSet<String>();
                    fieldNameSet166.add("context");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.gcm.GcmRegistrar", fieldNameSet166);

                    // EmailProviderListAdapter's single name.
                    Set<String> fieldNameSet167 = new HashSet<String>();
                    fieldNameSet167.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.emailproviders.EmailProviderListAdapter", fieldNameSet167);

                    // The request-queue pair for UpdateMailboxPasswordWebService.
                    Set<String> fieldNameSet168 = new HashSet<String>();
                    fieldNameSet168.add("requestQueue");
                    fieldNameSet168.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.passwordchanged.rest.UpdateMailboxPasswordWebService", fieldNameSet168);

                    // MyInfoMenuFragment is paired with InjectView fieldNameSet280.
                    Set<String> fieldNameSet169 = new HashSet<String>();
                    fieldNameSet169.add("imageLoaderProvider");
                    fieldNameSet169.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MyInfoMenuFragment", fieldNameSet169);

                    // versionService alone for JacksonPostRequest.
                    Set<String> fieldNameSet170 = new HashSet<String>();
                    fieldNameSet170.add("versionService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.JacksonPostRequest", fieldNameSet170);

                    // TutorialMenuFirstPage is paired with InjectView fieldNameSet284.
                    Set<String> fieldNameSet171 = new HashSet<String>();
                    fieldNameSet171.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.menu.TutorialMenuFirstPage", fieldNameSet171);

                    // The request-queue pair for AddDialogWebService.
                    Set<String> fieldNameSet172 = new HashSet<String>();
                    fieldNameSet172.add("requestQueue");
                    fieldNameSet172.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.rest.messaging.AddDialogWebService", fieldNameSet172);

                    // Two names for BootCompletedReceiver.
                    Set<String> fieldNameSet173 = new HashSet<String>();
                    fieldNameSet173.add("loginService");
                    fieldNameSet173.add("applicationDataPreloader");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.restart.BootCompletedReceiver", fieldNameSet173);

                    // HertzWavHelper's single name.
                    Set<String> fieldNameSet174 = new HashSet<String>();
                    fieldNameSet174.add("userService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.media.HertzWavHelper", fieldNameSet174);

                    // NotificationService also has a constructor entry taking Context and
                    // UserService. Where both fills share a map, that put replaces this set.
                    Set<String> fieldNameSet175 = new HashSet<String>();
                    fieldNameSet175.add("notificationManager");
                    fieldNameSet175.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.notifications.NotificationService", fieldNameSet175);

                    // SendThisCardListAdapter's single layoutInflater entry.
                    Set<String> fieldNameSet176 = new HashSet<String>();
                    fieldNameSet176.add("layoutInflater");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.email.SendThisCardListAdapter", fieldNameSet176);

                    // ComposeAttachmentsListView's single name.
                    Set<String> fieldNameSet177 = new HashSet<String>();
                    fieldNameSet177.add("attachmentService");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.ComposeAttachmentsListView", fieldNameSet177);

                    // The last Inject entry. CarouselActivity is also the last InjectView entry,
                    // fieldNameSet286.
                    Set<String> fieldNameSet178 = new HashSet<String>();
                    fieldNameSet178.add("gcmRegistrar");
                    fieldNameSet178.add("loginService");
                    fieldNameSet178.add("cccDbHelper");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.CarouselActivity", fieldNameSet178);

        // The final group: 108 puts, fieldNameSet179 through fieldNameSet286. Many of these
        // classes were already keyed under Inject, but this is a separate inner map, so nothing
        // above is replaced.
        annotationClassName = "roboguice.inject.InjectView";


        // The same get-or-create step; an InjectView map the caller already holds is extended
        // rather than replaced.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);

        if(mapClassWithInjectionNameToFieldSet == null)
        {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();

            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }


        // Five add calls. The toolbar, title and navigationButton trio recurs in many settings
        // fragments below. InviteBySmsOrEmailFragment's Inject entry is fieldNameSet8.
        Set<String> fieldNameSet179 = new HashSet<String>();
                    fieldNameSet179.add("toolbar");
                    fieldNameSet179.add("settingsInviteList");
                    fieldNameSet179.add("friendToCccText");
                    fieldNameSet179.add("title");
                    fieldNameSet179.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.InviteBySmsOrEmailFragment", fieldNameSet179);

                    // Six add calls for SettingsEmailDisplayFragment, paired with Inject
                    // fieldNameSet9.
                    Set<String> fieldNameSet180 = new HashSet<String>();
                    fieldNameSet180.add("toolbar");
                    fieldNameSet180.add("longText");
                    fieldNameSet180.add("confidentialDisplaySwitch");
                    fieldNameSet180.add("confidentialDisplayText");
                    fieldNameSet180.add("title");
                    fieldNameSet180.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailDisplayFragment", fieldNameSet180);

                    // Five add calls for MenuSendThisCardFragment, paired with Inject
                    // fieldNameSet10.
                    Set<String> fieldNameSet181 = new HashSet<String>();
                    fieldNameSet181.add("sendOptionList");
                    fieldNameSet181.add("toolbar");
                    fieldNameSet181.add("inviterNamerText");
                    fieldNameSet181.add("title");
                    fieldNameSet181.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.vcard.ui.menu.MenuSendThisCardFragment", fieldNameSet181);

                    // ChatListFragment's single view name, paired with Inject fieldNameSet12.
                    Set<String> fieldNameSet182 = new HashSet<String>();
                    fieldNameSet182.add("chatListView");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.chat.ui.ChatListFragment", fieldNameSet182);

                    // Fourteen add calls for MainStartActivity. The four
                    // emailCanceling/emailCancel names recur in ComposeEmailSettingsActivity's
                    // set.
                    Set<String> fieldNameSet183 = new HashSet<String>();
                    fieldNameSet183.add("emailCancelLayout");
                    fieldNameSet183.add("leftTiltedFragmentOverlayView");
                    fieldNameSet183.add("viewEmailDrawerLayout");
                    fieldNameSet183.add("emailCancelingSecondsView");
                    fieldNameSet183.add("emailCancelButtonLayout");
                    fieldNameSet183.add("rightTiltedFragmentOverlay");
                    fieldNameSet183.add("cancelSendText");
                    fieldNameSet183.add("layoutForDraftConteiner");
                    fieldNameSet183.add("mainStartActivityLayout");
                    fieldNameSet183.add("mainLayout");
                    fieldNameSet183.add("timerIcon");
                    fieldNameSet183.add("menuLayoutFL");
                    fieldNameSet183.add("emailCancelingProgressBar");
                    fieldNameSet183.add("menuLayoutLL");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MainStartActivity", fieldNameSet183);

                    // animationLineMenuTutorial, messageText, messageTextTwo and pointText form a
                    // group that recurs unchanged in fieldNameSet204, 234, 239, 246 and 284, each
                    // as its own set.
                    Set<String> fieldNameSet184 = new HashSet<String>();
                    fieldNameSet184.add("animationLineMenuTutorial");
                    fieldNameSet184.add("messageText");
                    fieldNameSet184.add("messageTextTwo");
                    fieldNameSet184.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialSecondPage", fieldNameSet184);

                    // Six add calls: the five InviteBySmsOrEmailFragment names plus settingsList.
                    // SettingsAboutUsFragment's Inject entry is fieldNameSet19.
                    Set<String> fieldNameSet185 = new HashSet<String>();
                    fieldNameSet185.add("toolbar");
                    fieldNameSet185.add("settingsList");
                    fieldNameSet185.add("settingsInviteList");
                    fieldNameSet185.add("friendToCccText");
                    fieldNameSet185.add("title");
                    fieldNameSet185.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsAboutUsFragment", fieldNameSet185);

                    // MessageMailCccAndAttachmentPreview has no entry in any other group.
                    // fillClassesContainingInjectionPointSet learns of it only through this put.
                    Set<String> fieldNameSet186 = new HashSet<String>();
                    fieldNameSet186.add("contentFrame");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.MessageMailCccAndAttachmentPreview", fieldNameSet186);

                    // Thirty-one add calls for SettingsEmailFragment. A misspelt string here would
                    // name a field that does not exist rather than raise an error in this method.
                    Set<String> fieldNameSet187 = new HashSet<String>();
                    fieldNameSet187.add("archiveText");
                    fieldNameSet187.add("beforeDeletingSwitch");
                    fieldNameSet187.add("deleteOrArchiveSwitch");
                    fieldNameSet187.add("arrow3Icon");
                    fieldNameSet187.add("title");
                    fieldNameSet187.add("trashIcon");
                    fieldNameSet187.add("deleteText");
                    fieldNameSet187.add("selectBehaviorText");
                    fieldNameSet187.add("askBeforeSavingAsDraft");
                    fieldNameSet187.add("byEneblingText");
                    fieldNameSet187.add("quickScrollDeleteText");
                    fieldNameSet187.add("askBeforeQuickScrollUnreadSwitch");
                    fieldNameSet187.add("settingsMailEmailDisplayButton");
                    fieldNameSet187.add("displayText");
                    fieldNameSet187.add("whenDelatingEmailText");
                    fieldNameSet187.add("quickScrollText");
                    fieldNameSet187.add("askBeforeQuickScrollDeleteSwitch");
                    fieldNameSet187.add("beforeDeletingText");
                    fieldNameSet187.add("arrow1Icon");
                    fieldNameSet187.add("bothSwitchesAllowText");
                    fieldNameSet187.add("notificationButton");
                    fieldNameSet187.add("clearCacheButton");
                    fieldNameSet187.add("toolbar");
                    fieldNameSet187.add("saveAsDraftText");
                    fieldNameSet187.add("clearCacheText");
                    fieldNameSet187.add("quickScrollUnreadText");
                    fieldNameSet187.add("notificationText");
                    fieldNameSet187.add("settingsMailSignatureButton");
                    fieldNameSet187.add("arrow2Icon");
                    fieldNameSet187.add("navigationButton");
                    fieldNameSet187.add("signatureText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailFragment", fieldNameSet187);

                    // Thirteen add calls for QuickProfileFragment, paired with Inject
                    // fieldNameSet25.
                    Set<String> fieldNameSet188 = new HashSet<String>();
                    fieldNameSet188.add("eText");
                    fieldNameSet188.add("sendEmailToUser");
                    fieldNameSet188.add("avatar");
                    fieldNameSet188.add("title");
                    fieldNameSet188.add("phoneButton");
                    fieldNameSet188.add("toolbar");
                    fieldNameSet188.add("subjectText");
                    fieldNameSet188.add("senderName");
                    fieldNameSet188.add("chatButton");
                    fieldNameSet188.add("listView");
                    fieldNameSet188.add("seeFullProfileButton");
                    fieldNameSet188.add("navigationButton");
                    fieldNameSet188.add("hearthButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.QuickProfileFragment", fieldNameSet188);

                    // SettingsCallsFragment appears only in this group.
                    Set<String> fieldNameSet189 = new HashSet<String>();
                    fieldNameSet189.add("numberBlockButton");
                    fieldNameSet189.add("callerIdButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsCallsFragment", fieldNameSet189);

                    // MessageChatDessinFragment appears only in this group, with a single name.
                    Set<String> fieldNameSet190 = new HashSet<String>();
                    fieldNameSet190.add("gallery");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.chat.MessageChatDessinFragment", fieldNameSet190);

                    // The four tutorial names plus mainMessageLayout and fiveMainLayout. The same
                    // six recur in fieldNameSet224, 230, 252, 271 and 277.
                    Set<String> fieldNameSet191 = new HashSet<String>();
                    fieldNameSet191.add("animationLineMenuTutorial");
                    fieldNameSet191.add("mainMessageLayout");
                    fieldNameSet191.add("messageText");
                    fieldNameSet191.add("fiveMainLayout");
                    fieldNameSet191.add("messageTextTwo");
                    fieldNameSet191.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialFivePage", fieldNameSet191);

                    // Four add calls, all also present in MainStartActivity's view set.
                    // ComposeEmailSettingsActivity's Inject entry is fieldNameSet30.
                    Set<String> fieldNameSet192 = new HashSet<String>();
                    fieldNameSet192.add("emailCancelLayout");
                    fieldNameSet192.add("emailCancelingSecondsView");
                    fieldNameSet192.add("emailCancelButtonLayout");
                    fieldNameSet192.add("emailCancelingProgressBar");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.ComposeEmailSettingsActivity", fieldNameSet192);

                    // SettingsTutorialFragment appears only in this group.
                    Set<String> fieldNameSet193 = new HashSet<String>();
                    fieldNameSet193.add("toolbar");
                    fieldNameSet193.add("settingsList");
                    fieldNameSet193.add("title");
                    fieldNameSet193.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsTutorialFragment", fieldNameSet193);

                    // Six add calls; the third entry for ChangePasswordFragment, after InjectExtra
                    // and Inject.
                    Set<String> fieldNameSet194 = new HashSet<String>();
                    fieldNameSet194.add("cancelButton");
                    fieldNameSet194.add("editTextPassword");
                    fieldNameSet194.add("updateButton");
                    fieldNameSet194.add("emailText");
                    fieldNameSet194.add("informationText");
                    fieldNameSet194.add("passwordTextVisibleButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.passwordchanged.ui.ChangePasswordFragment", fieldNameSet194);

                    // Four add calls. SettingsProvidersFragment's fieldNameSet245 holds the same
                    // names minus navigationButton.
                    Set<String> fieldNameSet195 = new HashSet<String>();
                    fieldNameSet195.add("toolbar");
                    fieldNameSet195.add("emailProvidersListView");
                    fieldNameSet195.add("title");
                    fieldNameSet195.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.emailproviders.EmailProvidersFragment", fieldNameSet195);

                    // Seven add calls for MessageChatCameraActivity, which appears only in this
                    // group.
                    Set<String> fieldNameSet196 = new HashSet<String>();
                    fieldNameSet196.add("dessinBtn");
                    fieldNameSet196.add("layout");
                    fieldNameSet196.add("refreshBtn");
                    fieldNameSet196.add("textBtn");
                    fieldNameSet196.add("accessoriesBtn");
                    fieldNameSet196.add("treeCircleBtn");
                    fieldNameSet196.add("closeBtn");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.chat.MessageChatCameraActivity", fieldNameSet196);

                    // Fifteen add calls for SettingsEmailNotificationsFragment, paired with Inject
                    // fieldNameSet40.
                    Set<String> fieldNameSet197 = new HashSet<String>();
                    fieldNameSet197.add("notificationsSwitch");
                    fieldNameSet197.add("hideSubjectText");
                    fieldNameSet197.add("hideSenderSwitch");
                    fieldNameSet197.add("notificationsCccSwitch");
                    fieldNameSet197.add("hideSubjectSwitch");
                    fieldNameSet197.add("emailText");
                    fieldNameSet197.add("title");
                    fieldNameSet197.add("toolbar");
                    fieldNameSet197.add("notificationText");
                    fieldNameSet197.add("notificationCccText");
                    fieldNameSet197.add("hideSenderText");
                    fieldNameSet197.add("cccEmails");
                    fieldNameSet197.add("navigationButton");
                    fieldNameSet197.add("hideSenderCccText");
                    fieldNameSet197.add("hideSenderCccSwitch");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailNotificationsFragment", fieldNameSet197);

                    // QuickProfileActivity's view entry. Its other entry is under InjectFragment,
                    // not Inject.
                    Set<String> fieldNameSet198 = new HashSet<String>();
                    fieldNameSet198.add("frame");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.QuickProfileActivity", fieldNameSet198);

                    // frameLayout alone. The same name is used for
                    // ComposeEmailQuickViewDrawerContent and ViewEmailQuickViewDrawerContent; all
                    // three classes appear only here.
                    Set<String> fieldNameSet199 = new HashSet<String>();
                    fieldNameSet199.add("frameLayout");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.QuickContactDrawerContent", fieldNameSet199);

                    // Seventy-three add calls, the largest set in the method.
                    // InboxTutorialCaruselActivity's fieldNameSet251 shares most of these names
                    // but is a separate set object.
                    Set<String> fieldNameSet200 = new HashSet<String>();
                    fieldNameSet200.add("newEmailButton");
                    fieldNameSet200.add("numberText");
                    fieldNameSet200.add("listItemLinearLayout");
                    fieldNameSet200.add("listItemLayout");
                    fieldNameSet200.add("unreadleftAnimationLayout");
                    fieldNameSet200.add("closeButton");
                    fieldNameSet200.add("titleText");
                    fieldNameSet200.add("scheduleLayout");
                    fieldNameSet200.add("pointText");
                    fieldNameSet200.add("messageText");
                    fieldNameSet200.add("unreadAnimationContainerLayout");
                    fieldNameSet200.add("trashText");
                    fieldNameSet200.add("animationContainerLayout");
                    fieldNameSet200.add("bodyText4");
                    fieldNameSet200.add("mViewPager");
                    fieldNameSet200.add("bodyText3");
                    fieldNameSet200.add("bodyText5");
                    fieldNameSet200.add("leftAnimationLayout");
                    fieldNameSet200.add("bodyText2");
                    fieldNameSet200.add("bodyText1");
                    fieldNameSet200.add("secondLayoutBackground");
                    fieldNameSet200.add("notifText");
                    fieldNameSet200.add("trashButton");
                    fieldNameSet200.add("subjectText6");
                    fieldNameSet200.add("subjectText5");
                    fieldNameSet200.add("subjectText4");
                    fieldNameSet200.add("transparentLayout");
                    fieldNameSet200.add("subjectText3");
                    fieldNameSet200.add("unreadText");
                    fieldNameSet200.add("subjectText2");
                    fieldNameSet200.add("textFirstLayout");
                    fieldNameSet200.add("subjectText1");
                    fieldNameSet200.add("emailCancelSendLayout");
                    fieldNameSet200.add("fourMessageLayout");
                    fieldNameSet200.add("shadowLayout");
                    fieldNameSet200.add("checkBox4");
                    fieldNameSet200.add("checkBox3");
                    fieldNameSet200.add("messageTextTwo");
                    fieldNameSet200.add("checkBox5");
                    fieldNameSet200.add("readUnreadButton");
                    fieldNameSet200.add("orangeButton");
                    fieldNameSet200.add("topBlurredOverlay");
                    fieldNameSet200.add("timeText3");
                    fieldNameSet200.add("cancelText");
                    fieldNameSet200.add("timeText2");
                    fieldNameSet200.add("spamButton");
                    fieldNameSet200.add("checkBox2");
                    fieldNameSet200.add("timeText5");
                    fieldNameSet200.add("draftMessageLayout");
                    fieldNameSet200.add("checkBox1");
                    fieldNameSet200.add("timeText4");
                    fieldNameSet200.add("bottomBlurredOverlay");
                    fieldNameSet200.add("timeText1");
                    fieldNameSet200.add("textSecondLayout");
                    fieldNameSet200.add("afterShadowLayout");
                    fieldNameSet200.add("searchIcon");
                    fieldNameSet200.add("replyButton");
                    fieldNameSet200.add("animationLayout");
                    fieldNameSet200.add("toolbar");
                    fieldNameSet200.add("searchEdit");
                    fieldNameSet200.add("thirdMessageLayout");
                    fieldNameSet200.add("unreadAnimationLayout");
                    fieldNameSet200.add("contactName2");
                    fieldNameSet200.add("contactName1");
                    fieldNameSet200.add("readLaterButton");
                    fieldNameSet200.add("mainLayout");
                    fieldNameSet200.add("contactName6");
                    fieldNameSet200.add("contactName5");
                    fieldNameSet200.add("contactName4");
                    fieldNameSet200.add("front");
                    fieldNameSet200.add("waveIconCcc");
                    fieldNameSet200.add("contactName3");
                    fieldNameSet200.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity", fieldNameSet200);

                    // Five add calls for ChatsMenuFragment, paired with Inject fieldNameSet45.
                    Set<String> fieldNameSet201 = new HashSet<String>();
                    fieldNameSet201.add("unreadChatMessageCountView");
                    fieldNameSet201.add("settingsButton");
                    fieldNameSet201.add("newChatButton");
                    fieldNameSet201.add("newGroupChatButton");
                    fieldNameSet201.add("chatsButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ChatsMenuFragment", fieldNameSet201);

                    // Nine add calls for SettingsDeveloperFragment, paired with Inject
                    // fieldNameSet48.
                    Set<String> fieldNameSet202 = new HashSet<String>();
                    fieldNameSet202.add("toolbar");
                    fieldNameSet202.add("receiveTestEmail");
                    fieldNameSet202.add("showTestCccEmailSwitch");
                    fieldNameSet202.add("receiveTestEmails");
                    fieldNameSet202.add("showTestEmailsSwitch");
                    fieldNameSet202.add("openTestActivityButton");
                    fieldNameSet202.add("title");
                    fieldNameSet202.add("navigationButton");
                    fieldNameSet202.add("receiveTestCccEmail");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsDeveloperFragment", fieldNameSet202);

                    // SettingsAppFragment appears only in this group.
                    Set<String> fieldNameSet203 = new HashSet<String>();
                    fieldNameSet203.add("settingsAppClearCacheButton");
                    fieldNameSet203.add("settingsAppBackgroundButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsAppFragment", fieldNameSet203);

                    // The four shared tutorial names. ComposeEmailTutorialFourPage's Inject entry
                    // is fieldNameSet52.
                    Set<String> fieldNameSet204 = new HashSet<String>();
                    fieldNameSet204.add("animationLineMenuTutorial");
                    fieldNameSet204.add("messageText");
                    fieldNameSet204.add("messageTextTwo");
                    fieldNameSet204.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialFourPage", fieldNameSet204);

                    // Nineteen add calls for SettingsMyAccountFragment, paired with Inject
                    // fieldNameSet54.
                    Set<String> fieldNameSet205 = new HashSet<String>();
                    fieldNameSet205.add("addPhotoText");
                    fieldNameSet205.add("lastNameText");
                    fieldNameSet205.add("mailText");
                    fieldNameSet205.add("mailBoxesList");
                    fieldNameSet205.add("myNameText");
                    fieldNameSet205.add("logOutText");
                    fieldNameSet205.add("lastNameEditText");
                    fieldNameSet205.add("logoutButton");
                    fieldNameSet205.add("avatar");
                    fieldNameSet205.add("title");
                    fieldNameSet205.add("firstNameEditText");
                    fieldNameSet205.add("firstNameText");
                    fieldNameSet205.add("toolbar");
                    fieldNameSet205.add("plusIcon");
                    fieldNameSet205.add("arrowIcon");
                    fieldNameSet205.add("addEmailAccount");
                    fieldNameSet205.add("deleteAccountButton");
                    fieldNameSet205.add("logOutIcon");
                    fieldNameSet205.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsMyAccountFragment", fieldNameSet205);

                    // ViewPdfFragment appears only in this group.
                    Set<String> fieldNameSet206 = new HashSet<String>();
                    fieldNameSet206.add("toolbar");
                    fieldNameSet206.add("pdfView");
                    fieldNameSet206.add("doneText");
                    fieldNameSet206.add("title");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.pdf.ViewPdfFragment", fieldNameSet206);

                    // toolbar alone. AttachmentPreviewFragment's Inject entry is fieldNameSet56.
                    Set<String> fieldNameSet207 = new HashSet<String>();
                    fieldNameSet207.add("toolbar");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.AttachmentPreviewFragment", fieldNameSet207);

                    // Fourteen add calls; the third entry for MicrosoftExchangeMailboxFragment.
                    // AddOtherMailboxFragment's fieldNameSet235 holds a similar account form.
                    Set<String> fieldNameSet208 = new HashSet<String>();
                    fieldNameSet208.add("editTextPassword");
                    fieldNameSet208.add("enterYourEmailText");
                    fieldNameSet208.add("domainEditText");
                    fieldNameSet208.add("addAccButton");
                    fieldNameSet208.add("title");
                    fieldNameSet208.add("hostDomainLayout");
                    fieldNameSet208.add("toolbar");
                    fieldNameSet208.add("cancelButton");
                    fieldNameSet208.add("hostEditText");
                    fieldNameSet208.add("editTextEmail");
                    fieldNameSet208.add("hostDomainChackBox");
                    fieldNameSet208.add("navigationButton");
                    fieldNameSet208.add("enterImap");
                    fieldNameSet208.add("passwordTextVisibleButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.MicrosoftExchangeMailboxFragment", fieldNameSet208);

                    // MenuInviterSurCCCActivity appears only here; MenuInviteOnCCCFragment's
                    // fieldNameSet259 holds the same two names.
                    Set<String> fieldNameSet209 = new HashSet<String>();
                    fieldNameSet209.add("inviterNamerText");
                    fieldNameSet209.add("inviterList");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.MenuInviterSurCCCActivity", fieldNameSet209);

                    // Twenty-five add calls for ViewEmailReadCccBlurFragment, paired with Inject
                    // fieldNameSet57.
                    Set<String> fieldNameSet210 = new HashSet<String>();
                    fieldNameSet210.add("messageCCCText");
                    fieldNameSet210.add("headerLayout");
                    fieldNameSet210.add("webViewWrapper");
                    fieldNameSet210.add("blurClickViewLayout");
                    fieldNameSet210.add("topBlurView");
                    fieldNameSet210.add("topBlurredOverlay");
                    fieldNameSet210.add("cccIcon");
                    fieldNameSet210.add("bottomBlurredOverlay");
                    fieldNameSet210.add("folderContainer");
                    fieldNameSet210.add("bottomScrollText");
                    fieldNameSet210.add("logoLayout");
                    fieldNameSet210.add("bottomBlurView");
                    fieldNameSet210.add("topCanvasWrapper");
                    fieldNameSet210.add("replyIcon");
                    fieldNameSet210.add("scrollLayout");
                    fieldNameSet210.add("waveIconText");
                    fieldNameSet210.add("toolbar");
                    fieldNameSet210.add("subjectText");
                    fieldNameSet210.add("messageTextWebView");
                    fieldNameSet210.add("tapAndHoldText");
                    fieldNameSet210.add("staticBlurView");
                    fieldNameSet210.add("topScrollText");
                    fieldNameSet210.add("attachmentScrollLayout");
                    fieldNameSet210.add("mainLayout");
                    fieldNameSet210.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ViewEmailReadCccBlurFragment", fieldNameSet210);

                    // SettingsChatDiscussionFragment appears only in this group.
                    Set<String> fieldNameSet211 = new HashSet<String>();
                    fieldNameSet211.add("fondBtn");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsChatDiscussionFragment", fieldNameSet211);

                    // draftMinimizationButton alone. The name also appears in fieldNameSet220, 232
                    // and 242.
                    Set<String> fieldNameSet212 = new HashSet<String>();
                    fieldNameSet212.add("draftMinimizationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.ComposeEmailFragment", fieldNameSet212);

                    // CaruselFiveFragment appears only in this group, as do the other Carusel
                    // fragments.
                    Set<String> fieldNameSet213 = new HashSet<String>();
                    fieldNameSet213.add("communicateText");
                    fieldNameSet213.add("contactsText");
                    fieldNameSet213.add("waveText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.CaruselFiveFragment", fieldNameSet213);

                    // SettingsCallsShowFragment appears only in this group.
                    Set<String> fieldNameSet214 = new HashSet<String>();
                    fieldNameSet214.add("afficherSwitch");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsCallsShowFragment", fieldNameSet214);

                    // CaruselFourFragment appears only in this group.
                    Set<String> fieldNameSet215 = new HashSet<String>();
                    fieldNameSet215.add("stayText");
                    fieldNameSet215.add("icon");
                    fieldNameSet215.add("controlText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.CaruselFourFragment", fieldNameSet215);

                    // Twenty add calls for ContactsMenuFragment, which appears only in this group.
                    Set<String> fieldNameSet216 = new HashSet<String>();
                    fieldNameSet216.add("favoritesText");
                    fieldNameSet216.add("addressBookButton");
                    fieldNameSet216.add("cccContactsButton");
                    fieldNameSet216.add("linkedInIcon");
                    fieldNameSet216.add("cccContactsIcon");
                    fieldNameSet216.add("googleIcon");
                    fieldNameSet216.add("linkedInButton");
                    fieldNameSet216.add("favoritesButton");
                    fieldNameSet216.add("addressBookIcon");
                    fieldNameSet216.add("favoritesIcon");
                    fieldNameSet216.add("cccContactsText");
                    fieldNameSet216.add("rightTiltedFragmentOverlay");
                    fieldNameSet216.add("settingsButton");
                    fieldNameSet216.add("googleButton");
                    fieldNameSet216.add("allContactsIcon");
                    fieldNameSet216.add("allContactsButton");
                    fieldNameSet216.add("addressBookText");
                    fieldNameSet216.add("googleText");
                    fieldNameSet216.add("allContactsText");
                    fieldNameSet216.add("linkedInText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ContactsMenuFragment", fieldNameSet216);

                    // MenuInteractionsActivity appears only here; MenuInteractionsFragment's
                    // fieldNameSet261 holds the same single name.
                    Set<String> fieldNameSet217 = new HashSet<String>();
                    fieldNameSet217.add("interactionList");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.MenuInteractionsActivity", fieldNameSet217);

                    // Seven add calls for MenuDrawerContent, paired with Inject fieldNameSet65.
                    Set<String> fieldNameSet218 = new HashSet<String>();
                    fieldNameSet218.add("secondButton");
                    fieldNameSet218.add("secondLayout");
                    fieldNameSet218.add("firstButton");
                    fieldNameSet218.add("firstLayout");
                    fieldNameSet218.add("backgroundLayout");
                    fieldNameSet218.add("thirdLayout");
                    fieldNameSet218.add("thirdButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MenuDrawerContent", fieldNameSet218);

                    // Thirty-nine add calls for AbstractEmailListFragment, paired with Inject
                    // fieldNameSet70.
                    Set<String> fieldNameSet219 = new HashSet<String>();
                    fieldNameSet219.add("removeTextButton");
                    fieldNameSet219.add("listItemSelectionOtherActionsButton");
                    fieldNameSet219.add("closeSearchByEmailButton");
                    fieldNameSet219.add("closeSearchOption");
                    fieldNameSet219.add("searchingLayout");
                    fieldNameSet219.add("title");
                    fieldNameSet219.add("itemSelectedToolbarLayout");
                    fieldNameSet219.add("selectedAllButton");
                    fieldNameSet219.add("fromButton");
                    fieldNameSet219.add("subjectButton");
                    fieldNameSet219.add("mainToolbarLayout");
                    fieldNameSet219.add("listItemSelectionReadLaterButton");
                    fieldNameSet219.add("backButton");
                    fieldNameSet219.add("listItemSelectionTrashButton");
                    fieldNameSet219.add("cancelSelectedButton");
                    fieldNameSet219.add("coordinatorLayout");
                    fieldNameSet219.add("laterIcon");
                    fieldNameSet219.add("listItemSelectionReadUnreadButton");
                    fieldNameSet219.add("searchIcon");
                    fieldNameSet219.add("filtreLayout");
                    fieldNameSet219.add("searchEditTextLayout");
                    fieldNameSet219.add("searchByEmailFromText");
                    fieldNameSet219.add("allButton");
                    fieldNameSet219.add("listItemSelectionReplyForwardNewMailButton");
                    fieldNameSet219.add("listItemSelectionBottomPanel");
                    fieldNameSet219.add("animationLayoutPosiv");
                    fieldNameSet219.add("goToUnreadFolderButton");
                    fieldNameSet219.add("toButton");
                    fieldNameSet219.add("animationLayout");
                    fieldNameSet219.add("toolbar");
                    fieldNameSet219.add("searchingText");
                    fieldNameSet219.add("searchByEmailEmailText");
                    fieldNameSet219.add("unreadEmailCountView");
                    fieldNameSet219.add("searchByEmailLayout");
                    fieldNameSet219.add("selectedItemText");
                    fieldNameSet219.add("moreSearchOptionsButton");
                    fieldNameSet219.add("emptyFolderLayout");
                    fieldNameSet219.add("navigationButton");
                    fieldNameSet219.add("searchBox");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.AbstractEmailListFragment", fieldNameSet219);

                    // Fifty-two add calls for AbstractComposeEmailFragment, paired with Inject
                    // fieldNameSet71.
                    Set<String> fieldNameSet220 = new HashSet<String>();
                    fieldNameSet220.add("bccAddContactButton");
                    fieldNameSet220.add("bccLayout");
                    fieldNameSet220.add("emailBodyEditText");
                    fieldNameSet220.add("calendarButton");
                    fieldNameSet220.add("contactCcFlow");
                    fieldNameSet220.add("titleText");
                    fieldNameSet220.add("fromMinimizedLayout");
                    fieldNameSet220.add("firstTopCccLayout");
                    fieldNameSet220.add("toLayout");
                    fieldNameSet220.add("scheduleCancelImage");
                    fieldNameSet220.add("contactToFlow");
                    fieldNameSet220.add("emailWebView");
                    fieldNameSet220.add("calendarIcon");
                    fieldNameSet220.add("bccText");
                    fieldNameSet220.add("secondTopCccLayout");
                    fieldNameSet220.add("ccAddContactButton");
                    fieldNameSet220.add("ccText");
                    fieldNameSet220.add("cccAddContactButton");
                    fieldNameSet220.add("sendButton");
                    fieldNameSet220.add("contactCccFlow");
                    fieldNameSet220.add("emailToEditText");
                    fieldNameSet220.add("ccBccFromLayoutButton");
                    fieldNameSet220.add("cccModeOnOffSwitch");
                    fieldNameSet220.add("fromText");
                    fieldNameSet220.add("attachmentsButton");
                    fieldNameSet220.add("menuItemScheduleCancel");
                    fieldNameSet220.add("cccText");
                    fieldNameSet220.add("composeCccLayout");
                    fieldNameSet220.add("dividerLayout");
                    fieldNameSet220.add("cccModeOnOffButton");
                    fieldNameSet220.add("fromCccBcc");
                    fieldNameSet220.add("fromMaximizedLayout");
                    fieldNameSet220.add("cccEditText");
                    fieldNameSet220.add("subjectLayout");
                    fieldNameSet220.add("attachmentListView");
                    fieldNameSet220.add("ccEditText");
                    fieldNameSet220.add("mailboxList");
                    fieldNameSet220.add("scrollView");
                    fieldNameSet220.add("bottomLayout");
                    fieldNameSet220.add("dropdownComposeEmailCcBccFromLayout");
                    fieldNameSet220.add("scheduleButton");
                    fieldNameSet220.add("contactBccFlow");
                    fieldNameSet220.add("composeEmailFromButton");
                    fieldNameSet220.add("toolbar");
                    fieldNameSet220.add("toAddContactButton");
                    fieldNameSet220.add("subjectText");
                    fieldNameSet220.add("emailSubjectEditText");
                    fieldNameSet220.add("draftMinimizationButton");
                    fieldNameSet220.add("ccLayout");
                    fieldNameSet220.add("bccEditText");
                    fieldNameSet220.add("navigationButton");
                    fieldNameSet220.add("toText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.AbstractComposeEmailFragment", fieldNameSet220);

                    // The four shared tutorial names plus mainTutorialMenuThirdPageLayout.
                    // TutorialMenuThirdPage appears only in this group.
                    Set<String> fieldNameSet221 = new HashSet<String>();
                    fieldNameSet221.add("animationLineMenuTutorial");
                    fieldNameSet221.add("messageText");
                    fieldNameSet221.add("messageTextTwo");
                    fieldNameSet221.add("pointText");
                    fieldNameSet221.add("mainTutorialMenuThirdPageLayout");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.menu.TutorialMenuThirdPage", fieldNameSet221);

                    // ComposeEmailQuickViewDrawerContent appears only in this group.
                    Set<String> fieldNameSet222 = new HashSet<String>();
                    fieldNameSet222.add("frameLayout");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ComposeEmailQuickViewDrawerContent", fieldNameSet222);

                    // Sixty-one add calls for ComposeEmailTutorialCaruselActivity, paired with
                    // Inject fieldNameSet76.
                    Set<String> fieldNameSet223 = new HashSet<String>();
                    fieldNameSet223.add("contactNameCcc");
                    fieldNameSet223.add("modeCccOnText");
                    fieldNameSet223.add("firstBottomBlurredLayout");
                    fieldNameSet223.add("layoutForComposeEmailScreen");
                    fieldNameSet223.add("thirdBottomBlurredLayout");
                    fieldNameSet223.add("contactNameTo");
                    fieldNameSet223.add("cccIcon");
                    fieldNameSet223.add("closeButton");
                    fieldNameSet223.add("pointText");
                    fieldNameSet223.add("firstTopBlurredLayout");
                    fieldNameSet223.add("nameCccModWoman");
                    fieldNameSet223.add("bccText");
                    fieldNameSet223.add("cccBubbleLayoutTo");
                    fieldNameSet223.add("navigationButton1");
                    fieldNameSet223.add("ccText");
                    fieldNameSet223.add("topCccLayout");
                    fieldNameSet223.add("mViewPager");
                    fieldNameSet223.add("secondBottomBlurredLayoutDark");
                    fieldNameSet223.add("sendButton");
                    fieldNameSet223.add("emailListLayout");
                    fieldNameSet223.add("closeTo");
                    fieldNameSet223.add("fromText");
                    fieldNameSet223.add("secondBottomBlurredLayout");
                    fieldNameSet223.add("nameCccModMan");
                    fieldNameSet223.add("closeCccModMan");
                    fieldNameSet223.add("attachmentsButton");
                    fieldNameSet223.add("textFirstLayout");
                    fieldNameSet223.add("borderLayout");
                    fieldNameSet223.add("menuItemScheduleCancel");
                    fieldNameSet223.add("cccText");
                    fieldNameSet223.add("fourMessageLayout");
                    fieldNameSet223.add("paddingLayout");
                    fieldNameSet223.add("closeCcc");
                    fieldNameSet223.add("composeCccLayout");
                    fieldNameSet223.add("orangeButton");
                    fieldNameSet223.add("fromCccBcc");
                    fieldNameSet223.add("firstTopBlurredImage");
                    fieldNameSet223.add("draftMessageLayout");
                    fieldNameSet223.add("closeCccModWomen");
                    fieldNameSet223.add("infoButton");
                    fieldNameSet223.add("textSecondLayout");
                    fieldNameSet223.add("cccBubbleLayoutMod");
                    fieldNameSet223.add("waveIcon");
                    fieldNameSet223.add("secondBottomBlurredImageDark");
                    fieldNameSet223.add("firstBottomBlurredImage");
                    fieldNameSet223.add("thirdBottomBlurredImage");
                    fieldNameSet223.add("scheduleButton");
                    fieldNameSet223.add("toolbar");
                    fieldNameSet223.add("switcherOnOff");
                    fieldNameSet223.add("subjectText");
                    fieldNameSet223.add("newMailButton");
                    fieldNameSet223.add("toolbar1");
                    fieldNameSet223.add("thirdMessageLayout");
                    fieldNameSet223.add("modeCccOnOffText");
                    fieldNameSet223.add("minimizeIcon");
                    fieldNameSet223.add("mainLayout");
                    fieldNameSet223.add("cccBubbleLayout");
                    fieldNameSet223.add("cccBubbleLayoutModMan");
                    fieldNameSet223.add("secondBottomBlurredImage");
                    fieldNameSet223.add("navigationButton");
                    fieldNameSet223.add("toText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialCaruselActivity", fieldNameSet223);

                    // The six-name tutorial group. InboxTutorialSecondPage's Inject entry is
                    // fieldNameSet78.
                    Set<String> fieldNameSet224 = new HashSet<String>();
                    fieldNameSet224.add("animationLineMenuTutorial");
                    fieldNameSet224.add("mainMessageLayout");
                    fieldNameSet224.add("messageText");
                    fieldNameSet224.add("fiveMainLayout");
                    fieldNameSet224.add("messageTextTwo");
                    fieldNameSet224.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.inbox.InboxTutorialSecondPage", fieldNameSet224);

                    // SettingsMyAccountStatisticsFragment appears only in this group.
                    Set<String> fieldNameSet225 = new HashSet<String>();
                    fieldNameSet225.add("emailProgress");
                    fieldNameSet225.add("chatProgress");
                    fieldNameSet225.add("appelsProgress");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsMyAccountStatisticsFragment", fieldNameSet225);

                    // Five add calls for EmailListFragment, paired with Inject fieldNameSet83.
                    Set<String> fieldNameSet226 = new HashSet<String>();
                    fieldNameSet226.add("laterIcon");
                    fieldNameSet226.add("emptyNumberText");
                    fieldNameSet226.add("emptyFolderText");
                    fieldNameSet226.add("swipeRefreshLayout");
                    fieldNameSet226.add("emptyViewContainer");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.EmailListFragment", fieldNameSet226);

                    // MessageMailReceivedListAddFolderFragment appears only here;
                    // MessageAjouterActivity's fieldNameSet279 holds the same three names.
                    Set<String> fieldNameSet227 = new HashSet<String>();
                    fieldNameSet227.add("dossierList");
                    fieldNameSet227.add("nouveauBrn");
                    fieldNameSet227.add("imprimerBtn");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.recu.MessageMailReceivedListAddFolderFragment", fieldNameSet227);

                    // Forty-three add calls for ViewEmailFragment, paired with Inject
                    // fieldNameSet86.
                    Set<String> fieldNameSet228 = new HashSet<String>();
                    fieldNameSet228.add("headerScrollView");
                    fieldNameSet228.add("bccLayout");
                    fieldNameSet228.add("removeSearchText");
                    fieldNameSet228.add("attachmentsList");
                    fieldNameSet228.add("headerLayout");
                    fieldNameSet228.add("upButton");
                    fieldNameSet228.add("viewEmailRespondButton");
                    fieldNameSet228.add("downButton");
                    fieldNameSet228.add("loadingProgressBar");
                    fieldNameSet228.add("title");
                    fieldNameSet228.add("emailFromView");
                    fieldNameSet228.add("footerLayout");
                    fieldNameSet228.add("emailSubjectView");
                    fieldNameSet228.add("ccContactContainer");
                    fieldNameSet228.add("emailBodyWebView");
                    fieldNameSet228.add("smallSpce");
                    fieldNameSet228.add("searchEditText");
                    fieldNameSet228.add("viewEmailReadUnreadButton");
                    fieldNameSet228.add("toLayout");
                    fieldNameSet228.add("emailDateView");
                    fieldNameSet228.add("viewEmailScheduleButton");
                    fieldNameSet228.add("bccText");
                    fieldNameSet228.add("searchIcon");
                    fieldNameSet228.add("loadingText");
                    fieldNameSet228.add("toContactContainer");
                    fieldNameSet228.add("spaceBelowWebview");
                    fieldNameSet228.add("fromContactNameView");
                    fieldNameSet228.add("ccText");
                    fieldNameSet228.add("bccContactContainer");
                    fieldNameSet228.add("detailsButton");
                    fieldNameSet228.add("quickReturn");
                    fieldNameSet228.add("viewEmailDeleteEmailButton");
                    fieldNameSet228.add("maximizedDetailsLayout");
                    fieldNameSet228.add("toolbar");
                    fieldNameSet228.add("emailReadUnreadIcon");
                    fieldNameSet228.add("viewEmailImportantFlag");
                    fieldNameSet228.add("ccLayout");
                    fieldNameSet228.add("bottomButtonsLayout");
                    fieldNameSet228.add("attachmentScrollLayout");
                    fieldNameSet228.add("emailViewFromContact");
                    fieldNameSet228.add("viewEmailMoreActionsButton");
                    fieldNameSet228.add("navigationButton");
                    fieldNameSet228.add("toText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.ViewEmailFragment", fieldNameSet228);

                    // RightFragment appears only in this group.
                    Set<String> fieldNameSet229 = new HashSet<String>();
                    fieldNameSet229.add("mViewPager");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.RightFragment", fieldNameSet229);

                    // The six-name tutorial group. InboxTutorialFirstPage's Inject entry is
                    // fieldNameSet88.
                    Set<String> fieldNameSet230 = new HashSet<String>();
                    fieldNameSet230.add("animationLineMenuTutorial");
                    fieldNameSet230.add("mainMessageLayout");
                    fieldNameSet230.add("messageText");
                    fieldNameSet230.add("fiveMainLayout");
                    fieldNameSet230.add("messageTextTwo");
                    fieldNameSet230.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.inbox.InboxTutorialFirstPage", fieldNameSet230);

                    // Four add calls for SettingsEmailSignatureFragment, paired with Inject
                    // fieldNameSet90.
                    Set<String> fieldNameSet231 = new HashSet<String>();
                    fieldNameSet231.add("toolbar");
                    fieldNameSet231.add("emailSignatureView");
                    fieldNameSet231.add("title");
                    fieldNameSet231.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailSignatureFragment", fieldNameSet231);

                    // Two names for ComposeEmailSettingsFragment, paired with Inject
                    // fieldNameSet91.
                    Set<String> fieldNameSet232 = new HashSet<String>();
                    fieldNameSet232.add("toolbar");
                    fieldNameSet232.add("draftMinimizationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.ComposeEmailSettingsFragment", fieldNameSet232);

                    // Nine add calls for WelcomePageFragment, paired with Inject fieldNameSet93.
                    Set<String> fieldNameSet233 = new HashSet<String>();
                    fieldNameSet233.add("mailsBtn");
                    fieldNameSet233.add("contactsList");
                    fieldNameSet233.add("emailsList");
                    fieldNameSet233.add("unreadChatsCountView");
                    fieldNameSet233.add("unreadEmailsCountView");
                    fieldNameSet233.add("contactsNearYouCountView");
                    fieldNameSet233.add("chatBtn");
                    fieldNameSet233.add("contactBtn");
                    fieldNameSet233.add("chatList");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.WelcomePageFragment", fieldNameSet233);

                    // TutorialMenuSecondPage has the four shared tutorial names and appears only
                    // in this group.
                    Set<String> fieldNameSet234 = new HashSet<String>();
                    fieldNameSet234.add("animationLineMenuTutorial");
                    fieldNameSet234.add("messageText");
                    fieldNameSet234.add("messageTextTwo");
                    fieldNameSet234.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.menu.TutorialMenuSecondPage", fieldNameSet234);

                    // Fourteen add calls for AddOtherMailboxFragment, paired with Inject
                    // fieldNameSet95.
                    Set<String> fieldNameSet235 = new HashSet<String>();
                    fieldNameSet235.add("addAccBtn");
                    fieldNameSet235.add("pwTextVisibleBtn");
                    fieldNameSet235.add("cancelBtn");
                    fieldNameSet235.add("enterYourEmailText");
                    fieldNameSet235.add("imapSmtpLayout");
                    fieldNameSet235.add("title");
                    fieldNameSet235.add("imapSmtpCheckBox");
                    fieldNameSet235.add("toolbar");
                    fieldNameSet235.add("smtpEditText");
                    fieldNameSet235.add("imapEditText");
                    fieldNameSet235.add("editTextEmail");
                    fieldNameSet235.add("navigationButton");
                    fieldNameSet235.add("enterImap");
                    fieldNameSet235.add("editTextPw");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.AddOtherMailboxFragment", fieldNameSet235);

                    // Three add calls for DeveloperTestActivity, paired with Inject
                    // fieldNameSet99.
                    Set<String> fieldNameSet236 = new HashSet<String>();
                    fieldNameSet236.add("webView");
                    fieldNameSet236.add("cachedBitmapScrollView");
                    fieldNameSet236.add("testImageView");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.developer.DeveloperTestActivity", fieldNameSet236);

                    // Twenty-three add calls for FullProfileFragment, paired with Inject
                    // fieldNameSet102.
                    Set<String> fieldNameSet237 = new HashSet<String>();
                    fieldNameSet237.add("idIcon");
                    fieldNameSet237.add("attachmentButton");
                    fieldNameSet237.add("contactName");
                    fieldNameSet237.add("inviteToCccText");
                    fieldNameSet237.add("sendEmailToUser");
                    fieldNameSet237.add("addressText");
                    fieldNameSet237.add("seeAttachmentText");
                    fieldNameSet237.add("inviteButton");
                    fieldNameSet237.add("arrow3Icon");
                    fieldNameSet237.add("sendCardButton");
                    fieldNameSet237.add("phoneList");
                    fieldNameSet237.add("avatar");
                    fieldNameSet237.add("title");
                    fieldNameSet237.add("arrow1Icon");
                    fieldNameSet237.add("phoneButton");
                    fieldNameSet237.add("toolbar");
                    fieldNameSet237.add("emailListLayout");
                    fieldNameSet237.add("chatButton");
                    fieldNameSet237.add("arrow2Icon");
                    fieldNameSet237.add("navigationButton");
                    fieldNameSet237.add("sendContactCard");
                    fieldNameSet237.add("hearthButton");
                    fieldNameSet237.add("informationText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.FullProfileFragment", fieldNameSet237);

                    // ViewEmailQuickViewDrawerContent appears only in this group.
                    Set<String> fieldNameSet238 = new HashSet<String>();
                    fieldNameSet238.add("frameLayout");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ViewEmailQuickViewDrawerContent", fieldNameSet238);

                    // ComposeEmailTutorialFirstPage has the four shared tutorial names. Unlike the
                    // other compose-email tutorial pages, it has no Inject entry.
                    Set<String> fieldNameSet239 = new HashSet<String>();
                    fieldNameSet239.add("animationLineMenuTutorial");
                    fieldNameSet239.add("messageText");
                    fieldNameSet239.add("messageTextTwo");
                    fieldNameSet239.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialFirstPage", fieldNameSet239);

                    // Four add calls for LoginEmailFragment, paired with Inject fieldNameSet108.
                    Set<String> fieldNameSet240 = new HashSet<String>();
                    fieldNameSet240.add("cccText");
                    fieldNameSet240.add("footerText");
                    fieldNameSet240.add("waveText");
                    fieldNameSet240.add("welcomePageFirstListView");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.LoginEmailFragment", fieldNameSet240);

                    // LocalisationFragment appears only in this group.
                    Set<String> fieldNameSet241 = new HashSet<String>();
                    fieldNameSet241.add("carteBtn");
                    fieldNameSet241.add("settingsBtn");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.LocalisationFragment", fieldNameSet241);

                    // Three add calls for ComposeEmailCccFragment, paired with Inject
                    // fieldNameSet109.
                    Set<String> fieldNameSet242 = new HashSet<String>();
                    fieldNameSet242.add("toolbar");
                    fieldNameSet242.add("menuItemScheduleCancel");
                    fieldNameSet242.add("draftMinimizationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.ComposeEmailCccFragment", fieldNameSet242);

                    // viewPager alone. ViewCccEmailActivity's Inject entry is fieldNameSet110.
                    Set<String> fieldNameSet243 = new HashSet<String>();
                    fieldNameSet243.add("viewPager");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ViewCccEmailActivity", fieldNameSet243);

                    // MessageMailReceivedListAnotherPrintFragment appears only here;
                    // MessageImprimerActivity's fieldNameSet285 holds the same seven names.
                    Set<String> fieldNameSet244 = new HashSet<String>();
                    fieldNameSet244.add("selectionImpBtn");
                    fieldNameSet244.add("minusBtn");
                    fieldNameSet244.add("plusBtn");
                    fieldNameSet244.add("nombreText");
                    fieldNameSet244.add("selectionText");
                    fieldNameSet244.add("imprimerBtn");
                    fieldNameSet244.add("numText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.recu.MessageMailReceivedListAnotherPrintFragment", fieldNameSet244);

                    // Three add calls for SettingsProvidersFragment, paired with Inject
                    // fieldNameSet111.
                    Set<String> fieldNameSet245 = new HashSet<String>();
                    fieldNameSet245.add("toolbar");
                    fieldNameSet245.add("emailProvidersListView");
                    fieldNameSet245.add("title");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settingssocialproviders.SettingsProvidersFragment", fieldNameSet245);

                    // The four shared tutorial names. ComposeEmailTutorialThirdPage's Inject entry
                    // is fieldNameSet112.
                    Set<String> fieldNameSet246 = new HashSet<String>();
                    fieldNameSet246.add("animationLineMenuTutorial");
                    fieldNameSet246.add("messageText");
                    fieldNameSet246.add("messageTextTwo");
                    fieldNameSet246.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialThirdPage", fieldNameSet246);

                    // NewGroupChatTwoFragment appears only in this group.
                    Set<String> fieldNameSet247 = new HashSet<String>();
                    fieldNameSet247.add("contactList");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.chat.ui.newgrope.NewGroupChatTwoFragment", fieldNameSet247);

                    // SwipeFragment appears only in this group.
                    Set<String> fieldNameSet248 = new HashSet<String>();
                    fieldNameSet248.add("leftFrameLayout");
                    fieldNameSet248.add("swipeLayout");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.SwipeFragment", fieldNameSet248);

                    // Eleven add calls for ViewEmailReadCccStepOneFragment, paired with Inject
                    // fieldNameSet115.
                    Set<String> fieldNameSet249 = new HashSet<String>();
                    fieldNameSet249.add("toolbar");
                    fieldNameSet249.add("dateText");
                    fieldNameSet249.add("cccIcon");
                    fieldNameSet249.add("waveIcon");
                    fieldNameSet249.add("backIcon");
                    fieldNameSet249.add("avatarView");
                    fieldNameSet249.add("slideText");
                    fieldNameSet249.add("fromText");
                    fieldNameSet249.add("infoButton");
                    fieldNameSet249.add("nameText");
                    fieldNameSet249.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ViewEmailReadCccStepOneFragment", fieldNameSet249);

                    // CaruselThirdFragment appears only in this group.
                    Set<String> fieldNameSet250 = new HashSet<String>();
                    fieldNameSet250.add("cccText");
                    fieldNameSet250.add("connectText");
                    fieldNameSet250.add("icon");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.CaruselThirdFragment", fieldNameSet250);

                    // Sixty-eight add calls for InboxTutorialCaruselActivity, which has no Inject
                    // entry. This put is its only route into
                    // fillClassesContainingInjectionPointSet.
                    Set<String> fieldNameSet251 = new HashSet<String>();
                    fieldNameSet251.add("newEmailButton");
                    fieldNameSet251.add("listItemLinearLayout");
                    fieldNameSet251.add("listItemLayout");
                    fieldNameSet251.add("unreadleftAnimationLayout");
                    fieldNameSet251.add("closeButton");
                    fieldNameSet251.add("titleText");
                    fieldNameSet251.add("scheduleLayout");
                    fieldNameSet251.add("pointText");
                    fieldNameSet251.add("unreadAnimationContainerLayout");
                    fieldNameSet251.add("trashText");
                    fieldNameSet251.add("animationContainerLayout");
                    fieldNameSet251.add("bodyText4");
                    fieldNameSet251.add("mViewPager");
                    fieldNameSet251.add("bodyText3");
                    fieldNameSet251.add("bodyText5");
                    fieldNameSet251.add("leftAnimationLayout");
                    fieldNameSet251.add("bodyText2");
                    fieldNameSet251.add("bodyText1");
                    fieldNameSet251.add("secondLayoutBackground");
                    fieldNameSet251.add("notifText");
                    fieldNameSet251.add("trashButton");
                    fieldNameSet251.add("subjectText6");
                    fieldNameSet251.add("subjectText5");
                    fieldNameSet251.add("subjectText4");
                    fieldNameSet251.add("transparentLayout");
                    fieldNameSet251.add("subjectText3");
                    fieldNameSet251.add("unreadText");
                    fieldNameSet251.add("subjectText2");
                    fieldNameSet251.add("textFirstLayout");
                    fieldNameSet251.add("subjectText1");
                    fieldNameSet251.add("fourMessageLayout");
                    fieldNameSet251.add("shadowLayout");
                    fieldNameSet251.add("checkBox4");
                    fieldNameSet251.add("checkBox3");
                    fieldNameSet251.add("checkBox5");
                    fieldNameSet251.add("readUnreadButton");
                    fieldNameSet251.add("orangeButton");
                    fieldNameSet251.add("topBlurredOverlay");
                    fieldNameSet251.add("timeText3");
                    fieldNameSet251.add("timeText2");
                    fieldNameSet251.add("spamButton");
                    fieldNameSet251.add("checkBox2");
                    fieldNameSet251.add("timeText5");
                    fieldNameSet251.add("draftMessageLayout");
                    fieldNameSet251.add("checkBox1");
                    fieldNameSet251.add("timeText4");
                    fieldNameSet251.add("bottomBlurredOverlay");
                    fieldNameSet251.add("timeText1");
                    fieldNameSet251.add("textSecondLayout");
                    fieldNameSet251.add("afterShadowLayout");
                    fieldNameSet251.add("searchIcon");
                    fieldNameSet251.add("replyButton");
                    fieldNameSet251.add("animationLayout");
                    fieldNameSet251.add("toolbar");
                    fieldNameSet251.add("searchEdit");
                    fieldNameSet251.add("thirdMessageLayout");
                    fieldNameSet251.add("unreadAnimationLayout");
                    fieldNameSet251.add("contactName2");
                    fieldNameSet251.add("contactName1");
                    fieldNameSet251.add("readLaterButton");
                    fieldNameSet251.add("mainLayout");
                    fieldNameSet251.add("contactName6");
                    fieldNameSet251.add("contactName5");
                    fieldNameSet251.add("contactName4");
                    fieldNameSet251.add("front");
                    fieldNameSet251.add("waveIconCcc");
                    fieldNameSet251.add("contactName3");
                    fieldNameSet251.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.inbox.InboxTutorialCaruselActivity", fieldNameSet251);

                    // The six-name tutorial group. CancelTutorialFirstPage's Inject entry is
                    // fieldNameSet123.
                    Set<String> fieldNameSet252 = new HashSet<String>();
                    fieldNameSet252.add("animationLineMenuTutorial");
                    fieldNameSet252.add("mainMessageLayout");
                    fieldNameSet252.add("messageText");
                    fieldNameSet252.add("fiveMainLayout");
                    fieldNameSet252.add("messageTextTwo");
                    fieldNameSet252.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.cancel.CancelTutorialFirstPage", fieldNameSet252);

                    // Thirteen add calls for ViewEmailReadCccStepTwoFragment, paired with Inject
                    // fieldNameSet124.
                    Set<String> fieldNameSet253 = new HashSet<String>();
                    fieldNameSet253.add("messgeMailCCCSecondPageToGridView");
                    fieldNameSet253.add("waveIcon");
                    fieldNameSet253.add("backIcon");
                    fieldNameSet253.add("ccText");
                    fieldNameSet253.add("waveIcon2");
                    fieldNameSet253.add("toolbar");
                    fieldNameSet253.add("cccIcon");
                    fieldNameSet253.add("ccLayout");
                    fieldNameSet253.add("slideText");
                    fieldNameSet253.add("infoButton");
                    fieldNameSet253.add("navigationButton");
                    fieldNameSet253.add("messgeMailCCCSecondPageCCGridView");
                    fieldNameSet253.add("toText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ViewEmailReadCccStepTwoFragment", fieldNameSet253);

                    // Six add calls for WaitListFragment, paired with Inject fieldNameSet125.
                    Set<String> fieldNameSet254 = new HashSet<String>();
                    fieldNameSet254.add("waitListBigText");
                    fieldNameSet254.add("cccIcon");
                    fieldNameSet254.add("waveIcon");
                    fieldNameSet254.add("closeButton");
                    fieldNameSet254.add("lineIcon");
                    fieldNameSet254.add("waitListText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.WaitListFragment", fieldNameSet254);

                    // Two names for MailsMenuFragment, paired with Inject fieldNameSet126.
                    Set<String> fieldNameSet255 = new HashSet<String>();
                    fieldNameSet255.add("settingsButton");
                    fieldNameSet255.add("folderListView");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MailsMenuFragment", fieldNameSet255);

                    // Ten add calls for SettingsFragment, paired with Inject fieldNameSet128.
                    Set<String> fieldNameSet256 = new HashSet<String>();
                    fieldNameSet256.add("myAccountButton");
                    fieldNameSet256.add("toolbar");
                    fieldNameSet256.add("myAccountTextView");
                    fieldNameSet256.add("arrowIcon");
                    fieldNameSet256.add("myAccountText");
                    fieldNameSet256.add("settingsList");
                    fieldNameSet256.add("myName");
                    fieldNameSet256.add("avatar");
                    fieldNameSet256.add("title");
                    fieldNameSet256.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsFragment", fieldNameSet256);

                    // Forty-eight add calls for AbstractAttachmentsFragment, paired with Inject
                    // fieldNameSet129.
                    Set<String> fieldNameSet257 = new HashSet<String>();
                    fieldNameSet257.add("fileFilterImageText");
                    fieldNameSet257.add("removeTextButton");
                    fieldNameSet257.add("fileFilterExcelText");
                    fieldNameSet257.add("noAttachmentView");
                    fieldNameSet257.add("fileFilterZipText");
                    fieldNameSet257.add("searchButtonUp");
                    fieldNameSet257.add("fileFilterPptButton");
                    fieldNameSet257.add("title");
                    fieldNameSet257.add("betweenText");
                    fieldNameSet257.add("fileFilterSoundButton");
                    fieldNameSet257.add("fileFilterWordText");
                    fieldNameSet257.add("secondDownIcon");
                    fieldNameSet257.add("contactIcon");
                    fieldNameSet257.add("fileFilterWordButton");
                    fieldNameSet257.add("searchEditText");
                    fieldNameSet257.add("secondPickerText");
                    fieldNameSet257.add("firstPickerButton");
                    fieldNameSet257.add("fileListView");
                    fieldNameSet257.add("fileFilterVideoButton");
                    fieldNameSet257.add("fileFilterOtherButton");
                    fieldNameSet257.add("noAttachmentText");
                    fieldNameSet257.add("dateText");
                    fieldNameSet257.add("fileFilterAllFilesButton");
                    fieldNameSet257.add("fileFilterPdfText");
                    fieldNameSet257.add("searchIcon");
                    fieldNameSet257.add("contactNameEditText");
                    fieldNameSet257.add("fileFilterPdfButton");
                    fieldNameSet257.add("fileFilterPptText");
                    fieldNameSet257.add("filterButtonDown");
                    fieldNameSet257.add("fileFilterAllFilesText");
                    fieldNameSet257.add("fileFilterVideoText");
                    fieldNameSet257.add("fileFilterSoundText");
                    fieldNameSet257.add("firstPickerText");
                    fieldNameSet257.add("sendButton");
                    fieldNameSet257.add("toolbar");
                    fieldNameSet257.add("plusIcon");
                    fieldNameSet257.add("downIcon");
                    fieldNameSet257.add("filterLayout");
                    fieldNameSet257.add("filterButtonUp");
                    fieldNameSet257.add("senderText");
                    fieldNameSet257.add("fileFilterExcelButton");
                    fieldNameSet257.add("fileTypeText");
                    fieldNameSet257.add("fileFilterOtherText");
                    fieldNameSet257.add("fileFilterZipButton");
                    fieldNameSet257.add("fileFilterImageButton");
                    fieldNameSet257.add("navigationButton");
                    fieldNameSet257.add("andText");
                    fieldNameSet257.add("secondPickerButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.attachments.AbstractAttachmentsFragment", fieldNameSet257);

                    // MenuSupprimerBloquerActivity appears only here; MenuDeleteBlockFragment's
                    // fieldNameSet265 holds the same two names.
                    Set<String> fieldNameSet258 = new HashSet<String>();
                    fieldNameSet258.add("bloquerSwitch");
                    fieldNameSet258.add("bloquerText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.MenuSupprimerBloquerActivity", fieldNameSet258);

                    // MenuInviteOnCCCFragment appears only in this group.
                    Set<String> fieldNameSet259 = new HashSet<String>();
                    fieldNameSet259.add("inviterNamerText");
                    fieldNameSet259.add("inviterList");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MenuInviteOnCCCFragment", fieldNameSet259);

                    // Four add calls for SettingsEmailSignatureListFragment, paired with Inject
                    // fieldNameSet139.
                    Set<String> fieldNameSet260 = new HashSet<String>();
                    fieldNameSet260.add("toolbar");
                    fieldNameSet260.add("listView");
                    fieldNameSet260.add("title");
                    fieldNameSet260.add("navigationButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsEmailSignatureListFragment", fieldNameSet260);

                    // MenuInteractionsFragment appears only in this group.
                    Set<String> fieldNameSet261 = new HashSet<String>();
                    fieldNameSet261.add("interactionList");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MenuInteractionsFragment", fieldNameSet261);

                    // MessageChatTextFragment appears only in this group.
                    Set<String> fieldNameSet262 = new HashSet<String>();
                    fieldNameSet262.add("textEdit");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.chat.MessageChatTextFragment", fieldNameSet262);

                    // Nine add calls for MenuQuickSheetContactFragment, which appears only in this
                    // group.
                    Set<String> fieldNameSet263 = new HashSet<String>();
                    fieldNameSet263.add("quickContactLocalisationButton");
                    fieldNameSet263.add("quickContactSendThisCardButton");
                    fieldNameSet263.add("quickContactInviteToCCCButton");
                    fieldNameSet263.add("quickContactChatButton");
                    fieldNameSet263.add("quickContactInteractionsButton");
                    fieldNameSet263.add("quickContactDeleteBlockButton");
                    fieldNameSet263.add("quickContactAttachmentButton");
                    fieldNameSet263.add("quickContactPhoneRecordButton");
                    fieldNameSet263.add("quickContactSendMailButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MenuQuickSheetContactFragment", fieldNameSet263);

                    // Six add calls for ChatMessageListFragment, paired with Inject
                    // fieldNameSet150.
                    Set<String> fieldNameSet264 = new HashSet<String>();
                    fieldNameSet264.add("sendConfidentialMessageButton");
                    fieldNameSet264.add("sendMessageButton");
                    fieldNameSet264.add("sendFileButton");
                    fieldNameSet264.add("swipeRefreshLayout");
                    fieldNameSet264.add("messageEditText");
                    fieldNameSet264.add("chatList");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.chat.ui.ChatMessageListFragment", fieldNameSet264);

                    // MenuDeleteBlockFragment appears only in this group.
                    Set<String> fieldNameSet265 = new HashSet<String>();
                    fieldNameSet265.add("bloquerSwitch");
                    fieldNameSet265.add("bloquerText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MenuDeleteBlockFragment", fieldNameSet265);

                    // SearchFragment appears only in this group.
                    Set<String> fieldNameSet266 = new HashSet<String>();
                    fieldNameSet266.add("anulerBtn");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.email.ui.SearchFragment", fieldNameSet266);

                    // Two names for StartSplashScreenFragment, paired with Inject fieldNameSet152.
                    Set<String> fieldNameSet267 = new HashSet<String>();
                    fieldNameSet267.add("cccIcon");
                    fieldNameSet267.add("lineIcon");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.startsplashscreen.StartSplashScreenFragment", fieldNameSet267);

                    // Forty-four add calls for MenuTutorialCaruselActivity, paired with Inject
                    // fieldNameSet153.
                    Set<String> fieldNameSet268 = new HashSet<String>();
                    fieldNameSet268.add("bottomBlurredOverlay2");
                    fieldNameSet268.add("icon");
                    fieldNameSet268.add("mTabHost");
                    fieldNameSet268.add("folderIcon7");
                    fieldNameSet268.add("folderIcon8");
                    fieldNameSet268.add("folderIcon9");
                    fieldNameSet268.add("orangeButton");
                    fieldNameSet268.add("folderIcon3");
                    fieldNameSet268.add("allMailButton");
                    fieldNameSet268.add("folderIcon4");
                    fieldNameSet268.add("folderIcon5");
                    fieldNameSet268.add("topBlurredOverlay");
                    fieldNameSet268.add("folderIcon6");
                    fieldNameSet268.add("closeButton");
                    fieldNameSet268.add("folderIcon1");
                    fieldNameSet268.add("folderIcon2");
                    fieldNameSet268.add("bottomBlurredOverlay");
                    fieldNameSet268.add("folderIcon10");
                    fieldNameSet268.add("folderIcon11");
                    fieldNameSet268.add("topBlurredOverlay2");
                    fieldNameSet268.add("pointText");
                    fieldNameSet268.add("textSecondLayout");
                    fieldNameSet268.add("simpleMailButton");
                    fieldNameSet268.add("folderText3");
                    fieldNameSet268.add("newEmailText");
                    fieldNameSet268.add("folderText4");
                    fieldNameSet268.add("addMailButton");
                    fieldNameSet268.add("folderText5");
                    fieldNameSet268.add("folderText6");
                    fieldNameSet268.add("folderText7");
                    fieldNameSet268.add("folderText8");
                    fieldNameSet268.add("folderText9");
                    fieldNameSet268.add("mailText");
                    fieldNameSet268.add("mViewPager");
                    fieldNameSet268.add("folderText1");
                    fieldNameSet268.add("folderText2");
                    fieldNameSet268.add("rightCropOverlay");
                    fieldNameSet268.add("settingsButton");
                    fieldNameSet268.add("newEmailIcon");
                    fieldNameSet268.add("mainLayout");
                    fieldNameSet268.add("textThirdLayout");
                    fieldNameSet268.add("folderText10");
                    fieldNameSet268.add("textFirstLayout");
                    fieldNameSet268.add("folderText11");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.menu.MenuTutorialCaruselActivity", fieldNameSet268);

                    // SettingsAddNewAccountCellphoneFragment appears only in this group.
                    Set<String> fieldNameSet269 = new HashSet<String>();
                    fieldNameSet269.add("settingsAddPhoneNumberEditText");
                    fieldNameSet269.add("settingsAddPhoneCountryButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsAddNewAccountCellphoneFragment", fieldNameSet269);

                    // Fourteen add calls. ContactsAddFragment's fieldNameSet278 holds the same
                    // names plus addButton. ContactListFragment's Inject entry is fieldNameSet154.
                    Set<String> fieldNameSet270 = new HashSet<String>();
                    fieldNameSet270.add("removeTextButton");
                    fieldNameSet270.add("searchIcon");
                    fieldNameSet270.add("addressBookButton");
                    fieldNameSet270.add("filtreLayout");
                    fieldNameSet270.add("linkedInButton");
                    fieldNameSet270.add("title");
                    fieldNameSet270.add("toolbar");
                    fieldNameSet270.add("waveButton");
                    fieldNameSet270.add("googleButton");
                    fieldNameSet270.add("listView");
                    fieldNameSet270.add("allContactsButton");
                    fieldNameSet270.add("navigationButton");
                    fieldNameSet270.add("hearthButton");
                    fieldNameSet270.add("searchBox");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ContactListFragment", fieldNameSet270);

                    // The six-name tutorial group. InboxTutorialThirdPage's Inject entry is
                    // fieldNameSet157.
                    Set<String> fieldNameSet271 = new HashSet<String>();
                    fieldNameSet271.add("animationLineMenuTutorial");
                    fieldNameSet271.add("mainMessageLayout");
                    fieldNameSet271.add("messageText");
                    fieldNameSet271.add("fiveMainLayout");
                    fieldNameSet271.add("messageTextTwo");
                    fieldNameSet271.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.inbox.InboxTutorialThirdPage", fieldNameSet271);

                    // ProfileSettingsFragment appears only in this group.
                    Set<String> fieldNameSet272 = new HashSet<String>();
                    fieldNameSet272.add("settingsProfileCurrentStatusEditText");
                    fieldNameSet272.add("settingsProfilePhotoImg");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.ProfileSettingsFragment", fieldNameSet272);

                    // ViewEmailSearchFragment appears only in this group.
                    Set<String> fieldNameSet273 = new HashSet<String>();
                    fieldNameSet273.add("toolbar");
                    fieldNameSet273.add("closeButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.message.mail.ViewEmailSearchFragment", fieldNameSet273);

                    // SettingsCallsBlockedNumbersFragment appears only in this group.
                    Set<String> fieldNameSet274 = new HashSet<String>();
                    fieldNameSet274.add("numerosBloquesList");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsCallsBlockedNumbersFragment", fieldNameSet274);

                    // SettingsLocationFragment appears only in this group.
                    Set<String> fieldNameSet275 = new HashSet<String>();
                    fieldNameSet275.add("creneauxList");
                    fieldNameSet275.add("contactList");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.settings.SettingsLocationFragment", fieldNameSet275);

                    // Six add calls for WelcomePageContactLinkingFragment, paired with Inject
                    // fieldNameSet162.
                    Set<String> fieldNameSet276 = new HashSet<String>();
                    fieldNameSet276.add("ignoreThisStepButton");
                    fieldNameSet276.add("cccText");
                    fieldNameSet276.add("lineText");
                    fieldNameSet276.add("welcomeToCccText");
                    fieldNameSet276.add("waveText");
                    fieldNameSet276.add("welcomePageSecondGridView");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.WelcomePageContactLinkingFragment", fieldNameSet276);

                    // The six-name tutorial group. InboxTutorialFourPage's Inject entry is
                    // fieldNameSet163.
                    Set<String> fieldNameSet277 = new HashSet<String>();
                    fieldNameSet277.add("animationLineMenuTutorial");
                    fieldNameSet277.add("mainMessageLayout");
                    fieldNameSet277.add("messageText");
                    fieldNameSet277.add("fiveMainLayout");
                    fieldNameSet277.add("messageTextTwo");
                    fieldNameSet277.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.inbox.InboxTutorialFourPage", fieldNameSet277);

                    // Fifteen add calls for ContactsAddFragment, paired with Inject
                    // fieldNameSet164.
                    Set<String> fieldNameSet278 = new HashSet<String>();
                    fieldNameSet278.add("removeTextButton");
                    fieldNameSet278.add("searchIcon");
                    fieldNameSet278.add("addressBookButton");
                    fieldNameSet278.add("filtreLayout");
                    fieldNameSet278.add("linkedInButton");
                    fieldNameSet278.add("addButton");
                    fieldNameSet278.add("title");
                    fieldNameSet278.add("toolbar");
                    fieldNameSet278.add("waveButton");
                    fieldNameSet278.add("googleButton");
                    fieldNameSet278.add("listView");
                    fieldNameSet278.add("allContactsButton");
                    fieldNameSet278.add("navigationButton");
                    fieldNameSet278.add("hearthButton");
                    fieldNameSet278.add("searchBox");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.ContactsAddFragment", fieldNameSet278);

                    // MessageAjouterActivity appears only in this group.
                    Set<String> fieldNameSet279 = new HashSet<String>();
                    fieldNameSet279.add("dossierList");
                    fieldNameSet279.add("nouveauBrn");
                    fieldNameSet279.add("imprimerBtn");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.MessageAjouterActivity", fieldNameSet279);

                    // Two names for MyInfoMenuFragment, paired with Inject fieldNameSet169.
                    Set<String> fieldNameSet280 = new HashSet<String>();
                    fieldNameSet280.add("myNameView");
                    fieldNameSet280.add("avatarView");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.menu.MyInfoMenuFragment", fieldNameSet280);

                    // CaruselFirstFragment appears only in this group.
                    Set<String> fieldNameSet281 = new HashSet<String>();
                    fieldNameSet281.add("cccIconLayout");
                    fieldNameSet281.add("cccText");
                    fieldNameSet281.add("yourRightToPrivacyTextText");
                    fieldNameSet281.add("lineText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.CaruselFirstFragment", fieldNameSet281);

                    // NewGroupChatOneFragment appears only in this group.
                    Set<String> fieldNameSet282 = new HashSet<String>();
                    fieldNameSet282.add("groupeNameEditText");
                    fieldNameSet282.add("photoImg");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.chat.ui.newgrope.NewGroupChatOneFragment", fieldNameSet282);

                    // CaruselSecondFragment appears only in this group.
                    Set<String> fieldNameSet283 = new HashSet<String>();
                    fieldNameSet283.add("confidentialEmailText");
                    fieldNameSet283.add("cccText");
                    fieldNameSet283.add("icon");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.CaruselSecondFragment", fieldNameSet283);

                    // The four shared tutorial names. TutorialMenuFirstPage's Inject entry is
                    // fieldNameSet171.
                    Set<String> fieldNameSet284 = new HashSet<String>();
                    fieldNameSet284.add("animationLineMenuTutorial");
                    fieldNameSet284.add("messageText");
                    fieldNameSet284.add("messageTextTwo");
                    fieldNameSet284.add("pointText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.tutorial.menu.TutorialMenuFirstPage", fieldNameSet284);

                    // MessageImprimerActivity appears only in this group.
                    Set<String> fieldNameSet285 = new HashSet<String>();
                    fieldNameSet285.add("selectionImpBtn");
                    fieldNameSet285.add("minusBtn");
                    fieldNameSet285.add("plusBtn");
                    fieldNameSet285.add("nombreText");
                    fieldNameSet285.add("selectionText");
                    fieldNameSet285.add("imprimerBtn");
                    fieldNameSet285.add("numText");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.MessageImprimerActivity", fieldNameSet285);

                    // The last put of the method. CarouselActivity's Inject entry,
                    // fieldNameSet178, is the last of that group too.
                    Set<String> fieldNameSet286 = new HashSet<String>();
                    fieldNameSet286.add("signInButton");
                    mapClassWithInjectionNameToFieldSet.put("com.ralsalio.ui.welcome.CarouselActivity", fieldNameSet286);

    }


    /**
     * Leaves its argument unchanged, so no method of any class is registered under any annotation.
     * Only fields and constructors carry injection data in this database.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {

    }

    // Registers the constructor signatures annotated with @Inject, keyed by class name.
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
        // The same outer key as the Inject field group. When one map is passed to both fill
        // methods, the constructor entries land in the same inner map as the field entries.
        String annotationClassName = "com.google.inject.Inject";
        Map<String, Set<String>> mapClassWithInjectionNameToConstructorSet
                = mapAnnotationToMapClassWithInjectionNameToConstructorsSet.get(annotationClassName);
        // The same get-or-create rule as the field method. An inner map already present, for
        // instance one filled by fillAnnotationClassesAndFieldsNames, is reused. A put for a class
        // already in it then replaces that class's field-name set with the constructor set.
        if (mapClassWithInjectionNameToConstructorSet == null) {
            mapClassWithInjectionNameToConstructorSet = new HashMap<>();
            mapAnnotationToMapClassWithInjectionNameToConstructorsSet.put(
                    annotationClassName, mapClassWithInjectionNameToConstructorSet);

        }

        // Reassigned to a new HashSet before each put, so every class keeps its own set. Reusing
        // one set would make all ten keys point at a single set holding every signature.
        Set<String> constructorSet;

        constructorSet = new HashSet<>();
        // Each signature is the literal <init>, then each parameter's fully qualified type in
        // parameter order, joined by colons. This one splits into [<init>,
        // android.content.Context] in fillBindableClasses.
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.rest.UploadWebService", constructorSet);

        constructorSet = new HashSet<>();
        // The string is split across two literals only for line length. The + joins "com" and
        // ".ralsalio.contacts.ContactsService" back into one type name, so the three parameter
        // types and their colons are unchanged.
        constructorSet.add("<init>:android.content.Context:com.ralsalio.db.CccDbHelper:com" +
                ".ralsalio.contacts.ContactsService");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.ui.menu.MenuHelper", constructorSet);

        constructorSet = new HashSet<>();
        // ImageLoaderProvider has no class entry in the field groups, only this Context-only
        // constructor. It reaches fillClassesContainingInjectionPointSet through this put alone.
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.ui.ImageLoaderProvider", constructorSet);

        constructorSet = new HashSet<>();
        // GeneralPreferencesService likewise has only this constructor entry.
        // generalPreferencesService appears as a field name in UserService and LoginService.
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.preferences.GeneralPreferencesService", constructorSet);

        constructorSet = new HashSet<>();
        // Two parameters. The types follow the constructor's parameter order, so reordering the
        // constructor's parameters calls for reordering this string too.
        constructorSet.add("<init>:android.content.Context:com.ralsalio.user.UserService");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.preferences.PreferenceService", constructorSet);

        constructorSet = new HashSet<>();
        // LoginService also has a nineteen-name field set under Inject. When both fills share a
        // map, this put runs later and replaces that set for the class.
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.user.login.LoginService", constructorSet);

        constructorSet = new HashSet<>();
        // RequestQueueProvider has only this constructor entry; requestQueue is a field name in
        // many web-service sets.
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.inject.provider.RequestQueueProvider", constructorSet);

        constructorSet = new HashSet<>();
        // Four parameters across two concatenated literals. Because this signature includes
        // com.google.inject.Injector, fillBindableClasses adds Injector to its result.
        constructorSet.add("<init>:android.content.Context:com.ralsalio.user.UserService:com" +
                ".ralsalio.contacts.ContactsService:com.google.inject.Injector");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.db.CccDbHelper", constructorSet);

        // NotificationService also has field set fieldNameSet175, which this put replaces when
        // both fills share one map.
        constructorSet = new HashSet<>();
        constructorSet.add("<init>:android.content.Context:com.ralsalio.user.UserService");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.notifications.NotificationService", constructorSet);

        constructorSet = new HashSet<>();
        // Three literals concatenate into four types. Two of them, CreateFolderWebService and
        // GetFoldersListWebService, occur in no other signature, so this entry alone makes
        // fillBindableClasses report them.
        constructorSet.add("<init>:com.ralsalio.db.CccDbHelper:com.ralsalio.email.rest" +
                ".folders.CreateFolderWebService:com.ralsalio.user.UserService:com" +
                ".ralsalio.email.rest.folders.GetFoldersListWebService");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.email.EmailFolderService", constructorSet);
    }

    /**
     * Adds every class named in the field and constructor maps above: the classes that hold an
     * injection point.
     */
    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
        // A private scratch map, so the caller's maps are not touched. Each call starts from empty
        // and rebuilds every set from scratch.
        HashMap<String, Map<String, Set<String>>> annotations = new HashMap<>();
        // Field fill first, constructor fill second. For the four classes present in both
        // (UploadWebService, EmailFolderService, LoginService, NotificationService), the
        // constructor put replaces the field set under Inject. That is harmless here because only
        // the keys are read.
        fillAnnotationClassesAndFieldsNames(annotations);
        fillAnnotationClassesAndConstructors(annotations);
        // Keys from all four annotation maps are merged. Because the argument is a HashSet,
        // ChangePasswordFragment, keyed under InjectExtra, Inject and InjectView, is added once.
        // Entries already in the caller's set stay.
        for (Map<String, Set<String>> classes : annotations.values()) {
            classesContainingInjectionPointsSet.addAll(classes.keySet());
        }
    }

    /**
     * Adds the parameter types of the injected constructors above: the classes injected into them.
     */
    @Override
    public void fillBindableClasses(HashSet<String> injectedClasses) {
        // Only constructor signatures are read, because the field entries record names rather than
        // types and so give nothing to add.
        HashMap<String, Map<String, Set<String>>> constructors = new HashMap<>();
        fillAnnotationClassesAndConstructors(constructors);
        for (Map<String, Set<String>> classes : constructors.values()) {
            for (Set<String> signatures : classes.values()) {
                for (String signature : signatures) {
                    // For "<init>:android.content.Context:com.ralsalio.user.UserService", split
                    // gives three parts and subList(1, 3) keeps the two types, dropping the <init>
                    // marker. A signature with no colon would give one part and an empty subList,
                    // adding nothing.
                    String[] parts = signature.split(":");
                    // Across the ten signatures this yields seven distinct names: Context,
                    // CccDbHelper, ContactsService, UserService, Injector, CreateFolderWebService
                    // and GetFoldersListWebService. The HashSet keeps one copy of Context even
                    // though it occurs in nine signatures.
                    injectedClasses.addAll(java.util.Arrays.asList(parts).subList(1, parts.length));
                }
            }
        }
    }
}
