/*
 * Binds chat messages to four row layouts, chosen by whether the logged-in account sent the
 * message and whether the message is CCC. getItemViewType picks the type. getView then inflates
 * the matching layout through a ViewHolder subclass that names it, and fills the text, avatar,
 * alternating row background and date. Each holder remembers its layout's original background, so
 * a recycled row can be reset before a new colour is applied. Read messages get a check mark
 * before their date.
 */
package com.ralsalio.chat.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.chat.db.chat.entity.ChatMessage;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import roboguice.RoboGuice;

public class ChatMessageListAdapter extends ArrayAdapter<ChatMessage> {

    private static final String TAG = ChatMessageListAdapter.class.getName();

    /**
     * Type ids must stay in 0..3: getViewTypeCount returns 4, and the list recycles views only
     * within the same type.
     */
    private final static int VIEW_TYPE_ME = 0;
    private final static int VIEW_TYPE_REMOTE = 1;
    private final static int VIEW_TYPE_REMOTE_CCC = 2;
    private final static int VIEW_TYPE_ME_CCC = 3;

    /**
     * Both injected fields are filled in the constructor before the image loader is fetched.
     */
    @Inject
    private UserService userService;

    @Inject
    private ImageLoaderProvider imageLoaderProvider;

    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;

    public ChatMessageListAdapter(Context context) {
        super(context, 0);
        // Must run before imageLoaderProvider.get, which would otherwise be called on a null
        // field.
        RoboGuice.injectMembers(context, this);
        layoutInflater = LayoutInflater.from(context);
        imageLoader = imageLoaderProvider.get();
    }

