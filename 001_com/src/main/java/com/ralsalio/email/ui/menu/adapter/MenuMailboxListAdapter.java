/*
 * Shows a strip of mailboxes taken from UserService and keeps it current through two DAO change
 * streams. A change to users reloads the list on the database scheduler and merges it into the
 * current order through setMailboxes. A change to folders only recounts the unread inbox mail. The
 * selection lives in selectedMailbox and is matched by idccaa rather than by object, so rebuilt
 * mailbox objects still show as selected. Drags arrive from the touch helper callback through
 * onItemMove, and clicks go through openMailbox, which moves the selection and asks
 * MailsMenuFragment to load folders and e-mails.
 */
package com.ralsalio.email.ui.menu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.ui.menu.adapter.itemtouchhelperdemo.helper.ItemTouchHelperAdapter;
import com.ralsalio.email.ui.menu.adapter.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.BadgeMailBoxView;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.ui.menu.MailsMenuFragment;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import rx.Observable;
import rx.util.async.Async;

/**
 * The drawer's horizontal strip of mailboxes: "all mailboxes" first, then every linked mailbox
 * with its unread inbox count. Tapping one opens it (its folders and its default folder's e-mails);
 * a mailbox that must log in again asks for that instead. A long press starts dragging it to
 * another place in the strip; "all mailboxes" stays first.
 */
