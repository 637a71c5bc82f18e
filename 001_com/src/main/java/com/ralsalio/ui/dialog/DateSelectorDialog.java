/*
 * Shows a date picker capped at the current time and writes the chosen date into a TextView
 * supplied by the caller. onDateChanged refreshes the dialog's own label and the short text held
 * in date, and keeps selectedDate for callers to read. The confirm button copies the short text
 * into pickerText, and cancel resets it to the "today" string. Picking the current day, or
 * cancelling, leaves selectedDate null, so null stands for today.
 */
package com.ralsalio.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nullable;

import org.joda.time.LocalDate;

import roboguice.RoboGuice;

public class DateSelectorDialog extends AbstractDialog implements DatePicker.OnDateChangedListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = DateSelectorDialog.class.getName();
    /**
     * Short form of the picked date; it stays null until the picker changes, so confirming without
     * a change shows the "today" string.
     */
    private String date;
    /**
     * Shows the full month name, unlike the shortened text copied to pickerText.
     */
    ProximaNovaLightTextView dateText;

    @Nullable
    public LocalDate selectedDate  = null;

    private TextView pickerText;
    public DateSelectorDialog(Context context, TextView pickerText) {
        super(context);
        this.pickerText = pickerText;
        RoboGuice.getInjector(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_selector);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        getWindow().setBackgroundDrawableResource(R.color.dialog_backgraund_singletransparent);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        ProximaNovaLightButton valider = (ProximaNovaLightButton) findViewById(R.id.valider_button);
        ProximaNovaLightButton cancel = (ProximaNovaLightButton) findViewById(R.id.dialog_date_selector_cancel_button);
        dateText = (ProximaNovaLightTextView) findViewById(R.id.date_text);
        dateText.setTypeface(getContext());
        DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
        // The picker starts on the current day and reports each change to onDateChanged.
        datePicker.init(year, month, day, this);
        // The maximum is set to the current time, so future dates cannot be picked.
        datePicker.setMaxDate(new Date().getTime());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = null;
                pickerText.setText(getContext().getString(R.string.today));
                dismiss();
            }
        });

        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerText.setText(date != null ? date : getContext().getString(R.string.today));
                dismiss();
            }
        });
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Logger.e(TAG, "year: " + year + " monthOfYear: " + monthOfYear + " dayOfMonth: " + dayOfMonth);
        // DatePicker months start at 0 and LocalDate months at 1, so monthOfYear 0 becomes month
        // 1, January.
        selectedDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
        LocalDate today = new LocalDate();
        if (selectedDate != null && !selectedDate.equals(today)) {
            String monthName = getMonth(monthOfYear);
            // Example: day 5 and month index 2 give "5 Mar. " followed by the year, in an English
            // locale; names shorter than three letters are kept whole.
            date = dayOfMonth + " " +  monthName.substring(0, Math.min(3, monthName.length())) + ". " + year;
        } else {
            // When the current day is picked, the caller's text is set at once and selectedDate
            // goes back to null.
            pickerText.setText(R.string.today);
            date = getContext().getString(R.string.today);
            selectedDate = null;
        }
        dateText.setText(dayOfMonth + " " + getMonth(monthOfYear) + " " + year);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }

    public String getMonth(int month) {
        // Names come from the default locale, indexed 0 to 11 like the picker's months.
        return new DateFormatSymbols().getMonths()[month];
    }
}