    @Override
    public int getViewTypeCount() {
        // One per VIEW_TYPE constant; adding a row type means raising this count too.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a CCC message whose sender id equals the logged-in id maps to VIEW_TYPE_ME_CCC
        // (3), and a plain message from someone else maps to VIEW_TYPE_REMOTE (1). A null
        // logged-in id makes equals return false, so every message is then treated as remote.
        ChatMessage item = getItem(position);
        String currentUserId = userService.getLoggedInAccountId();
        boolean isMyMessage = item.getSenderId().equals(currentUserId);
        return item.isCcc() ? (isMyMessage ? VIEW_TYPE_ME_CCC : VIEW_TYPE_REMOTE_CCC)
                : (isMyMessage ? VIEW_TYPE_ME : VIEW_TYPE_REMOTE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ChatMessage item = getItem(position);

        boolean isOneToOneChat = item.isOneToOneChat();
        Logger.e(TAG, "isOneToOneChat = "+isOneToOneChat
                + " is Ccc chat "+item.isCcc());


        // Computed once and reused both to choose the holder and to choose the background rule
        // below.
        final int viewType = getItemViewType(position);

        ViewHolder viewHolder;
        // Views are recycled per type, so a non-null convertView already holds the holder class
        // and layout for this same type.
        if (view == null) {

            switch (viewType) {
                case VIEW_TYPE_ME:
                    viewHolder = new ViewHolder.MyMessageViewHolder();
                    break;
                case VIEW_TYPE_REMOTE:
                    viewHolder = new ViewHolder.RemoteMessageViewHolder();
                    break;
                case VIEW_TYPE_ME_CCC:
                    viewHolder = new ViewHolder.MyCccMessageViewHolder();
                    break;
                case VIEW_TYPE_REMOTE_CCC:
                    viewHolder = new ViewHolder.RemoteCccMessageViewHolder();
                    break;
                // getItemViewType returns only the four constants, so this branch is not reached.
                default:
                    viewHolder = null;
            }
            if (viewHolder != null) {
                view = layoutInflater.inflate(viewHolder.getLayoutResourceId(), parent, false);
                viewHolder.avatarIcon = (CircleImageView) view.findViewById(R.id.chat_message_avatar_icon);
                viewHolder.nameText = (TextView) view.findViewById(R.id.chat_message_contact_name);
                viewHolder.dateText = (TextView) view.findViewById(R.id.chat_message_date);
                viewHolder.messageText = (TextView) view.findViewById(R.id.chat_message_text);
                viewHolder.backgraundLayout = ((RelativeLayout)view.findViewById(R.id.backgraund_layout));
                // Captured before any colouring, so a row later painted with a solid colour can be
                // restored to its layout's own look when it is reused at the other parity.
                viewHolder.defaultBackground = viewHolder.backgraundLayout.getBackground();
                view.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (item != null) {
            viewHolder.messageText.setText(item.getContent());

            switch (viewType) {
                case VIEW_TYPE_ME:
                    // getPosition looks up the item by equality, so duplicates get the first
                    // match's index. Plain rows at even indexes (0, 2, 4...) get #464955; odd ones
                    // get the layout's own background.
                    if((getPosition(item) % 2) == 0){
                        viewHolder.backgraundLayout.setBackgroundColor(Color.parseColor("#464955"));
                    } else {
                        viewHolder.backgraundLayout.setBackgroundDrawable(viewHolder.defaultBackground);
                    }
                    break;
                case VIEW_TYPE_REMOTE:
                    // Only remote rows set a sender name; the own-message branches leave nameText
                    // untouched.
                    viewHolder.nameText.setText(item.getProfilePseudo());
                    if((getPosition(item) % 2) == 0){
                        viewHolder.backgraundLayout.setBackgroundColor(Color.parseColor("#464955"));
                    } else {
                        viewHolder.backgraundLayout.setBackgroundDrawable(viewHolder.defaultBackground);
                    }
                    break;
                case VIEW_TYPE_ME_CCC:
                    // CCC rows colour the opposite parity: index 3 gets #383b48, index 2 gets the
                    // layout's own background.
                    if((getPosition(item) % 2) != 0){
                        viewHolder.backgraundLayout.setBackgroundColor(Color.parseColor("#383b48"));
                    } else {
                        viewHolder.backgraundLayout.setBackgroundDrawable(viewHolder.defaultBackground);
                    }
                    break;
                case VIEW_TYPE_REMOTE_CCC:
                    viewHolder.nameText.setText(item.getProfilePseudo());
                    if((getPosition(item) % 2) != 0){
                        viewHolder.backgraundLayout.setBackgroundColor(Color.parseColor("#383b48"));
                    } else {
                        viewHolder.backgraundLayout.setBackgroundDrawable(viewHolder.defaultBackground);
                    }
                    break;
            }
            // The avatar is requested again on every bind, whatever the URL holds.
            imageLoader.displayImage(item.getAvatarUrl(), viewHolder.avatarIcon);

            // check mark shown before the date of read messages
            Spanned sp = Html.fromHtml("&#10003;");
            if(item.isRead()){

                // String concatenation uses the Spanned's text, so the date view gets plain text:
                // the check mark character followed directly by the formatted push date.
                viewHolder.dateText.setText(sp + item.getPushDateFormated());
            }else {
                viewHolder.dateText.setText(item.getPushDateFormated());
            }
        }

        return view;
    }

    /**
     * Base holder with the fields shared by all four layouts. Each subclass names the layout to
     * inflate, so getView can inflate and wire any type through one code path.
     */
    private static abstract class ViewHolder {
        private CircleImageView avatarIcon;
        private RelativeLayout backgraundLayout;
        private Drawable defaultBackground;
        private TextView nameText;
        private TextView dateText;
        private TextView messageText;

        abstract int getLayoutResourceId();

        public static class MyCccMessageViewHolder extends ViewHolder {
            @Override
            int getLayoutResourceId() {
                return R.layout.row_chat_message_confidential_me;
            }
        }

        public static class RemoteCccMessageViewHolder extends ViewHolder {
            @Override
            int getLayoutResourceId() {
                return R.layout.row_chat_message_confidential;
            }
        }

        public static class RemoteMessageViewHolder extends ViewHolder {
            @Override
            int getLayoutResourceId() {
                return R.layout.row_chat_message;
            }
        }

        public static class MyMessageViewHolder extends ViewHolder {
            @Override
            int getLayoutResourceId() {
                return R.layout.row_chat_message_me;
            }
        }
    }
}
