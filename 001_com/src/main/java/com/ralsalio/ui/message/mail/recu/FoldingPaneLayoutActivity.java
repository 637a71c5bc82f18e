/*
 * Shows a folding pane screen whose main area holds the app settings fragment and whose drawer
 * holds the chat settings fragment, with the folding layer tinted black.
 */
package com.ralsalio.ui.message.mail.recu;

import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.ui.common.folding.FoldingPaneLayout;
import com.ralsalio.ui.settings.SettingsAppFragment;
import com.ralsalio.ui.settings.SettingsChatFragment;
import com.tordetra.cc.R;

import roboguice.activity.RoboFragmentActivity;

public class FoldingPaneLayoutActivity extends RoboFragmentActivity {

    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    private FoldingPaneLayout mPaneLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pane);
        mPaneLayout = (FoldingPaneLayout) findViewById(R.id.drawer_layout);
        mPaneLayout.getFoldingLayout().setBackgroundColor(Color.BLACK);
        // Runs only on first creation: after a configuration change the fragment manager restores
        // both fragments itself, so adding them again would stack a duplicate in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new SettingsAppFragment()).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.left_drawer, new SettingsChatFragment()).commit();
        }

    }
}
