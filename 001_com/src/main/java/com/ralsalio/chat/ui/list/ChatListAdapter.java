/*
 * Fills a chat list with one row per Chat. Each row shows the chat's name and last message in a
 * font loaded from the app's assets, plus a circular avatar fetched by the shared image loader.
 * Rows are recycled through a ViewHolder kept in the view's tag, so child lookups happen only when
 * a row is first inflated. Tapping an avatar opens the quick profile screen.
 */
package com.ralsalio.chat.ui.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.data.UniqueEntryListAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.menu.QuickProfileActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import roboguice.RoboGuice;

public class ChatListAdapter extends UniqueEntryListAdapter<Chat> {

    private static final String TAG = ChatListAdapter.class.getName();

    private static int SIMPLE_ITEM_LAYOUT_RES_ID = R.layout.row_chat_list_simple;

    private static int CONFIDENTIAL_ITEM_LAYOUT_RES_ID = R.layout.row_chat_list_confidential;

    /**
     * Filled by RoboGuice in the constructor; it hands out the image loader used for avatars.
     */
    @Inject
    private ImageLoaderProvider imageLoaderProvider;

    private ImageLoader imageLoader;

    /**
     * Injection has to come first: until injectMembers runs, imageLoaderProvider is still null and
     * the get call below would fail.
     */
    public ChatListAdapter(Context context) {
        super(context);
        RoboGuice.injectMembers(context, this);
        imageLoader = imageLoaderProvider.get();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Chat item = getItem(position);

        boolean isOneToOneChat = item.isOneToOneChat();

        // Every row uses the simple layout. The layoutInflater and context used below come from
        // the superclass.
        int layoutResourceId = SIMPLE_ITEM_LAYOUT_RES_ID;
        Logger.e(TAG, "isOneToOneChat = "+isOneToOneChat
                + " is Ccc chat "+item.isCcc());

        if (view != null && view.getId() != layoutResourceId) {
            view = null;
        }

        final ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so only new rows pay for inflation
        // and findViewById.
        if (view == null) {
            view = layoutInflater.inflate(layoutResourceId, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.avatar = (CircleImageView)view.findViewById(R.id.chat_list_avatar_icon);
            viewHolder.contactName = (TextView)view.findViewById(R.id.chat_list_contact_name);
            viewHolder.lastMessageText = (TextView)view.findViewById(R.id.chat_list_last_message_text);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (item != null) {
            String avatarUrl = item.getAvatarUrl();

            // TextUtils.isEmpty covers both null and empty, so rows without an avatar URL skip the
            // load entirely.
            if (!TextUtils.isEmpty(avatarUrl)) {
                final ViewHolder holder = viewHolder;
                imageLoader.displayImage(avatarUrl, viewHolder.avatar, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // Rows are reused, so on failure the avatar is blanked rather than keeping
                        // whatever bitmap the recycled view held.
                        holder.avatar.setImageBitmap(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            // A new listener is set on each bind and replaces the one from the row's previous use.
            // The profile screen is started from the adapter's context with no extras.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(getContext(), QuickProfileActivity.class);
                    ChatListAdapter.this.getContext().startActivity(intent);
                }
            });

            // The font is read from assets on each bind and applied to both text views.
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "proximanovaregular.otf");

                viewHolder.contactName.setTypeface(tf);
                viewHolder.lastMessageText.setTypeface(tf);

                viewHolder.contactName.setText(item.getChatNameString());
                viewHolder.lastMessageText.setText(item.getLastMessage());
            }
        return view;
    }

    /**
     * Holds the three child views found at inflation, so a recycled row can be rebound without
     * searching its hierarchy again.
     */
    private static class ViewHolder {
        CircleImageView avatar;
        TextView contactName;
        TextView lastMessageText;
      }
}
