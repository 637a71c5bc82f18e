/*
 * Cursor-backed list adapter that draws one contact row per entry and supplies alphabetical index
 * sections for a fast-scroll list. The query function and listener passed in go to the base class,
 * so the caller decides what is loaded; this class only turns each Contact into a row. newView
 * builds a row and caches its child views in a ViewHolder tag, and bindView fills them.
 * getSections computes the first-letter sections that getPositionForSection then relies on.
 */
package com.ralsalio.ui.menu;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;

import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.NetworkEnum;
import com.ralsalio.data.CccFunctionCursorAdapter;
import com.ralsalio.data.CursorAdapterSectionsService;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.stmt.PreparedQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.functions.Func0;

@Singleton
public class ContactsAdapter extends CccFunctionCursorAdapter<Contact> implements SectionIndexer {
    private static final String TAG = ContactsAddAdapter.class.getName();
    @Inject
    private CursorAdapterSectionsService cursorAdapterSectionsService;
    @Inject
    private ImageLoaderProvider imageLoaderProvider;

    /**
     * Section labels from the last getSections call; empty until then, and getPositionForSection
     * uses whatever this holds.
     */
    private String[] sections = new String[]{};

    private ImageLoader imageLoader;

    /**
     * Passes the query function and listener on to the base class; the image loader is taken once
     * from the injected provider.
     */
    public ContactsAdapter(Context context, LoaderManager loaderManager, Func0<PreparedQuery<Contact>> getQueryFunction, Filter.FilterListener filterListener) {
        super(context, Contact.class, getQueryFunction, filterListener);
        imageLoader = imageLoaderProvider.get();
    }

    /**
     * Looks up each child view once and stores the views in a ViewHolder set as the row's tag, so
     * binding a recycled row needs no findViewById.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.contacts_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = (ProximaNovaLightTextView) view.findViewById(R.id.contacts_add_item_title);
        viewHolder.avatar = (ImageView) view.findViewById(R.id.contacts_add_item_avatar);

        viewHolder.contactLayout = (RelativeLayout) view.findViewById(R.id.contact_layout);

        viewHolder.allContactsIcon = (CccIconTextView) view.findViewById(R.id.contact_list_groupe_icon);
        viewHolder.facebookIcon = (CccIconTextView) view.findViewById(R.id.contact_list_menu_facebook_icon);
        viewHolder.googleIcon = (CccIconTextView) view.findViewById(R.id.contact_list_google_icon);
        viewHolder.contactIcon = (CccIconTextView) view.findViewById(R.id.contact_list_contact_icon);
        viewHolder.waveIcon = (CccIconTextView) view.findViewById(R.id.contact_list_menu_circle_wave_icon);
        viewHolder.linkedInIcon = (CccIconTextView) view.findViewById(R.id.contact_list_linkedin_icon);
        viewHolder.hearthIcon = (CccIconTextView) view.findViewById(R.id.contact_list_menu_hearth_icon);
        viewHolder.addressBookIcon = (CccIconTextView) view.findViewById(R.id.contact_list_menu_addressbook_icon);

        // Typefaces are applied once when the row is created, not on every bind.
        viewHolder.title.setTypeface(context);
        viewHolder.allContactsIcon.setTypeface(context);
        viewHolder.facebookIcon.setTypeface(context);
        viewHolder.linkedInIcon.setTypeface(context);
        viewHolder.hearthIcon.setTypeface(context);
        viewHolder.waveIcon.setTypeface(context);
        viewHolder.googleIcon.setTypeface(context);
        viewHolder.contactIcon.setTypeface(context);
        viewHolder.addressBookIcon.setTypeface(context);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Contact contact, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // A null contact leaves the row unchanged, including any content from a previous binding.
        if (contact != null) {

            // Each badge is set in both branches because rows are recycled; without the GONE case,
            // a badge from an earlier contact would stay visible.
            if (contact.isInAddressBook()) {
                viewHolder.addressBookIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addressBookIcon.setVisibility(View.GONE);
            }
            if (contact.isCccUser()) {
                viewHolder.waveIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.waveIcon.setVisibility(View.GONE);
            }
            if (contact.isFavorite()) {
                viewHolder.hearthIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hearthIcon.setVisibility(View.GONE);
            }
            // Network badges come from the contact's network set, and GMAIL drives the Google
            // badge.
            if (contact.getNetworks().contains(NetworkEnum.FACEBOOK)) {
                viewHolder.facebookIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.facebookIcon.setVisibility(View.GONE);
            }
            if (contact.getNetworks().contains(NetworkEnum.GMAIL)) {
                viewHolder.googleIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.googleIcon.setVisibility(View.GONE);
            }
            if (contact.getNetworks().contains(NetworkEnum.LINKEDIN)) {
                viewHolder.linkedInIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.linkedInIcon.setVisibility(View.GONE);
            }
            Logger.d(TAG, "contact.isFavorite() = " + contact.isFavorite());

            viewHolder.contactIcon.setVisibility(View.VISIBLE);
            viewHolder.title.setText(contact.getFirstName() + " " + contact.getLastName());
            String url = contact.getUrlImageProfile();
            // A non-empty URL loads the avatar asynchronously. Otherwise, any pending load for
            // this ImageView is cancelled first so that it cannot later overwrite the placeholder
            // set next.
            if (url != null && !url.isEmpty()) {
                imageLoader.displayImage(url, viewHolder.avatar);
            } else {
                imageLoader.cancelDisplayTask(viewHolder.avatar);
                viewHolder.avatar.setImageResource(R.drawable.placeholder_image);
            }
        }

    }

    @Override
    public int getPositionForSection(int section) {
        Logger.i(TAG, "getPositionForSection=" + section + " getCount()=" + getCount());
        // Maps an index letter to a list position from the cursor and the sections array cached by
        // getSections, matching on the first-name column.
        final Cursor cursor = getCursor();
        return cursorAdapterSectionsService.getPositionForSection(section,cursor,sections,"COLUMN_FIRST_NAME");
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Recomputed from the current cursor on every call and cached, so the sections follow the
        // latest query.
        sections = cursorAdapterSectionsService.getSectionsByColumnsFirstLetter(getCursor(),"COLUMN_FIRST_NAME");
        return sections;
    }

    /**
     * Per-row cache of child views, held in the row's tag.
     */
    static class ViewHolder {
        ProximaNovaLightTextView title;
        ImageView avatar;
        CccIconTextView allContactsIcon;
        CccIconTextView facebookIcon;
        CccIconTextView googleIcon;
        CccIconTextView contactIcon;
        CccIconTextView waveIcon;
        CccIconTextView linkedInIcon;
        CccIconTextView hearthIcon;
        CccIconTextView addressBookIcon;
        RelativeLayout contactLayout;
    }
}
