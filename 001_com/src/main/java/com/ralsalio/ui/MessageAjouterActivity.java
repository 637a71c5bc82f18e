/*
 * Shows a fixed list of titles, each with an icon, above two buttons, and lets the action bar's Up
 * button return to LoginActivity. onCreate does all the wiring once the content view's views are
 * injected: it applies the asset font to both buttons, wraps the titles and icons in a
 * CustomAlertAdapter, and registers this activity as the list's item-click listener. Tapping a row
 * only reports its position in a toast. The Up handling either starts a fresh task or navigates
 * within the current one.
 */
package com.ralsalio.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsalio.ui.common.CustomAlertAdapter;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.Arrays;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.message_ajouter)
public class MessageAjouterActivity
        extends RoboFragmentActivity
        implements AdapterView.OnItemClickListener {
    @InjectView(R.id.nouveau_dossier_btn)
    private Button nouveauBrn;
    @InjectView(R.id.imprimer_btn)
    private Button imprimerBtn;
    /**
     * Seventeen fixed title strings. id_d below also has seventeen entries, all the info drawable,
     * matching these titles position for position.
     */
    String[] TitleName = {"00000", "11111", "22222", "11111", "22222", "11111", "22222",
                            "11111", "22222", "11111", "22222", "11111", "22222",
                            "11111", "22222", "11111", "22222"};
    @InjectView(R.id.dossier_list)
    private ListView dossierList;
    ArrayList < String > array_sort;

    int[] id_d = {R.drawable.info, R.drawable.info, R.drawable.info, R.drawable.info, R.drawable.info,
                            R.drawable.info, R.drawable.info, R.drawable.info, R.drawable.info, R.drawable.info,
                            R.drawable.info, R.drawable.info, R.drawable.info, R.drawable.info, R.drawable.info,
                            R.drawable.info, R.drawable.info};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, since the injected views are only set once the content
        // view is in place. The font is loaded again from assets on each onCreate.
        Typeface tf = Typeface.createFromAsset(getAssets(), "proximanovalight.otf");
        nouveauBrn.setTypeface(tf);
        imprimerBtn.setTypeface(tf);

        // Copies the titles into a growable list, because Arrays.asList on its own is a fixed-size
        // view over the array.
        array_sort = new ArrayList < String > (Arrays.asList(TitleName));
        CustomAlertAdapter arrayAdapter = new CustomAlertAdapter(this, array_sort, id_d);
        dossierList.setAdapter(arrayAdapter);
        dossierList.setOnItemClickListener(this);

        nouveauBrn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imprimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * position is zero-based, so tapping the first row shows "position - 0".
     */
    public void onItemClick(AdapterView < ? > arg0, View arg1, int position, long arg3) {

        Toast.makeText(this, "position - " + position, Toast.LENGTH_LONG).show();

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // shouldUpRecreateTask is true when this activity runs in another app's task. Then
                // LoginActivity is started in a new task and this one is finished. Otherwise
                // navigateUpTo returns to LoginActivity within this task.
                Intent upIntent = new Intent(this, LoginActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.from(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntent(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                    finish();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            // Returning true marks the settings item as handled, even though nothing else happens.
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
