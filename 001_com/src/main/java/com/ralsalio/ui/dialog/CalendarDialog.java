/*
 * Full-screen dialog for choosing a future date and time with wheel widgets: a day wheel listing
 * days of one month, plus hour and minute wheels that start at the current time. Back and next
 * arrows move the shown month, counted by nextMonth from the month at creation and capped at
 * December of the following year, each move rebuilding the day adapter. Validate combines the
 * chosen day with the wheels' hour and minute, rejects times before now with a toast and otherwise
 * stores the result, dismisses and calls the listener; cancel clears the result.
 */
package com.ralsalio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.wheel.WheelView;
import com.ralsalio.ui.wheel.adapters.AbstractWheelTextAdapter;
import com.ralsalio.ui.wheel.adapters.NumericWheelAdapter;
import com.tordetra.cc.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * This is the class responsible for the userInterface of the calendar Dialog. 
 * It uses the wheel widget (ui package) for visualization purposes.
 */
public class CalendarDialog extends Dialog {

	private static final String TAG = CalendarDialog.class.getName();

	private Context context;
	
	private DayArrayAdapter dayArrayAdapter;
    private WheelView dayWheel;
    private TextView monthAndYearText;
    /**
     * Months ahead of the creation month being shown, and how many years (0 or 1) that shift
     * crosses.
     */
    private int nextMonth = 0;
    private int nextYear = 0;

    /**
     * Null until a date passes validation, and reset to null on cancel.
     */
    private Calendar resultCalendar;
    
    /**
     * Year offsets and month limits for navigating between months
     */
    public static final  int ZERO_YEAR = 0;  
    public static final  int ONE_YEAR  = 1;
    /**
     * Highest zero-based month index, creation month plus nextMonth, that still falls in the
     * current year (11, December) or in the next year (23).
     */
    public static final  int ONE_YEAR_MONTH = 11;  
    public static final  int TWO_YEAR_MONTH = 23;
    
    /**
     * Must be set before the user validates a date, since the validate handler calls it directly.
     */
    OnDateSelectedListener onDateSelectedListener;

    /**
     * Callback that returns the selected date
     */
    public interface OnDateSelectedListener {
        public void onDateSelected(Calendar calendar);
    }
    
    /**
     * Creates the reference to the parent's context
     * @param context the parent's context
     */
    public CalendarDialog(Context context) {
    	super(context, android.R.style.Theme);
        this.context = context;
        
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires window features to be set before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_schedule_calendar);
        
        // A ColorDrawable of color 0 is fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

