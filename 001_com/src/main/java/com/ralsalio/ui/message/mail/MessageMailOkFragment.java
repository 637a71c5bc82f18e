/*
 * A fragment with no state that inflates one fixed layout and reports the chat string as its title
 * through TitleFragment. newInstance only calls the constructor and sets no arguments.
 */
package com.ralsalio.ui.message.mail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

public class MessageMailOkFragment extends RoboFragment implements TitleFragment {
    public static final String TAG = MessageMailOkFragment.class.getSimpleName();

    public static MessageMailOkFragment newInstance(){
        MessageMailOkFragment fragment = new MessageMailOkFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the unattached view, which the fragment machinery
        // adds to the container itself.
        return inflater.inflate(R.layout.message_mail_message_ok, container, false);
    }

    @Override
    public int getTitleResource() {
        return R.string.chat;
    }
}
