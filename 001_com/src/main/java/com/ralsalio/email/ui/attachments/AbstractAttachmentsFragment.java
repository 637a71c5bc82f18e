/*
 * Lists a mailbox's attachments, lets the user narrow them through a slide-down filter panel
 * (search text, file-type toggles, a contact and a date range), and hands chosen attachments to a
 * new compose draft. onViewCreated wires every view, listener and the list adapter, and the list's
 * scroll-to-bottom callback pulls further pages from attachmentsDataLoader. This class never
 * assigns attachmentsDataLoader, so it must be set before the list is scrolled to its end. The
 * selected states of the file-type toggles, the contact held in filterUser and the dates held by
 * the two date dialogs are shared state, and createFilter reads them into an
 * AttachmentFilterHelper.Filter. The list uses multiple choice: the send button appears once two
 * or more rows are checked, and chooseAttachments opens a draft only when the host activity is
 * MainStartActivity.
 */
package com.ralsalio.email.ui.attachments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.ui.ContactsAutocompleteAdapter;
import com.ralsalio.data.AbstractRemoteDataLoader;
import com.ralsalio.data.PagedRemoteDataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.MailboxesMultiplePagedDataLoader;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.EmailAttachmentService;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.attachments.adapter.ChooseAttachmentsListAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.button.ProximaNovaRegularButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightAutoCompleteTextView;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.textview.ProximaNovaRegularTextView;
import com.ralsalio.ui.dialog.DateSelectorDialog;
import com.ralsalio.ui.list.IScrollToBottomAwareListView;
import com.ralsalio.ui.list.ScrollToBottomPositionAwareSwipeListView;
import com.ralsalio.ui.menu.ContactsAddActivity;
import com.ralsalio.ui.menu.ContactsAddFragment;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Transformer;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Subclasses supply the list adapter, and they receive the mailbox id through the arguments built
 * by createArgument.
 */
public abstract class AbstractAttachmentsFragment extends RoboFragment {

    /**
     * Used as the log tag here, and passed to both data loaders as their tag.
     */
    public static final String TAG = AbstractAttachmentsFragment.class.getSimpleName();

    /**
     * Bundle key for the mailbox id; createArgument writes it, and getMailboxIdccaa and
     * chooseAttachments read it back.
     */
    protected static final String EXTRA_IDCCAA = "EXTRA_IDCCAA";

    @Inject
    protected EmailService emailService;
    @Inject
    private EmailAttachmentService emailAttachmentService;

    /**
     * Source of further pages when the list reaches its bottom. It is dereferenced in
     * onScrolledToLoadMore without a null check.
     */
    protected AbstractRemoteDataLoader<Attachment> attachmentsDataLoader;

    /**
     * Wraps fileListView to report when the user scrolls near the end. It is created in
     * onViewCreated with the argument 25.
     */
    private ScrollToBottomPositionAwareSwipeListView loadMoreAction;

    /**
     * Rebuilt on every press of the search button, so each search starts from a fresh loader.
     */
    private AbstractRemoteDataLoader<Attachment> attachmentsLoaderForSearch;
    /**
     * The most recent loadMore subscription; it is kept so that a new page request starts only
     * after the previous one has ended.
     */
    private Subscription loadMoreSubscription;