public class MenuMailboxListAdapter extends RecyclerView.Adapter<MenuMailboxListAdapter.MailboxViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Implemented by the owner of the ItemTouchHelper; the adapter calls it on a long press
     * because the helper's own long-press drag is switched off.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    private static final String TAG = MenuMailboxListAdapter.class.getName();
    /**
     * isAllMailboxes compares idccaa with this value, so an entry with a null idccaa counts as an
     * ordinary mailbox.
     */
    private static final String ALL_MAILBOXES_IDCCAA = "_ALL_";
    /**
     * The unread badge counts only this one folder of each mailbox.
     */
    private static final String UNREAD_COUNT_FOLDER = "INBOX";
    /**
     * getProviderName returns either this value or PROVIDER_AOL, never anything else.
     */
    private static final String PROVIDER_YAHOO = "yahoo";
    private static final String PROVIDER_AOL = "aol";

    @Inject private CccDbHelper cccDbHelper;
    @Inject private EmailFolderService emailFolderService;
    @Inject private UserService userService;

    private final MainStartActivity activity;
    private final MailsMenuFragment mailsMenuFragment;
    private final AbstractOkDialog noInternetDialog;
    private final OnStartDragListener onStartDragListener;
    /**
     * Holds the display order; onItemMove never moves index 0 and never moves anything onto it.
     */
    private final List<UserAccountProvider> mailboxes = new ArrayList<>();
    // The DAO change streams are held only weakly by the DAOs, so the adapter keeps them.
    private final Observable<Void> usersChangedObservable;
    private final Observable<Void> foldersChangedObservable;

    /**
     * Stays null until openMailbox succeeds; until then no row is highlighted and no name is
     * shown.
     */
    private UserAccountProvider selectedMailbox;
    /**
     * Set on a click only when the clicked mailbox needs no relogin, so it never holds a mailbox
     * that was refused.
     */
    private UserAccountProvider previousUserAccountProvider;
    /**
     * May be attached after construction; updateMailboxName does nothing while it is null.
     */
    private ProximaNovaLightTextView mailboxNameTextView;

    public MenuMailboxListAdapter(MainStartActivity activity, MailsMenuFragment mailsMenuFragment,
                                  AbstractOkDialog noInternetDialog, OnStartDragListener onStartDragListener) {
        this.activity = activity;
        this.mailsMenuFragment = mailsMenuFragment;
        this.noInternetDialog = noInternetDialog;
        this.onStartDragListener = onStartDragListener;
        // Must run before the lines below, because they read the injected userService, cccDbHelper
        // and emailFolderService fields.
        RoboGuice.injectMembers(activity, this);

        // The first list is loaded on the calling thread, so rows exist before any change
        // notification arrives.
        mailboxes.addAll(userService.getEmailProvidersWithAll());
        usersChangedObservable = cccDbHelper.getUsersDao().getOnChangeObservable();
        // Each change reloads the list off the main thread, then applies it on the main thread
        // because setMailboxes notifies the adapter and sets view text.
        usersChangedObservable.flatMap(ignored -> Async.fromCallable(() -> userService.getEmailProvidersWithAll(), DataLoader.getDbScheduler()))
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(this::setMailboxes, new LogErrorAction(TAG));
        foldersChangedObservable = cccDbHelper.getEmailFolderDao().getOnChangeObservable();
        // A folder change leaves the list itself alone and only refreshes the unread counts.
        foldersChangedObservable.observeOn(DataLoader.mainThreadScheduler())
                .subscribe(ignored -> refreshUnreadCounts(), new LogErrorAction(TAG));
        // Computes the first counts asynchronously; until they arrive, the badges show whatever
        // counts the mailbox objects already carry.
        refreshUnreadCounts();
    }

    @Override
    public MailboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated, and every row is alike, so viewType is not
        // used.
        return new MailboxViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MailboxViewHolder holder, int position) {
        UserAccountProvider mailbox = mailboxes.get(position);
        boolean allMailboxes = isAllMailboxes(mailbox);
        holder.allMailboxesIcon.setVisibility(allMailboxes ? View.VISIBLE : View.GONE);
        holder.avatar.setVisibility(allMailboxes ? View.GONE : View.VISIBLE);
        if (!allMailboxes) {
            // The label falls back from the nickname to the e-mail address, and to "" when both
            // are missing.
            String name = !TextUtils.isEmpty(mailbox.getNickname()) ? mailbox.getNickname() : mailbox.getEmail();
            holder.avatar.setAvatar(mailbox.getUserImage(), name == null ? "" : name, 18, 0, 2);
        }
        boolean selected = isSelected(mailbox);
        holder.avatar.setSelected(selected);
        // The "all mailboxes" icon is dimmed to 70% when it is not selected.
        holder.allMailboxesIcon.setAlpha(selected ? 1.0f : 0.7f);
        holder.unreadCount.setNotificationCount(mailbox.getUnreadCountForMailbox());

        // The position is read at click time because drags move rows without rebinding them;
        // NO_POSITION means the row is leaving the list, and clicking the selected mailbox again
        // does nothing.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION || isSelected(mailboxes.get(adapterPosition))) {
                return;
            }
            UserAccountProvider clicked = mailboxes.get(adapterPosition);
            // Web requests for the old mailbox's e-mail list are cancelled before switching.
            mailsMenuFragment.cancelEmailListWebRequests();
            openMailbox(clicked, false);
            // openMailbox refuses a mailbox that needs relogin, so such a mailbox is not recorded
            // as the previous one.
            if (!clicked.getNeedRelogin()) {
                setPreviousUserAccountProvider(clicked);
            }
        });
        // Returning true consumes the long press, so it does not also act as a click.
        holder.itemView.setOnLongClickListener(v -> {
            // The check also turns away NO_POSITION (-1), as well as position 0.
            if (holder.getAdapterPosition() > 0) {
                onStartDragListener.onStartDrag(holder);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mailboxes.size();
    }

    /**
     * Selects the mailbox and shows its folders and the e-mails of its default folder. A mailbox
     * that must log in again is not opened: the relogin dialog is offered (or, offline, the
     * connect-to-the-internet dialog).
     */
    public void openMailbox(UserAccountProvider userAccountProvider, boolean isFirstOpen) {
        Logger.d(TAG, "openMailbox {} isFirstOpen = {}", userAccountProvider, isFirstOpen);
        // A null mailbox is ignored and leaves the current selection as it is.
        if (userAccountProvider == null) {
            return;
        }
        if (userAccountProvider.getNeedRelogin()) {
            // The choice of dialog is made here: with no active connection the relogin dialog
            // cannot do anything, so the offline dialog is shown instead.
            if (isNetworkAvailable()) {
                mailsMenuFragment.showReloginDialog(userAccountProvider, getProviderName(userAccountProvider));
            } else {
                noInternetDialog.show();
            }
            return;
        }
        // The selection is set before the fragment calls, so getSelectedMailbox already returns
        // the new mailbox if it is asked for during them.
        selectedMailbox = userAccountProvider;
        updateMailboxName();
        // A full refresh is used because both the old row and the new row change their highlight.
        notifyDataSetChanged();
        mailsMenuFragment.loadFoldersForMailbox();
        mailsMenuFragment.showEmailsInTiltedRightFragment(isFirstOpen);
    }

    public UserAccountProvider getSelectedMailbox() {
        return selectedMailbox;
    }

    public UserAccountProvider getPreviousUserAccountProvider() {
        return previousUserAccountProvider;
    }

    public void setPreviousUserAccountProvider(UserAccountProvider previousUserAccountProvider) {
        this.previousUserAccountProvider = previousUserAccountProvider;
    }

    public void setMailboxNameTextView(ProximaNovaLightTextView mailboxNameTextView) {
        this.mailboxNameTextView = mailboxNameTextView;
        // The label shows the current selection as soon as the view is attached.
        updateMailboxName();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Example: with [All, A, B, C], moving 3 to 1 removes C and inserts it at 1, giving [All,
        // C, A, B]; any move from or to 0, or out of range, is dropped.
        if (fromPosition == toPosition || fromPosition <= 0 || toPosition <= 0
                || fromPosition >= mailboxes.size() || toPosition >= mailboxes.size()) {
            return;
        }
        // Remove-then-insert works in both directions: moving 1 to 3 in [All, A, B, C] gives [All,
        // B, C] and then [All, B, C, A].
        mailboxes.add(toPosition, mailboxes.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Mailboxes are not swiped away here (the strip allows dragging only), so the row is just
     * redrawn in place.
     */
    @Override
    public void onItemDismiss(int position) {
        notifyItemChanged(position);
    }

    /**
     * Takes a fresh list of mailboxes, keeping the order the user dragged them into.
     */
    private void setMailboxes(List<UserAccountProvider> freshMailboxes) {
        // The first pass keeps the old order for mailboxes that are still present, matched by
        // idccaa, and drops the ones that are gone. Example: old [All, B, A] with fresh [All, A,
        // B, C] gives [All, B, A] here.
        List<UserAccountProvider> ordered = new ArrayList<>();
        for (UserAccountProvider old : mailboxes) {
            for (UserAccountProvider fresh : freshMailboxes) {
                if (sameMailbox(old, fresh) && !ordered.contains(fresh)) {
                    ordered.add(fresh);
                }
            }
        }
        // The second pass appends newcomers in their fresh order, so the example ends as [All, B,
        // A, C]; entries with a null idccaa never match and always land here.
        for (UserAccountProvider fresh : freshMailboxes) {
            if (!ordered.contains(fresh)) {
                ordered.add(fresh);
            }
        }
        // The selection is re-pointed to the fresh object. If the selected mailbox has vanished,
        // the old object stays selected.
        for (UserAccountProvider fresh : ordered) {
            if (sameMailbox(fresh, selectedMailbox)) {
                selectedMailbox = fresh;
            }
        }
        mailboxes.clear();
        mailboxes.addAll(ordered);
        updateMailboxName();
        notifyDataSetChanged();
        // Unread counts are stored on the mailbox objects, so the new objects are counted again.
        refreshUnreadCounts();
    }

    private void refreshUnreadCounts() {
        // A snapshot is taken because the list may be replaced on the main thread while the
        // database thread walks it.
        final List<UserAccountProvider> current = new ArrayList<>(mailboxes);
        Async.fromCallable(() -> {
            Map<String, Long> counts = new HashMap<>();
            for (UserAccountProvider mailbox : current) {
                counts.put(mailbox.getIdccaa(), emailFolderService.getUnreadMessageCountForFolder(mailbox.getIdccaa(), UNREAD_COUNT_FOLDER));
            }
            return counts;
        }, DataLoader.getDbScheduler())
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(counts -> {
                    // The counts are applied to the list as it is now, matched by idccaa;
                    // mailboxes added after the snapshot keep their old counts.
                    for (UserAccountProvider mailbox : mailboxes) {
                        Long count = counts.get(mailbox.getIdccaa());
                        if (count != null) {
                            mailbox.setUnreadCountForMailbox(count);
                        }
                    }
                    notifyDataSetChanged();
                }, new LogErrorAction(TAG));
    }

    private void updateMailboxName() {
        if (mailboxNameTextView == null || selectedMailbox == null) {
            return;
        }
        if (isAllMailboxes(selectedMailbox)) {
            List<String> emails = new ArrayList<>();
            for (UserAccountProvider mailbox : mailboxes) {
                if (!isAllMailboxes(mailbox) && mailbox.getEmail() != null) {
                    emails.add(mailbox.getEmail());
                }
            }
            mailboxNameTextView.setText(TextUtils.join(", ", emails));
        } else {
            mailboxNameTextView.setText(selectedMailbox.getEmail());
        }
    }

    private boolean isSelected(UserAccountProvider mailbox) {
        return sameMailbox(mailbox, selectedMailbox);
    }

    private static boolean sameMailbox(UserAccountProvider one, UserAccountProvider other) {
        // A null idccaa never matches, not even itself, so such a mailbox can never show as
        // selected.
        return one != null && other != null && one.getIdccaa() != null && one.getIdccaa().equals(other.getIdccaa());
    }

    private static boolean isAllMailboxes(UserAccountProvider mailbox) {
        return ALL_MAILBOXES_IDCCAA.equals(mailbox.getIdccaa());
    }

    /**
     * The relogin dialog knows Yahoo and AOL; Yahoo is recognised by its address.
     */
    private static String getProviderName(UserAccountProvider mailbox) {
        String email = mailbox.getEmail();
        return email != null && email.toLowerCase().contains(PROVIDER_YAHOO) ? PROVIDER_YAHOO : PROVIDER_AOL;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * One mailbox of the strip: its avatar (an inbox icon for "all mailboxes") with the unread
     * count in a badge at its top right.
     */
    public static class MailboxViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        final AvatarView avatar;
        final CccIconTextView allMailboxesIcon;
        final BadgeMailBoxView unreadCount;

        MailboxViewHolder(Context context) {
            super(new FrameLayout(context));
            float density = context.getResources().getDisplayMetrics().density;
            // The sizes are in dp: at density 2 the cell is 112 px, the avatar 88 px and the badge
            // 36 px high.
            int size = (int) (56 * density);
            int avatarSize = (int) (44 * density);
            FrameLayout frame = (FrameLayout) itemView;
            frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));

            avatar = new AvatarView(context);
            frame.addView(avatar, new FrameLayout.LayoutParams(avatarSize, avatarSize, Gravity.CENTER));

            allMailboxesIcon = new CccIconTextView(context);
            allMailboxesIcon.setTypeface(context);
            allMailboxesIcon.setText(context.getString(R.string.inbox_icon));
            allMailboxesIcon.setTextSize(28);
            allMailboxesIcon.setGravity(Gravity.CENTER);
            // The icon and the avatar share the same centred spot; onBindViewHolder makes exactly
            // one of them visible.
            frame.addView(allMailboxesIcon, new FrameLayout.LayoutParams(avatarSize, avatarSize, Gravity.CENTER));

            unreadCount = new BadgeMailBoxView(context);
            unreadCount.setTypeface(context);
            unreadCount.setTextSize(10);
            unreadCount.setTextColor(Color.WHITE);
            unreadCount.setGravity(Gravity.CENTER);
            unreadCount.setBackgroundResource(R.drawable.notif_circle);
            int badgeSize = (int) (18 * density);
            unreadCount.setMinWidth(badgeSize);
            frame.addView(unreadCount, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, badgeSize, Gravity.TOP | Gravity.END));
            // The badge starts hidden; it is filled in by setNotificationCount during binding.
            unreadCount.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onItemSelected() {
            // A dragged row is enlarged by 15%; onItemClear sets it back to normal size.
            itemView.setScaleX(1.15f);
            itemView.setScaleY(1.15f);
        }

        @Override
        public void onItemClear() {
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
        }
    }
}
