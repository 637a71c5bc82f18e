/*
 * Shows a slide-animated dialog in which the user drags a finger up a tall layout to pick when an
 * email should be scheduled. Each touch move grows a colored strip from the bottom and maps its
 * height to one of six options, setting selectedType, selectedSchedule and the highlighted icons.
 * Releasing the finger shows the OK button and a date preview, and stores the drawable, icon name
 * and color for the choice. Pressing OK, or picking a date in the nested
 * DateSelectorScheduleDialog, hands a DateTime plus those styling values to the onOkPressed hook,
 * which callers override. The views only exist after onCreate has run.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.email.schedule.ScheduleType;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

import roboguice.RoboGuice;

/**
 * Simple {@code schedule dialog} that allows user schedule email .
 *
 */
public class ScheduleDialog extends AbstractDialog {

    /**
     * Log tag, used when OK is pressed to log the computed date.
     */
    public static final String TAG = ScheduleDialog.class.getSimpleName();

    /**
     * Option from the latest drag. It is null until the first ACTION_MOVE, and every move
     * overwrites it; OK does nothing while it is null.
     */
    private ScheduleType selectedType = null;
    private TextView scheduleText;

    private RelativeLayout schedulingLayout;
    private RelativeLayout schedulingTopLayout;
    private RelativeLayout colorViewBackgroundLayout;
    private Button cancelButton;
    private CccIconButton okButton;
    private Button scheduleButton;

    private CccIconTextView scheduleIcon;
    private CccIconTextView schedulingMoonIcon;
    private CccIconTextView schedulingCalendarIcon;
    private CccIconTextView schedulingTimeIcon;
    private CccIconTextView schedulingWeekDayIcon;
    private CccIconTextView schedulingThisWeekIcon;

    private CccIconTextView schedulingMonthDayIcon;
    private ProximaNovaLightTextView dateTimeText;

    /**
     * Height of schedulingLayout in pixels, refreshed on every global layout pass. It stays 0
     * until the layout has been measured, and the drag bands are fractions of it.
     */
    private int schedulingHeight;
    private Context context;
    /**
     * Tells the release handler which preview to build, as one of the *_SELECTED constants. A
     * value of 0 means no drag has happened yet, and the value is not reset between drags.
     */
    private int selectedSchedule = 0;

    private static final int TONIGHT_SELECTED = 1;
    private static final int TOMORROW_SELECTED = 2;
    private static final int WEEKEND_SELECTED = 3;
    private static final int NEXT_WEEK_SELECTED = 4;
    private static final int NEXT_MONTH_SELECTED = 5;
    private static final int CHOOSE_A_DATE_SELECTED = 6;

    /**
     * Icon name, button drawable and text color for the current choice, later passed to
     * onOkPressed. They start with the choose-a-date values so the date-selector callback has
     * something to send, and each release replaces them.
     */
    private String iconName = "";
    private Drawable background;
    private int textColor;

    private DateSelectorScheduleDialog dateSelectorScheduleDialog;

