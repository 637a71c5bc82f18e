/*
 * Base for a wait-list text dialog built on the wait_list_layout layout, with icons, a title, body
 * text and a close button. onCreate runs the superclass setup, styles every view with the context
 * typeface, wires the close button and sets the title only when a resource was given. A close
 * click runs the subclass hook onClickClose, then tells the optional listener and dismisses. The
 * body text view is supplied to the superclass through findTextView.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.ralsalio.ui.common.button.ProximaNovaRegularButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.textview.ProximaNovaSemiboldTextView;
import com.tordetra.cc.R;

public abstract class AbstractCloseWaitListDialog extends AbstractTextDialog {

    private static final String TAG = AbstractCloseWaitListDialog.class.getName();

    /**
     * Optional callback; while it is null a close click only dismisses the dialog.
     */
    private OnDialogActionExecutedListener onDialogActionExecutedListener;
    /**
     * Close button label; only the initializer assigns it, so the button reads R.string.close.
     */
    @StringRes
    private int closeButtonText = R.string.close;
    @StringRes
    private int titleTextResourceId;

    /**
     * Sentinel for "no title given", which leaves the title text from the layout.
     */
    private static final int NO_RESOURCE_ID = -1;

    public AbstractCloseWaitListDialog(final Context context) {
        super(context);
        this.titleTextResourceId = NO_RESOURCE_ID;
    }

    public AbstractCloseWaitListDialog(final Context context, @StringRes final int textResourceId) {
        super(context, textResourceId);
        this.titleTextResourceId = NO_RESOURCE_ID;
    }

    /**
     * Argument order differs from the two-int constructor: here the first int is the title and the
     * second is the body text, while with two ints the single int is the body text.
     */
    public AbstractCloseWaitListDialog(final Context context, @StringRes final int titleTextResourceId, @StringRes final int textResourceId) {
        super(context, textResourceId);
        this.titleTextResourceId = titleTextResourceId;
    }

    public AbstractCloseWaitListDialog(final Context context, final String text) {
        super(context, text);
        this.titleTextResourceId = NO_RESOURCE_ID;
    }

    public void setOnDialogActionExecutedListener(final OnDialogActionExecutedListener onDialogActionExecutedListener) {
        this.onDialogActionExecutedListener = onDialogActionExecutedListener;
    }

    /**
     * The listener is called before dismiss, so it runs while the dialog is still showing.
     */
    protected void notifyDialogActionExecuted() {
        if (this.onDialogActionExecutedListener != null) {
            this.onDialogActionExecutedListener.onDialogActionExecuted();
        }
        this.dismiss();
    }

    /**
     * The subclass hook runs first, then the listener, then dismiss.
     */
    private void notifyOkClicked() {
        onClickClose();
        notifyDialogActionExecuted();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CccIconTextView cccIcon = (CccIconTextView) findViewById(R.id.ccc_text);
        final CccIconTextView lineIcon = (CccIconTextView) findViewById(R.id.waves_icon);
        final CccIconTextView waveIcon = (CccIconTextView) findViewById(R.id.wave_icon);
        final ProximaNovaSemiboldTextView waitListText = (ProximaNovaSemiboldTextView) findViewById(R.id.wait_list_text);
        // This is the same view id that findTextView returns, so here it only gets its typeface;
        // its text comes through the superclass.
        final ProximaNovaLightTextView waitListBigText = (ProximaNovaLightTextView) findViewById(R.id.white_list_big_text);

        final ProximaNovaRegularButton closeButton = (ProximaNovaRegularButton) findViewById(R.id.wait_list_close_button);
        closeButton.setText(this.closeButtonText);
        closeButton.setTypeface(getContext());
        cccIcon.setTypeface(getContext());
        lineIcon.setTypeface(getContext());
        waveIcon.setTypeface(getContext());
        waitListText.setTypeface(getContext());
        waitListBigText.setTypeface(getContext());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                notifyOkClicked();
            }
        });
        // Only the three-argument constructor sets a title; the other constructors keep the
        // layout's title text.
        if (this.titleTextResourceId != NO_RESOURCE_ID) {
            waitListText.setText(this.titleTextResourceId);
        }
    }

    protected abstract void onClickClose();

    @Override
    protected int getLayoutId() {
        return R.layout.wait_list_layout;
    }

    @Override
    protected ProximaNovaLightTextView findTextView() {
        return (ProximaNovaLightTextView) findViewById(R.id.white_list_big_text);
    }
}
