/*
 * Backs a list of sender addresses for composing an email, where each row shows an avatar, the
 * address and a check mark. getView reuses recycled rows through a cached ViewHolder. It then
 * rebinds the per-position state on every call: a triangle on the first row only, the address
 * text, an image loaded asynchronously, and the check mark. The check mark is shown when the row's
 * address equals the one the compose fragment reports as checked. The constructor runs member
 * injection before reading the image loader provider, so the loader is ready before any row is
 * bound.
 */
package com.ralsalio.ui.message.mail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsalio.data.UniqueEntryListAdapter;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.FromEmailAddress;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.message.AbstractComposeEmailFragment;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import roboguice.RoboGuice;

public class ComposeEmailMailboxListAdapter extends UniqueEntryListAdapter<FromEmailAddress> {
    private static final int LAYOUT_RESOURCE_ID = R.layout.row_compose_email_mailbox_list;
    /**
     * The checked sender address is read from this fragment on every bind.
     */
    private AbstractComposeEmailFragment composeEmailFragment;
    @Inject
    private ImageLoaderProvider imageLoaderProvider;
    /**
     * Obtained from the provider once in the constructor and reused for every row.
     */
    private ImageLoader imageLoader;

    @Inject
    private EmailService emailService;

    public ComposeEmailMailboxListAdapter(Context context, AbstractComposeEmailFragment composeEmailFragment) {
        super(context);
        // Injection has to run first, because imageLoaderProvider stays null until it does and is
        // read two statements later.
        RoboGuice.injectMembers(context, this);
        this.composeEmailFragment = composeEmailFragment;
        imageLoader = imageLoaderProvider.get();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // A null convertView means there is no recycled row to reuse, so a row is inflated, its
        // children are looked up once and they are stored in the tag, letting later binds skip
        // findViewById.
        if (view == null) {
            view = layoutInflater.inflate(LAYOUT_RESOURCE_ID, parent, false);
            holder = new ViewHolder();
            holder.mailIcon = (CircleImageView) view.findViewById(R.id.compose_email_list_mail_icon);
            holder.mailText =
                (ProximaNovaLightTextView) view.findViewById(R.id.contact_add_to_chat_not_on_ccc_text);
            holder.checkText = (CccIconTextView) view.findViewById(R.id.compose_email_list_check_icon);
            holder.triangleIcon = (RelativeLayout) view.findViewById(R.id.triangle_icon);
            holder.checkText.setTypeface(getContext());

            holder.mailText.setTypeface(getContext());
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Visibility is set on both branches because a recycled view keeps whatever its previous
        // position left, so only position 0 ends up with the triangle.
        if (position == 0) {
            holder.triangleIcon.setVisibility(View.VISIBLE);
        } else {
            holder.triangleIcon.setVisibility(View.GONE);
        }

        FromEmailAddress item = getItem(position);
        if (item != null) {
            holder.mailText.setText(item.getEmail());
            imageLoader.displayImage(item.getUserImage(), holder.mailIcon);

            // INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether or
            // not they are checked.
            if (item.getEmail().equals(composeEmailFragment.getCheckedEmail())) {
                holder.checkText.setVisibility(View.VISIBLE);
            } else {
                holder.checkText.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    private static class ViewHolder {
        CircleImageView mailIcon;
        ProximaNovaLightTextView mailText;
        CccIconTextView checkText;
        RelativeLayout triangleIcon;
    }
}
