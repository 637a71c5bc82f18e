/*
 * Shows contact email addresses as a selectable, alphabetically indexed list. Each row shows the
 * contact's name and address, plus either a downloaded photo or a coloured initial. Which rows are
 * checked is kept only in the IndexableListView's checked positions: bindView reads it, a row
 * click toggles it, and getCheckedContactList collects it. In SINGLE mode a click also hands the
 * contact to the fragment. getSections rebuilds newSections, which getPositionForSection then
 * indexes, so a section number is only meaningful against the most recent getSections result.
 */
package com.ralsalio.ui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.NameSurnameService;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.data.CccFunctionCursorAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.util.StringMatcher;
import com.ralsalio.ui.common.widget.IndexableListView;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import roboguice.RoboGuice;

import rx.functions.Func0;

public class ContactsAddAdapter extends CccFunctionCursorAdapter<ContactEmailAddress> implements SectionIndexer {
    private static final String TAG = ContactsAddAdapter.class.getName();
    public static final String SINGLE_SELECT = "SINGLE_SELECT";
    @Inject
    private ImageLoaderProvider imageLoaderProvider;

    /**
     * Fetched once from the injected provider in the constructor. bindView checks it for null and
     * falls back to the initial avatar.
     */
    private final ImageLoader imageLoader;

    /**
     * Owner of the checked state; the adapter keeps no selection set of its own, so rows rebound
     * after scrolling stay consistent with the list.
     */
    private final IndexableListView listView;

    /**
     * Stays null when the shorter constructor is used, in which case a click only toggles the row
     * and never closes the screen.
     */
    private ContactsAddFragment.ContactsAddMod contactsAddMod;

    private Context context;

    private ContactsAddFragment contactsAddFragment;

    @Inject
    private ContactsService contactsService;

    @Inject
    private NameSurnameService nameSurnameService;

    // Section letters actually present, rebuilt by getSections()
    private String newSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ContactsAddAdapter(Context context, LoaderManager loaderManager,
                              Func0<PreparedQuery<ContactEmailAddress>> queryForAllFunction,
                              IndexableListView listView, final Filter.FilterListener filterListener) {
        super(context, ContactEmailAddress.class, queryForAllFunction, filterListener);

        this.context = context;
        this.listView = listView;

        // Must run before the next line, because imageLoaderProvider is an injected field and is
        // only set by this call.
        RoboGuice.injectMembers(context, this);

        this.imageLoader = imageLoaderProvider.get();

    }

