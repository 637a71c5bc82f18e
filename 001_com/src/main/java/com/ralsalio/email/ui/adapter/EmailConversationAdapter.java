/*
 * Shows the stored emails of one conversation as swipeable list rows and binds each row's avatar,
 * sender, subject, body preview, date label, status icons and action buttons. Rows are recycled:
 * newView builds a ViewHolder that finds its views once, and bindView re-sets every text, listener
 * and subscription for the email now shown. Binding pushes the email into the holder's subject,
 * whose sampled pipeline fetches and saves the email content on a background scheduler. Every
 * holder's fetch subscription is collected in holderSubscriptions until unsubscribeHolders clears
 * it, and each avatar lookup cancels the row's previous one.
 */
package com.ralsalio.email.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.ContactsDao;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.LogErrorSubscriber;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.EmailConversationFragment;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.CccIconToggleButton;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.textview.ProximaNovaRegularTextView;
import com.ralsalio.ui.dialog.AbstractReplyDialog;
import com.ralsalio.ui.dialog.OnDialogActionExecutedListener;
import com.ralsalio.ui.dialog.ReplyDialog;
import com.ralsalio.ui.dialog.ScheduleDialog;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.user.UserService;
import com.ralsalio.util.CustomCountDownTimer;
import com.daimajia.swipe.SwipeLayout;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import roboguice.RoboGuice;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class EmailConversationAdapter extends AbstractEmailListAdapter {

    /**
     * Log tag, also used by the holders' fetch pipeline and by error logging.
     */
    public static final String TAG = EmailConversationAdapter.class.getName();

    private static final int LAYOUT_RESOURCE_ID = R.layout.row_inbox_mail_conversation;

    /**
     * Read in bindView for the logged-in account whose settings hide sender or subject.
     */
    @Inject
    private UserService userService;

    /**
     * Replaced with a new dialog each time a row's reply button is pressed.
     */
    private AbstractReplyDialog replyDialog;

    /**
     * Source of the contact lookups that drive the avatar in showAvatar.
     */
    private ContactsService contactsService;
    /**
     * The constructor argument cast once; used for quick contact, drawer lock, draft container and
     * the animation layout.
     */
    private MainStartActivity activity;
    /**
     * Gathers the content-fetch subscription of every holder made in newView, so all of them can
     * be stopped together.
     */
    private final CompositeSubscription holderSubscriptions = new CompositeSubscription();

    /**
     * The activity must be a MainStartActivity, or the cast below throws ClassCastException. The
     * rows are the stored emails of the parent email's conversation, each once (an email is stored
     * in every folder that shows it), newest first; no filter
     * listener goes to the base constructor.
     */
    public EmailConversationAdapter(final EmailConversationFragment emailListFragment, FragmentActivity activity, ContactsService contactsService) {
        // The query function reads the parent email when it is called, not when the adapter is
        // built, so it uses whatever parent the fragment holds at that moment.
        super(emailListFragment, new Func0<PreparedQuery<Email>>() {
            @Override
            public PreparedQuery<Email> call() {
                try {
                    // The database helper comes from the RoboGuice injector of the activity;
                    // grouping on the email id collapses the per-folder copies of one email into
                    // one row.
                    return RoboGuice.getInjector(activity).getInstance(CccDbHelper.class).getEmailDao().queryBuilder().groupBy(Email.COLUMN_EMAIL_ID).orderBy(Email.COLUMN_RECEIVE_DATE, false)
                            .where().eq("conversationRelevanceId", emailListFragment.getParentEmail().getConversationRelevanceId()).prepare();
                } catch (SQLException e) {
                    // On SQLException the error is logged and null goes back to the base class
                    // instead of a query.
                    Logger.e(TAG, "conversation query", e);
                    return null;
                }
            }
        }, null);
        this.contactsService = contactsService;
        this.activity = (MainStartActivity) activity;
    }

    /**
     * Registers the holder's subscription before returning the view, so unsubscribeHolders can
     * reach it; the tag is how bindView finds the holder again.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // emailService is handed to the holder because its fetch pipeline calls it for each
        // sampled email.
        ViewHolder viewHolder = new ViewHolder(getLayoutInflater(), parent, context, emailService);
        holderSubscriptions.add(viewHolder.subscription);
        View view = viewHolder.view;
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Stops the sampled content fetch of every row made so far, for when the list goes away.
     */
    public void unsubscribeHolders() {
        // CompositeSubscription.clear unsubscribes every collected subscription but leaves the
        // composite open, so rows made afterwards are still tracked.
        holderSubscriptions.clear();
    }

    /**
     * Because views are recycled, every listener, text and visibility is set again on each bind; a
     * null item binds nothing and the row keeps what it showed before.
     */
    @Override
    public void bindView(View itemView, final Context context, final Email item, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) itemView.getTag();

        if (item != null) {
            String emailAddress = item.getSenderEmail();
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openQuickContact(item);
                    activity.lockDrawer(true);
                }
            });
            // Tapping the flag hides it at once and clears the important mark of this one email
            // only.
            viewHolder.importantFlag.setClickable(true);
            viewHolder.importantFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.importantFlag.setVisibility(View.INVISIBLE);
                    List<Email> emailList = new ArrayList<Email>();
                    emailList.add(item);
                    emailService.setEmailsImportant(false, emailList);
                }
            });
            // Read once per bind; when it is null, name and subject are left untouched.
            final UserAccount userAccount = userService.getLoggedInAccount();

            // Cleared before the asynchronous lookup, so a recycled row does not show the previous
            // sender's picture while the new one loads.
            viewHolder.avatar.setImageDrawable(null);

            showAvatar(viewHolder, emailAddress, item);


            // Html.fromHtml strips the markup for the preview; a null or empty body gives an empty
            // preview.
            String body = item.getBody();
            if (!TextUtils.isEmpty(body)) {
                String nonHtmlBody = Html.fromHtml(body).toString();
                viewHolder.emailBodyPreview.setText(nonHtmlBody);
            } else
                viewHolder.emailBodyPreview.setText("");

            Logger.d(TAG, "getContentMessage V onStart " + viewHolder);
            // The holder samples once per second and drops emails it has already emitted, so when
            // A, B and C are bound within one second only C's content is fetched, and rebinding C
            // later fetches nothing.
            viewHolder.publishSubject.onNext(item);

            DateTime receiveDate = item.getReceiveDate();

            // The time part follows the device setting: an email received at 14:05 shows 14:05 in
            // 24-hour mode and 02:05 PM in 12-hour mode, upper-cased.
            boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(context);
            DateTimeFormatter fullDate = DateTimeFormat.forPattern("dd/MM/yy");
            DateTimeFormatter hoursDate;
            if (is24HourFormat) {
                hoursDate = DateTimeFormat.forPattern("HH:mm");
            } else {
                hoursDate = DateTimeFormat.forPattern("hh:mm a");
            }
            DateTimeFormatter weekDate = DateTimeFormat.forPattern("EEE");
            DateTimeFormatter monthDate = DateTimeFormat.forPattern("MMM");
            DateTimeFormatter dayDate = DateTimeFormat.forPattern("dd");

            // With no receive date the date text is not set in this bind.
            if (receiveDate != null) {

                // Convert Joda Date Time
                LocalDate receiveLocalDate = receiveDate.toLocalDate();
                LocalDate today = new LocalDate();
                LocalDate yesterday = today.minusDays(1);
                // Check if the email was received today
                if (receiveLocalDate.equals(new LocalDate())) {
                    viewHolder.emailDate.setText(hoursDate.print(receiveDate).toUpperCase());
                } else if (receiveLocalDate.equals(yesterday)) {
                    viewHolder.emailDate.setText(getContext().getString(R.string.yest) + "\n" + hoursDate.print(receiveDate).toUpperCase());
                } else if (receiveLocalDate.getYear() == today.getYear()) {
                    // Same year and same week: days from Monday (1) up to the day before today are
                    // tried; on Thursday (4) an email from Tuesday matches i = 2 and shows the
                    // short weekday name, a dot, a line break and the time.
                    if (receiveLocalDate.getWeekOfWeekyear() == today.getWeekOfWeekyear()) {
                        for (int i = 1; i < today.getDayOfWeek(); i++) {
                            if (receiveLocalDate.equals(today.withDayOfWeek(i))) {
                                viewHolder.emailDate.setText(weekDate.print(receiveDate) + "." + "\n" + hoursDate.print(receiveDate).toUpperCase());
                            }
                        }
                    } else {
                        // Earlier weeks of this year: every day from the first of the year up to
                        // yesterday is tried, so one received on 7 March shows 07, the short month
                        // name, a dot, a line break and the time.
                        for (int i = 1; i < today.getDayOfYear(); i++) {
                            if (receiveLocalDate.equals(today.withDayOfYear(i))) {
                                viewHolder.emailDate.setText(dayDate.print(receiveDate) + " " + monthDate.print(receiveDate) + "." + "\n" + hoursDate.print(receiveDate).toUpperCase());
                            }
                        }
                    }
                } else {
                    // Emails from any other year show only the day, month and two-digit year.
                    viewHolder.emailDate.setText(fullDate.print(receiveDate));
                }
            }
            // SwipeLayout keeps a list of listeners, so the listener added in an earlier bind is
            // removed first; otherwise each rebind would stack another one.
            viewHolder.swipeLayout.removeSwipeListener(viewHolder.swipeListener);
            viewHolder.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                                       
                    // Keeps at most one row open: opening a row closes the row recorded as opened
                    // before and records this one.
                    if(swipeLayoutOpened!=null && swipeLayoutOpened != swipeLayout) {
                        swipeLayoutOpened.close();
                    }
                    
                    swipeLayoutOpened = swipeLayout;
                    
                       // The activity's animation layout is hidden while a row opens; onClose
                       // leaves showHideAnimationLayout to decide whether it returns.
                       activity.getAnimationLayout().setVisibility(View.GONE);



                }

                @Override
                public void onOpen(final SwipeLayout swipeLayout) {
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                	showHideAnimationLayout();               
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int i, int i2) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float v, float v2) {

                }
            };
            viewHolder.swipeLayout.addSwipeListener(viewHolder.swipeListener);

            viewHolder.listItemSelectionReplyForwardNewMailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks this row's email as selected before the dialog is built from the first
                    // selected item.
                    setSelectedItem(item);
                    replyDialog = new ReplyDialog(selectedItems.get(0), activity.getDraftContainer(), context);                   
                    replyDialog.setOnDialogActionExecutedListener(new OnDialogActionExecutedListener() {
                        @Override
                        public void onDialogActionExecuted() {
                            // After the dialog's action runs, the fragment's bottom panel is
                            // hidden and the selection is cleared.
                            emailListFragment.showListItemSelectionBottomPanel(false);
                            unselectAllItems();
                        }
                    });
                    replyDialog.show();
                }
            });

            viewHolder.listItemSelectionTrashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selects this email so the fragment's trash action works on it.
                    setSelectedItem(item);
                    emailListFragment.onActionTrashButton();
                }
            });

            viewHolder.listItemSelectionOtherActionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selects this email before the fragment's other-actions dialog opens, so that
                    // dialog acts on it.
                    setSelectedItem(item);
                    emailListFragment.getDialogOtherActions().show();
                }
            });

            viewHolder.listItemSelectionReadUnreadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the read state of this email alone, without touching the selection,
                    // then refreshes the adapter the fragment holds so the status icon is redrawn.
                    AbstractEmailListAdapter emailListAdapter = emailListFragment.getEmailListAdapter();
                    List<Email> emailList = new ArrayList<Email>();
                    emailList.add(item);
                    emailService.setEmailsRead(!item.isRead(), emailList);
                    emailListAdapter.notifyDataSetChanged();
                }
            });

            viewHolder.listItemSelectionReadLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedItem(item);
                    // Only the chosen date and time are used; the icon, text and colour passed to
                    // onOkPressed are ignored.
                    ScheduleDialog scheduleDialog = new ScheduleDialog(context) {

                        @Override
                        protected void onOkPressed(DateTime selectedDateTime, Drawable readLaterIcon, String textReadLater, int color) {
                            // The result is discarded and any error is only logged.
                            emailService.readLater(item, selectedDateTime).subscribe(new NoAction(), new LogErrorAction(TAG));
                        }
                    };
                    scheduleDialog.show();
                }
            });

            if (userAccount != null) {
                // A set hide-sender setting gives an empty name; likewise for hide-subject, and a
                // null or empty subject shows the no_subject string.
                if (!userAccount.hasSettingNotificationEmailHideSender()) {
                    viewHolder.name.setText(item.getSenderContactName());
                } else
                    viewHolder.name.setText("");
                if (!userAccount.hasSettingNotificationEmailHideSubject()) {
                    String subjectText = item.getSubject();
                    if (subjectText != null && !subjectText.equals("")) {
                        viewHolder.emailSubject.setText(subjectText);
                    } else
                        viewHolder.emailSubject.setText(getContext().getString(R.string.no_subject));
                } else
                    viewHolder.emailSubject.setText("");
            }

            // Icons are reset, then appended in the order reply, forward, clip, each followed by a
            // space; an answered email with attachments shows the reply icon, a space, the clip
            // icon and a space.
            viewHolder.subjectIcons.setText("");
            if (item.isAnswered()) {
                viewHolder.subjectIcons.setText(viewHolder.subjectIcons.getText() + getContext().getString(R.string.reply_icon) + " ");
            }
            if (item.isForwarded()) {
                viewHolder.subjectIcons.setText(viewHolder.subjectIcons.getText() + getContext().getString(R.string.forward_icon) + " ");
            }

            if (item.isHasAttachments()) {
                viewHolder.subjectIcons.setText(viewHolder.subjectIcons.getText() + getContext().getString(R.string.clip_icon) + " ");
            }

            // The base class maps this email's selection state onto the checkbox and the front
            // layout.
            mapSelectionCheckbox(item, viewHolder.selectionCheckBox, viewHolder.frontLayout);

            // An outline point marks a read email and a filled point an unread one.
            if (item.isRead()) {
                viewHolder.readUnreadStatusIcon.setText(R.string.point_icon);
            } else {
                viewHolder.readUnreadStatusIcon.setText(R.string.point_full_icon);
            }

            // INVISIBLE rather than GONE keeps the flag's space, so the row layout does not shift.
            if (item.isImportant()) {
                viewHolder.importantFlag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.importantFlag.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Cancels the row's earlier lookup first, so a late result for the previously bound email
     * cannot overwrite this row; results arrive on the main thread and errors are only logged.
     */
    protected void showAvatar(final ViewHolder viewHolder, String emailAddress, final Email email) {
        if (viewHolder.avatarSubscription != null) {
            viewHolder.avatarSubscription.unsubscribe();
        }
        viewHolder.avatarSubscription = contactsService.findContactByEmail(emailAddress, ContactsDao.ToShow.IGNORE).observeOn(AndroidSchedulers.mainThread()).subscribe(
                // Show Contact Avatar
                new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> contacts) {
                        Logger.i(TAG, "findContactDetailsForEmailContact contacts = " + contacts.toString());
                        // No contact found, or a first contact without an image URL, shows the
                        // sender's initial; otherwise the first contact's image is loaded.
                        if (contacts.isEmpty()) {
                            setCharacterToTextView(viewHolder, email);
                        } else if (!TextUtils.isEmpty(contacts.get(0).getUrlImageProfile())) {
                            viewHolder.noContactAvatar.setVisibility(View.INVISIBLE);
                            viewHolder.avatar.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(contacts.get(0).getUrlImageProfile(), viewHolder.avatar, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // A failed image load leaves the avatar empty rather than
                                    // showing an older bitmap.
                                    viewHolder.avatar.setImageBitmap(null);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                        } else
                            setCharacterToTextView(viewHolder, email);
                    }
                },
                DataLoader.<Throwable>logErrorAction(TAG));
    }

    /**
     * Swaps the picture for a text avatar; charAt(0) needs a non-empty sender contact name.
     */
    private void setCharacterToTextView(ViewHolder viewHolder, final Email email) {
        viewHolder.noContactAvatar.setVisibility(View.VISIBLE);
        viewHolder.avatar.setVisibility(View.INVISIBLE);
        String firstChar = String.valueOf(email.getSenderContactName().toUpperCase().charAt(0));
        viewHolder.noContactAvatar.setText(firstChar);

        // Tapping the letter opens the quick contact and locks the drawer, the same as tapping the
        // picture.
        viewHolder.noContactAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickContact(email);
                activity.lockDrawer(true);
            }
        });

    }

    /**
     * Holds one row's views, found once in the constructor, plus the row's subscriptions and
     * current swipe listener.
     */
    public static class ViewHolder {
        public View view;
        CircleImageView avatar;
        ProximaNovaLightTextView noContactAvatar;
        ProximaNovaRegularTextView name;
        ProximaNovaLightTextView emailSubject;
        CccIconTextView subjectIcons;
        CccIconTextView readUnreadStatusIcon;
        LinearLayout senderLayout;
        CccIconTextView importantFlag;
        ProximaNovaLightTextView emailDate;
        CccIconToggleButton selectionCheckBox;
        CccIconTextView avatarHide;
        ProximaNovaLightTextView emailBodyPreview;
        /**
         * Fed by bindView with each email the row shows.
         */
        PublishSubject<Email> publishSubject = PublishSubject.create();
        /**
         * Built as a field initializer, before the constructor runs, but emailService is read only
         * when an email is emitted, which follows bindView and so the constructor's assignment;
         * the fetched content is ignored, and an error, logged, ends this holder's stream under
         * the Rx contract.
         */
        Subscription subscription = publishSubject.sample(1, TimeUnit.SECONDS).distinct() //
                .map(new DataLoader.Logging<Email>(TAG, "getContentMessage V onFinish")) //
                .flatMap(new Func1<Email, Observable<String>>() {
                    @Override
                    public Observable<String> call(Email item) {
                        return emailService.getAndSaveEmailContentOnce(item, Request.Priority.NORMAL, false).subscribeOn(DataLoader.getBackgroundHandlerScheduler());
                    }
                }).subscribe(new LogErrorSubscriber(TAG));

        CustomCountDownTimer countDownTimer;

        CccIconButton listItemSelectionReplyForwardNewMailButton;
        CccIconButton listItemSelectionReadLaterButton;
        CccIconButton listItemSelectionTrashButton;
        CccIconButton listItemSelectionReadUnreadButton;
        CccIconButton listItemSelectionOtherActionsButton;
        RelativeLayout frontLayout;

        SwipeLayout swipeLayout;
        /**
         * Kept so the next bind can remove it before adding its own.
         */
        SwipeLayout.SwipeListener swipeListener;
        /**
         * The row's latest contact lookup, cancelled by showAvatar before a new one starts.
         */
        Subscription avatarSubscription;

        /**
         * Supplied by the adapter and used only by the content-fetch pipeline.
         */
        private EmailService emailService;


        public ViewHolder(LayoutInflater layoutInflater, ViewGroup parent, Context context, EmailService emailService) {
            // Inflated without attaching, since the list attaches the returned row itself.
            view = layoutInflater.inflate(LAYOUT_RESOURCE_ID, parent, false);
            avatar = (CircleImageView) view.findViewById(R.id.avatar_icon);
            frontLayout = (RelativeLayout) view.findViewById(R.id.front);
            senderLayout = (LinearLayout) view.findViewById(R.id.r_layout1);
            avatarHide = (CccIconTextView) view.findViewById(R.id.avatar_null_icon);
            readUnreadStatusIcon = (CccIconTextView) view.findViewById(R.id.read_unread_status_imageview);
            name = (ProximaNovaRegularTextView) view.findViewById(R.id.email_contact_name);
            emailSubject = (ProximaNovaLightTextView) view.findViewById(R.id.email_subject);
            noContactAvatar = (ProximaNovaLightTextView) view.findViewById(R.id.avatar_no_contact_icon);
            importantFlag = (CccIconTextView) view.findViewById(R.id.important_email_flag);
            selectionCheckBox = (CccIconToggleButton) view.findViewById(R.id.check_box_text_view);
            selectionCheckBox.setTypeface(context);
            name.setTypeface(context);
            emailSubject.setTypeface(context);
            importantFlag.setTypeface(context);
            readUnreadStatusIcon.setTypeface(context);
            avatarHide.setTypeface(context);
            this.emailService = emailService;
            emailBodyPreview = (ProximaNovaLightTextView) view.findViewById(R.id.email_body_preview);
            subjectIcons = (CccIconTextView) view.findViewById(R.id.subject_icons);
            subjectIcons.setTypeface(context);
            emailDate = (ProximaNovaLightTextView) view.findViewById(R.id.time_text);
            countDownTimer = new CustomCountDownTimer();
            emailBodyPreview.setTypeface(context);
            emailDate.setTypeface(context);
            noContactAvatar.setTypeface(context);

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
            // Border width and swipe behaviour do not depend on the email, so they are set once
            // per holder rather than on each bind.
            avatar.setBorderWidth(0);
            importantFlag.setTypeface(context);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
            // The LayDown show mode and the left drag edge are fixed here for every row this
            // holder serves.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);

        }

    }
}
