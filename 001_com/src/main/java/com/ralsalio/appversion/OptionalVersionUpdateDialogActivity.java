/*
 * Shows an advisory update dialog whose only listed choice calls openPlayMarket after the base
 * listener handling. Unlike the obligatory variant, it neither calls setCancelable(false) nor
 * overrides onBackPressed, so the default dismissal behaviour applies.
 */
package com.ralsalio.appversion;

import android.view.View;

import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.ui.dialog.HeaderTextOptionslistDialog;
import com.tordetra.cc.R;

public class OptionalVersionUpdateDialogActivity extends AbstractVersionDialogActivity {

    protected HeaderTextOptionslistDialog createDialog() {
        return showDialog(this,
                R.string.update_adviced,
                R.string.please_update_optional,
                new ListDialogItem(null, getResources().getString(R.string.update), new VersionDialogItemClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        versionService.openPlayMarket(OptionalVersionUpdateDialogActivity.this);
                    }
                })
                );
    }
}
