/*
 * Shows a dialog where the user picks a date and a time, keeps both in one Calendar, and hands
 * that Calendar to a listener once confirmed. onCreate seeds the pickers with the current moment,
 * blocks days before today and wires the two buttons. After that, onDateChanged and onTimeChanged
 * write each change into selectedDataAndTime and refresh the label strings. Confirming a selection
 * earlier than the current minute shows a warning built from dateToday and timeText; otherwise the
 * dialog closes and passes the Calendar on. Cancel resets selectedDate to null and closes without
 * calling the listener.
 */
package com.ralsalio.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.annotation.Nullable;

import org.joda.time.LocalDate;

import roboguice.RoboGuice;

public class DateSelectorScheduleDialog extends AbstractDialog implements DatePicker.OnDateChangedListener, DatePickerDialog.OnDateSetListener,TimePicker.OnTimeChangedListener {
    private static final String TAG = DateSelectorScheduleDialog.class.getName();

    private ProximaNovaLightTextView dateText;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private OnDateSelectedListener onDateSelectedListener;
    /**
     * Holds the date and time being built. It is created in onCreate from the current moment, so
     * its seconds and milliseconds stay those of opening time, and both picker callbacks change it
     * in place.
     */
    private Calendar selectedDataAndTime;
    private String timeText;
    private AbstractOkDialog infoDialog;

    @Nullable
    public LocalDate selectedDate = null;
    /**
     * @param context The parent context (activity)
     */
    public DateSelectorScheduleDialog(Context context) {
        super(context);
        RoboGuice.getInjector(context);
    }


    /**
     * date holds either the localized today text or the formatted picked day; dateToday is filled
     * only when today is picked and stays empty until then.
     */
    private String date = "";
    private String dateToday="";

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar dateAndTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_and_time_selector);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource(R.color.dialog_backgraund_singletransparent);

        // The pickers and the stored Calendar both start from the current moment, so they agree
        // before any change callback fires.
        final Calendar c = Calendar.getInstance();
        selectedDataAndTime=Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DATE);
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int min = c.get(Calendar.MINUTE);

        final ProximaNovaLightButton valider = (ProximaNovaLightButton) findViewById(R.id.valider_button);
        final ProximaNovaLightButton cancel = (ProximaNovaLightButton) findViewById(R.id.dialog_date_selector_cancel_button);
        dateText = (ProximaNovaLightTextView) findViewById(R.id.date_text);
        dateText.setTypeface(getContext());
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);

        // The time is set before the listener is attached, so these calls do not reach
        // onTimeChanged, and timeText stays null until the user moves the time.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);
        timePicker.setOnTimeChangedListener(this);
        datePicker.init(year, month, day, this);


        // Setting the minimum date to the current date
        final Calendar cal = Calendar.getInstance();
        // Truncates the fields to 00:00:00 of today, so today itself stays selectable while every
        // earlier day is blocked.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        final long time = cal.getTimeInMillis();
        datePicker.setMinDate(time);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null date means no date has been selected
                selectedDate = null;
                dismiss();
            }
        });

        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This warning appears when the selected date and time fall before the current
                // minute.
                final Calendar now = Calendar.getInstance();
                // With seconds and milliseconds cleared, a choice inside the current minute
                // passes. For example, at 14:05:40 a pick of 14:05 is not before 14:05:00, while a
                // pick of 14:04 is and shows the warning.
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                if(selectedDataAndTime.before(now))
                {
                    Logger.e(TAG,"composeInfoButton onClick");
                    // The message joins the localized prefix with dateToday and timeText. No
                    // listener call happens on this path, so the selection stays in place for
                    // another try.
                    infoDialog = new AbstractOkDialog(getContext(),getContext().getString(R.string.selected_date_must_be) + " " +dateToday+ " "+timeText) {
                        @Override
                        protected void onClickOk() {
                            dismiss();
                        }
                    };
                    infoDialog.show();
                }else {
                    // The dialog closes before the listener runs, and the listener must already
                    // have been set through setOnDateSelectedListener by this point.
                    dismiss();
                    onDateSelectedListener.onDateSelected(selectedDataAndTime);
                }
            }
        });

        cancel.setTypeface(getContext());
        valider.setTypeface(getContext());
    }

    /**
     * Return the calendar selected by the user
     */
    public Calendar getResultCalendar() {
        // Returns the same instance that the picker callbacks keep changing, not a snapshot.
        return selectedDataAndTime;
    }

    /**
     * Set the date listener to be used when the date is selected
     */
    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Logger.e(TAG,"year: "+year+ " monthOfYear: "+monthOfYear+" dayOfMonth: "+dayOfMonth);
        // The picker gives a zero-based month, while LocalDate expects 1 to 12. For example,
        // monthOfYear 2 becomes month 3.
        selectedDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
        LocalDate today = new LocalDate();
        // Only the date fields are overwritten, so the hour and minute set by onTimeChanged are
        // kept.
        selectedDataAndTime.set(Calendar.MONTH,monthOfYear);
        selectedDataAndTime.set(Calendar.YEAR,year);
        selectedDataAndTime.set(Calendar.DAY_OF_MONTH,dayOfMonth);
        // Selecting today stores the "today" label and clears selectedDate
        if (selectedDate == null || selectedDate.equals(today)) {
            date = getContext().getString(R.string.today);
            dateToday = dayOfMonth + " " + getMonth(monthOfYear) + " " + year;
            selectedDate = null;
        } else {
            date = dayOfMonth + " " + getMonth(monthOfYear) + " " + year;
        }

        // The label always shows the full formatted date, even when date holds the today text.
        dateText.setText(dayOfMonth + " " + getMonth(monthOfYear) + " " + year);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }


    public String getMonth(int month) {
        // Indexes the default locale's month names with a zero-based month, so 0 gives the first
        // month name and 11 the last.
        return new DateFormatSymbols().getMonths()[month];
    }



    private String am_pm="";
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        selectedDataAndTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
        selectedDataAndTime.set(Calendar.MINUTE,minute);
        am_pm=(hourOfDay < 12)?"AM":"PM";
        // The numbers are not zero-padded, so hour 9 and minute 5 give "9:5".
        timeText=hourOfDay +":"+minute;
    }
}
