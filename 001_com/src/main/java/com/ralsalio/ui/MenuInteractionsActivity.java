/*
 * Lists interaction categories from a string array resource, each paired with a count, and shows
 * the position of a tapped row in a toast. The action bar's home button navigates up to the login
 * screen, rebuilding the back stack when needed.
 */
package com.ralsalio.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsalio.ui.common.CustomDoubleTextAdapter;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.Arrays;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.menu_interactions)
public class MenuInteractionsActivity extends RoboFragmentActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.interaction_list)
    private ListView interactionList;
    ArrayList<String> arrayText;
    String[] titleName;
    /**
     * Four zero placeholders that the adapter receives alongside the titles, so the counts shown
     * are fixed rather than loaded.
     */
    String[] textNumber = {"0", "0", "0", "0"};

    ArrayList<String> arrayNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Copies the resource arrays into ArrayLists because Arrays.asList gives a fixed-size
        // view, which cannot grow or shrink.
        titleName = getResources().getStringArray(R.array.interactions_array);
        arrayText = new ArrayList<String>(Arrays.asList(titleName));
        arrayNumber = new ArrayList<>(Arrays.asList(textNumber));

        CustomDoubleTextAdapter arrayAdapter = new CustomDoubleTextAdapter(this, arrayText, arrayNumber);

        interactionList.setAdapter(arrayAdapter);


        // The activity itself handles row taps through onItemClick.
        interactionList.setOnItemClickListener(this);

        //set action home bar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Shows only the zero-based row index, with no navigation tied to the row.
        Toast.makeText(this, "position - " + position, Toast.LENGTH_LONG).show();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The settings item is marked handled with no action, which stops the framework from
        // passing it on.
        switch (item.getItemId()) {
            case R.id.action_settings:
                result = true;
                break;
            case android.R.id.home:
                // The up target is fixed to the login activity, whatever screen launched this one.
                Intent upIntent = new Intent(this, LoginActivity.class);
                // When this activity runs in another app's task, a new task is built with the
                // login screen, and this activity is finished. Otherwise NavUtils returns to the
                // existing instance in the current stack.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this)
                            .addNextIntent(upIntent)
                            .startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                result = true;
                break;
            default:
                // Items not handled here are passed to the parent activity, which decides the
                // result.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
