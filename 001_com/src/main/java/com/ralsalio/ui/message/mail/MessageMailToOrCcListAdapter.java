/*
 * Lists email recipients as rows that show a display name and an avatar. getView reuses rows
 * through a ViewHolder and calls showAvatar for each bound item. showAvatar looks up stored
 * contacts by the recipient's address through the supplied ContactsService and applies the result
 * on the main thread. Because lookups finish after a row may have been recycled, the avatar view
 * is tagged with its current recipient, and results for any other recipient are discarded.
 */
package com.ralsalio.ui.message.mail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.ContactsDao;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.UniqueEntryListAdapter;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import roboguice.RoboGuice;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MessageMailToOrCcListAdapter extends UniqueEntryListAdapter<EmailContact> {
    private static final String TAG = MessageMailToOrCcListAdapter.class.getName();

    private final LayoutInflater layoutInflater;
    @Inject
    private ImageLoaderProvider imageLoaderProvider;
    private ImageLoader imageLoader;
    /**
     * Supplied by the caller rather than injected, and used for the per-row contact lookup in
     * showAvatar.
     */
    private ContactsService contactsService;

    public MessageMailToOrCcListAdapter(Activity activity, ContactsService contactsService) {
        super(activity);
        // This fills imageLoaderProvider, which the constructor reads when it sets imageLoader.
        RoboGuice.injectMembers(context, this);
        this.contactsService = contactsService;
        layoutInflater = LayoutInflater.from(activity);
        imageLoader = imageLoaderProvider.get();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final EmailContact item = getItem(position);
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view =
                layoutInflater.inflate(R.layout.row_ccc_email_avatar_name, parent, false);
            holder.avatarView = (AvatarView) view.findViewById(R.id.message_mail_ccc_second_avatarview);
            holder.name = (ProximaNovaLightTextView) view.findViewById(R.id.message_mail_ccc_second_name1_text);
            holder.name.setTypeface(getContext());
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Logger.d(TAG, "item data = " + item);
        if (item != null) {
            holder.name.setText(item.getContactName());
            // This second setText replaces the first, so the row ends up showing the display name.
            holder.name.setText(item.getContactDisplayName());

            showAvatar(item, holder.avatarView);

            Logger.d(TAG, "newItem data = " + item);
        }
        view.setClickable(true);

        return view;
    }

    private void showAvatar(final EmailContact emailContact, final AvatarView avatarView) {
        // Records which contact this avatar view is currently bound to. A rebind of the recycled
        // view overwrites the tag before any older lookup completes.
        avatarView.setTag(R.id.message_mail_ccc_second_avatarview, emailContact);
        // observeOn moves delivery of the lookup result to the main thread, where the AvatarView
        // can be updated.
        contactsService.findContactByEmail(emailContact.getContactEmailAddress(), ContactsDao.ToShow.IGNORE)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
            new Action1<List<Contact>>() {
                @Override
                public void call(List<Contact> contacts) {
                    // This is a reference comparison. If the view was rebound to another contact
                    // while the lookup ran, the result belongs to an old row and is dropped.
                    if (avatarView.getTag(R.id.message_mail_ccc_second_avatarview) != emailContact) {
                        return;
                    }
                    Logger.i(TAG, "findContactDetailsForEmailContact contacts = " + contacts.toString());

                    // With no matching contact the image URL is null, so the avatar is built from
                    // the trimmed display name alone. Otherwise the first match's profile image is
                    // used with the same name and size arguments.
                    if (contacts.isEmpty()) {
                        avatarView.setAvatar(null, emailContact.getContactDisplayName().trim(), 35, 0, 2);
                    } else {
                        avatarView.setAvatar(contacts.get(0).getUrlImageProfile(), emailContact.getContactDisplayName().trim(),
                            35, 0, 2);
                    }
                }
            },
            DataLoader.logErrorAction(TAG));
    }

    /**
     * Holds the two row children found at inflation, so rebinding a recycled row does not search
     * the view hierarchy again.
     */
    private static class ViewHolder {
        AvatarView avatarView;

        ProximaNovaLightTextView name;
    }
}
