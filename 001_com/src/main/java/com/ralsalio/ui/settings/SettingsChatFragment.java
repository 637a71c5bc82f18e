/*
 * Inflates the chat settings layout and wires its two rows. Each row builds a new screen and puts
 * it into the activity's content_frame through one helper. It also reports the chat title. The
 * host activity must hold a container with id content_frame for either row to work.
 */
package com.ralsalio.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Chat settings screen with two rows: conversations (SettingsChatDiscussionFragment) and
 * notifications (SettingsChatNotificationsFragment). A row swaps content_frame to its screen
 * without a back stack entry, as the sibling settings screens do.
 */
public class SettingsChatFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsChatFragment.class.getSimpleName();

    @InjectView(R.id.settings_chat_discussion_layout)
    private RelativeLayout discussionButton;
    @InjectView(R.id.settings_chat_notifications_layout)
    private RelativeLayout notificationsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_parametres_reglages_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The two row fields are injected in this super call and are null before it.
        super.onViewCreated(view, savedInstanceState);
        // A fresh instance is built on every click, so nothing from an earlier visit to that
        // screen is reused.
        discussionButton.setOnClickListener(v -> showInContentFrame(SettingsChatDiscussionFragment.newInstance()));
        notificationsButton.setOnClickListener(v -> showInContentFrame(SettingsChatNotificationsFragment.newInstance()));
    }

    /**
     * replace without addToBackStack removes this screen for good, so Back does not come back to
     * it. commit is queued and runs later on the main thread, not at once.
     */
    private void showInContentFrame(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public int getTitleResource() {
        return R.string.chat;
    }
}
