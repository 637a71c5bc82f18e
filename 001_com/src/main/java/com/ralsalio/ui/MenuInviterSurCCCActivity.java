package com.ralsalio.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsalio.ui.common.CustomTextTwoImagesAdapter;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.Arrays;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.menu_invite_on_ccc)
public class MenuInviterSurCCCActivity
        extends RoboFragmentActivity
        implements AdapterView.OnItemClickListener {
    @InjectView(R.id.inviter_list)
    private ListView inviterList;
    String[] TitleName;
    @InjectView(R.id.mon_compte_text)
    private TextView inviterNamerText;
    ArrayList < String > array_sort;
    /**
     * Row icons go to the adapter by position alongside the titles. Keep this array in step with
     * inviter_sur_ccc_array when either changes.
     */
    int[] id_d = {R.drawable.mail_menu_icon, R.drawable.chat_menu_icon};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleName =getResources().getStringArray(R.array.inviter_sur_ccc_array);
        Typeface tf = Typeface.createFromAsset(getAssets(), "proximanovalight.otf");
        inviterNamerText.setTypeface(tf);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        array_sort = new ArrayList < String > (Arrays.asList(TitleName));
        CustomTextTwoImagesAdapter arrayAdapter = new CustomTextTwoImagesAdapter(this, array_sort, id_d);
        inviterList.setAdapter(arrayAdapter);
        inviterList.setOnItemClickListener(this);

        // Needs a theme with an action bar, because getActionBar() returns null otherwise.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
    public void onItemClick(AdapterView < ? > arg0, View arg1, int position, long arg3) {

        // A click only shows the 0-based row position.
        Toast.makeText(this, "position - " + position, Toast.LENGTH_LONG).show();

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up always leads to LoginActivity, whatever parent the manifest declares.
                Intent upIntent = new Intent(this, LoginActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.from(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntent(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                    // Finishing keeps this screen from staying under the newly built stack.
                    finish();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            // The settings item is consumed and does nothing.
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
