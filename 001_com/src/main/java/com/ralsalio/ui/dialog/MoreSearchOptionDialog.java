/*
 * Collects extra mail search criteria (sender, recipient, subject, keywords and a date range) and
 * reports them to a subclass. onCreate inflates the form, applies the typeface to each view, and
 * creates two DateSelectorDialog instances for the from and to rows, each opened by its own picker
 * row. Search reads the four text fields and both selectors' selectedDate, passes them to
 * onClickSearch, then notifies the optional listener and closes. Cancel follows the same path
 * through onClickCancel. The subclass hook always runs before the listener and the dismissal.
 */
package com.ralsalio.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.ralsalio.ui.common.button.ProximaNovaRegularButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

import org.joda.time.LocalDate;

import roboguice.RoboGuice;

/**
 * This dialog is used to enter additional search criteria.
 */
public abstract class MoreSearchOptionDialog extends AbstractDialog {


    /**
     * Both are created once per onCreate and reused on each open. A picked date therefore persists
     * across openings while this dialog lives, and it is read only when Search is pressed.
     */
    private DateSelectorDialog fromDateSelectorDialog;
    private DateSelectorDialog toDateSelectorDialog;
    private ProximaNovaLightEditText fromEditText;
    private ProximaNovaLightEditText toEditText;
    private ProximaNovaLightEditText objectEditText;
    private ProximaNovaLightEditText keywordsEditText;

    /**
     * Optional; notifyDialogActionExecuted skips it when null.
     */
    private OnDialogActionExecutedListener onDialogActionExecutedListener;

    // Used to clear and close soft keyboard
    private InputMethodManager imm;


    public MoreSearchOptionDialog(Activity activity) {
        super(activity);
        RoboGuice.getInjector(activity);
    }

    /**
     * Notify the fragment that listens to an action executed inside this dialog.
     * After, it closes the dialog box.
     */
    protected void notifyDialogActionExecuted() {
        // A null listener is skipped, but the dialog is dismissed in every case.
        if (onDialogActionExecutedListener != null) {
            onDialogActionExecutedListener.onDialogActionExecuted();
        }

        dismiss();
    }

    /**
     * Notifies Cancel clicked.
     */
    private void notifyCancelClicked() {
        // The subclass hook runs first, then the listener, then dismissal, so the hook still sees
        // the dialog open.
        onClickCancel();
        notifyDialogActionExecuted();
    }

    /**
     * Notifies Search clicked.
     */
    private void notifySearchClicked(String from, String to, String subject, String keyword, LocalDate fromDate, LocalDate toDate ) {
        // Passes the values through unchanged, then follows the same listener-then-dismiss order
        // as Cancel.
        onClickSearch(from, to, subject, keyword, fromDate, toDate);
        notifyDialogActionExecuted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inbox_mail_search_ios);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource(R.color.dialog_backgraund_singletransparent);

        // Icons
        CccIconTextView downIcon2 = (CccIconTextView) findViewById(R.id.down2_icon);
        CccIconTextView downIcon3 = (CccIconTextView) findViewById(R.id.down3_icon);
        ProximaNovaRegularButton cancelButton = (ProximaNovaRegularButton) findViewById(R.id.dialog_photo_library_cancel_button);
        ProximaNovaRegularButton validateButton = (ProximaNovaRegularButton) findViewById(R.id.dialog_photo_library_validate_button);
        ProximaNovaLightTextView fromText = (ProximaNovaLightTextView) findViewById(R.id.from_text);
        ProximaNovaLightTextView toText = (ProximaNovaLightTextView) findViewById(R.id.to_text);
        LinearLayout firstPickerButton = (LinearLayout) findViewById(R.id.first_picker_buttonButton);
        LinearLayout secondPickerButton = (LinearLayout) findViewById(R.id.second_picker_buttonButton);

        fromEditText = (ProximaNovaLightEditText) findViewById(R.id.inbox_mail_from_edit_text);
        toEditText = (ProximaNovaLightEditText) findViewById(R.id.inbox_mail_to_edit_text);
        // Each selector receives the label view of its own row, so the from and to rows are
        // handled independently.
        fromDateSelectorDialog = new DateSelectorDialog(getContext(), fromText);
        toDateSelectorDialog = new DateSelectorDialog(getContext(), toText);

        firstPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDateSelectorDialog.show();
            }
        });

        secondPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDateSelectorDialog.show();
            }
        });

        objectEditText = (ProximaNovaLightEditText) findViewById(R.id.inbox_mail_object_edit_text);
        keywordsEditText = (ProximaNovaLightEditText) findViewById(R.id.inbox_mail_keywords_edit_text);

        cancelButton.setTypeface(getContext());
        validateButton.setTypeface(getContext());
        downIcon2.setTypeface(getContext());
        downIcon3.setTypeface(getContext());
        fromText.setTypeface(getContext());
        toText.setTypeface(getContext());
        fromEditText.setTypeface(getContext());
        toEditText.setTypeface(getContext());
        objectEditText.setTypeface(getContext());
        keywordsEditText.setTypeface(getContext());

        // Fetched here, so closeKeyBoard depends on onCreate having run first; before that imm is
        // null.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancelClicked();
            }
        });

        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields arrive as strings, so an empty field gives an empty string
                // rather than null. The dates are taken from the selectors at the moment of the
                // click.
                notifySearchClicked(fromEditText.getText().toString(),
                                    toEditText.getText().toString(),
                                    objectEditText.getText().toString(),
                                    keywordsEditText.getText().toString(),
                                    fromDateSelectorDialog.selectedDate,
                                    toDateSelectorDialog.selectedDate);
            }
        });
    }

    private void clearAllEditTextKeyboard() {
        // Clears focus and hides the keyboard for each of the four fields in turn.
        closeKeyBoard(fromEditText);
        closeKeyBoard(toEditText);
        closeKeyBoard(objectEditText);
        closeKeyBoard(keywordsEditText);
    }

    private void closeKeyBoard(ProximaNovaLightEditText editText) {
            // Focus is cleared before hiding the keyboard, using this field's window token; flag 0
            // adds no extra hide conditions.
            editText.clearFocus();
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Abstract function. Called when the Cancel button has been clicked.
     */
    protected abstract void onClickCancel();

    /**
     * Abstract function. Called when the Search button has been clicked.
     */
    protected abstract void onClickSearch(final String from, final String to, final String subject, final String keyWord, final LocalDate fromDate, final LocalDate toDate);
}
