/*
 * Shows the new-version dialog with three choices, each running the base
 * VersionDialogItemClickListener handling first. Update now calls the inherited versionService's
 * openPlayMarket, and skip calls postponeUpdate. Remind-me-next-launch adds nothing beyond the
 * base handling.
 */
package com.ralsalio.appversion;

import android.view.View;

import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.ui.dialog.HeaderTextOptionslistDialog;
import com.tordetra.cc.R;

public class NewVersionOnPlayMarketDialogActivity extends AbstractVersionDialogActivity {

    protected HeaderTextOptionslistDialog createDialog() {
        // Items appear in argument order: update now, skip this version, remind me next launch.
        return showDialog(this,
                R.string.update_available,
                R.string.please_update,
                new ListDialogItem(null, getResources().getString(R.string.update_now), new VersionDialogItemClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Base handling runs before the service call.
                        super.onClick(v);
                        versionService.openPlayMarket(NewVersionOnPlayMarketDialogActivity.this);
                    }
                }),
                new ListDialogItem(null, getResources().getString(R.string.skip_this_version), new VersionDialogItemClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        versionService.postponeUpdate();
                    }
                }),
                new ListDialogItem(null, getResources().getString(R.string.remind_me_next_launch), new VersionDialogItemClickListener())
                );
    }
}
