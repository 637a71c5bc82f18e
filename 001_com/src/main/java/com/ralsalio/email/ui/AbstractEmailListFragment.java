package com.ralsalio.email.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.LogErrorSubscriber;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.UserDbEntity;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailLoadData;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.dataloader.EmailPagedDataLoader;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.exception.IllegalFragmentInstantiationException;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.CccFragment;
import com.ralsalio.ui.common.FloatingActionButton;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightAutoCompleteTextView;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.AbstractDeleteYesOrNoDialog;
import com.ralsalio.ui.dialog.AbstractNewEmailToSenderDialog;
import com.ralsalio.ui.dialog.AbstractReadUnreadDialog;
import com.ralsalio.ui.dialog.AbstractReplyDialog;
import com.ralsalio.ui.dialog.MoreSearchOptionDialog;
import com.ralsalio.ui.dialog.OnDialogActionExecutedListener;
import com.ralsalio.ui.dialog.OtherActionsInListDialog;
import com.ralsalio.ui.dialog.ReplyDialog;
import com.ralsalio.ui.dialog.ScheduleDialog;
import com.ralsalio.ui.list.ScrollToBottomPositionAwareSwipeListView;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import roboguice.inject.InjectView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Base list screen shared by the email list fragments. Subclasses supply the adapter and the
 * unread-count stream; this class handles search, multi-selection actions, the floating button
 * animations and the paged loader. It expects to be hosted by MainStartActivity.
 */
public abstract class AbstractEmailListFragment extends CccFragment {
	public static final String TAG = AbstractEmailListFragment.class
			.getSimpleName();
    /**
     * Arguments key for the serialized EmailLoadData that getEmailLoadData reads once and caches.
     */
    public static final String EXTRA_WHICH_EMAILS_TO_LOAD = "EXTRA_WHICH_EMAILS_TO_LOAD";
    public static final String EXTRA_FRAGMENT_TITLE = "EXTRA_FRAGMENT_TITLE";
    public static final String ON_COMPLETE_DATA_LOADER_TAG = "OCDL";

    @Inject
    protected EmailService emailService;
    @Inject
    protected ContactsService contactsService;
	@Inject
    private PreferenceService preferenceService;
	@Inject
	protected EmailListFilteringService emailListFilteringService;
	@Inject
	public CccDbHelper cccDbHelper;
	@Inject
	private RequestQueue requestQueue;
	public ViewEmailFragment viewEmailFragment;
	@Inject
	protected EmailFolderService emailFolderService;
	@Inject
	protected UserService userService;

	@InjectView(R.id.main_toolbar_layout)
	protected LinearLayout mainToolbarLayout;
	@InjectView(R.id.item_selected_toolbar_layout)
	protected RelativeLayout itemSelectedToolbarLayout;

	@InjectView(R.id.toolbar)
	public Toolbar toolbar;

	@InjectView(R.id.notif_count)
	protected ProximaNovaLightTextView unreadEmailCountView;
	@InjectView(R.id.navigation_button)
	protected CccIconButton navigationButton;
	@InjectView(R.id.back_button)
	protected CccIconButton backButton;
	@InjectView(R.id.go_to_unread_folder_button)
	private CccIconButton goToUnreadFolderButton;
	@InjectView(R.id.cancel_button)
	protected ProximaNovaLightButton cancelSelectedButton;
	@InjectView(R.id.select_all_button)
	protected ProximaNovaLightButton selectedAllButton;
	@InjectView(R.id.item_selected_text)
	protected ProximaNovaLightTextView selectedItemText;
	@InjectView(R.id.title_text)
	protected ProximaNovaLightTextView title;
	@InjectView(R.id.filtre_layout)
	protected LinearLayout filtreLayout;
	@InjectView(R.id.input_search_query)
	protected ProximaNovaLightAutoCompleteTextView searchBox;

	@InjectView(R.id.search_by_email_from_text)
	private ProximaNovaLightTextView searchByEmailFromText;
	@InjectView(R.id.search_by_email_email_text)
	private ProximaNovaLightTextView searchByEmailEmailText;
	@InjectView(R.id.search_by_email_close_button)
	private CccIconTextView closeSearchByEmailButton;
	@InjectView(R.id.search_by_email_layout)
	private LinearLayout searchByEmailLayout;
	@InjectView(R.id.search_edit_text_layout)
	private LinearLayout searchEditTextLayout;
	@InjectView(R.id.searching_layout)
	private LinearLayout searchingLayout;
	@InjectView(R.id.searching_text)
	private ProximaNovaLightTextView searchingText;
	@InjectView(R.id.search_icon)
	private CccIconTextView searchIcon;
	@InjectView(R.id.later_icon)
	private CccIconTextView laterIcon;

	protected ListView emailListView;
	@InjectView(R.id.animation_layout)
	protected RelativeLayout animationLayout;
	@InjectView(R.id.email_list_item_selection_layout)
	LinearLayout listItemSelectionBottomPanel;
	@InjectView(R.id.email_list_reply_reply_all_forward_new_email_button)
	private CccIconButton listItemSelectionReplyForwardNewMailButton;
	@InjectView(R.id.email_list_important_spam_move_to_folder_print_button)
	private CccIconButton listItemSelectionOtherActionsButton;
	@InjectView(R.id.email_list_read_unread_button)
	private CccIconButton listItemSelectionReadUnreadButton;
	@InjectView(R.id.email_list_read_later_button)
	private CccIconButton listItemSelectionReadLaterButton;
	@InjectView(R.id.email_list_trash_button)
	private CccIconButton listItemSelectionTrashButton;



	protected FloatingActionButton fabButton;
	@InjectView(R.id.animation_layout_posiv)
	protected RelativeLayout animationLayoutPosiv;
	@InjectView(R.id.close_search_bar_options_button)
	protected ProximaNovaLightButton closeSearchOption;

	@InjectView(R.id.all_button)
	protected ProximaNovaLightButton allButton;
	@InjectView(R.id.from_button)
	protected ProximaNovaLightButton fromButton;
	@InjectView(R.id.object_button)
	protected ProximaNovaLightButton subjectButton;
	@InjectView(R.id.to_button)
	protected ProximaNovaLightButton toButton;
	@InjectView(R.id.more_search_options_button)
	protected CccIconButton moreSearchOptionsButton;
	@InjectView(R.id.email_list_fragment_remove_text_button)
	protected CccIconTextView removeTextButton;
	@InjectView(R.id.email_list_coordination_layout)
	private CoordinatorLayout coordinatorLayout;
	@InjectView(R.id.empty_folder_layout)
	private LinearLayout emptyFolderLayout;

