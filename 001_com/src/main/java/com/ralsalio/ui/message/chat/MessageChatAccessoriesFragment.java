/*
 * Accessories page of the chat camera pager: it only inflates its layout, attaching nothing
 * itself, and reports its title resource.
 */
package com.ralsalio.ui.message.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

public class MessageChatAccessoriesFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = MessageChatAccessoriesFragment.class.getSimpleName();

    public static MessageChatAccessoriesFragment newInstance() {
        return new MessageChatAccessoriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the container to the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_accessories_message_chat, container, false);
    }

    @Override
    public int getTitleResource() {
        return R.string.mail;
    }
}
