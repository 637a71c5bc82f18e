/*
 * Base for a yes/no delete confirmation with a "do not ask" checkbox, using the
 * yes_no_delete_dialog layout. onCreate styles both buttons and the checkbox, then routes each to
 * an abstract hook. A yes or no click calls its hook and then dismisses. Checkbox changes are
 * passed on as they happen. Back press keeps the default handling and then calls
 * onClickBackPressed instead of onClickNo.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.CompoundButton;

import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.checkbox.ProximaNovaLightCheckBox;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

public abstract class AbstractDeleteYesOrNoDialog extends AbstractTextDialog {

    public AbstractDeleteYesOrNoDialog(Context context) {
        super(context);
    }

    public AbstractDeleteYesOrNoDialog(Context context, @StringRes int textResourceId) {
        super(context, textResourceId);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProximaNovaLightButton yesButton = (ProximaNovaLightButton) findViewById(R.id.delete_dialog_yes_button);
        ProximaNovaLightButton noButton = (ProximaNovaLightButton) findViewById(R.id.delete_dialog_no_button);
        ProximaNovaLightCheckBox checkBox = (ProximaNovaLightCheckBox) findViewById(R.id.do_not_ask_check_box);

        yesButton.setTypeface(getContext());
        noButton.setTypeface(getContext());
        checkBox.setTypeface(getContext());

        // The hook runs before dismiss, so it can still use the dialog.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onClickYes();
                AbstractDeleteYesOrNoDialog.this.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onClickNo();
                AbstractDeleteYesOrNoDialog.this.dismiss();
            }
        });

        // This fires on every toggle, so the subclass sees each change as it happens, not only the
        // final state when the dialog closes.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckedChangedCheckBox(isChecked);
            }
        });
    }


    protected abstract void onCheckedChangedCheckBox(final boolean isChecked);

    protected abstract void onClickYes();
    protected abstract void onClickNo();

    @Override
    protected int getLayoutId() {
        return R.layout.yes_no_delete_dialog;
    }

    /**
     * Gives the superclass the view that shows the delete question text.
     */
    @Override
    protected ProximaNovaLightTextView findTextView() {
        return (ProximaNovaLightTextView) findViewById(R.id.delete_dialog_text);
    }

    /**
     * The default back handling runs first, then the subclass hook; onClickNo is not called on
     * this path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onClickBackPressed();
    }

    protected abstract void onClickBackPressed();
}
