/*
 * Turns a cursor of ContactEmailAddress rows into autocomplete rows that show the contact's name,
 * email address and an avatar. The constructor starts with the query that the filter provider
 * builds for empty text, and registers the same provider so later filter text reruns its query.
 * newView inflates a dark or light layout and stores its child views in a ViewHolder set as the
 * view's tag. bindView reads that tag back, so it only works on views made by newView.
 */
package com.ralsalio.contacts.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.tordetra.cc.R;
import com.j256.ormlite.android.support.extras.OrmliteCursorAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactsAutocompleteAdapter extends OrmliteCursorAdapter<ContactEmailAddress> {
    private final static String TAG = ContactsAutocompleteAdapter.class.getName();

    private ImageLoader imageLoader;

    /**
     * The constructor always overwrites this default; passing null makes the equals call in
     * newView throw.
     */
    private RowColorType rowColorType = RowColorType.LIGHT;

    public enum RowColorType{DARK, LIGHT}

    public ContactsAutocompleteAdapter(Context context, ContactsService.ContactFilterQueryProvider filterQueryProvider,
                                       ImageLoaderProvider imageLoaderProvider, RowColorType rowColorType) {
        // No cursor is passed, only the provider's query for the empty string.
        super(context, null, filterQueryProvider.getPreparedQuery(""));
        this.rowColorType = rowColorType;
        setFilterQueryProvider(filterQueryProvider);
        imageLoader = imageLoaderProvider.get();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View result;
        // Any value other than DARK gets the standard layout.
        if (rowColorType.equals(RowColorType.DARK)) {
            result = inflater.inflate(R.layout.contacts_quick_search_item_dark, parent, false);
        } else {
            result = inflater.inflate(R.layout.contacts_quick_search_item, parent, false);
        }
        ViewHolder vh = new ViewHolder();
        vh.name = (ProximaNovaLightTextView) result.findViewById(R.id.search_autocomplete_name);
        vh.avatarView = (AvatarView) result.findViewById(R.id.autocomplete_avatar_view);
        vh.email = (ProximaNovaLightTextView) result.findViewById(R.id.search_autocomplete_email);
        vh.name.setTypeface(context);
        vh.email.setTypeface(context);
        result.setTag(vh);
        return result;
    }

    /**
     * Caches the child views of one inflated row, so bindView skips findViewById on each rebind.
     */
    private class ViewHolder {
        ProximaNovaLightTextView name;
        ProximaNovaLightTextView email;
        AvatarView avatarView;
    }

    @Override
    public void bindView(View view, Context context, ContactEmailAddress item, Cursor cursor) {

        ViewHolder vh = (ViewHolder) view.getTag();

        // With an empty first name and an empty last name this is " ", which trims to empty, so
        // the avatar falls back to the email.
        String nameString = item.getContact().getFirstName() + " " + item.getContact().getLastName();
        vh.name.setText(nameString);
        String emails = item.getEmail().getEmail();
        vh.email.setText(emails);
        String avatarText;
        if (!nameString.trim().isEmpty()) {
            avatarText = nameString;
        } else {
            avatarText = emails;
        }
        // The avatar text is trimmed, so a first name "Ann" with an empty last name gives "Ann".
        vh.avatarView.setAvatar(item.getContact().getUrlImageProfile(), avatarText.trim(), 14, 0, 2);
    }

}
