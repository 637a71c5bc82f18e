/*
 * Shows a print-options screen built around a counter that lives only as the text of numText. The
 * plus and minus image buttons read that text, parse it, change it by one and write it back, so
 * the TextView is the only state. The layout therefore has to give numText a decimal integer as
 * its starting text. The other text views and buttons only get the asset font. The action bar's Up
 * button leads to MessageAjouterActivity rather than the login screen.
 */
package com.ralsalio.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordetra.cc.R;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.message_imprimer)
public class MessageImprimerActivity extends RoboFragmentActivity {
    @InjectView(R.id.imprimer_btn)
    private Button imprimerBtn;
    @InjectView(R.id.num_text)
    private TextView numText;
    @InjectView(R.id.nombre_text)
    private TextView nombreText;
    @InjectView(R.id.selection_text)
    private TextView selectionText;
    @InjectView(R.id.selection_imp_btn)
    private Button selectionImpBtn;
    @InjectView(R.id.email_compose_add_to_contact)
    private ImageButton plusBtn;
    @InjectView(R.id.minus_btn)
    private ImageButton minusBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface tf = Typeface.createFromAsset(getAssets(), "proximanovalight.otf");
        imprimerBtn.setTypeface(tf);
        numText.setTypeface(tf);
        nombreText.setTypeface(tf);
        selectionText.setTypeface(tf);
        selectionImpBtn.setTypeface(tf);

        selectionImpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "3" becomes "4". parseInt throws NumberFormatException on blank or
                // non-numeric text, and adding one to Integer.MAX_VALUE wraps to
                // Integer.MIN_VALUE.
                int p = Integer.parseInt(numText.getText().toString()) + 1;

                numText.setText(String.valueOf(p));
            }
        });
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact 0 blocks the step: "1" becomes "0" and "0" stays "0". The text is
                // parsed once for the check and again for the new value.
                if(!(Integer.parseInt(numText.getText().toString()) == 0)) {
                    int p = Integer.parseInt(numText.getText().toString()) - 1;
                    numText.setText(String.valueOf(p));
                }

            }
        });
        imprimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up target is MessageAjouterActivity, so a task built here holds that list
                // screen as the parent, not LoginActivity.
                Intent upIntent = new Intent(this, MessageAjouterActivity.class);
                // True when this activity was started in another app's task. Then a new task is
                // started with the parent, and this activity finishes.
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
            // Returning true consumes the settings item without further action.
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