    @InjectView(R.id.filtres_button)
    private ProximaNovaRegularButton filterButtonDown;
    @InjectView(R.id.close_filter_button)
    private ProximaNovaLightButton filterButtonUp;
    @InjectView(R.id.search_filter_button)
    private ProximaNovaLightButton searchButtonUp;
    @InjectView(R.id.contact_icon)
    private CccIconTextView contactIcon;
    @InjectView(R.id.search_edit_view)
    private ProximaNovaLightEditText searchEditText;
    @Inject
    private InputMethodManager inputMethodManager;
    @InjectView(R.id.search_icon)
    private CccIconTextView searchIcon;
    @InjectView(R.id.attachment_fragment_remove_text_button)
    private CccIconTextView removeTextButton;
    @InjectView(R.id.filters_layout)
    private RelativeLayout filterLayout;
    @InjectView(R.id.contact_name_edit_text)
    private ProximaNovaLightAutoCompleteTextView contactNameEditText;
    @InjectView(R.id.file_filter_all_files_button)
    private CccIconTextView fileFilterAllFilesButton;
    @InjectView(R.id.file_filter_all_files_text)
    private ProximaNovaLightTextView fileFilterAllFilesText;
    @InjectView(R.id.file_filter_pdf_button)
    private CccIconTextView fileFilterPdfButton;
    @InjectView(R.id.file_filter_pdf_text)
    private ProximaNovaLightTextView fileFilterPdfText;
    @InjectView(R.id.file_filter_word_button)
    private CccIconTextView fileFilterWordButton;
    @InjectView(R.id.file_filter_word_text)
    private ProximaNovaLightTextView fileFilterWordText;
    @InjectView(R.id.file_filter_excel_button)
    private CccIconTextView fileFilterExcelButton;
    @InjectView(R.id.file_filter_excel_text)
    private ProximaNovaLightTextView fileFilterExcelText;
    @InjectView(R.id.file_filter_ppt_button)
    private CccIconTextView fileFilterPptButton;
    @InjectView(R.id.file_filter_ppt_text)
    private ProximaNovaLightTextView fileFilterPptText;
    @InjectView(R.id.file_filter_image_button)
    private CccIconTextView fileFilterImageButton;
    @InjectView(R.id.file_filter_image_text)
    private ProximaNovaLightTextView fileFilterImageText;
    @InjectView(R.id.file_filter_video_button)
    private CccIconTextView fileFilterVideoButton;
    @InjectView(R.id.file_filter_video_text)
    private ProximaNovaLightTextView fileFilterVideoText;
    @InjectView(R.id.file_filter_sound_button)
    private CccIconTextView fileFilterSoundButton;
    @InjectView(R.id.file_filter_sound_text)
    private ProximaNovaLightTextView fileFilterSoundText;
    @InjectView(R.id.file_filter_zip_button)
    private CccIconTextView fileFilterZipButton;
    @InjectView(R.id.file_filter_zip_text)
    private ProximaNovaLightTextView fileFilterZipText;
    @InjectView(R.id.file_filter_other_button)
    private CccIconTextView fileFilterOtherButton;
    @InjectView(R.id.file_filter_other_text)
    private ProximaNovaLightTextView fileFilterOtherText;
    @InjectView(R.id.first_picker_button)
    private LinearLayout firstPickerButton;
    @InjectView(R.id.second_picker_button)
    private LinearLayout secondPickerButton;
    @InjectView(R.id.first_picker_text)
    private ProximaNovaLightTextView firstPickerText;
    @InjectView(R.id.second_picker_text)
    private ProximaNovaLightTextView secondPickerText;
    @InjectView(R.id.date_text)
    private ProximaNovaRegularTextView dateText;
    @InjectView(R.id.file_type_text)
    private ProximaNovaRegularTextView fileTypeText;
    @InjectView(R.id.and_text)
    private ProximaNovaLightTextView andText;
    @InjectView(R.id.between_text)
    private ProximaNovaLightTextView betweenText;
    @InjectView(R.id.sender_text)
    private ProximaNovaRegularTextView senderText;
    @InjectView(R.id.down_icon_text)
    private CccIconTextView downIcon;
    @InjectView(R.id.second_down_icon_text)
    private CccIconTextView secondDownIcon;
    @InjectView(R.id.no_result_found_text)
    private ProximaNovaLightTextView noAttachmentText;

    @InjectView(R.id.file_list_view)
    protected ListView fileListView;

    @InjectView(R.id.plus_icon)
    private CccIconTextView plusIcon;

    @InjectView(R.id.empty_view)
    private LinearLayout noAttachmentView;

    private DateSelectorDialog fromDateSelectorDialog;
    private DateSelectorDialog toDateSelectorDialog;

    @InjectView(R.id.attachment_navigation_button)
    protected CccIconButton navigationButton;
    @InjectView(R.id.send_button)
    protected CccIconButton sendButton;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;


    /**
     * Records whether the keyboard was last asked to hide (true) or to show (false); hideKeyboard
     * and showKeyboard update it.
     */
    private boolean keyBoardHidden = true;
    /**
     * True while a contact is chosen as the sender filter. It also decides whether tapping
     * plusIcon opens the contact picker or clears the contact.
     */
    private boolean isContact = false;