    	// Now that the dialog has been instantiated, the fields can be found to modify their styling and interaction
        final  Button cancelButton = (Button) findViewById(R.id.dialog_schedule_calendar_cancel_button);
        final  Button validateButton = (Button) findViewById(R.id.dialog_schedule_calendar_validate_button);
        ImageView backButton = (ImageView) findViewById(R.id.schedule_calendar_back_button);
        ImageView nextButton =  (ImageView) findViewById(R.id.schedule_calendar_next_button);
        monthAndYearText =  (TextView) findViewById(R.id.schedule_calendar_mounth_and_year_text);
        
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "proximanovalight.otf");
        cancelButton.setTypeface(tf);
        
        // Hours wheel
        final WheelView hoursWheel  = (WheelView) findViewById(R.id.hour);
        // Values start at 0, so a wheel index equals the hour; the same holds for minutes, which
        // lets the current time be set and read back as plain indexes.
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(context, 0, 23);
        hoursAdapter.setItemResource(R.layout.wheel_text_item);
        hoursAdapter.setItemTextResource(R.id.unread_message_count);
        hoursWheel.setViewAdapter(hoursAdapter);
        
        // Minutes wheel
        final WheelView minutesWheel = (WheelView) findViewById(R.id.mins);
        // Minutes show zero-padded, as 05, and the wheel wraps from 59 to 00.
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minutesAdapter.setItemResource(R.layout.wheel_text_item);
        minutesAdapter.setItemTextResource(R.id.unread_message_count);
        minutesWheel.setViewAdapter(minutesAdapter);
        minutesWheel.setCyclic(true);
        
        //set current time
        final Calendar calendar = Calendar.getInstance(Locale.US);
        hoursWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minutesWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
                
        // Days
        this.dayWheel = (WheelView) findViewById(R.id.day);
        dayArrayAdapter = new DayArrayAdapter(context, calendar);
        dayWheel.setViewAdapter(dayArrayAdapter);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMMMMMMM");
		String month_name = month_date.format(calendar.getTime());
		
		//Display current month and year
		monthAndYearText.setTypeface(tf);
		monthAndYearText.setText(month_name + " " + calendar.get((Calendar.YEAR)));

	    nextButton.setOnClickListener(new View.OnClickListener() {    
	    	@Override
			public void onClick(View v) {
	    		nextMonth ++;
	    		// With the dialog opened in October (month 9), next presses give 10 and 11 in this
	    		// year, 12 up to 23 in the next, and the press that would reach 24 is undone so
	    		// nothing changes.
	    		if((calendar.get(Calendar.MONTH) + nextMonth) <= TWO_YEAR_MONTH){	    			
	    			if((calendar.get(Calendar.MONTH) + nextMonth) <= ONE_YEAR_MONTH){	    			
		    			nextYear = ZERO_YEAR;
		    			setMonthAndYear(monthAndYearText, calendar, dayWheel);
		    		} else{
		    			nextYear = ONE_YEAR;
		    			setMonthAndYear(monthAndYearText, calendar, dayWheel);
		    		}
	    		} else{
	    			nextMonth --;
	    		}
			}
	    });
	    
	    backButton.setOnClickListener(new View.OnClickListener() {  
	    	@Override
			public void onClick(View v) {
	    		nextMonth --;
	    		// Returning to nextMonth 0 still takes this branch and shows the creation month
	    		// from day 1; only a further back press drops below 0, which resets the count and
	    		// lists days from the creation day again, leaving the header text as it was.
	    		if(nextMonth >= 0){
	    			if((calendar.get(Calendar.MONTH) + nextMonth) <= ONE_YEAR_MONTH){
			    			nextYear = ZERO_YEAR;
			    			setMonthAndYear(monthAndYearText, calendar, dayWheel);
			    	} else{
			    			nextYear = ONE_YEAR;
			    			setMonthAndYear(monthAndYearText, calendar, dayWheel);
	    			}
	    		} else{
	    			nextMonth = 0;
	    			dayArrayAdapter = new DayArrayAdapter(context, calendar);
	    			dayWheel.setViewAdapter(dayArrayAdapter);

	    		}
			}
	    });
	    
	    validateButton.setTypeface(tf);
	    
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resultCalendar = null;
				dismiss();
			}
		});
		
        validateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The wheel index is a day offset from the adapter's start day, so index 2 on a
                // list starting the 28th gives the 30th.
                int dayNr = dayWheel.getCurrentItem();
                Calendar selectedDate = dayArrayAdapter.getCalendar(dayNr);
                selectedDate.set(Calendar.HOUR_OF_DAY, hoursWheel.getCurrentItem());
                selectedDate.set(Calendar.MINUTE, minutesWheel.getCurrentItem());
                
                // Compared against the time at validation; a past choice keeps the dialog open.
                if (selectedDate.before(Calendar.getInstance())) {
                	Toast.makeText(context, R.string.selected_time_before_now, Toast.LENGTH_LONG).show();
                } else {
                    resultCalendar = selectedDate;
                    Logger.i(TAG, "Selected date time is: " + selectedDate.getTime());
                    // The dialog is dismissed before the listener receives the date.
                    dismiss();
                    onDateSelectedListener.onDateSelected(resultCalendar);
                }
            }
        });
	}
    
    /**
     * Getter for the scheduled date
     * @return resultCalendar as a calendar object
     */
    public Calendar getResultCalendar() {
        return resultCalendar;
    }

	/**
	 * Setter for the date selection listener
	 * @param onDateSelectedListener onDateSelectedListener
	 */
    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /**
     * Sets text for header date
     * @param textView monthAndYearText
     * @param calendar calendar
     * @param wheelView wheelView
     */
	private void setMonthAndYear(TextView textView, Calendar calendar, WheelView wheelView){
    	// Builds day 1 of the target month: opened in November (month 10) with nextMonth 3 and
    	// nextYear 1 gives month 10 + 3 - 12 = 1, February of next year.
    	Calendar nextCal = new GregorianCalendar((calendar.get(Calendar.YEAR) + nextYear), 
    			(nextMonth + calendar.get(Calendar.MONTH) - 12 * nextYear),1);
    	// Replacing the field matters: the validate handler reads dayArrayAdapter, so it sees the
    	// month now shown.
    	dayArrayAdapter = new DayArrayAdapter(context, nextCal);
    	wheelView.setViewAdapter(dayArrayAdapter);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMMMMMMM");
		String month_name = month_date.format(nextCal.getTime());
		textView.setText(month_name + " " + nextCal.get((Calendar.YEAR)));
	}
    
    /**
     * Adapter for the day wheel, showing the remaining days of the given month.
     */
    class DayArrayAdapter extends AbstractWheelTextAdapter {

    	/**
    	 * Start day of the list; item i is this date plus i days, up to the month's last day.
    	 */
    	Calendar calendar;
        private int daysCount;


        
        /**
         * Constructor
         */
        protected DayArrayAdapter(Context context, Calendar calendar) {

            super(context, R.layout.time_day, 0);
            this.calendar = calendar;
            
            // Days left after the start day: starting on the 28th of a 30-day month gives 2, so
            // getItemsCount returns 3 items.
            daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
            setItemTextResource(R.id.time_monthday);
        }

        @Override
        public View getItem(int day, View cachedView, ViewGroup parent) {
        	Calendar resultCalendar = (Calendar) calendar.clone();
        	// The offset never passes the month's last day, so rolling the day of year, which
        	// changes no larger field, keeps the date in the same month.
        	resultCalendar.roll(Calendar.DAY_OF_YEAR, day);
        	
            View view = super.getItem(day, cachedView, parent);
            TextView weekday  = (TextView) view.findViewById(R.id.time_weekday);
            // TODO check if font is loaded only once
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "proximanovalight.otf");
            weekday.setTypeface(tf);
            // EEE gives the short weekday name in the default locale.
            DateFormat format = new SimpleDateFormat("EEE");
            weekday.setText(format.format(resultCalendar.getTime()));
            TextView monthday = (TextView) view.findViewById(R.id.time_monthday);
            monthday.setTypeface(tf);
            DateFormat format1 = new SimpleDateFormat("d MMMMMMMMM");
            monthday.setText(" " + format1.format(resultCalendar.getTime()));

            return view;
        }

        @Override
        public int getItemsCount() {
            return daysCount + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Item text from the base adapter is blank; getItem fills both text views itself after
            // super.getItem returns the view.
            return "";
        }
        
        public Calendar getCalendar(int dayNr) {
        	// A clone, so callers can set hour and minute without moving the adapter's start day.
        	Calendar resultCalendar = (Calendar) calendar.clone();
        	resultCalendar.roll(Calendar.DAY_OF_YEAR, dayNr);
        	return resultCalendar;
        }
    }
}
