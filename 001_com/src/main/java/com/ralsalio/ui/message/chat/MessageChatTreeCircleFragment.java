/*
 * Tree-circle page of the chat camera pager; it inflates its own layout without attaching it and
 * returns the same title resource as the accessories page.
 */
package com.ralsalio.ui.message.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

public class MessageChatTreeCircleFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = MessageChatTreeCircleFragment.class.getSimpleName();

    public static MessageChatTreeCircleFragment newInstance() {
        return new MessageChatTreeCircleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tree_circle_message_chat, container, false);
    }

    @Override
    public int getTitleResource() {
        // This title matches the accessories and drawing fragments, while the text page returns a
        // different string.
        return R.string.mail;
    }
}
