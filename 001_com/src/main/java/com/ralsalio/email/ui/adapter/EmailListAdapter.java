/*
 * Adapts a database cursor of emails into list rows, drawing each row with one of two layouts
 * depending on whether the email is a Ccc email. mapRow turns rows into Email objects, caching
 * recent ones by id; that cache is emptied whenever the cursor changes. bindView fills a recycled
 * ViewHolder and wires click actions, most of which reload the stored record and act on it on the
 * main thread. Each ViewHolder owns Rx pipelines fed through PublishSubjects: one resolves the
 * sender avatar off the main thread, and simple rows also fetch and save email content. Simple
 * rows are swipeable, and a shared listener closes an open row when another starts opening.
 */
package com.ralsalio.email.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.db.entity.EmailAddress;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.Tup2;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.AbstractEmailListFragment;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.CccIconToggleButton;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.textview.ProximaNovaRegularTextView;
import com.ralsalio.ui.dialog.AbstractReplyDialog;
import com.ralsalio.ui.dialog.ReplyDialog;
import com.ralsalio.ui.dialog.ScheduleDialog;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.user.UserService;
import com.ralsalio.util.CustomCountDownTimer;
import com.daimajia.swipe.SwipeLayout;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subjects.PublishSubject;

/**
 * Fields used below but not declared here, such as font, selectedItems, swipeLayoutOpened,
 * cccDbHelper and imageLoaderProvider, come from the superclass, which also receives the query
 * function and filter listener.
 */
public class EmailListAdapter extends AbstractEmailListAdapter {


    /**
     * View type ids from getItemViewType; adapter rules require them to lie in the range 0 to
     * getViewTypeCount() - 1.
     */
    public static final int VIEW_TYPE_SIMPLE_EMAIL = 0;
    public static final int VIEW_TYPE_CCC_EMAIL = 1;
    final int MAX_CAPACITY = 12; //cache for last @MAX_CAPACITY emails
    public static final String TAG = EmailListAdapter.class.getName();
    /**
     * Load factor passed to the LinkedHashMap that backs lruCache.
     */
    private static final float EMAIL_CACHE_LRU_LOAD_FACTOR = 0.75f;
    @Inject
    EmailService emailService;
    @Inject
    private UserService userService;
    private ContactsService contactsService;
    /**
     * Reply dialog from the last click on any row's reply button; each click replaces it.
     */
    private AbstractReplyDialog replyDialog;
    private MainStartActivity activity;
    /**
     * Joda formatters are immutable and thread-safe, so one static set serves every adapter
     * instance.
     */
    private static DateTimeFormatter weekDate;
    private static DateTimeFormatter monthDayHours24;
    private static DateTimeFormatter monthDayHours12;
    private static DateTimeFormatter fullDate;
    /**
     * Email objects built by mapRow, keyed by row id. Access order plus removeEldestEntry make it
     * an LRU: once 12 ids are held, inserting a 13th evicts the one read or written least
     * recently.
     */
    Map<Long, Email> lruCache;
    /**
     * Cursor column indices by column name, so each name is resolved through the cursor only on
     * its first use.
     */
    private Map<String, Integer> columnsIndexCache;

    static {
        // The quoted '.\n' in these patterns inserts a literal dot and a line break, so month, day
        // and time print on two lines.
        weekDate = DateTimeFormat.forPattern("EEE");
        monthDayHours24 = DateTimeFormat.forPattern("MMM dd'.\n'HH:mm");
        monthDayHours12 = DateTimeFormat.forPattern("MMM dd'.\n'hh:mm a");
        fullDate = DateTimeFormat.forPattern("dd/MM/yy");
    }

