/*
 * Shows a list of four tutorial topics and launches the matching tutorial carousel activity when
 * one is tapped. The adapter is created in onCreateView and filled in onViewCreated with localized
 * strings. onItemClick then matches the tapped text against those same string resources to choose
 * an activity, so the list entries and the dispatch must use the same resources. onViewCreated
 * also sets up the toolbar title and colors, and a navigation button that pops the back stack.
 */
package com.ralsalio.ui.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SettingsListTutorialAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity;
import com.ralsalio.ui.tutorial.composeemail.ComposeEmailTutorialCaruselActivity;
import com.ralsalio.ui.tutorial.inbox.InboxTutorialCaruselActivity;
import com.ralsalio.ui.tutorial.menu.MenuTutorialCaruselActivity;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsTutorialFragment extends RoboFragment implements
        TitleFragment, AdapterView.OnItemClickListener {

    public static final String TAG = SettingsTutorialFragment.class
            .getSimpleName();

    @InjectView(R.id.settings_list)
    private ListView settingsList;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    private SettingsListTutorialAdapter settingsListAdapter;

    public static SettingsTutorialFragment newInstance() {
        return new SettingsTutorialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A fresh adapter is built on every view creation, so a recreated view does not receive
        // the four entries twice when onViewCreated fills it.
        settingsListAdapter = new SettingsListTutorialAdapter(getActivity());

        View view = inflater.inflate(R.layout.fragment_settings_tutorial, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        title.setTypeface(getActivity());

        navigationButton.setTypeface(getActivity());

        // Array order fixes row order: menu at position 0, inbox at 1, new email at 2, cancel at
        // 3.
        settingsListAdapter.addAll(new String[]{getString(R.string.menu),
                getString(R.string.inbox), getString(R.string.new_email_big), getString(R.string.cancel)});
        settingsList.setAdapter(settingsListAdapter);
        settingsList.setOnItemClickListener(this);

        toolbar.setTitleTextColor(Color.WHITE);
        // Uses getTitleResource, so the toolbar text and the title reported to the host come from
        // the same string.
        title.setText(getTitleResource());

        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        navigationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops the previous back-stack entry instead of finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });


    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position,
                            long arg3) {
        // Dispatch goes by displayed text, not position: tapping row 2 yields the new_email_big
        // text, which skips the first two tests and starts ComposeEmailTutorialCaruselActivity.
        // Tests run in order, so the first equal string wins, and text matching no branch does
        // nothing.
        String settingsString = settingsListAdapter.getItem(position);
        if (settingsString.equals(getString(R.string.menu))) {
            Intent intent = new Intent(getActivity(), MenuTutorialCaruselActivity.class);
            startActivity(intent);

        } else if (settingsString.equals(getString(R.string.inbox))) {
            Intent intent = new Intent(getActivity(), InboxTutorialCaruselActivity.class);
            startActivity(intent);

        } else if (settingsString.equals(getString(R.string.new_email_big))) {
            Intent intent = new Intent(getActivity(), ComposeEmailTutorialCaruselActivity.class);
            startActivity(intent);

        } else if (settingsString.equals(getString(R.string.cancel))) {
            Intent intent = new Intent(getActivity(), CancelTutorialCaruselActivity.class);
            startActivity(intent);

        }

    }

    @Override
    public int getTitleResource() {
        // Shared with onViewCreated, which puts this string in the toolbar title.
        return R.string.tutoriel;
    }

}
