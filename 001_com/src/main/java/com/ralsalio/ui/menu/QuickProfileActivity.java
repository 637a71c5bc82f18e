package com.ralsalio.ui.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import javax.annotation.Nullable;

import roboguice.inject.ContentView;
import roboguice.inject.InjectFragment;
import roboguice.inject.InjectView;

/**
 * Stand-alone quick profile screen, opened from a chat avatar. The chat list passes no contact, so
 * it shows the contact quick sheet, whose buttons open their screens in this activity's frame.
 * QuickProfileFragment itself only works inside MainStartActivity's drawers.
 */
@ContentView(R.layout.content_frame_layout)
public class QuickProfileActivity extends CustomRoboFragmentActivity {

    @InjectView(R.id.content_frame)
    private FrameLayout frame;

    /**
     * The screen in the frame; none yet while the layout is set.
     */
    @InjectFragment(R.id.content_frame)
    @Nullable
    private Fragment rightFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#384268"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(frame.getId(), MenuQuickSheetContactFragment.newInstance()).commit();
        }
    }
}
