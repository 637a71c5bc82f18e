/*
 * Pairs two date picker dialogs with the views of a from/to date range: each button opens its
 * dialog, and each text view shows the date picked in that dialog. init must run before
 * fromDatePicker or toDatePicker are read. Afterwards callers read selectedDate on each dialog,
 * where null means today.
 */
package com.ralsalio.ui.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ralsalio.log.Logger;
import com.tordetra.cc.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalDate;

public class FromToDataSelectorHelper {
    private static final String TAG = FromToDataSelectorHelper.class.getName();
    private Context context;

    public MyDatePickerDialog fromDatePicker;
    public MyDatePickerDialog toDatePicker;


    public FromToDataSelectorHelper(Context context) {
        this.context = context;
    }

    public void init(TextView fromDateText, TextView toDateText, View fromButton, View toButton) {
        fromDatePicker = createDatePicker(fromDateText, fromButton);
        toDatePicker = createDatePicker(toDateText, toButton);
    }

    /**
     * Each dialog starts at the current date and is created only once, so reopening it keeps the
     * last choice.
     */
    private MyDatePickerDialog createDatePicker(TextView dateText, View showPickerButton) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        final MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog(context, year, month, day, dateText);
        showPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {
                myDatePickerDialog.show();
            }
        });
        return myDatePickerDialog;
    }

    public class MyDatePickerDialog extends DatePickerDialog {

        @Nullable
        public LocalDate selectedDate = null;

        private TextView pickerText;

        public MyDatePickerDialog(Context context, int year, int monthOfYear, int dayOfMonth, TextView pickerText) {
            // No OnDateSetListener is passed, so the dialog reports choices only through
            // onDateChanged. That fires as the picker changes, before OK or cancel is pressed. The
            // max date of now blocks future days.
            super(context, R.style.AppCompatTheme_Dialog, null, year, monthOfYear, dayOfMonth);
            this.pickerText = pickerText;
            DatePicker datePicker = getDatePicker();
            datePicker.setMaxDate(new Date().getTime());
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Logger.e(TAG, "year: " + year + " monthOfYear: " + monthOfYear + " dayOfMonth: " + dayOfMonth);
            // DatePicker months are 0-based and LocalDate months are 1-based, so monthOfYear 0
            // becomes month 1.
            selectedDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);

            LocalDate today = new LocalDate();

            // Picking today shows the today text and stores null, so callers treat null as today.
            if (selectedDate == null || selectedDate.equals(today)) {
                pickerText.setText(R.string.today);
                selectedDate = null;
            } else {
                pickerText.setText(dayOfMonth + " " + getMonth(monthOfYear) + " " + year);
            }
        }

        /**
         * month is a 0-based index into the default locale's month names, so 2 gives the full name
         * of the third month.
         */
        public String getMonth(int month) {
            return new DateFormatSymbols().getMonths()[month];
        }
    }


}