    /**
     * Contact chosen through the picker activity or the autocomplete list; null until one is
     * chosen. createFilter passes it into the filter as it stands.
     */
    @Nullable
    private ContactEmailAddress filterUser;

    @Inject
    private UserService userService;
    @Inject
    private CccDbHelper cccDbHelper;
    @Inject
    protected ImageLoaderProvider imageLoaderProvider;

    /**
     * Turns the list's sparse checked-state array into a set of checked positions by testing every
     * index from 0 to totalItemCount - 1. SparseBooleanArray.get returns false for indices it does
     * not hold. Example: with entries {1: true, 3: false} and a count of 5, only 1 is added. A
     * HashSet does not promise list order, so the attachments built from the result may not be in
     * on-screen order.
     */
    private static Set<Integer> checkedItemsToSet(SparseBooleanArray checkedItemPositions, int totalItemCount) {
        Set<Integer> checked = new HashSet<>();
        for (int itemPosition = 0; itemPosition < totalItemCount; itemPosition++) {
            boolean isItemChecked = checkedItemPositions.get(itemPosition);
            Logger.i(TAG, "chooseAttachments checkedItemsToSet isItemChecked = " + isItemChecked);
            if (isItemChecked) checked.add(itemPosition);
        }
        return checked;
    }

    /**
     * Number of attachments requested per page, both by the paged loader's refreshAttachments call
     * and by the search loader.
     */
    public static final long attachmentRetrievalPageSize = 50L;

