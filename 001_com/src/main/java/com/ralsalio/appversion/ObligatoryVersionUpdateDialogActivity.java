/*
 * Shows a dialog with a single update choice that calls openPlayMarket after the base listener
 * handling. It disables both dialog cancellation and the activity's back button, leaving that
 * choice as the only way forward inside it.
 */
package com.ralsalio.appversion;

import android.view.View;

import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.ui.dialog.HeaderTextOptionslistDialog;
import com.tordetra.cc.R;

public class ObligatoryVersionUpdateDialogActivity extends AbstractVersionDialogActivity {

    protected HeaderTextOptionslistDialog createDialog() {
        HeaderTextOptionslistDialog dialog = showDialog(this,
                R.string.update_needed,
                R.string.you_need_to_update,
                new ListDialogItem(null, getResources().getString(R.string.update), new VersionDialogItemClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        versionService.openPlayMarket(ObligatoryVersionUpdateDialogActivity.this);
                    }
                })
                );
        // setCancelable(false) stops the back key and outside touches from dismissing the dialog
        // itself; onBackPressed below covers the activity.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onBackPressed() {
        // override, so this dialog cannot be canceled
    }
}