    /**
     * Builds the nested date selector up front and wires it so that a picked date goes straight to
     * onOkPressed with the current styling fields. The date is read through getResultCalendar
     * rather than from the listener argument. RoboGuice then fills the injected members of this
     * dialog.
     */
    public ScheduleDialog(Context context) {
        super(context, R.style.DialogSlideAnim);
        this.context = context;

        iconName = getContext().getString(R.string.calendar_icon);
        background = getContext().getResources().getDrawable(R.drawable.custom_schedule_button_choose_a_date);
        textColor = Color.parseColor("#e52f38");

        dateSelectorScheduleDialog = new DateSelectorScheduleDialog(context);
        dateSelectorScheduleDialog.setOnDateSelectedListener(new DateSelectorScheduleDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Calendar date) {
                onOkPressed(new DateTime(dateSelectorScheduleDialog.getResultCalendar()), background, iconName,
                        textColor);
            }
        });
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android refuses window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.email_scheduling_widget);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setBackgroundDrawableResource(R.color.dialog_backgraund_singletransparent);


    	/*controls*/
        cancelButton = (Button)findViewById(R.id.email_scheduling_cancel_button);
        scheduleButton = (Button)findViewById(R.id.email_scheduling_schedule_button);

        scheduleIcon = (CccIconTextView) findViewById(R.id.schedule_icon);
        schedulingMoonIcon = (CccIconTextView)findViewById(R.id.scheduling_moon_icon);
        schedulingCalendarIcon = (CccIconTextView)findViewById(R.id.scheduling_calendar_icon);
        schedulingMonthDayIcon = (CccIconTextView)findViewById(R.id.scheduling_month_day_icon);
        schedulingTimeIcon = (CccIconTextView)findViewById(R.id.scheduling_time_icon);
        schedulingWeekDayIcon = (CccIconTextView)findViewById(R.id.scheduling_week_day_icon);
        schedulingThisWeekIcon = (CccIconTextView)findViewById(R.id.scheduling_weekend_icon);
        dateTimeText = (ProximaNovaLightTextView) findViewById(R.id.date_time_text);

        schedulingMoonIcon.setTypeface(getContext());
        schedulingCalendarIcon.setTypeface(getContext());
        schedulingMonthDayIcon.setTypeface(getContext());
        schedulingTimeIcon.setTypeface(getContext());
        schedulingWeekDayIcon.setTypeface(getContext());
        schedulingThisWeekIcon.setTypeface(getContext());

        scheduleText = (TextView)findViewById(R.id.schedule_text);
        okButton = (CccIconButton) findViewById(R.id.check_text);

        schedulingLayout = (RelativeLayout)findViewById(R.id.shcheduling_layout);
        schedulingTopLayout = (RelativeLayout)findViewById(R.id.top_layout);
        colorViewBackgroundLayout = (RelativeLayout)findViewById(R.id.color_view_background_layout);
        // Starting color of the top strip, shown until a drag recolors it.
        schedulingTopLayout.setBackgroundColor(Color.parseColor("#1f253d"));

        // Loaded from the app's assets for the plain Android widgets; the custom icon views take
        // the context instead.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"proximanovalight.otf");
        cancelButton.setTypeface(tf);
        okButton.setTypeface(getContext());
        scheduleIcon.setTypeface(getContext());
        dateTimeText.setTypeface(getContext());
        scheduleText.setTypeface(tf);
        scheduleButton.setTypeface(tf);

		/*clicks*/
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The layout height is only known after layout, so it is captured here rather than read
        // directly in onCreate.
        ViewTreeObserver observer = schedulingLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                schedulingHeight = schedulingLayout.getHeight();
            }
        });


        // Turns a vertical drag into a choice: MOVE picks the band, UP builds the preview, and
        // DOWN clears the previous preview.
        schedulingLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int x, y;

                if(event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    x = (int) event.getX();
                    y = (int) event.getY();

                    // Distance from the finger to the bottom of the layout, which also becomes the
                    // strip height. For example, a height of 600 and a y of 450 give 150.
                    int hViewBackground = (schedulingHeight - y);
                    int otherHeight = schedulingHeight - hViewBackground;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            hViewBackground);
                    // Anchors the strip to the bottom so it grows upward as the finger rises.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    colorViewBackgroundLayout.setLayoutParams(params);
                    schedulingTopLayout.setVisibility(View.VISIBLE);
                    selectedType = null;

                    // Bands are cut at 1/6, 1/3, 1/2, 2/3 and 5/6 of the height. With 600 pixels
                    // the cuts are 100, 200, 300, 400 and 500, so 150 falls in the tomorrow band.
                    // Each later band lights one more icon than the band before it, so the lit
                    // icons fill up in order. A finger below the layout gives a negative value and
                    // lands in this first band.
                    if(hViewBackground < schedulingHeight /6)
                    {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#7396cb"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#7396cb"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(false);
                        schedulingThisWeekIcon.setSelected(false);
                        schedulingWeekDayIcon.setSelected(false);
                        schedulingCalendarIcon.setSelected(false);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(context.getString(R.string.tonight));
                        scheduleIcon.setText(getContext().getString(R.string.moon_icon));
                        selectedType = ScheduleType.TONIGHT;

                        selectedSchedule = TONIGHT_SELECTED;
                    }
                    else if(hViewBackground < schedulingHeight /3)
                    {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#10a8ab"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#10a8ab"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingThisWeekIcon.setSelected(false);
                        schedulingWeekDayIcon.setSelected(false);
                        schedulingCalendarIcon.setSelected(false);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(context.getString(R.string.tomorrow));
                        scheduleIcon.setText(getContext().getString(R.string.alarm_clock_icon));
                        selectedType = ScheduleType.TOMORROW;

                        selectedSchedule = TOMORROW_SELECTED;
                    }
                    else if(hViewBackground < schedulingHeight /2)
                    {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#fbb151"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#fbb151"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingThisWeekIcon.setSelected(true);
                        schedulingWeekDayIcon.setSelected(false);
                        schedulingCalendarIcon.setSelected(false);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(context.getString(R.string.this_weekend));
                        scheduleIcon.setText(getContext().getString(R.string.weekend_icon));
                        selectedType = ScheduleType.WEEKEND;

                        selectedSchedule = WEEKEND_SELECTED;
                    }
                    else if(hViewBackground < (schedulingHeight /2) + (schedulingHeight /6))
                    {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#f47d54"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#f47d54"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingThisWeekIcon.setSelected(true);
                        schedulingWeekDayIcon.setSelected(true);
                        schedulingCalendarIcon.setSelected(false);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(context.getString(R.string.next_week));
                        scheduleIcon.setText(getContext().getString(R.string.week_calendar_icon));
                        selectedType = ScheduleType.NEXT_WEEK;

                        selectedSchedule = NEXT_WEEK_SELECTED;
                    }

                    else if(hViewBackground < (schedulingHeight /2) + (schedulingHeight /3))
                    {
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#ed6161"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#ed6161"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingThisWeekIcon.setSelected(true);
                        schedulingWeekDayIcon.setSelected(true);
                        schedulingCalendarIcon.setSelected(true);
                        schedulingMonthDayIcon.setSelected(false);
                        scheduleText.setText(context.getString(R.string.next_month));
                        scheduleIcon.setText(getContext().getString(R.string.day_calendar_icon));
                        selectedType = ScheduleType.NEXT_MONTH;

                        selectedSchedule = NEXT_MONTH_SELECTED;

                    }
                    else
                    {
                        // From 5/6 of the height upward, for example 500 or more out of 600, the
                        // choice is to pick an exact date.
                        colorViewBackgroundLayout.setBackgroundColor(Color.parseColor("#e52f38"));
                        schedulingTopLayout.setBackgroundColor(Color.parseColor("#e52f38"));
                        schedulingMoonIcon.setSelected(true);
                        schedulingTimeIcon.setSelected(true);
                        schedulingThisWeekIcon.setSelected(true);
                        schedulingWeekDayIcon.setSelected(true);
                        schedulingCalendarIcon.setSelected(true);
                        schedulingMonthDayIcon.setSelected(true);
                        scheduleText.setText(context.getString(R.string.choose_a_date));
                        scheduleIcon.setText(getContext().getString(R.string.calendar_icon));
                        selectedType = ScheduleType.CHOOSE_DATE;

                        selectedSchedule = CHOOSE_A_DATE_SELECTED;
                    }

                    // Consumes the move, so the view's own touch handling does not run for it.
                    return true;
                }

                // The preview is built from selectedSchedule, which is the band where the finger
                // was last seen moving.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    okButton.setVisibility(View.VISIBLE);
                    // Starts from the current moment; each branch only moves the date and appends
                    // a fixed time to the text.
                    Calendar calendar = Calendar.getInstance(Locale.US);
                    // Four or more M letters give the full month name, so the text reads as a
                    // month name followed by the day number.
                    DateFormat formatter = new SimpleDateFormat("MMMMMMMMM d");

                    if (selectedSchedule == TONIGHT_SELECTED) {

                        dateTimeText.setText(formatter.format(calendar.getTime()) + " 9:00PM");
                        background = getContext().getResources().getDrawable(R.drawable.custom_schedule_button_tonight);
                        iconName = getContext().getString(R.string.moon_icon);
                        textColor = Color.parseColor("#7396cb");
                    } else if (selectedSchedule == TOMORROW_SELECTED) {

                        calendar.roll(Calendar.DAY_OF_YEAR, 1);
                        dateTimeText.setText(formatter.format(calendar.getTime()) + " 9:00AM");
                        background = getContext().getResources().getDrawable(R.drawable.custom_schedule_button_tommorow);
                        iconName = getContext().getString(R.string.alarm_clock_icon);
                        textColor = Color.parseColor("#10a8ab");
                    }
                    else if (selectedSchedule == WEEKEND_SELECTED) {

                        // Moves forward to the coming Saturday; a Saturday stays put and a Sunday
                        // moves six days. For example, on a Wednesday the date is rolled by 3
                        // days.
                        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

                        if(Calendar.MONDAY == weekDay) {

                            calendar.roll(Calendar.DAY_OF_YEAR, 5); //rollaing Mon to Sat
                        } else if(Calendar.TUESDAY == weekDay) {

                            calendar.roll(Calendar.DAY_OF_YEAR, 4); //rollaing Tue to Sat
                        } else if(Calendar.WEDNESDAY == weekDay) {

                            calendar.roll(Calendar.DAY_OF_YEAR, 3); //rollaing Wed to Sat
                        } else if(Calendar.THURSDAY == weekDay) {

                            calendar.roll(Calendar.DAY_OF_YEAR, 2); //rollaing Thu to Sat
                        } else if(Calendar.FRIDAY == weekDay) {

                            calendar.roll(Calendar.DAY_OF_YEAR, 1); //rollaing Fri to Sat
                        } else if(Calendar.SATURDAY == weekDay) {

                            //nothing
                        } else if(Calendar.SUNDAY == weekDay) {

                            calendar.roll(Calendar.DAY_OF_YEAR, 6); //rollaing Sun to Sat
                        }

                        dateTimeText.setText(formatter.format(calendar.getTime()) + " 9:00AM");
                        background = getContext().getResources().getDrawable(R.drawable.custom_schedule_button_this_weekend);
                        iconName = getContext().getString(R.string.weekend_icon);
                        textColor = Color.parseColor("#fbb151");

                    }else if (selectedSchedule == NEXT_WEEK_SELECTED) {

                        calendar.roll(Calendar.DAY_OF_YEAR, 7);
                        dateTimeText.setText(formatter.format(calendar.getTime()) + " 9:00AM");
                        background = getContext().getResources().getDrawable(R.drawable.custom_schedule_button_next_week);
                        iconName = getContext().getString(R.string.week_calendar_icon);
                        textColor = Color.parseColor("#f47d54");
                    }else if (selectedSchedule == NEXT_MONTH_SELECTED) {

                        // Rolls by the length of the current month. For example, January 10 in a
                        // 31-day January becomes February 10.
                        int lastDayMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        calendar.roll(Calendar.DAY_OF_YEAR, lastDayMonth);

                        dateTimeText.setText(formatter.format(calendar.getTime()) + " 9:00AM");
                        background = getContext().getResources().getDrawable(R.drawable.custom_schedule_button_next_month);
                        iconName = getContext().getString(R.string.day_calendar_icon);
                        textColor = Color.parseColor("#ed6161");
                    }

                    // Choose-a-date skips the preview: this dialog closes and the date selector
                    // opens. The listener set in the constructor then reports the chosen date with
                    // the styling set here.
                    if (selectedType == ScheduleType.CHOOSE_DATE) {

                        dismiss();
                        dateSelectorScheduleDialog.show();
                        background = getContext().getResources().getDrawable(R.drawable.custom_schedule_button_choose_a_date);
                        iconName = getContext().getString(R.string.calendar_icon);
                        textColor = Color.parseColor("#e52f38");
                    } else if (selectedType == null){
                        // A release with no drag before it has nothing selected, so the event is
                        // left unhandled.
                        return false;
                    }
                }

                // A new touch hides OK and clears the old preview until the next release;
                // returning false lets the view's normal touch handling continue.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    okButton.setVisibility(View.INVISIBLE);
                    dateTimeText.setText("");

                    return false;
                }
                return false;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // nothing has been dragged to yet, so there is no date to schedule
                if (selectedType == null) {
                    return;
                }

                // Closes first, then reports the date computed by the selected type, along with
                // the styling stored on release.
                dismiss();
                onOkPressed(selectedType.createDateTime(), background, iconName, textColor);

                // createDateTime is called a second time, only for this log line.
                Logger.d(TAG, "selectedType.createDateTime() = " + selectedType.createDateTime());
            }
        });
    }

    /**
     * Empty hook for callers to override; it receives the chosen date and the look of the chosen
     * option. Both the OK button and the date selector call it after this dialog has been
     * dismissed.
     */
    protected void onOkPressed(DateTime selectedDateTime, Drawable background, String iconName, int textColor) {
    }


    /**
     * Latest dragged option, or null before any drag.
     */
    public ScheduleType getSelectedType() {
        return selectedType;
    }
}
