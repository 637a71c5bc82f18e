/*
 * Shows one chat by hosting a ChatMessageListFragment built from the Chat passed in the intent
 * extra "EXTRA_CHAT", after setting the action bar title and a fixed background color.
 */
package com.ralsalio.chat.ui;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.ralsalio.chat.db.chat.entity.Chat;
import com.tordetra.cc.R;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class ChatActivity extends RoboFragmentActivity {
    private static final String TAG = ChatActivity.class.getName();
    private ChatMessageListFragment chatMessageListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.chat);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#384268")));

        // On first creation the fragment is built and added. After recreation the fragment manager
        // has already restored it, so it is only looked up again; adding it again would stack a
        // second copy in content_frame.
        if (savedInstanceState == null) {
            chatMessageListFragment = ChatMessageListFragment.newInstance((Chat)getIntent().getSerializableExtra("EXTRA_CHAT"));

            getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
                    chatMessageListFragment).commit();
        } else {
            chatMessageListFragment = (ChatMessageListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.content_frame);
        }
    }
}