	protected EmailPagedDataLoader emailPagedDataLoader;

	protected String previousTitle;
	protected ScrollToBottomPositionAwareSwipeListView loadMoreAction;
	private Animation slideUp;
	protected EmailLoadData previousEmailLoadData;

	protected LinearLayout loadingProgressFooterView;
	protected ObjectAnimator animator;
	protected DraftContainerLayout draftContainerLayout;
	AbstractReplyDialog replyDialog;
	private OtherActionsInListDialog dialogOtherActions;
	private AbstractDeleteYesOrNoDialog shouldDeleteDialog;
	private MoreSearchOptionDialog dialogMoreSearchOptions;

	Animation slideDown;

	private Subscription subscription;
	private OnSelectedPositionsListener onSelectedPositionsListener;

	private InputMethodManager imm;
	/**
	 * When non-null, this advanced search from the dialog takes precedence over the search box
	 * text in getSearchBy. hideSearchByEmailLayout and the dialog's cancel reset it.
	 */
	protected EmailListFilteringService.SearchBy.FromDialog searchFromDialog = null;

	protected String fragmentTitle;

	protected EmailLoadData emailLoadData;

	protected AbstractEmailListFragment() {
	}

	/**
	 * Builds a new actions dialog for the current selection and stores it in dialogOtherActions so
	 * onPause can dismiss it. The archive-button state is filled in by showArhiveFolder through
	 * that same field.
	 */
	public OtherActionsInListDialog getDialogOtherActions() {
		// A set, so selecting several emails from one mailbox yields one entry per distinct
		// mailbox.
		Set<String> mailboxList = new HashSet<>();
		ArrayList<Email> selectedEmails = new ArrayList<>(getEmailListAdapter().getSelectedItems());
		showArhiveFolder(selectedEmails);

		// Becomes true as soon as any selected email is important. For example, three emails with
		// only the second important still give true.
		boolean isImportant = false;
		for (Email email: getEmailListAdapter().getSelectedItems()) {
			mailboxList.add(email.getMailboxIdccaa());
			if (!isImportant) {
				isImportant = email.isImportant();
			}
		}


		return dialogOtherActions = new OtherActionsInListDialog(getActivity(), this, emailFolderService, emailService, mailboxList, isImportant);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate");
		try {
			// Reads and caches the load data early. A missing arguments bundle is only logged
			// here; later callers see the exception again.
			getEmailLoadData();
		} catch (IllegalFragmentInstantiationException e) {
			Logger.e(TAG, e);
		}
		MainStartActivity activity = (MainStartActivity) getActivity();
		// The drawer is opened once on the first list shown after login. The flag is cleared only
		// when the drawer was found, so a missing drawer is retried on the next create.
		if (activity != null && activity.isFirstStartAfterLogin()) {
			final DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
			if (drawerLayout != null) {
				drawerLayout.openDrawer(GravityCompat.START);
				activity.setFirstStartAfterLogin(false);
			} else {
				Logger.e(TAG, "Could not find drawerLayout in current activity");
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.i(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.i(TAG, "onStop");
		// Stopping cancels paged loads and queued web requests so their results do not arrive
		// after the view has gone.
		cancelWebRequests();
	}

	/**
	 * The unread-count subscription belongs to the view, and onViewCreated makes a new one.
	 */
	@Override
	public void onDestroyView() {
		if (subscription != null) {
			subscription.unsubscribe();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i(TAG, "onDestroy");
	}

	/**
	 * Clears the adapter filter state, then replaces the paged loader with one built from the
	 * current load data.
	 */
	protected void loadEmailsData() {
		try {
			getEmailListAdapter().filter();
			EmailLoadData emailLoadData = getEmailLoadData();
			createPagedEmailDataLoader(emailLoadData);
		} catch (IllegalFragmentInstantiationException ex) {
			Logger.e(TAG, "IllegalFragmentInstantiationException", ex);
		}
	}

	private void createPagedEmailDataLoader(EmailLoadData emailLoadData) {
		Logger.d(TAG, "createPagedEmailDataLoader emailLoadData.isOutbox() = {}",
				emailLoadData.isOutbox() + " data = {}", emailLoadData);

		// The old loader's subscriptions are cancelled before the field is overwritten, because
		// the reference to it is lost afterwards.
		if (emailPagedDataLoader != null) {
			emailPagedDataLoader.cancelAllSubscriptions();
		}
		emailPagedDataLoader = new EmailPagedDataLoader(getActivity(),
				emailLoadData, getSearchBy());

	}
	public void cancelWebRequests() {
		Logger.i(TAG, "cancelWebRequests");
		if (emailPagedDataLoader != null) {
			emailPagedDataLoader.cancelAllSubscriptions();
		}
		if (requestQueue != null) {
			// Only requests tagged with this class's TAG are cancelled. Requests queued under
			// other tags keep running.
			requestQueue.cancelAll(TAG);
		}
	}

	/**
	 * Returns a supplier rather than a value, so the loader reads the search state at the moment
	 * it queries, not when it was built.
	 */
	@Nonnull
	protected Func0<EmailListFilteringService.SearchBy> getSearchBy() {
		return new Func0<EmailListFilteringService.SearchBy>() {
			@Nonnull
			@Override
			public EmailListFilteringService.SearchBy call() {
				final EmailListFilteringService.SearchBy result;
				if (searchFromDialog != null) {
					result = searchFromDialog;
				} else {
					final EmailListFilteringService.SearchBy.OneField.Field fieldSearchBy = getFieldSearchBy();

					result = new EmailListFilteringService.SearchBy.OneField(fieldSearchBy, searchBox.getText().toString());
				}

				return result;
			}

			// Checks the buttons in the order from, to, subject, all. It falls back to FROM when
			// none is selected, which is the case after the more-options button has taken the
			// selection.
			@Nonnull
			private EmailListFilteringService.SearchBy.OneField.Field getFieldSearchBy() {
				final EmailListFilteringService.SearchBy.OneField.Field result;
				if (isSelectedButton(fromButton)) {
					// The casts rely on the Field tags set in onViewCreated; a button without its
					// tag would fail here.
					result = (EmailListFilteringService.SearchBy.OneField.Field) fromButton.getTag();
				} else if (isSelectedButton(toButton)) {
					result = (EmailListFilteringService.SearchBy.OneField.Field) toButton.getTag();
				} else if (isSelectedButton(subjectButton)) {
					result = (EmailListFilteringService.SearchBy.OneField.Field) subjectButton.getTag();
				} else if (isSelectedButton(allButton)) {
					result = (EmailListFilteringService.SearchBy.OneField.Field) allButton.getTag();
				} else {
					result = EmailListFilteringService.SearchBy.OneField.Field.FROM;
				}
				return result;
			}
		};
	}

	/**
	 * Null-safe, because the supplier may run when the views are not bound.
	 */
	private boolean isSelectedButton(Button button) {
		return button != null && button.isSelected();
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		searchingText.setTypeface(getActivity());
		laterIcon.setTypeface(getActivity());

		// This must run before setupEmailList and any selection, because the bottom panel uses
		// slideUp and slideDown.
		initAnimations();

		// closeKeyBoard depends on this, so keyboard hiding only works after onViewCreated.
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		emailListView = (ListView) view.findViewById(R.id.email_list_view);
		// loadMoreAction must exist before setupEmailList, which passes it to the swipe touch
		// listener.
		loadMoreAction = new ScrollToBottomPositionAwareSwipeListView(
				emailListView, 10);
		Logger.i(TAG, "onViewCreated emailListView = " + emailListView);
		setHasOptionsMenu(true);

		// init font typeface
		searchBox.setTypeface(getActivity());
		removeTextButton.setTypeface(getActivity());
		searchIcon.setTypeface(getActivity());
		unreadEmailCountView.setTypeface(getActivity());

		fromButton.setTypeface(getActivity());
		toButton.setTypeface(getActivity());
		subjectButton.setTypeface(getActivity());
		allButton.setTypeface(getActivity());
		moreSearchOptionsButton.setTypeface(getActivity());
		navigationButton.setTypeface(getActivity());
		goToUnreadFolderButton.setTypeface(getActivity());
		cancelSelectedButton.setTypeface(getActivity());
		selectedAllButton.setTypeface(getActivity());
		selectedItemText.setTypeface(getActivity());
		backButton.setTypeface( getActivity());
		searchByEmailFromText.setTypeface(getActivity());
		searchByEmailEmailText.setTypeface(getActivity());
		closeSearchByEmailButton.setTypeface(getActivity());

		closeSearchByEmailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchByEmailLayout();
				showFabButtonAnimation();
			}
		});

		removeTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				// remove all text in search box
				searchBox.setText("");
			}
		});

		toolbar.setTitleTextColor(Color.WHITE);
		// set toolbar title
		title.setTypeface(getActivity());
		// This cast requires the host to be a MainStartActivity; any other activity throws here.
		final MainStartActivity activity = (MainStartActivity) getActivity();
		toolbar.setBackgroundColor(Color.parseColor("#384268"));
		// toggleUnreadInboxFolder and updateToolbarFolderIcon compare this title text with the
		// unread string, so the title also records which of the two folders is shown.
		title.setText(getString(R.string.inbox));
		activity.setAnimationLayout(animationLayout);
		draftContainerLayout = activity.getDraftContainer(toolbar);

		// refresh the folder list and open the navigation menu
		navigationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				emailFolderService.refreshAllFoldersList.subscribe(
						new NoAction(), new LogErrorAction(TAG));
				((MainStartActivity) getActivity()).openMenu();
			}
		});

		goToUnreadFolderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleUnreadInboxFolder();
			}
		});

		cancelSelectedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unselectAllItems();
				final AbstractEmailListAdapter emailListAdapter = getEmailListAdapter();
				emailListAdapter.uncheckAllItems();
				showOrHideSelectedItemsTopLayout(false);
			}

		});

		selectedAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AbstractEmailListAdapter emailListAdapter = getEmailListAdapter();
				final int size = emailListAdapter.getCount();
				// Works as a toggle. When every row is already selected, it clears the selection
				// and restores the normal toolbar.
				if (size == emailListAdapter.getSelectedItems().size()) {
					unselectAllItems();
					getEmailListAdapter().uncheckAllItems();
					selectedAllButton.setText(getString(R.string.select_all));
					showOrHideSelectedItemsTopLayout(false);
				} else {
					// Positions whose item is null are skipped. The count text below still uses
					// getCount.
					for (int i = 0; i < size; i++) {
						final Email email = emailListAdapter.getItemObject(i);
						if (email != null) {
							emailListAdapter.addSelectedItem(email, i);
						}
					}
					selectedAllButton
							.setText(getString(R.string.deselect_all));
					setItemSelectedText(getEmailListAdapter().getCount() + " " + getString(R.string.selected));
					emailListAdapter.notifyDataSetChanged();
				}
			}
		});

		emailListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		emailListView.setItemsCanFocus(false);
		// Called after the choice mode is set and before the search box is initialised. It binds
		// the adapter and the selection-panel buttons.
		setupEmailList();

		emailListFilteringService.initSearchAutocompleteTextView(searchBox, getActivity(), this, getCurrentMailboxIdccaa());

		// add listener for showing or hiding from-object-to filtre panel
		searchBox
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean b) {
						if (b) {
							filtreLayout.setVisibility(View.VISIBLE);
							closeSearchOption.setVisibility(View.VISIBLE);
							hideFabAnimation();
						} else {
							filtreLayout.setVisibility(View.GONE);
							closeSearchOption.setVisibility(View.GONE);
							clearAllEditTextKeyboard();
							// The search-by-email bar keeps the floating button hidden, so the
							// button comes back only when that bar is not showing.
							if (searchByEmailLayout.getVisibility() != View.VISIBLE) {
								showFabButtonAnimation();
							}
						}
					}
				});

		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Validate entered string when pressing the OK or "go" button on the keyboard
			@Override
			public boolean onEditorAction(TextView exampleView, int actionId,
					KeyEvent event) {
				if (isEnterPressed(actionId, event)) {
					getEmailListAdapter().filter();
					// An empty query just drops focus, which through the focus listener hides the
					// filter panel and shows the floating button again.
					if (searchBox.getText().length() > 0) {
						showSimpleSearchByEmailLayout(String.valueOf(searchBox.getText()));
					} else {
						searchBox.clearFocus();
					}
				}
				// Every editor action is consumed, including ones that isEnterPressed rejects.
				return true;
			}
		});

		// set listener for closing filtre panel
		closeSearchOption.setTypeface(getActivity());
		closeSearchOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filtreLayout.setVisibility(View.GONE);
				closeSearchOption.setVisibility(View.GONE);
				searchBox.setText("");
				clearAllEditTextKeyboard();
				showFabButtonAnimation();
			}
		});

		fromButton.setTypeface(getActivity());
		toButton.setTypeface(getActivity());
		subjectButton.setTypeface(getActivity());
		allButton.setTypeface(getActivity());
		moreSearchOptionsButton.setTypeface(getActivity());

		fromButton.setTag(EmailListFilteringService.SearchBy.OneField.Field.FROM);
		toButton.setTag(EmailListFilteringService.SearchBy.OneField.Field.TO);
		subjectButton.setTag(EmailListFilteringService.SearchBy.OneField.Field.SUBJECT);
		allButton.setTag(EmailListFilteringService.SearchBy.OneField.Field.ALL);

		// FROM starts selected, which matches the fallback in getFieldSearchBy.
		fromButton.setSelected(true);

		fromButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				// The five filter buttons act as a radio group: each handler selects itself and
				// deselects the other four before re-filtering.
				fromButton.setSelected(true);
				toButton.setSelected(false);
				subjectButton.setSelected(false);
				allButton.setSelected(false);
				moreSearchOptionsButton.setSelected(false);

				getEmailListAdapter().filter();
			}
		});

		toButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				fromButton.setSelected(false);
				toButton.setSelected(true);
				subjectButton.setSelected(false);
				allButton.setSelected(false);
				moreSearchOptionsButton.setSelected(false);

				getEmailListAdapter().filter();
			}
		});

		subjectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				fromButton.setSelected(false);
				toButton.setSelected(false);
				subjectButton.setSelected(true);
				allButton.setSelected(false);
				moreSearchOptionsButton.setSelected(false);

				getEmailListAdapter().filter();
			}
		});

		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				fromButton.setSelected(false);
				toButton.setSelected(false);
				subjectButton.setSelected(false);
				allButton.setSelected(true);
				moreSearchOptionsButton.setSelected(false);

				getEmailListAdapter().filter();
			}
		});

		moreSearchOptionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				fromButton.setSelected(false);
				toButton.setSelected(false);
				subjectButton.setSelected(false);
				allButton.setSelected(false);
				moreSearchOptionsButton.setSelected(true);
				// Filtering runs right away with the current state; the dialog's own search
				// applies only when its search button is pressed.
				showDialogMoreSearchOptions();
				clearAllEditTextKeyboard();

				getEmailListAdapter().filter();
			}
		});

		unreadEmailCountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleUnreadInboxFolder();
			}
		});

		// Counts are observed on the main thread because setUnreadEmailCount touches views.
		subscription = createUnreadCountObservable().observeOn(
				AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override
			public void call(Long unreadEmailCount) {
				setUnreadEmailCount(unreadEmailCount);
			}
		}, new LogErrorAction(TAG));


		cccDbHelper.getEmailFolderDao().notifyContentChange(1);
		cccDbHelper.getSendingEmailDao().notifyContentChange(1);

		loadEmailsData();
	}

	protected abstract Observable<Long> createUnreadCountObservable();

	final void setUnreadEmailCount(final Long unreadEmailCount) {
		if (unreadEmailCountView != null) {
			// The count must be non-null, since it is unboxed here. Zero and negative values both
			// hide the badge.
			if (unreadEmailCount > 0) {
				unreadEmailCountView.setText(String.valueOf(unreadEmailCount));
				unreadEmailCountView.setVisibility(View.VISIBLE);
			} else {
				unreadEmailCountView.setVisibility(View.GONE);
			}
		} else {
			Logger.e(TAG, "setUnreadEmailCountView unreadEmailCountView is null");
		}
	}

	private void showFabButtonAnimation() {
		if (fabButton != null) {
			// Slides in from two of the button's own heights above to 0.1 of its height below in
			// 250 ms. The end listener then settles it back to 0 in 200 ms, giving a small
			// overshoot.
			final Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					 0f, Animation.RELATIVE_TO_SELF,  0f,
					Animation.RELATIVE_TO_SELF, -2f,  Animation.RELATIVE_TO_SELF, 0.1f);
			translateAnimation.setDuration(250);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// Made visible at the start, so the button is seen through the whole slide-in.
					fabButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
							 0f, Animation.RELATIVE_TO_SELF,  0f,
							Animation.RELATIVE_TO_SELF,  0.1f, Animation.RELATIVE_TO_SELF,  0f);
					translateAnimation.setDuration(200);
					fabButton.startAnimation(translateAnimation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			fabButton.startAnimation(translateAnimation);
		}
	}

	protected void hideFabAnimation() {
		if (fabButton != null) {
			// Slides up by two of its own heights in 250 ms; the view is set to GONE only when the
			// animation ends.
			final Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					 0f, Animation.RELATIVE_TO_SELF,  0f,
					Animation.RELATIVE_TO_SELF,  0f, Animation.RELATIVE_TO_SELF,  -2f);
			translateAnimation.setDuration(250);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					fabButton.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			fabButton.startAnimation(translateAnimation);
		}
	}

    private void toggleUnreadInboxFolder() {
		// Switches between INBOX and the _CCC_UNREAD_ folder based on the title text. It requires
		// onSelectedPositionsListener, which is set only when the host implements the interface.
		if (title.getText().toString().equals(getString(R.string.unread))) {
			title.setText(getActivity().getString(R.string.inbox));
			onSelectedPositionsListener.onSelectedPositions("INBOX");
			openFolderInEmailListByTehnicalName("INBOX");
		} else {
			title.setText(getActivity().getString(R.string.unread));
			onSelectedPositionsListener.onSelectedPositions("_CCC_UNREAD_");
			openFolderInEmailListByTehnicalName("_CCC_UNREAD_");
		}
    }

	protected void updateToolbarFolderIcon() {
		if (title.getText().toString().equals(getString(R.string.unread))) {
			goToUnreadFolderButton.setText(R.string.inbox_icon);
		} else {
			goToUnreadFolderButton.setText(R.string.unread_icon);
		}
	}

	public static boolean isEnterPressed(int actionId, KeyEvent event) {
		// && binds tighter than ||, so a hardware key counts only as Enter on ACTION_DOWN. The
		// event may be null for soft keyboard actions, which are matched by actionId alone.
		return actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}

	private void deleteSelectedEmails() {
		deleteEmails(getEmailListAdapter().getSelectedItems());
		getEmailListAdapter().uncheckAllItems();
		unselectAllItems();
	}

	protected void closeBottomPanelLayout() {
		showListItemSelectionBottomPanel(false);
	}

	public void onActionTrashButton() {
		if (preferenceService
				.shouldAskBeforeDeletingEmails()) {
			Logger.i(TAG, "listItemSelectionTrashButton shouldAskBeforeDeletingEmails");
				final int messageResId = getEmailListAdapter().getSelectedItems().size() > 1 ?
						R.string.should_delete_emails : R.string.should_delete_email;
			// A new dialog is built on every press and kept in the field so onPause can dismiss
			// it.
			shouldDeleteDialog = new AbstractDeleteYesOrNoDialog(
					getActivity(), messageResId) {
				@Override
				protected void onClickYes() {
					deleteSelectedEmails();
					closeBottomPanelLayout();
				}

				@Override
				protected void onClickNo() {
				}

				@Override
				protected void onCheckedChangedCheckBox(boolean isChecked) {
					// The checkbox means "don't ask again", so a checked box stores false.
					final boolean shouldAskInTheFuture = !isChecked;
					Logger.i(TAG, "onCheckedChangedCheckBox shouldAskInTheFuture = " + shouldAskInTheFuture);
					preferenceService.saveAskBeforeDeletingEmails(shouldAskInTheFuture);
				}

				@Override
				protected void onClickBackPressed() {
				}
			};
			shouldDeleteDialog.show();
		} else {
				// Without the prompt the selection is deleted immediately. The bottom panel is
				// closed through unselectAllItems inside deleteSelectedEmails.
				deleteSelectedEmails();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setListItemSelectionBottomPanelVisibility(final int visibility) {
		if (listItemSelectionBottomPanel != null) {
			// Visibility is only written when it changes.
			if (listItemSelectionBottomPanel.getVisibility() != visibility) {
				listItemSelectionBottomPanel.setVisibility(visibility);
			}
		}
	}

	private boolean isListItemSelectionBottomPanelHidden() {
		return listItemSelectionBottomPanel.getVisibility() != View.VISIBLE;
	}

	public void showListItemSelectionBottomPanel(final boolean show) {
		if (show) {
			// These animations change visibility in their start listeners. Asking for the state
			// the panel is already in starts no animation.
			if (isListItemSelectionBottomPanelHidden()) {
				listItemSelectionBottomPanel.startAnimation(slideUp);
			}
		} else {
			if (isListItemSelectionBottomPanelHidden()) {
				return;
			} else {
				listItemSelectionBottomPanel.startAnimation(slideDown);
			}
		}
	}

    public void showDialogMoreSearchOptions() {
		dialogMoreSearchOptions = new MoreSearchOptionDialog(getActivity()) {
			@Override
			protected void onClickSearch(final String from, final String to, final String subject,
			                             final String keyword, final LocalDate fromDate, final LocalDate toDate) {
				// A search is stored when any field was filled. The summary bar appears only for
				// non-empty text fields or a toDate; a fromDate alone filters without showing it.
				if (from != null || to != null || subject != null || keyword != null || fromDate != null || toDate != null) {
					searchFromDialog = new EmailListFilteringService.SearchBy.FromDialog(from, to, subject, keyword, fromDate, toDate);
					if ((from != null && !from.equals("")) || (to != null && !to.equals("")) || (subject != null && !subject.equals("")) || (keyword != null && !keyword.equals("")) || (toDate != null)) {
						hideFabAnimation();
						showAdvancedSearchByEmailLayout();
					}
					getEmailListAdapter().filter();
					emailPagedDataLoader.reloadFromFirstPage().subscribe(new NoAction(), new LogErrorAction(TAG));
				}
			}

			@Override
			protected void onClickCancel() {
				// Cancelling drops the advanced search, so the search box drives getSearchBy
				// again.
				searchFromDialog = null;
			}
		};
        dialogMoreSearchOptions.show();
    }

	public void clearAllEditTextKeyboard() {
		closeKeyBoard(searchBox);
	}

	public void closeKeyBoard(EditText editText){
		editText.clearFocus();
		// imm is set in onViewCreated; calling this earlier throws.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public ViewEmailFragment getViewEmailFragment(final Email email, final int position) {
		// An already added view fragment is reinitialised with the new email instead of being
		// replaced.
		if (viewEmailFragment != null && viewEmailFragment.isAdded()) {
			viewEmailFragment.initInstance(email, position);
		} else {
			viewEmailFragment = ViewEmailFragment.newInstance(email, position);
		}

		Logger.d(TAG, "getViewEmailFragment viewEmailFragment = {}", viewEmailFragment);
		return viewEmailFragment;
	}

	public ViewEmailFragment getViewEmailFragment() {
		return viewEmailFragment;
	}

	public boolean isViewEmailFragmentAdded() {
		Logger.d(TAG, "isViewEmailFragmentAdded  {}", viewEmailFragment);
		if (viewEmailFragment != null) {
			Logger.d(TAG, "isViewEmailFragmentAdded added = {0} detached = {1}", viewEmailFragment.isAdded(), viewEmailFragment.isDetached());
		}
		return viewEmailFragment != null && viewEmailFragment.isAdded();
	}

	public EmailLoadData getEmailLoadData() throws IllegalFragmentInstantiationException {
		// The load data is read from the arguments only while the cached value is null. A bundle
		// without the extra yields null and is read again on the next call. A missing bundle
		// throws IllegalFragmentInstantiationException.
		if (emailLoadData == null) {
			Bundle arguments = getArguments();
			if (arguments == null) {
				throw new IllegalFragmentInstantiationException();
			}
			emailLoadData = (EmailLoadData) getArguments()
					.getSerializable(EXTRA_WHICH_EMAILS_TO_LOAD);
		} else {
			return emailLoadData;
		}
		return emailLoadData;
	}

	public void unselectAllItems() {
		final AbstractEmailListAdapter emailListAdapter = getEmailListAdapter();
		emailListAdapter.unselectAllItems();
		emailListAdapter.notifyDataSetChanged();
		// Besides clearing the adapter, this also hides the bottom action panel and restores the
		// main toolbar.
		closeBottomPanelLayout();
		showOrHideSelectedItemsTopLayout(false);
	}

	private void initAnimations() {
		slideDown = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_down);
		// Both listeners set the panel's visibility when the animation starts, not when it ends.
		slideDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setListItemSelectionBottomPanelVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		slideUp = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_up);
		slideUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setListItemSelectionBottomPanelVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public void showHideAnimationLayout(boolean show) {
		if (show) {
			if (animationLayout.getVisibility() != View.VISIBLE) {
				animationLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (animationLayout.getVisibility() != View.GONE) {
				animationLayout.setVisibility(View.GONE);
			}
		}
	}

	protected void setupEmailList() {
		// The same adapter instance is given to the list and the swipe listener, so subclasses
		// should return a stable adapter.
		emailListView.setAdapter(getEmailListAdapter());
		// create new swipe to dismiss listener
		animationLayout.setOnTouchListener(new UnreadDeleteEmailListActionOnTouchListener(
				this, animationLayout, emailListView, animationLayoutPosiv,
				loadMoreAction, getEmailListAdapter()));

		listItemSelectionReplyForwardNewMailButton.setTypeface(getActivity());
		listItemSelectionOtherActionsButton.setTypeface(getActivity());
		listItemSelectionReadUnreadButton.setTypeface(getActivity());
		listItemSelectionReadLaterButton.setTypeface(getActivity());
		listItemSelectionTrashButton.setTypeface(getActivity());

		// to new email
		listItemSelectionReplyForwardNewMailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				final AbstractEmailListAdapter emailListAdapter = getEmailListAdapter();
				final List<Email> selectedItems = emailListAdapter.getSelectedItems();
				if (null != selectedItems) {
					// Several selected emails open the new-email-to-sender dialog. Exactly one
					// opens a reply after its content is loaded. The else branch reads item 0, so
					// it expects at least one selection.
					if (selectedItems.size() > 1) {
						// This local variable shadows the replyDialog field, so onPause does not
						// dismiss this dialog.
						final AbstractNewEmailToSenderDialog replyDialog = new AbstractNewEmailToSenderDialog(selectedItems,
								draftContainerLayout, getActivity()) {
							@Override
							protected void onClickNewEmailToSender() {
							}

							@Override
							protected void onClickSendEmailsAsAnAttachment() {
							}
						};
						replyDialog.setOnDialogActionExecutedListener(new OnDialogActionExecutedListener() {
							@Override
							public void onDialogActionExecuted() {
								listItemSelectionBottomPanel.startAnimation(slideDown);
								unselectAllItems();
							}
						});
						replyDialog.show();
					} else {
						// Loads the email content on the background scheduler at HIGH priority. A
						// null body ends the chain, so no dialog is shown.
						cccDbHelper.getEmailDao()
								.getEmailOrThis(selectedItems.get(0))
								.flatMap(new Func1<Email, Observable<String>>() {
									@Override
									public Observable<String> call(Email email) {
										return emailService
												.getAndSaveEmailContentOnce(
														email,
														Request.Priority.HIGH, true);
									}
								})
								.subscribeOn(DataLoader.getBackgroundHandlerScheduler())
								.filter(new Func1<String, Boolean>() {
									@Override
									public Boolean call(String emailHtmlBody) {
										return emailHtmlBody != null;
									}
								})
								.observeOn(DataLoader.mainThreadScheduler())
								.subscribe(new Action1<String>() {
									@Override
									public void call(final String emailHtmlBody) {
										// The email is re-read from the database and given the
										// fetched body before the reply dialog is built from it.
										// If no record is found, nothing is shown.
										emailService
												.cccDbHelper
												.getEmailDao()
												.findExistingRecordObservable(
														selectedItems.get(0))
												.filter(new Func1<Email, Boolean>() {
													@Override
													public Boolean call(
															final Email emailFromDb) {
														return emailFromDb != null;
													}
												})
												.observeOn(DataLoader.mainThreadScheduler())
												.subscribe(new Action1<Email>() {
													@Override
													public void call(final Email emailFromDb) {
														emailFromDb.setBody(emailHtmlBody);
														// Stored in the field so onPause can dismiss it.
														replyDialog = new ReplyDialog(
																emailFromDb,
																draftContainerLayout,
																getActivity());
														replyDialog.setOnDialogActionExecutedListener(new OnDialogActionExecutedListener() {
															@Override
															public void onDialogActionExecuted() {
																listItemSelectionBottomPanel.startAnimation(slideDown);
																unselectAllItems();
															}
														});
														replyDialog.show();
													}
												},
														new LogErrorAction(TAG));
									}
								}, new LogErrorAction(TAG));
					}
				}
			}
		});

		// onclick listener for delete button
		listItemSelectionTrashButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(@Nonnull View v) {
						onActionTrashButton();
					}
				});

		listItemSelectionOtherActionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				getDialogOtherActions();
				dialogOtherActions.show();
			}
		});

		listItemSelectionReadUnreadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@Nonnull View v) {
				final AbstractEmailListAdapter emailListAdapter = getEmailListAdapter();
				// A copy: the selection is cleared at once, while the marking finishes later.
				toggleReadForEmails(new ArrayList<>(emailListAdapter.getSelectedItems()));
				unselectAllItems();
			}
		});

		listItemSelectionReadLaterButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(@Nonnull View v) {
						final ScheduleDialog scheduleDialog = new ScheduleDialog(
								getActivity()) {
							@Override
							protected void onOkPressed(
									DateTime selectedDateTime,
									Drawable iconDrawable, String folderName,
									int androidColor) {
								// Each selected email gets its own readLater call and
								// subscription. The selection is cleared at once, without waiting
								// for them.
								if (getEmailListAdapter().getSelectedItems() != null) {
									for (Email email : getEmailListAdapter()
											.getSelectedItems()) {
										Logger.d(TAG,
												"readLater, selectedDateTime = {}",
												selectedDateTime);
										emailService
												.readLater(email, selectedDateTime)
												.observeOn(DataLoader.mainThreadScheduler())
												.subscribe(new NoAction(),
														new LogErrorAction(TAG));
									}
								}
								unselectAllItems();
							}
						};
						scheduleDialog.show();
					}
				});
	}

	@Override
	public void onPause() {
		// Open dialogs are dismissed on pause so none stays attached to a window that is going
		// away.
		dismissDialog(replyDialog);
		dismissDialog(dialogOtherActions);
		dismissDialog(dialogMoreSearchOptions);
		dismissDialog(shouldDeleteDialog);
		Logger.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.i(TAG, "onDetach");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page. Before onViewCreated has built a loader, there
		// is nothing to reload.
		if (emailPagedDataLoader != null) {
			emailPagedDataLoader.reloadFromFirstPage()
					.subscribe(new NoAction(), new LogErrorAction(TAG));
		}
	}

	private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void deleteEmails(final List<Email> emails) {
		Logger.i(TAG, "deleteEmails");
		getEmailListAdapter().uncheckAllItems();
		try {
			if (EmailLoadData.EmailLoadType.OUTBOX.equals(getEmailLoadData().getEmailLoadType())) {
				// Outbox emails are deleted one background thread per email. Other folders move
				// the whole list to trash in a single call.
				for (final Email email : emails) {
					new Thread() {
						public void run() {
							emailService.deleteEmailFromOutbox(email);
						}
					}.start();
				}
			} else {
				emailService.moveEmailsToTrash(emails);
			}
		} catch (IllegalFragmentInstantiationException e) {
			e.printStackTrace();
		}
		// The list is refreshed right away, before the outbox threads have finished.
		getEmailListAdapter().notifyDataSetChanged();
		unselectAllItems();
	}

	public void archiveEmails(final List<Email> emails) {
		Logger.i(TAG, "archiveEmails");
		getEmailListAdapter().uncheckAllItems();
		emailService.archiveEmail(emails);
		unselectAllItems();
	}


    public List<Email> getEmailsByPosition(final ArrayList<Integer> selectedItemsPositions) {
        final List<Email> emailsToDeleteOrArchive = new ArrayList<>();
        Logger.d(TAG, "deleteEmails selectedItemsPositions = {}",
                selectedItemsPositions);

        final AbstractEmailListAdapter emailListAdapter = getEmailListAdapter();
        for (final int itemPosition : selectedItemsPositions) {
            final Email email = emailListAdapter.getItemObject(itemPosition);
            emailsToDeleteOrArchive.add(email);
        }

        return emailsToDeleteOrArchive;
    }

    public void archiveEmails(final ArrayList<Integer> selectedItemsPositions) {
        final List<Email> emailsToDelete = new ArrayList<>();
        Logger.d(TAG, "deleteEmails selectedItemsPositions = {}",
                selectedItemsPositions);
        final AbstractEmailListAdapter emailListAdapter = getEmailListAdapter();
        for (final int itemPosition : selectedItemsPositions) {
            final Email email = emailListAdapter.getItemObject(itemPosition);
            emailsToDelete.add(email);
        }
        archiveEmails(emailsToDelete);
    }

	/**
	 * Splits the emails by their current read flag. For example, two unread and one read email
	 * open a dialog: "read" marks the two as read, while "unread" marks the one as unread.
	 */
	public void toggleReadForEmails(final List<Email> emails) {
		Logger.d(TAG, "toggleReadOnEmails");
		final List<Email> emailsForRead = new ArrayList<>();
		final List<Email> emailsForUnread = new ArrayList<>();

		for (final Email email : emails) {
			if (email.isRead()) {
				emailsForUnread.add(email);
			} else {
				emailsForRead.add(email);
			}
		}

		if (emailsForRead.size() > 0 && emailsForUnread.size() > 0) {
			final AbstractReadUnreadDialog readUnreadDialog = new AbstractReadUnreadDialog(
					getActivity(), R.string.you_have_several_emails) {
				@Override
				protected void onClickRead() {
					toggleUnreadForEmailsAndNotifyListeners(emailsForRead);
				}

				@Override
				protected void onClickUnread() {
					toggleUnreadForEmailsAndNotifyListeners(emailsForUnread);
				}
			};
			readUnreadDialog.show();
		} else {
			// When every email has the same flag, they are all flipped together.
			toggleUnreadForEmailsAndNotifyListeners(emails);
		}
	}

	private void toggleUnreadForEmailsAndNotifyListeners(
			final List<Email> emails) {
		if (emails != null) {
			long unreadEmailCountChangedBy = 0;
			for (final Email email : emails) {
				unreadEmailCountChangedBy += email.isRead() ? 1 : -1;
			}
			Logger.d(TAG, "SEEN EMAIL toggleUnreadForEmailsAndNotifyListeners");
			// The new state is the inverse of the first email's flag. Callers pass lists whose
			// flags agree, so one value fits every email.
			emailService.setEmailsRead(!emails.get(0).isRead(), emails);
		}
	}

    public void toggleReadOnEmails(final ArrayList<Integer> selectedItemsPositions) {
        Logger.d(TAG, "toggleReadOnEmails");
        final List<Email> emailsToMarkAsRead = new ArrayList<>();
        final AbstractEmailListAdapter emailListAdapter = getEmailListAdapter();

        for (final Integer itemPosition : selectedItemsPositions) {
            Logger.d(TAG, "toggleReadOnEmails itemPosition = {}", itemPosition);
            emailsToMarkAsRead.add(emailListAdapter.getItemObject(itemPosition));
        }
        toggleReadForEmails(emailsToMarkAsRead);
    }

	public boolean isRead(final int itemPosition) {
		final AbstractEmailListAdapter emailListAdapter = getEmailListAdapter();
		final Email email = emailListAdapter.getItemObject(itemPosition);
		// A position with no email counts as read.
		return email == null || email.isRead();
	}

	public boolean onBackPressed() {
		final boolean result;
		if (isAdded()) {
			Logger.d(TAG, "isAdded true");
			if (draftContainerLayout.getSizeDraftList() == 0) {
				Logger.d(TAG, "draftContainerLayout true");
			}
			Logger.d(TAG, "viewEmailFragment {}", viewEmailFragment);
			// Back is consumed only while an email view is open. It pops the back stack and
			// forgets the fragment, so the next press returns false.
			if (viewEmailFragment != null) {
				getActivity().getSupportFragmentManager().popBackStack();
				viewEmailFragment = null;
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
			Logger.d(TAG, "false");
		}
		return result;
	}

	public DraftContainerLayout getDraftContainer() {
		return draftContainerLayout;
	}

	public abstract AbstractEmailListAdapter getEmailListAdapter();

	public String getFragmentTitle() {
		final String result;
		// Only a non-null title from the arguments is cached. Otherwise the inbox string is
		// returned, and the arguments are read again on the next call.
		if (fragmentTitle == null) {
			Bundle arguments = getArguments();
			if (arguments != null) {
				fragmentTitle = getArguments().getString(EXTRA_FRAGMENT_TITLE);
				result = fragmentTitle == null ? getString(R.string.inbox) : fragmentTitle;
			} else {
				result = getString(R.string.inbox);
			}
		} else {
			result = fragmentTitle;
		}
		return result;
	}

	public void setTextToReplyButton(final String text) {
		listItemSelectionReplyForwardNewMailButton.setText(text);
	}

	@Nonnull
	public String getCurrentMailboxIdccaa() {
		String mailboxIdccaa;
		try {
			final EmailLoadData emailLoadData = getEmailLoadData();
            // A conversation has no load data: its search covers all mailboxes too.
            mailboxIdccaa = emailLoadData != null ? emailLoadData.getMailboxIdccaa() : "_ALL_";
		} catch (IllegalFragmentInstantiationException e) {
			Logger.e(TAG, "getCurrentMailboxIdccaa", e);
			// Without arguments the search covers all mailboxes through "_ALL_".
			mailboxIdccaa = "_ALL_";
		}

        return mailboxIdccaa;
	}

	public void showOrHideSelectedItemsTopLayout(boolean show) {
		if (show) {
			if (itemSelectedToolbarLayout.getVisibility() != View.VISIBLE) {
				itemSelectedToolbarLayout
						.setVisibility(View.VISIBLE);
			}
			// The main toolbar becomes INVISIBLE, so it keeps its space, while the selection bar
			// is GONE when hidden.
			if (mainToolbarLayout.getVisibility() != View.INVISIBLE) {
				mainToolbarLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			if (itemSelectedToolbarLayout.getVisibility() != View.GONE) {
				itemSelectedToolbarLayout.setVisibility(View.GONE);
			}
			if (mainToolbarLayout.getVisibility() != View.VISIBLE) {
				mainToolbarLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setItemSelectedText(final String text) {
		selectedItemText.setText(text);
	}

	public void setSelectedAllButtonText(final String text) {
		selectedAllButton.setText(text);
	}

	private void openFolderInEmailListByTehnicalName(String folderByTehnicalName) {
		Logger.d(TAG, "openFolderInEmailList getCurrentMailboxIdccaa() = {}",
				getCurrentMailboxIdccaa() + " {}", folderByTehnicalName);

		emailFolderService.getFolderByTehnicalName(getCurrentMailboxIdccaa(), folderByTehnicalName)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<EmailFolder>() {
					@Override
					public void call(final EmailFolder emailFolder) {
						// The new folder must be set before loadEmailsData, which reads it through
						// getEmailLoadData. Because the cached value is non-null, the arguments
						// are not consulted again.
						emailLoadData = new EmailLoadData(emailFolder);

						getEmailListAdapter().filter();
						// This builds a fresh loader for the new folder, then reloads from its
						// first page.
						loadEmailsData();
						emailPagedDataLoader.reloadFromFirstPage().subscribe(new LogErrorSubscriber(TAG));
						updateToolbarFolderIcon();
					}
				}, new LogErrorAction(TAG));
	}

	public CoordinatorLayout getCoordinatorLayout() {
		return coordinatorLayout;
	}

	public interface OnSelectedPositionsListener {
		void onSelectedPositions(String folderTechnicalName);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host without the interface is only logged, leaving the listener null.
			onSelectedPositionsListener = (OnSelectedPositionsListener) activity;
		} catch (final ClassCastException e) {
			Logger.e(TAG, "OnViewFragmentCloseListener not implemented by " + activity, e);
		}
	}

    /**
     * Shrinks the footer to zero height and then restores it. The interpolator is used as a
     * per-frame hook to set the height.
     */
    protected void loadingProgressFooterHide(final int height,
			final View footer) {

		final ViewGroup.LayoutParams footerLayoutParams = footer
				.getLayoutParams();


		animator = ObjectAnimator.ofFloat(this, "phase", 1f, 0f);
		animator.setInterpolator(new TimeInterpolator() {
			public float getInterpolation(float input) {
				// Height follows 1 - input. For example, a height of 120 at input 0.25 gives 90.
				footerLayoutParams.height = (int) (height * (1 - input));
				footer.setLayoutParams(footerLayoutParams);
				return input;
			}
		});
		animator.setDuration(500);
		// One repeat means the shrink plays twice, 1000 ms in all.
		animator.setRepeatCount(1);
		animator.start();

		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The full height is restored at the end, so the footer is ready to be shown
				// again.
				footerLayoutParams.height = height;
				footer.setLayoutParams(footerLayoutParams);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	public void showAdvancedSearch(String email, AbstractEmailListFragment abstractEmailListFragment, AutoCompleteTextView autoCompleteTextView) {
		abstractEmailListFragment.showAdvancedSearchByEmailLayout();
		showSearchForContact(email, abstractEmailListFragment, autoCompleteTextView);
	}

	public void showSimpleSearch(String email, AbstractEmailListFragment abstractEmailListFragment, AutoCompleteTextView autoCompleteTextView) {
		abstractEmailListFragment.showSimpleSearchByEmailLayout(email);
		showSearchForContact(email, abstractEmailListFragment, autoCompleteTextView);
	}

	private void showSearchForContact(String email, AbstractEmailListFragment abstractEmailListFragment, AutoCompleteTextView autoCompleteTextView) {
		autoCompleteTextView.setText(email);
		if (abstractEmailListFragment.getEmailListAdapter().getCount() == 0) {
			searchingLayout.setVisibility(View.VISIBLE);
			emptyFolderLayout.setVisibility(View.GONE);
		} else {
			searchingLayout.setVisibility(View.GONE);
			emptyFolderLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showSimpleSearchByEmailLayout(String contactEmailAddress) {
		searchByEmailLayout.setVisibility(View.VISIBLE);
		// The summary bar and the edit-text bar replace each other; exactly one of them is
		// visible.
		searchEditTextLayout.setVisibility(View.GONE);
		searchByEmailFromText.setText(getString(R.string.from_point));
		searchByEmailEmailText.setText(contactEmailAddress);
	}

	private void showAdvancedSearchByEmailLayout() {
		searchByEmailLayout.setVisibility(View.VISIBLE);
		searchEditTextLayout.setVisibility(View.GONE);
		// The advanced summary shows a label only, with no address text.
		searchByEmailFromText.setText(getString(R.string.advanced_search));
		searchByEmailEmailText.setText("");
	}

	public void hideSearchByEmailLayout() {
		searchByEmailLayout.setVisibility(View.GONE);
		searchEditTextLayout.setVisibility(View.VISIBLE);
		searchBox.setText("");
		// Closing the summary also drops any dialog search, so both search paths are reset.
		searchFromDialog = null;
	}

	public void showArhiveFolder(List<Email> selectedEmails) {
		emailFolderService.isArchiveFolder(selectedEmails)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						dialogOtherActions.showArchiveButton(aBoolean);
					}
				}, new LogErrorAction(TAG));
	}

	enum SearchPhase {
		/**
		 * Tocmai au incepat sa scrie sau sa stearga ceva (conteaza doar faptul ca trebuie sa treaca, daca e cazul
		 * sa faca reset progress)
		 */
		STARTED,

		/**
		 * Tocmai au terminat (au sters tot dupa ce au inceput sa scrie)
		 */
		FINISHED,

		/**
		 * Nu s-a schimbat ca si stare de la precedenta rulare
		 */
		NOCHANGES;

		/**
		 * Compares the text before and after an edit, where TextUtils treats null as empty. For
		 * example, "" to "a" gives STARTED, "a" to "" gives FINISHED, and "ab" to "a" gives
		 * NOCHANGES.
		 */
		public static SearchPhase get(CharSequence old, CharSequence newCs) {
			final SearchPhase result;
			if (TextUtils.isEmpty(old) && !TextUtils.isEmpty(newCs)) {
				result = STARTED;
			} else if (!TextUtils.isEmpty(old) && TextUtils.isEmpty(newCs)) {
				result = FINISHED;
			} else {
				result = NOCHANGES;
			}
			return result;
		}
	}
}