    /**
     * Shows the send button only when at least two rows are checked. With one row checked it is
     * set INVISIBLE, which keeps its space in the layout. It is protected and final so that
     * subclasses can pass it wherever checkbox changes are reported.
     */
    protected final Action0 onItemsCheckboxChangeAction = new Action0() {
        @Override
        public void call() {
            sendButton.setVisibility(fileListView.getCheckedItemCount() >= 2 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Builds the fragment arguments carrying the mailbox id under EXTRA_IDCCAA. Subclass factories
     * can use it so that getMailboxIdccaa and chooseAttachments find the id later.
     */
    protected static Bundle createArgument( @Nonnull String currentMailboxIdCcAa) {
        Bundle args = new Bundle();
        args.putString(EXTRA_IDCCAA, currentMailboxIdCcAa);

        return args;
    }

    /**
     * Builds a loader over the mailbox id from the arguments. For each UserAccountProvider the
     * loader resolves, it gets a page function that calls refreshAttachments with that account's
     * idccaa, the requested page number and the fixed page size of 50. Only the page number and
     * the page size reach the service; the Long argument the loader passes is not forwarded.
     */
    protected AbstractRemoteDataLoader<Attachment> createPagedDataLoader() {
        return new MailboxesMultiplePagedDataLoader<>(
                getMailboxIdccaa(),
                userService,
                new Func1<UserAccountProvider, Func2<Integer, Long, Observable<List<Attachment>>>>() {
                    @Override
                    public Func2<Integer, Long, Observable<List<Attachment>>> call(final UserAccountProvider userAccountProvider) {
                        return new Func2<Integer, Long, Observable<List<Attachment>>>() {
                            @Override
                            public Observable<List<Attachment>> call(Integer page, Long aLong) {
                                return emailAttachmentService.refreshAttachments(userAccountProvider.getIdccaa(), page, attachmentRetrievalPageSize);
                            }
                        };
                    }
                },
                attachmentRetrievalPageSize, TAG
        );
    }

    /**
     * The send handler resolves positions read from fileListView through this adapter, and
     * onViewCreated installs it on the list. It therefore has to return the same adapter the list
     * displays.
     */
    protected abstract ChooseAttachmentsListAdapter getListAdapter();

    /**
     * Sends a single attachment by wrapping it in a one-element list for chooseAttachments.
     */
    protected final Action1<Attachment> onSendAttachmentAction = new Action1<Attachment>() {
        @Override
        public void call(Attachment attachment) {

            // Arrays.asList returns a fixed-size list that is not a java.util.ArrayList, so it is
            // copied into the ArrayList type that chooseAttachments requires.
            chooseAttachments(new ArrayList<>(Arrays.asList(attachment)));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot set to false because the fragment manager attaches the
        // returned view to the container.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_attachments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets this fragment contribute to the host's options menu.
        setHasOptionsMenu(true);
        // Both text fields show a Done action on the soft keyboard instead of Enter.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contactNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Each custom view loads its font from the activity, so this block needs the fragment to
        // be attached.
        filterButtonDown.setTypeface(getActivity());
        plusIcon.setTypeface(getActivity());
        contactIcon.setTypeface(getActivity());
        dateText.setTypeface(getActivity());
        fileTypeText.setTypeface(getActivity());
        andText.setTypeface(getActivity());
        betweenText.setTypeface(getActivity());
        senderText.setTypeface(getActivity());
        firstPickerText.setTypeface(getActivity());
        secondPickerText.setTypeface(getActivity());
        fileFilterAllFilesText.setTypeface(getActivity());
        fileFilterPdfText.setTypeface(getActivity());
        fileFilterWordText.setTypeface(getActivity());
        fileFilterExcelText.setTypeface(getActivity());
        fileFilterPptText.setTypeface(getActivity());
        fileFilterImageText.setTypeface(getActivity());
        fileFilterVideoText.setTypeface(getActivity());
        fileFilterSoundText.setTypeface(getActivity());
        fileFilterZipText.setTypeface(getActivity());
        fileFilterOtherText.setTypeface(getActivity());
        searchEditText.setTypeface(getActivity());
        searchIcon.setTypeface(getActivity());
        removeTextButton.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        sendButton.setTypeface(getActivity());
        title.setTypeface(getActivity());
        contactNameEditText.setTypeface(getActivity());
        fileFilterAllFilesButton.setTypeface(getActivity());
        fileFilterPdfButton.setTypeface(getActivity());
        fileFilterWordButton.setTypeface(getActivity());
        fileFilterExcelButton.setTypeface(getActivity());
        fileFilterPptButton.setTypeface(getActivity());
        fileFilterImageButton.setTypeface(getActivity());
        fileFilterVideoButton.setTypeface(getActivity());
        fileFilterSoundButton.setTypeface(getActivity());
        fileFilterZipButton.setTypeface(getActivity());
        fileFilterOtherButton.setTypeface(getActivity());
        fileFilterAllFilesText.setTypeface(getActivity());
        fileFilterPdfText.setTypeface(getActivity());
        fileFilterWordText.setTypeface(getActivity());
        fileFilterExcelText.setTypeface(getActivity());
        fileFilterPptText.setTypeface(getActivity());
        fileFilterImageText.setTypeface(getActivity());
        fileFilterVideoText.setTypeface(getActivity());
        fileFilterSoundText.setTypeface(getActivity());
        fileFilterZipText.setTypeface(getActivity());
        fileFilterOtherText.setTypeface(getActivity());
        downIcon.setTypeface(getActivity());
        secondDownIcon.setTypeface(getActivity());
        noAttachmentText.setTypeface(getActivity());

        // The list shows noAttachmentView whenever its adapter reports no items.
        fileListView.setEmptyView(noAttachmentView);
        // The wrapper exists before the scroll listener is registered at the end of this method.
        loadMoreAction = new ScrollToBottomPositionAwareSwipeListView(fileListView, 25);
        // Clearing the search text also hides this button, through the afterTextChanged handler
        // below.
        removeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {
                searchEditText.setText("");
            }
        });
        // Tapping either text field explicitly requests the soft keyboard and marks it as shown.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "searchEditText onclick");

                showKeyboard(searchEditText);
            }
        });
        contactNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "contactNameEditText onclick");

                showKeyboard(contactNameEditText);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(@Nonnull CharSequence s, int start, int before, int count) {

            }

            // The clear button is shown only while the search text is non-empty. GONE, rather than
            // INVISIBLE, frees its space in the row.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    removeTextButton.setVisibility(View.GONE);
                } else
                    removeTextButton.setVisibility(View.VISIBLE);
            }
        });
        // Each dialog writes the chosen date into its picker label and keeps it in selectedDate,
        // which createFilter reads as the from and to bounds.
        fromDateSelectorDialog = new DateSelectorDialog(getActivity(), firstPickerText);
        toDateSelectorDialog = new DateSelectorDialog(getActivity(), secondPickerText);
        firstPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDateSelectorDialog.show();
            }
        });
        secondPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDateSelectorDialog.show();
            }
        });
        toolbar.setTitleTextColor(Color.WHITE);
        title.setText(getString(R.string.attachments));
        // The toolbar gets a fixed dark background with white title text.
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {

                // Works only because the list is in CHOICE_MODE_MULTIPLE, which is set further
                // down in this method.
                final SparseBooleanArray checkedItemPositions = fileListView.getCheckedItemPositions();

                // The adapter's item count bounds the scan, so every visible row position is
                // tested once.
                final Set<Integer> checked = checkedItemsToSet(checkedItemPositions, fileListView.getAdapter().getCount());
                Logger.d(TAG, "chooseAttachments checked = " + checked + "  item count " + fileListView.getCheckedItemCount() + " checkedItemPositions = " + checkedItemPositions);
                // Maps each checked position to its Attachment through the list adapter and opens
                // a draft containing all of them.
                chooseAttachments(Collections.transform(checked, new Transformer<Integer, Attachment>() {
                    @Override
                    public Attachment transform(Integer itemPosition) {
                        Attachment attachment = getListAdapter().getItemObject(itemPosition);
                        Logger.d(TAG, "chooseAttachments itemPosition = " + itemPosition + " attachment = " + attachment);
                        return attachment;
                    }
                }));
            }
        });
        // startActivityForResult is called on the fragment itself so that the picker's result
        // comes back to this fragment's onActivityResult.
        final AbstractAttachmentsFragment fragment = this;
        plusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no contact chosen, the icon opens the contact picker; with a contact
                // chosen, it clears the name and switches back to the plus icon.
                if (!isContact) {
                    Intent contactChooseIntent = new Intent(getActivity(), ContactsAddActivity.class);
                    // The extras ask the picker for email addresses only, in the VCARD request
                    // context, with single selection.
                    contactChooseIntent.putExtra("EXTRA_EMAILS_ONLY", true);
                    contactChooseIntent.putExtra("EXTRA_CONTACT_REQUEST_CONTEXT",
                            ContactsAddFragment.ContactRequestContext.VCARD);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SINGLE_SELECT", ContactsAddFragment.ContactsAddMod.SINGLE);
                    contactChooseIntent.putExtras(bundle);

                    // request code 2: a contact picked for filtering, handled in onActivityResult
                    fragment.startActivityForResult(contactChooseIntent, 2);
                    // Slides the picker in from the right while this screen slides out to the
                    // left.
                    fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right_100, R.anim.slide_out_to_left_20);
                } else {
                    contactNameEditText.setText("");
                    plusIcon.setText(getString(R.string.plus_icon));
                    isContact = false;
                }
            }
        });
        // Focusing the field while a contact is set clears it, so the user can type a new name for
        // the autocomplete.
        contactNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && isContact) {
                    contactNameEditText.setText("");
                    plusIcon.setText(getString(R.string.plus_icon));
                    isContact = false;
                }
            }
        });
        // All files starts selected, and every type toggle starts unselected.
        fileFilterAllFilesButton.setSelected(true);
        fileFilterAllFilesButton.setText(getString(R.string.attachment_selected));
        fileFilterAllFilesText.setSelected(true);
        // Deselecting All files calls checkAllFiles, which selects it again when no type is on, so
        // All files cannot be turned off by itself. Example: with no type selected, a tap sets it
        // false, then checkAllFiles sees nine unselected types and restores it. Selecting All
        // files turns every type toggle and its label off.
        fileFilterAllFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {

                if (fileFilterAllFilesButton.isSelected()) {
                    fileFilterAllFilesButton.setSelected(false);
                    fileFilterAllFilesText.setSelected(false);
                    fileFilterAllFilesButton.setText(getString(R.string.attachment_unselected));
                    checkAllFiles();
                } else {
                    fileFilterAllFilesButton.setSelected(true);
                    fileFilterAllFilesButton.setText(getString(R.string.attachment_selected));
                    fileFilterAllFilesText.setSelected(true);
                    fileFilterPdfButton.setSelected(false);
                    fileFilterPdfButton.setText(getString(R.string.pdf_unselected));
                    fileFilterWordButton.setSelected(false);
                    fileFilterWordButton.setText(getString(R.string.word_unselected));
                    fileFilterExcelButton.setSelected(false);
                    fileFilterExcelButton.setText(getString(R.string.excel_unselected));
                    fileFilterPptButton.setSelected(false);
                    fileFilterPptButton.setText(getString(R.string.ppt_unselected));
                    fileFilterImageButton.setSelected(false);
                    fileFilterImageButton.setText(getString(R.string.image_unselected));
                    fileFilterVideoButton.setSelected(false);
                    fileFilterVideoButton.setText(getString(R.string.video_unselected));
                    fileFilterSoundButton.setSelected(false);
                    fileFilterSoundButton.setText(getString(R.string.sound_unselected));
                    fileFilterZipButton.setSelected(false);
                    fileFilterZipButton.setText(getString(R.string.zip_unselected));
                    fileFilterOtherButton.setSelected(false);
                    fileFilterOtherButton.setText(getString(R.string.zip_unselected));
                    fileFilterPdfText.setSelected(false);
                    fileFilterWordText.setSelected(false);
                    fileFilterExcelText.setSelected(false);
                    fileFilterPptText.setSelected(false);
                    fileFilterImageText.setSelected(false);
                    fileFilterVideoText.setSelected(false);
                    fileFilterSoundText.setSelected(false);
                    fileFilterZipText.setSelected(false);
                    fileFilterOtherText.setSelected(false);
                }
            }
        });
        // Gives each file-type toggle the same behaviour, with its own label strings.
        initButton(fileFilterPdfButton, fileFilterPdfText, R.string.pdf_unselected, R.string.pdf_selected);
        initButton(fileFilterWordButton, fileFilterWordText, R.string.word_unselected, R.string.word_selected);
        initButton(fileFilterExcelButton, fileFilterExcelText, R.string.excel_unselected, R.string.excel_selected);
        initButton(fileFilterPptButton, fileFilterPptText, R.string.ppt_unselected, R.string.ppt_selected);
        initButton(fileFilterImageButton, fileFilterImageText, R.string.image_unselected, R.string.image_selected);
        initButton(fileFilterVideoButton, fileFilterVideoText, R.string.video_unselected, R.string.video_selected);
        initButton(fileFilterSoundButton, fileFilterSoundText, R.string.sound_unselected, R.string.sound_selected);
        initButton(fileFilterZipButton, fileFilterZipText, R.string.zip_unselected, R.string.zip_selected);
        initButton(fileFilterOtherButton, fileFilterOtherText, R.string.zip_unselected, R.string.zip_selected);
        // Attaches contact autocomplete to the sender field; choosing a suggestion sets
        // filterUser.
        initSearchAutocompleteTextView(contactNameEditText, getActivity());
        // The panel is made visible before the slide-down animation starts so that the animation
        // has something to draw. onAnimationStart sets the same visibility again.
        filterButtonDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {

                final Animation animation = AnimationUtils.loadAnimation(
                        getActivity(),
                        R.anim.slide_from_top);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        filterLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                filterLayout.setVisibility(View.VISIBLE);
                filterLayout.startAnimation(animation);
            }
        });
        searchButtonUp.setTypeface(getActivity());
        filterButtonUp.setTypeface(getActivity());
        // The panel stays visible while sliding up and is set GONE only when the animation ends,
        // after which the keyboard is hidden.
        filterButtonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {

                final Animation animation = AnimationUtils.loadAnimation(
                        getActivity(),
                        R.anim.slide_to_top);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        filterLayout.setVisibility(View.GONE);
                        hideKeyboard();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                filterLayout.startAnimation(animation);
            }
        });
        // Closes the panel the same way as the close button. It then calls the adapter's filter
        // and starts a new search loader built from the current search text and the file types
        // from createFilter, reloading from the first page. Results are ignored by NoAction, and
        // errors are logged.
        searchButtonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {

                final Animation animation = AnimationUtils.loadAnimation(
                        getActivity(),
                        R.anim.slide_to_top);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        filterLayout.setVisibility(View.GONE);
                        hideKeyboard();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                filterLayout.startAnimation(animation);
                getListAdapter().filter();
                attachmentsLoaderForSearch = new PagedRemoteDataLoader<>(
                        emailAttachmentService.refreshAttachmentsByNameAndTypes(searchEditText.getText().toString(),
                                createFilter().fileTypes),
                        attachmentRetrievalPageSize, TAG
                );
                attachmentsLoaderForSearch.reloadFromFirstPage().subscribe(new NoAction(), new LogErrorAction(TAG));
            }
        });
        // Multiple choice is needed for getCheckedItemPositions and getCheckedItemCount, which the
        // send button and onItemsCheckboxChangeAction use.
        fileListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        fileListView.setAdapter(getListAdapter());

        loadMoreAction.setScrollToBottomListener(new IScrollToBottomAwareListView.ScrollDownListener() {
            @Override
            public void onScrolledToLoadMore() {
                // Starts a new page load only when none has been started or the last one has
                // ended. In RxJava 1 a subscription reports itself unsubscribed once its stream
                // completes or fails, so repeated scroll callbacks during a load do not fire
                // overlapping requests.
                if (loadMoreSubscription == null || loadMoreSubscription.isUnsubscribed()) {
                    loadMoreSubscription = attachmentsDataLoader.loadMore().subscribe(new NoAction(), new LogErrorAction(AbstractAttachmentsFragment.TAG));
                }
            }
        });
    }

    /**
     * Handles only the contact picker's result. Any other request code or a cancelled result
     * leaves the filter state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult  onActivityResultListeners");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            // data is read without a null check, so this branch relies on the picker returning an
            // Intent with RESULT_OK. If the extra is absent, filterUser becomes null, and the name
            // field and icon are left as they were.
            filterUser = (ContactEmailAddress) data.getSerializableExtra("EXTRA_CONTACTS_EMAIL_ADDRESS");
            Logger.i(TAG, "onActivityResult filterUser" + filterUser);
            if (filterUser != null) {
                // Shows the contact's first and last name separated by a space, and switches the
                // icon to minus so the next tap clears it.
                contactNameEditText.setText(filterUser.getContact().getFirstName() + " " + filterUser.getContact().getLastName());
                plusIcon.setText(getString(R.string.minus_circle_icon));
                isContact = true;
            }
        }
    }

    /**
     * Captures the panel's current state as a filter. If searchEditText is still null because the
     * views are not injected yet, it returns a default Filter, so callers can use it before
     * onViewCreated. The All files toggle is not passed; only the nine type flags, the two dates,
     * the contact, the text and the mailbox id are.
     */
    public AttachmentFilterHelper.Filter createFilter() {
        return searchEditText == null ? new AttachmentFilterHelper.Filter() :
                new AttachmentFilterHelper.Filter(
                        searchEditText.getText().toString(),
                        filterUser,
                        getMailboxIdccaa(),
                        fileFilterPdfButton.isSelected(),
                        fileFilterWordButton.isSelected(),
                        fileFilterExcelButton.isSelected(),
                        fileFilterPptButton.isSelected(),
                        fileFilterImageButton.isSelected(),
                        fileFilterVideoButton.isSelected(),
                        fileFilterSoundButton.isSelected(),
                        fileFilterZipButton.isSelected(),
                        fileFilterOtherButton.isSelected(),
                        fromDateSelectorDialog.selectedDate,
                        toDateSelectorDialog.selectedDate);
    }

    /**
     * Makes iconButton a toggle whose label switches between the two string resources, with
     * textButton mirroring its selected state.
     */
    private void initButton(final TextView iconButton, final TextView textButton, final int unselectedString, final int selectedString) {
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {

                // Turning a type off may leave none selected; checkAllFiles then reselects All
                // files. Example: with only PDF on, tapping PDF turns it off and All files comes
                // back on.
                if (iconButton.isSelected()) {
                    textButton.setSelected(false);
                    iconButton.setSelected(false);
                    iconButton.setText(getString(unselectedString));
                    checkAllFiles();
                } else {
                    // Turning a type on deselects All files, so All files and any specific type
                    // are never selected together.
                    iconButton.setSelected(true);
                    textButton.setSelected(true);
                    iconButton.setText(getString(selectedString));
                    fileFilterAllFilesButton.setSelected(false);
                    fileFilterAllFilesButton.setText(getString(R.string.attachment_unselected));
                    fileFilterAllFilesText.setSelected(false);
                }
            }
        });

    }

    /**
     * Reselects All files when none of the nine type toggles is selected. It only ever sets All
     * files on and never turns it off.
     */
    private void checkAllFiles() {
        if (!(fileFilterPdfButton.isSelected()
                || fileFilterOtherButton.isSelected()
                || fileFilterZipButton.isSelected()
                || fileFilterSoundButton.isSelected()
                || fileFilterVideoButton.isSelected()
                || fileFilterImageButton.isSelected()
                || fileFilterPptButton.isSelected()
                || fileFilterExcelButton.isSelected()
                || fileFilterWordButton.isSelected())
                ) {
            fileFilterAllFilesButton.setSelected(true);
            fileFilterAllFilesButton.setText(getString(R.string.attachment_selected));
            fileFilterAllFilesText.setSelected(true);
        }
    }

    /**
     * Opens a full-screen compose draft for the mailbox id stored in the arguments, with the given
     * attachments. getArguments is read without a null check here. With any other host activity,
     * or no activity, it only logs an error.
     */
    protected void chooseAttachments(ArrayList<Attachment> attachments) {
        Logger.d(TAG, "chooseAttachments " + attachments);
        Activity activity = getActivity();
        if (activity != null && activity instanceof MainStartActivity) {
            MainStartActivity mainActivity = (MainStartActivity) activity;
            final String idccaa = getArguments().getString(EXTRA_IDCCAA);
            mainActivity.getDraftContainer().openNewDraftFullScreen(
                    ComposeEmailFragment.newInstance(idccaa, attachments));
        } else {
            Logger.e(TAG, "chooseAttachments activity not instance of MainStartActivity!");
        }

    }

    /**
     * Get IDCCAA from Bundle arguments.
     *
     * @return mailboxIDCCAA, or null when there are no arguments
     */
    public String getMailboxIdccaa() {
        // Unlike chooseAttachments, this tolerates missing arguments and returns null.
        Bundle args = getArguments();
        String mailboxId;

        mailboxId = args != null ? args.getString(EXTRA_IDCCAA) : null;

        return mailboxId;
    }

    /**
     * The guard checks only the activity; getView must also be non-null to get the window token.
     */
    public void hideKeyboard() {
        Logger.d(TAG, "");
        keyBoardHidden = true;
        if (getActivity() != null)
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    /**
     * SHOW_IMPLICIT requests the keyboard as a response to the user's tap rather than as a forced
     * show.
     */
    public void showKeyboard(EditText editText) {
        Logger.d(TAG, "showKeyboard");
        keyBoardHidden = false;
        if (getActivity() != null)
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Backs the given field with a contact adapter that queries the database ordered by last name
     * and then first name, using dark row colours. A picked row sets filterUser, writes the name
     * into contactNameEditText and switches the icon to minus.
     */
    public void initSearchAutocompleteTextView(AutoCompleteTextView autoCompleteTextView, Context context) {
        final ContactsService.ContactFilterQueryOrderByLastNameAndFirstNameProvider contactFilterQueryOrderByLastNameAndFirstNameProvider
                = new ContactsService.ContactFilterQueryOrderByLastNameAndFirstNameProvider(cccDbHelper);
        final ContactsAutocompleteAdapter adapter = new ContactsAutocompleteAdapter(context,
                contactFilterQueryOrderByLastNameAndFirstNameProvider, imageLoaderProvider, ContactsAutocompleteAdapter.RowColorType.DARK);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's object at the clicked position is taken as the new contact. If
                // that object is null, the earlier text and icon stay in place.
                filterUser = adapter.getItemObject(position);
                if (filterUser != null) {
                    contactNameEditText.setText(filterUser.getContact().getFirstName() + " " +
                            filterUser.getContact().getLastName());
                    plusIcon.setText(getString(R.string.minus_circle_icon));
                    isContact = true;
                }
            }
        });
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public float convertDpToPixel(float dp) {
        // Scales by densityDpi over the 160 dpi baseline that Android treats as one pixel per dp.
        // Example: 10 dp on a 320 dpi screen gives 10 * 2 = 20 px. It needs an attached activity,
        // because getActivity is dereferenced.
        Resources resources = getActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
