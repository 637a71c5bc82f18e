/*
 * Feeds a grid exactly three fixed cells, with no data source. getCount and getItem read the
 * PROVIDERS table by position. getView reuses recycled cells through a ViewHolder, sets the icon
 * and name for the position, and lowers the cell's alpha when the linked-account list holds that
 * cell's provider. The address book cell is never faded.
 */
package com.ralsalio.ui.welcome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

import java.util.List;

/**
 * Grid of the contact sources offered on the contact-linking step: the address book, LinkedIn and
 * Google+. Sources the user has already linked are shown faded.
 */
public class WelcomePageSecondAdapter extends BaseAdapter {

    /**
     * These positions index PROVIDERS and choose the branch in getView, so the three must stay in
     * step with the table's order.
     */
    public static final int ADRESS_BOOK_POSITION = 0;
    public static final int LINKEDIN_POSITION = 1;
    public static final int GOOGLE_PLUS_POSITION = 2;

    /**
     * Indexed by the position constants above. The address book is not linked through a provider
     * login, so it maps to UNKNOWN.
     */
    private static final UserAccountProvider.Provider[] PROVIDERS = {
            UserAccountProvider.Provider.UNKNOWN,
            UserAccountProvider.Provider.LINKEDIN,
            UserAccountProvider.Provider.GMAIL
    };

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * May be null, which counts as nothing linked.
     */
    private final List<UserAccountProvider> linkedAccounts;

    public WelcomePageSecondAdapter(Context context, List<UserAccountProvider> linkedAccounts) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.linkedAccounts = linkedAccounts;
    }

    @Override
    public int getCount() {
        return PROVIDERS.length;
    }

    @Override
    public UserAccountProvider.Provider getItem(int position) {
        return PROVIDERS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only freshly inflated cells get the typeface and a holder; recycled cells keep both
        // through their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gridview_email_provider, parent, false);
            holder = new ViewHolder();
            holder.icon = (CccIconTextView) convertView.findViewById(R.id.email_provider_icon);
            holder.name = (ProximaNovaLightTextView) convertView.findViewById(R.id.email_provider_name);
            holder.icon.setTypeface(context);
            holder.name.setTypeface(context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // LinkedIn has no glyph in the icon font, so its cell shows the bundled drawable instead.
        holder.icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A recycled cell keeps the text, colour and drawable of the position it last showed, so
        // each branch sets all of them again.
        if (position == ADRESS_BOOK_POSITION) {
            holder.icon.setText(R.string.contact_icon);
            holder.icon.setTextColor(Color.parseColor("#7295cb"));
            holder.name.setText(R.string.contacts);
        } else if (position == LINKEDIN_POSITION) {
            // The glyph text is cleared so that a glyph left from a recycled cell does not draw
            // beside the LinkedIn drawable.
            holder.icon.setText("");
            holder.icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.settings_providers_linkedin_icon, 0, 0);
            holder.name.setText(R.string.linkedin);
        } else {
            holder.icon.setText(R.string.google_circle_icon);
            holder.icon.setTextColor(Color.parseColor("#db4f38"));
            holder.name.setText(R.string.google_plus);
        }
        // Alpha is set on every call because recycled cells keep the last value. Position 0 is
        // excluded because its UNKNOWN provider could match an account of unknown type. Example:
        // with only a LINKEDIN account linked, position 1 gets 0.5 and positions 0 and 2 get 1.
        convertView.setAlpha(position != ADRESS_BOOK_POSITION && isLinked(getItem(position)) ? 0.5f : 1f);
        return convertView;
    }

    private boolean isLinked(UserAccountProvider.Provider provider) {
        if (linkedAccounts != null) {
            for (UserAccountProvider account : linkedAccounts) {
                // provider is never null here, so an account whose provider is null just fails to
                // match.
                if (provider.equals(account.getProvider())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the two child views of one cell so getView does not look them up again on reuse.
     */
    private static class ViewHolder {
        CccIconTextView icon;
        ProximaNovaLightTextView name;
    }
}