    /**
     * The activity argument is cast to MainStartActivity, so callers must pass that type or
     * construction throws ClassCastException.
     */
    public EmailListAdapter(final AbstractEmailListFragment emailListFragment, FragmentActivity activity,
                            Func0<PreparedQuery<Email>> getQueryFunction, ContactsService contactsService,
                            Filter.FilterListener filterListener) {
        super(emailListFragment, getQueryFunction, filterListener);
        this.contactsService = contactsService;
        this.activity = (MainStartActivity) activity;
        // The third argument true orders entries by access, so a get in mapRow refreshes an entry
        // and eviction removes the least recently used one.
        this.lruCache = new LinkedHashMap<Long, Email>(MAX_CAPACITY, EMAIL_CACHE_LRU_LOAD_FACTOR, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, Email> eldest) {
                return size() > MAX_CAPACITY;
            }

        };
        this.columnsIndexCache = new HashMap<>();
    }

    @Override
    public int getItemViewType(int position) {
        // A null mapped Email falls back to the simple layout, so a valid type is always returned.
        Email email = getItemObject(position);
        if (email != null) {
            return email.isCcc() ? VIEW_TYPE_CCC_EMAIL : VIEW_TYPE_SIMPLE_EMAIL;
        }
        return VIEW_TYPE_SIMPLE_EMAIL;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types above, so recycled views are only reused for
        // rows of the same layout.
        return 2;
    }

    @Override
    public View newView(final Context context, Cursor cursor, final ViewGroup parent) {
        // The type comes from the cursor's current position by the same rule as getItemViewType,
        // so the holder created here matches the cast in bindView.
        final int itemViewType = getItemViewType(cursor.getPosition());
        ViewHolder viewHolder;
        switch (itemViewType) {
            case VIEW_TYPE_CCC_EMAIL:
                viewHolder = new ViewHolder.CccEmailViewHolder(getLayoutInflater(), parent, context,
                    emailService, contactsService, imageLoaderProvider);
                break;
            default:
                viewHolder = new ViewHolder.SimpleEmailViewHolder(getLayoutInflater(), parent, context,
                    emailService, contactsService, imageLoaderProvider);
                ((ViewHolder.SimpleEmailViewHolder) viewHolder).swipeLayout.addSwipeListener(new ShowHideSwipeLayout());
        }

        final View view = viewHolder.view;
        viewHolder.avatar.setBorderWidth(0);
        viewHolder.wavesIcon = (CccIconButton) view.findViewById(R.id.vagues_icon);

        viewHolder.wavesIcon.setTypeface(context);
        viewHolder.importantFlag.setTypeface(font);
        // The holder is stored as the view's tag; bindView reads it back instead of searching the
        // view tree on every bind.
        view.setTag(viewHolder);

        return view;
    }

    private boolean isInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports both connected and available; with
        // no active network the info is null, which gives false.
        return i != null && i.isConnected() && i.isAvailable();
    }

    @Override
    public void bindView(View itemView, Context context, final Email email, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) itemView.getTag();

        // Listeners are reassigned on every bind because views are recycled; each lambda captures
        // the email of this bind, not the one the view first showed.
        viewHolder.importantFlag.setClickable(true);
        // A click reloads the stored record as a list, hides the flag, then clears the important
        // mark on the reloaded records.
        viewHolder.importantFlag.setOnClickListener(v -> loadFromDbAsListAndExecuteAction(email, emails -> {
            viewHolder.importantFlag.setVisibility(View.INVISIBLE);
            emailService.setEmailsImportant(false, emails);
        }));
        // The logged-in account's settings decide below whether sender and subject are shown.
        final UserAccount userAccount = userService.getLoggedInAccount();
        if (!email.isCcc()) {
            showAvatar(viewHolder, email);
            viewHolder.avatar.setOnClickListener(v -> loadFromDbAndExecuteAction(email, storedEmail -> {
                activity.openQuickContact(storedEmail);
                activity.lockDrawer(true);
            }));

            // The cast holds because newView inflated a SimpleEmailViewHolder for every row that
            // is not a Ccc email.
            ViewHolder.SimpleEmailViewHolder simpleEmailViewHolder = (ViewHolder.SimpleEmailViewHolder) viewHolder;

            simpleEmailViewHolder.emailBodyPreview.setText(email.getBodyClear());
            Logger.d(TAG, "getContentMessage V onStart {}", simpleEmailViewHolder);
            Logger.d(TAG, "1emailListAdapter email = " + email.getCccUuid());
            Logger.d(TAG, "2emailListAdapter email = " + email);
            // Feeds the holder's content pipeline, which keeps only the latest email per 100 ms
            // and fetches and saves its content.
            simpleEmailViewHolder.notifyNewDataBindedToView.onNext(email);

            final DateTime receiveDate = email.getReceiveDate();
            String date = formatDate(context, receiveDate);

            simpleEmailViewHolder.emailDate.setText(date);
            initSimpleEmailListeners(context, email, simpleEmailViewHolder);

            simpleEmailViewHolder.emailConversationCount.setVisibility(email.isConversation() ? View.VISIBLE : View.INVISIBLE);
            // The count shows only for conversations; otherwise the text is cleared and the view
            // stays INVISIBLE, keeping its space in the row.
            simpleEmailViewHolder.emailConversationCount.setText(email.isConversation() ? String.valueOf(email.getConversationCount()) : "");

            // With hide-sender set, the name becomes an empty string rather than hiding the view.
            viewHolder.name.setText(!userAccount.hasSettingNotificationEmailHideSender() ? email.getSenderContactName() : "");

            if (!userAccount.hasSettingNotificationEmailHideSubject()) {
                String subjectText = email.getSubject();
                // TextUtils.isEmpty covers both null and empty subjects, which then show the
                // no_subject string.
                viewHolder.emailSubject.setText(TextUtils.isEmpty(subjectText) ? getContext().getString(R.string.no_subject) : subjectText);
            } else {
                viewHolder.emailSubject.setText("");
            }

            StringBuilder subjectIcon = getSubjectIconText(email);
            simpleEmailViewHolder.subjectIcons.setText(subjectIcon);

        } else {

            // Ccc rows show sender and avatar unless the account hides Ccc senders; hiding swaps
            // in a placeholder icon and removes the sender layout and the letter avatar.
            if (!userAccount.hasSettingNotificationCccHideSender()) {
                viewHolder.name.setText(email.getSenderContactName());
                viewHolder.avatarHide.setText("");
                showAvatar(viewHolder, email);
                viewHolder.senderLayout.setVisibility(View.VISIBLE);
                viewHolder.avatar.setOnClickListener(v -> loadFromDbAndExecuteAction(email, storedEmail -> {
                    activity.openQuickContact(storedEmail);
                    activity.lockDrawer(true);
                }));
            } else {
                viewHolder.name.setText("");
                viewHolder.avatarHide.setText(getContext().getString(R.string.chat_wave_circle_icon));
                viewHolder.avatar.setVisibility(View.INVISIBLE);
                viewHolder.senderLayout.setVisibility(View.GONE);
                viewHolder.noContactAvatar.setVisibility(View.GONE);
            }

            if (!userAccount.hasSettingShowCccEmail()) {
                viewHolder.emailSubject.setText(email.getSubject());
            }

            // The waves icon needs both a connection and a visible sender.
            if (!(isInternetConnection()) || (userAccount.hasSettingNotificationCccHideSender())) {
                viewHolder.wavesIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.wavesIcon.setVisibility(View.VISIBLE);
            }

            // Both branches overwrite the subject with a fixed string, a connection prompt when
            // offline or the confidential label otherwise, and set the no-internet overlay to
            // match.
            if (!(isInternetConnection())) {
                viewHolder.emailSubject.setText(getContext().getString(R.string.need_internet_connection));
                viewHolder.noInternetView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emailSubject.setText(getContext().getString(R.string.confidential_email));
                viewHolder.noInternetView.setVisibility(View.INVISIBLE);
            }

        }

        mapSelectionCheckbox(email, viewHolder.selectionCheckBox, viewHolder.frontLayout);

        // Read and unread emails get different icon strings in the status view.
        viewHolder.readUnreadStatusIcon.setText(email.isRead() ? R.string.point_icon : R.string.point_full_icon);

        viewHolder.importantFlag.setVisibility(email.isImportant() ? View.VISIBLE : View.INVISIBLE);
    }

    @NonNull
    private StringBuilder getSubjectIconText(Email email) {
        StringBuilder subjectIcon;
        subjectIcon = new StringBuilder("");
        if (email.isAnswered()) {
            subjectIcon.append(getContext().getString(R.string.reply_icon)).append(" ");
        }
        if (email.isForwarded()) {
            subjectIcon.append(getContext().getString(R.string.forward_icon)).append(" ");
        }
        if (email.isHasAttachments()) {
            subjectIcon.append(getContext().getString(R.string.clip_icon)).append(" ");
        }
        return subjectIcon;
    }

    /**
     * Picks a format by how recent the date is, relative to the device's current local date.
     */
    private String formatDate(Context context, DateTime receiveDate) {
        DateTimeFormatter hoursDate;
        String date;
        // The time pattern follows the device's 12- or 24-hour setting: 14:05 prints as 14:05 or
        // 02:05 PM.
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        if (is24HourFormat)
            hoursDate = DateTimeFormat.forPattern("HH:mm");
        else
            hoursDate = DateTimeFormat.forPattern("hh:mm a");
        date = "";
        // A null receive date yields an empty string.
        if (receiveDate != null) {
            LocalDate receiveLocalDate = receiveDate.toLocalDate();
            LocalDate today = new LocalDate();
            LocalDate yesterday = today.minusDays(1);
            // Checks run from most to least recent, and today gives only the time.
            if (receiveLocalDate.equals(today)) {
                date = hoursDate.print(receiveDate).toUpperCase();
            } else if (receiveLocalDate.equals(yesterday)) {
                date = getContext().getString(R.string.yest) + "\n" + hoursDate.print(receiveDate).toUpperCase();
            } else if (receiveLocalDate.getYear() == today.getYear()) {
                if (receiveLocalDate.getWeekyear() == today.getWeekyear()
                    && receiveLocalDate.getWeekOfWeekyear() == today.getWeekOfWeekyear()) {
                    // Same week gives the short weekday, a dot, a line break and the time; other
                    // dates this year print month, day and time through the two-line patterns.
                    date = weekDate.print(receiveDate) + ".\n" + hoursDate.print(receiveDate).toUpperCase();
                } else {
                    date = (is24HourFormat ? monthDayHours24 : monthDayHours12).print(receiveDate).toUpperCase();
                }
            } else {
                // Dates from other years print day/month/two-digit year with no time and no
                // upper-casing.
                date = fullDate.print(receiveDate);
            }
        }
        return date;
    }

    private void initSimpleEmailListeners(final Context context, final Email email, final ViewHolder.SimpleEmailViewHolder simpleEmailViewHolder) {
        simpleEmailViewHolder.listItemSelectionReplyForwardNewMailButton.setOnClickListener(v -> {
            // The dialog takes the first entry of selectedItems, read right after setSelectedItem
            // has run for this email.
            setSelectedItem(email);
            replyDialog = new ReplyDialog(selectedItems.get(0), activity.getDraftContainer(), context);
            // Once the dialog's action runs, the bottom selection panel is hidden and the
            // selection cleared.
            replyDialog.setOnDialogActionExecutedListener(() -> {
                emailListFragment.showListItemSelectionBottomPanel(false);
                unselectAllItems();
            });
            replyDialog.show();

        });

        simpleEmailViewHolder.listItemSelectionTrashButton.setOnClickListener(v -> {
            setSelectedItem(email);
            emailListFragment.onActionTrashButton();
        });

        simpleEmailViewHolder.listItemSelectionOtherActionsButton.setOnClickListener(v -> {
            setSelectedItem(email);
            emailListFragment.getDialogOtherActions().show();
        });

        // The new read state is the negation of the row's snapshot, while the change is applied to
        // the records reloaded from the database.
        simpleEmailViewHolder.listItemSelectionReadUnreadButton.setOnClickListener(v -> loadFromDbAsListAndExecuteAction(email, emails -> {
            Logger.d(TAG, "SEEN EMAIL listItemSelectionReadUnreadButton.setOnClickListener");
            emailService.setEmailsRead(!email.isRead(), emails);
        }));
        simpleEmailViewHolder.listItemSelectionReadLaterButton.setOnClickListener(v -> {
            setSelectedItem(email);
            // Only the chosen DateTime is used from onOkPressed; the drawable, icon text and color
            // are ignored.
            ScheduleDialog scheduleDialog = new ScheduleDialog(context) {
                @Override
                protected void onOkPressed(DateTime dateTime, Drawable backgroundDrawable, String iconText, int textColor) {
                    // The readLater result is ignored through NoAction and errors are only logged.
                    loadFromDbAndExecuteAction(email, storedEmail -> emailService.readLater(storedEmail, dateTime)
                        .subscribe(new NoAction(), new LogErrorAction(TAG)));
                }
            };
            scheduleDialog.show();
        });

        // Unlike the avatar click in bindView, this passes the row's email straight to the quick
        // contact without reloading it.
        simpleEmailViewHolder.noContactAvatar.setOnClickListener(v -> {
            activity.openQuickContact(email);
            activity.lockDrawer(true);
        });
    }

    /**
     * Looks up the stored record matching the row email, gathers all emissions into one list and
     * runs the action with it on the main thread; an error is logged and the action is skipped.
     */
    private void loadFromDbAsListAndExecuteAction(Email email, Action1<List<Email>> listAction) {
        cccDbHelper.getEmailDao().findExistingRecordObservable(email).toList()
            .observeOn(DataLoader.mainThreadScheduler()).subscribe(listAction, new LogErrorAction(TAG));
    }

    /**
     * Same lookup, but the action runs on the main thread once for each emitted record instead of
     * once with a list.
     */
    final void loadFromDbAndExecuteAction(Email email, Action1<Email> emailAction) {
        cccDbHelper.getEmailDao().findExistingRecordObservable(email)
            .observeOn(DataLoader.mainThreadScheduler()).subscribe(emailAction, new LogErrorAction(TAG));
    }

    @Override
    protected Email mapRow(Cursor c) throws SQLException {
        ArrayList<EmailContact> emptyList = new ArrayList<>();
        long id = c.getLong(getColumnIndex(c, "id"));
        Email email = lruCache.get(id);

        if (email == null) {
            // read_later_date may be SQL NULL, so it is tested with isNull before reading, because
            // getLong cannot tell NULL apart from a stored value.
            int readLaterColumnIndex = getColumnIndex(c, "read_later_date");
            // Boolean columns are stored as integers and read as true only when equal to 1, and
            // dates are read as epoch milliseconds. The three contact list arguments all receive
            // the same empty list.
            email = new Email(id,
                c.getString(getColumnIndex(c, "user_id")),
                c.getInt(getColumnIndex(c, "is_answered")) == 1,
                c.getInt(getColumnIndex(c, "hasAttachments")) == 1,
                c.getInt(getColumnIndex(c, "forwarded")) == 1,
                new DateTime(c.getLong(getColumnIndex(c, "receive_date"))),
                c.getString(getColumnIndex(c, "mailbox_idccaa")),
                c.getInt(getColumnIndex(c, "is_read")) == 1,
                c.getInt(getColumnIndex(c, "is_ccc")) == 1,
                c.getInt(getColumnIndex(c, "is_important")) == 1,
                c.getString(getColumnIndex(c, "subject")),
                c.getString(getColumnIndex(c, "folder")),
                c.getLong(getColumnIndex(c, "message_number")),
                c.getString(getColumnIndex(c, "sender_name")),
                c.getString(getColumnIndex(c, "body")),
                c.getString(getColumnIndex(c, "body_clear")),
                "",  c.getString(getColumnIndex(c, "sender_email")),
                c.getLong(getColumnIndex(c, Email.COLUMN_CONVERSATION_COUNT)), c.getString(getColumnIndex(c, "conversationRelevanceId")),
                c.getString(getColumnIndex(c, "tosearch")),
                emptyList, emptyList,emptyList,
                c.getString(getColumnIndex(c, "email_id")),
                new ArrayList<>(),
                c.isNull(readLaterColumnIndex) ? null : new DateTime(c.getLong(readLaterColumnIndex)), DateTime.now());
            lruCache.put(id, email);
        }

        return email;
    }

    /**
     * Cursor.getColumnIndex returns -1 for an absent column, and that -1 is cached like any other
     * index.
     */
    private int getColumnIndex(Cursor c, String columnId) {
        Integer cacheIndex = columnsIndexCache.get(columnId);
        int columnIndex;
        if (cacheIndex != null) {
            columnIndex = cacheIndex;
        } else {
            columnIndex = c.getColumnIndex(columnId);
            columnsIndexCache.put(columnId, columnIndex);
        }
        return columnIndex;
    }

    /**
     * Shared swipe listener for simple rows; it tracks the open row in the inherited
     * swipeLayoutOpened field.
     */
    private class ShowHideSwipeLayout implements SwipeLayout.SwipeListener {
        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
            // Closes a different row that is already open; the same row starting to open again is
            // left alone.
            if (swipeLayoutOpened != null && swipeLayoutOpened != swipeLayout) {
                swipeLayoutOpened.close();
            }
            swipeLayoutOpened = swipeLayout;
            // Hides the activity's animation layout while a row opens; onClose hands its
            // visibility back to the inherited showHideAnimationLayout.
            activity.getAnimationLayout().setVisibility(View.GONE);
        }

        /**
         * The remaining callbacks are required by the interface and do nothing.
         */
        @Override
        public void onOpen(SwipeLayout swipeLayout) {

        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {

        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            showHideAnimationLayout();
        }

        @Override
        public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {

        }

        @Override
        public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {

        }
    }

    /**
     * Stores the sender contact on the holder and pushes it into the avatar pipeline, which drops
     * it when it equals the previous contact.
     */
    protected void showAvatar(ViewHolder viewHolder, final Email email) {
        EmailContact emailContact = email.getSenderEmailContact();
        viewHolder.emailContact = emailContact;
        viewHolder.notifyNewDataBindedToAvatar.onNext(emailContact);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Cached Email objects reflect the old cursor's data, so they are dropped before the swap;
        // otherwise a row whose id reappears would show stale fields.
        lruCache.clear();
        super.changeCursor(cursor);
    }


    /**
     * A holder lives as long as its recycled view, so the pipelines built in its constructor serve
     * every email later bound into it.
     */
    public static abstract class ViewHolder {
        public View view;
        CircleImageView avatar;
        CccIconButton wavesIcon;
        CccIconTextView importantFlag;
        ProximaNovaRegularTextView name;
        ProximaNovaLightTextView emailSubject;
        CccIconTextView readUnreadStatusIcon;
        RelativeLayout frontLayout;
        LinearLayout senderLayout;
        CccIconToggleButton selectionCheckBox;
        CccIconTextView avatarHide;
        ProximaNovaLightTextView noContactAvatar;
        View noInternetView;
        /**
         * Subscription of the avatar pipeline built in the constructor.
         */
        Subscription subscriptionForShowAvatar;
        final PublishSubject<EmailContact> notifyNewDataBindedToAvatar = PublishSubject.create();
        /**
         * Placeholder contact until showAvatar assigns the first real one.
         */
        EmailContact emailContact = new EmailContact("", "", 0);

        public ViewHolder(LayoutInflater layoutInflater, ViewGroup parent, Context context, EmailService emailService, ContactsService contactsService, ImageLoaderProvider imageLoaderProvider) {

            // getLayoutResourceId is called from the base constructor before subclass fields are
            // initialised, so implementations must return a constant and read no subclass state.
            view = layoutInflater.inflate(getLayoutResourceId(), parent, false);
            avatar = (CircleImageView) view.findViewById(R.id.avatar_icon);
            wavesIcon = (CccIconButton) view.findViewById(R.id.vagues_icon);
            wavesIcon.setTypeface(context);
            frontLayout = (RelativeLayout) view.findViewById(R.id.front);
            senderLayout = (LinearLayout) view.findViewById(R.id.r_layout1);
            avatarHide = (CccIconTextView) view.findViewById(R.id.avatar_null_icon);
            noContactAvatar = (ProximaNovaLightTextView) view.findViewById(R.id.avatar_no_contact_icon);
            noInternetView = view.findViewById(R.id.no_internet_mode_view);
            readUnreadStatusIcon = (CccIconTextView) view.findViewById(R.id.read_unread_status_imageview);
            name = (ProximaNovaRegularTextView) view.findViewById(R.id.email_contact_name);
            emailSubject = (ProximaNovaLightTextView) view.findViewById(R.id.email_subject);
            importantFlag = (CccIconTextView) view.findViewById(R.id.important_email_flag);
            selectionCheckBox = (CccIconToggleButton) view.findViewById(R.id.check_box_text_view);
            selectionCheckBox.setTypeface(context);
            name.setTypeface(context);
            noContactAvatar.setTypeface(context);
            emailSubject.setTypeface(context);
            importantFlag.setTypeface(context);
            readUnreadStatusIcon.setTypeface(context);
            avatarHide.setTypeface(context);


            // Observer that receives the final ContactEmailAddress and draws either the avatar
            // image or the name's first letter into the two views.
            ContactsService.ShowAvatarOrNameFirstLetter observer = new ContactsService.ShowAvatarOrNameFirstLetter(context,
                avatar, noContactAvatar, imageLoaderProvider);
            // The first letter shows at once on the emitting thread; the avatar URL is then looked
            // up on the db scheduler, and the result returns to the main thread to update the
            // views.
            subscriptionForShowAvatar = notifyNewDataBindedToAvatar
                .distinctUntilChanged()
                .doOnNext(emailContact -> observer.showCharacter(emailContact.getContactName(), emailContact.getContactEmailAddress()))
                .doOnNext(emailContact -> Logger.d(TAG, "emailContact2 {}", emailContact))
                .observeOn(DataLoader.getDbScheduler())
                .map(emailContact -> new Tup2<>(emailContact, contactsService.getAvatarUrlByEmail(emailContact.getContactEmailAddress())))
                .observeOn(DataLoader.mainThreadScheduler())
                .map(t -> {
                    EmailContact emailContact = t.obj1;
                    String avatarUrl = t.obj2;
                    // Both avatar views are hidden before the observer receives the contact.
                    avatar.setVisibility(View.INVISIBLE);
                    noContactAvatar.setVisibility(View.INVISIBLE);
                    return createMockContactEmailAddress(emailContact, avatarUrl);
                })
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(observer);
        }

        @Nonnull
        private ContactEmailAddress createMockContactEmailAddress(EmailContact emailContact, String avatarUrl) {
            Contact contact = new Contact();
            contact.setUrlImageProfile(avatarUrl);
            contact.setFirstName(emailContact.getContactDisplayName());
            return new ContactEmailAddress(new EmailAddress(0L, emailContact.getContactEmailAddress()), contact);
        }

        /**
         * Layout inflated by the base constructor for this holder type.
         */
        abstract int getLayoutResourceId();

        public static class CccEmailViewHolder extends ViewHolder {
            public CccEmailViewHolder(LayoutInflater view, ViewGroup parent, Context context, EmailService emailService, ContactsService contactsService, ImageLoaderProvider imageLoaderProvider) {
                super(view, parent, context, emailService, contactsService, imageLoaderProvider);
            }

            @Override
            int getLayoutResourceId() {
                return R.layout.row_ccc_email;
            }
        }

        public static class SimpleEmailViewHolder extends ViewHolder {

            ProximaNovaLightTextView emailBodyPreview, emailConversationCount, emailDate;
            CccIconTextView subjectIcons;
            /**
             * Fed by bindView for each simple email bound into this holder.
             */
            PublishSubject<Email> notifyNewDataBindedToView = PublishSubject.create();
            Subscription subscription;
            CccIconButton listItemSelectionReplyForwardNewMailButton;
            CccIconButton listItemSelectionReadLaterButton;
            CccIconButton listItemSelectionTrashButton;
            CccIconButton listItemSelectionReadUnreadButton;
            CccIconButton listItemSelectionOtherActionsButton;
            CustomCountDownTimer countDownTimer;
            SwipeLayout swipeLayout;

            public SimpleEmailViewHolder(LayoutInflater layoutInflater, ViewGroup parent, Context context, EmailService emailService, ContactsService contactsService, ImageLoaderProvider imageLoaderProvider) {
                super(layoutInflater, parent, context, emailService, contactsService, imageLoaderProvider);
                emailBodyPreview = (ProximaNovaLightTextView) this.view.findViewById(R.id.email_body_preview);
                emailConversationCount = (ProximaNovaLightTextView) this.view.findViewById(R.id.email_conversaion_count);
                subjectIcons = (CccIconTextView) this.view.findViewById(R.id.subject_icons);
                subjectIcons.setTypeface(context);
                emailDate = (ProximaNovaLightTextView) this.view.findViewById(R.id.time_text);
                countDownTimer = new CustomCountDownTimer();
                emailBodyPreview.setTypeface(context);
                emailDate.setTypeface(context);
                emailConversationCount.setTypeface(context);
                listItemSelectionReplyForwardNewMailButton = (CccIconButton) view.findViewById(R.id.email_list_reply_reply_all_forward_new_email_button);
                listItemSelectionReadLaterButton = (CccIconButton) view.findViewById(R.id.email_list_read_later_button);
                listItemSelectionTrashButton = (CccIconButton) view.findViewById(R.id.email_list_trash_button);
                listItemSelectionReadUnreadButton = (CccIconButton) view.findViewById(R.id.email_list_read_unread_button);
                listItemSelectionOtherActionsButton = (CccIconButton) view.findViewById(R.id.email_list_important_spam_move_to_folder_print_button);

                listItemSelectionReplyForwardNewMailButton.setTypeface(context);
                listItemSelectionReadLaterButton.setTypeface(context);
                listItemSelectionTrashButton.setTypeface(context);
                listItemSelectionReadUnreadButton.setTypeface(context);
                listItemSelectionOtherActionsButton.setTypeface(context);

                swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
                // LayDown mode with the left drag edge shows the row's action buttons when the
                // front is dragged from the left.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);


                // sample emits only the latest email seen in each 100 ms window, so fast scrolling
                // that rebinds a view many times starts at most one content fetch per window. Each
                // fetch is subscribed on the background handler scheduler, flatMap lets fetches
                // overlap, results are ignored and errors logged.
                subscription = notifyNewDataBindedToView
                    .sample(100, TimeUnit.MILLISECONDS)
                    .flatMap(email -> emailService.getAndSaveEmailContentOnce(email, Request.Priority.NORMAL, false)
                        .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                    )
                    .observeOn(DataLoader.mainThreadScheduler())
                    .subscribe(new NoAction(), new LogErrorAction(TAG));
            }

            @Override
            int getLayoutResourceId() {
                return R.layout.row_simple_email;
            }
        }
    }

}