    public ContactsAddAdapter(Context context, LoaderManager loaderManager,
                              ContactsAddFragment.ContactsAddMod contactsAddMod, ContactsAddFragment contactsAddFragment,
                              Func0<PreparedQuery<ContactEmailAddress>> queryForAllFunction,
                              IndexableListView listView, final Filter.FilterListener filterListener) {
        // Delegates so the cursor setup, listView and imageLoader are initialised before the mode
        // and fragment are stored.
        this(context, loaderManager, queryForAllFunction, listView, filterListener);

        this.context = context;
        this.contactsAddMod = contactsAddMod;
        this.contactsAddFragment = contactsAddFragment;

        RoboGuice.injectMembers(context, this);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so the parent only supplies layout params; the list
        // itself attaches the returned row.
        View v = inflater.inflate(R.layout.contacts_add_item, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = (ProximaNovaLightTextView) v.findViewById(R.id.contacts_add_item_title);
        viewHolder.email = (ProximaNovaLightTextView) v.findViewById(R.id.contacts_add_item_email_text);
        viewHolder.avatar = (CircleImageView) v.findViewById(R.id.contacts_add_item_avatar);
        viewHolder.checkBox = (CccIconButton) v.findViewById(R.id.contacts_add_item_checkbox);
        viewHolder.contactLayout = (RelativeLayout) v.findViewById(R.id.contact_layout);
        viewHolder.noContactAvatar = (ProximaNovaLightTextView) v.findViewById(R.id.avatar_no_contact_icon);

        viewHolder.title.setTypeface(mContext);
        viewHolder.email.setTypeface(mContext);
        viewHolder.noContactAvatar.setTypeface(mContext);
        viewHolder.checkBox.setTypeface(mContext);

        // The holder cached as the tag lets bindView reach the child views without repeating the
        // findViewById lookups on each recycle.
        v.setTag(viewHolder);

        return v;

    }


    /**
     * Swaps the glyph text between checked and unchecked. Only in SINGLE mode does it then pass
     * the clicked contact to the fragment, so a single click both checks the row and returns the
     * result.
     */
    private void changeCheckBox(final ContactEmailAddress contact, CccIconButton checkBox, boolean toggleCheck) {
        if (toggleCheck) {
            checkBox.setText(mContext.getString(R.string.check_box_checked_icon));
        } else {
            checkBox.setText(mContext.getString(R.string.check_box_unchecked_icon));
        }

        // Covers both the null mode from the shorter constructor and any non-SINGLE mode;
        // multi-select rows just stay toggled.
        if (contactsAddMod == null || contactsAddMod != ContactsAddFragment.ContactsAddMod.SINGLE) {
            return;
        }

        contactsAddFragment.closeActivityAndReturnResult(contact);
    }


    /**
     * Builds a new list on each call from the list view's checked positions, so its order follows
     * the SparseBooleanArray keys, which are ascending positions. An empty selection gives an
     * empty list, not null.
     */
    @Nonnull
    public ArrayList<ContactEmailAddress> getCheckedContactList() {
        ArrayList<ContactEmailAddress> contacts = new ArrayList<ContactEmailAddress>();

        SparseBooleanArray checked = listView.getCheckedItemPositions();

        Logger.d(TAG, checked.toString());

        for (int i = 0; i < checked.size(); i++) {
            // Item position in adapter
            int position = checked.keyAt(i);
            // Add the contact if it is checked
            if (checked.valueAt(i)) {
                ContactEmailAddress contactEmailAddress = getItemObject(position);
                // Positions with no loaded object are dropped, so the result holds only real
                // entries.
                if (contactEmailAddress != null) {
                    contacts.add(contactEmailAddress);
                }
            }
        }

        return contacts;
    }

    /**
     * Looks for the first row whose trimmed first name starts with the letter at
     * newSections[section]. If no row matches, it falls back to earlier sections one by one.
     * Example: newSections "#AD", section 2 searches for 'D'; if none exists, it searches for 'A'
     * and returns the first 'A' row.
     */
    @Override
    public int getPositionForSection(int section) {
        // Iterate over the sections in reverse order to find
        // the matching position in the list
        for (int i = section; i >= 0; i--) {
            // Iterate over the adapter items
            for (int j = 0; j < getCount(); j++) {
                // Section 0 maps to the top of the list as soon as there is at least one row.
                // Because '#' sorts first, it always lands at index 0 whenever it is present.
                if (i == 0) {
                    // For numeric section
                    return 0;
                } else {
                    ContactEmailAddress contactEmailAddress = getItemObject(j);
                    if (contactEmailAddress != null) {
                        Contact contact = contactEmailAddress.getContact();
                        if (contact != null) {
                            String firstNameTrimed = contact.getFirstName().trim();
                            if (!firstNameTrimed.equals("")) {
                                // Compare the first character of the first name with the section letter
                                String c = String.valueOf(firstNameTrimed.charAt(0));
                                // The letter is read from newSections, not the fixed alphabet, so
                                // the index here must refer to the array last returned by
                                // getSections.
                                if (StringMatcher.match(c, String
                                        .valueOf(newSections.charAt(i)))) {
                                    return j;
                                }
                            }
                        }
                    }

                }
            }
        }
        // Reached when the adapter is empty or no section down to 1 has a matching row.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Scans every row and collects the distinct uppercased first letters that appear in the
     * 27-entry set. Any other first character, and any empty or missing first name, contributes
     * '#'. Example: "bob", "Ana", "3po" and "" give '#', 'A', 'B', so it returns ["#","A","B"] and
     * newSections becomes "#AB".
     */
    @Override
    public Object[] getSections() {

        List<Character> strings = new ArrayList<Character>();

        char[] mSectionss;
        String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        mSectionss = mSections.toCharArray();

        String[] sections;

        for (int j = 0; j < getCount(); j++) {
            ContactEmailAddress contactEmailAddress = getItemObject(j);
            if (contactEmailAddress == null) continue;

            final Contact contact = contactEmailAddress.getContact();
            if (contact != null && !TextUtils.isEmpty(contact.getFirstName())) {

                // Uppercased but not trimmed here, unlike in getPositionForSection.
                final char firstCharacter = contact.getFirstName().toUpperCase().charAt(0);

                // '#' is added only when the first character matches none of the 27 entries. So
                // a contact with a first name adds only its own letter when it matches one.
                for (char section : mSectionss) {
                    if (section == firstCharacter) {
                        if (strings.indexOf(firstCharacter) == -1) {
                            strings.add(firstCharacter);
                        }
                    } else if (mSections.indexOf(firstCharacter) < 0) {
                        if (strings.indexOf('#') == -1) {
                            strings.add('#');
                        }
                    }
                }

            } else {
                // A contact with no first name, or no contact at all, is grouped under '#'.
                if (strings.indexOf('#') == -1) {
                    strings.add('#');
                }
            }
        }


        Character[] newChars = strings.toArray(new Character[strings.size()]);

        // Sorting puts '#' ahead of the letters because its character code is lower than 'A',
        // which is what lets section 0 stand for it.
        Arrays.sort(newChars);

        strings = Arrays.asList(newChars);



        // Cleared before the rebuild so letters from an earlier call do not remain.
        newSections = "";


        if (strings.size() != 0) {
            sections = new String[strings.size()];
            for (Character newChar : newChars) {

                // The characters are distinct, so indexOf in the sorted list equals the loop count
                // and fills the array in order.
                sections[strings.indexOf(newChar)] = String.valueOf(newChar);
                newSections += newChar;

            }
        } else {
            // With no rows the index still shows a single '#'. newSections stays empty, but
            // getPositionForSection never reads it when there are no rows.
            sections = new String[1];
            sections[0] = "#";
        }


        return sections;
    }

    /**
     * Fills a recycled row from the cursor's current entry. It sets the check glyph from the list
     * view, chooses a photo or initial avatar, and installs a click handler bound to this row's
     * position.
     */
    @Override
    public void bindView(View view, Context context, final ContactEmailAddress contactEmailAddress, final Cursor cursor) {

        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        final Contact contact = contactEmailAddress.getContact();

        // The cursor position equals the adapter position, which is the key the list view uses for
        // its checked state.
        final int position = cursor.getPosition();

        final String name = contact.getFirstName() + " " + contact.getLastName();
        viewHolder.title.setText(name);
        viewHolder.email.setText(contactEmailAddress.getEmail().getEmail());
        // The selected flag mirrors the list view so the click handler can read the current state
        // from the button alone.
        viewHolder.checkBox.setSelected(listView.isItemChecked(position));

        if (listView.isItemChecked(position)) {
            viewHolder.checkBox.setText(mContext.getString(R.string.check_box_checked_icon));
        } else {
            viewHolder.checkBox.setText(mContext.getString(R.string.check_box_unchecked_icon));
        }

        //Show view avatar or name initial + colour
        final String photoUrl = contact.getUrlImageProfile();
        // Any missing piece falls back to the initial avatar: empty URL, no provider or no loader.
        if (photoUrl != null && !photoUrl.isEmpty()) {
            if (imageLoaderProvider != null) {
                if (imageLoader != null) {
                    // Show contact image
                    viewHolder.avatar.setVisibility(View.VISIBLE);
                    viewHolder.noContactAvatar.setVisibility(View.INVISIBLE);

                    // Loading is asynchronous. The photo view is shown first, and the fallback
                    // swaps it out only if loading fails.
                    imageLoader.displayImage(photoUrl, viewHolder.avatar, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            setCustomAvatar(viewHolder, name);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            // A contact with both names empty yields a name of exactly " ", which
                            // gets no border colour.
                            if (name.length() > 0 && !name.equals(" ")) {
                                //Name colour for avatar border
                                int color = nameSurnameService.getColorByName(name);
                                viewHolder.avatar.setBorderColor(color);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                } else {
                    Logger.e(TAG, "imageLoader is null", new Exception("Could not get the image loader from the provider"));
                    setCustomAvatar(viewHolder, name);
                }
            } else {
                Logger.e(TAG, "imageLoaderProvider is null", new Exception("imageLoaderProvider not injected"));
                setCustomAvatar(viewHolder, name);
            }
        } else {
            setCustomAvatar(viewHolder, name);
        }

        // Replaced on each bind, so the handler always refers to the contact and position
        // currently shown in this recycled row.
        viewHolder.contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {

                //Boolean checkbox array handling
                final boolean toggleCheck;
                // Inverts the state held on the button, which bindView synced from the list view.
                if (!viewHolder.checkBox.isSelected())
                    toggleCheck = true;
                else
                    toggleCheck = false;
                // The list view is updated before changeCheckBox, so its checked state is already
                // set when a SINGLE-mode click ends the screen.
                listView.setItemChecked(position, toggleCheck);
                viewHolder.checkBox.setSelected(toggleCheck);

                //Change checkbox picture
                changeCheckBox(contactEmailAddress, viewHolder.checkBox, toggleCheck);
            }
        });


        // With the button neither clickable nor focusable, the row layout's listener is the only
        // path that changes the selection.
        viewHolder.checkBox.setClickable(false);
        viewHolder.checkBox.setFocusable(false);
    }


    /**
     * Hides the photo and shows the first character of the name, uppercased. It sits inside a
     * transparent oval whose 1dp stroke and text share a colour derived from the full name. A
     * blank name clears both the text and the background.
     */
    private void setCustomAvatar(ViewHolder viewHolder, String name) {
        viewHolder.avatar.setVisibility(View.INVISIBLE);
        //If name just have spaces
        if (name.length() > 0 && !name.equals(" ")) {
            String firstCharacter = String.valueOf(name.charAt(0));
            viewHolder.noContactAvatar.setText(firstCharacter.toUpperCase());

            //Name colour for avatar icon
            int color = nameSurnameService.getColorByName(name);
            GradientDrawable bgShape = new GradientDrawable();
            bgShape.setColor(Color.TRANSPARENT);
            bgShape.setShape(GradientDrawable.OVAL);
            // Sizes are given in dp and converted, so the circle stays 50dp across screen
            // densities.
            bgShape.setStroke((int) getPixels(context, 1), color);
            bgShape.setSize((int) getPixels(context, 50), (int) getPixels(context, 50));

            int version = Build.VERSION.SDK_INT;
            // View.setBackground exists only from API 16, so older versions use the deprecated
            // setBackgroundDrawable.
            if (version > 15){
                viewHolder.noContactAvatar.setBackground(bgShape);
            }else {
                viewHolder.noContactAvatar.setBackgroundDrawable(bgShape);
            }

            viewHolder.noContactAvatar.setTextColor(color);
        } else {
            viewHolder.noContactAvatar.setText("");
            viewHolder.noContactAvatar.setBackgroundDrawable(null);
        }
        viewHolder.noContactAvatar.setVisibility(View.VISIBLE);
    }


    /**
     * Converts density-independent pixels to pixels with the display metrics. Example: at density
     * 2.0, 50dp gives 100.0.
     */
    public static float getPixels(Context context, float dipValue) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
        return px;
    }


    /**
     * Caches the row's child views once per inflated row; newView creates it and bindView reads it
     * back from the view tag.
     */
    static class ViewHolder {
        ProximaNovaLightTextView title;
        ProximaNovaLightTextView email;
        CircleImageView avatar;
        CccIconButton checkBox;
        RelativeLayout contactLayout;
        ProximaNovaLightTextView noContactAvatar;
    }

}
