/*
 * Turns each scheduling choice into a Joda DateTime at 21:00 on a day derived from the current
 * date; the public no-argument method supplies the current time, while the package-private
 * overload accepts a fixed one.
 */
package com.ralsalio.email.schedule;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public enum ScheduleType {
    TONIGHT,
    TOMORROW,
    WEEKEND,
    NEXT_WEEK,
    NEXT_MONTH,
    CHOOSE_DATE;

    public DateTime createDateTime() {
        return createDateTime(new Date());
    }

    DateTime createDateTime(final Date now) {
        final DateTime dateTime = new DateTime(now);
        return calcDay(dateTime).withTime(21, 0, 0, 0);
    }

    private DateTime calcDay(DateTime dateTime) {
        // TONIGHT and CHOOSE_DATE match no case, so they keep today's date.
        switch (this) {
            case TOMORROW:
                dateTime = dateTime.plusDays(1);
                break;
            case WEEKEND:
                dateTime = calcNextDOW(dateTime, DateTimeConstants.SATURDAY);
                break;
            case NEXT_WEEK:
                dateTime = dateTime.plusWeeks(1).withDayOfWeek(DateTimeConstants.MONDAY);
                break;
            case NEXT_MONTH:
                // Starting from the first of next month, moving a week on and then back to that
                // week's Monday always lands on day 2 to 8.
                dateTime = dateTime.plusMonths(1).withDayOfMonth(1).plusWeeks(1).withDayOfWeek(DateTimeConstants.MONDAY);
                break;
        }
        return dateTime;
    }

    // Given weekday in the current week, or in the following week if that day is today or already past.
    private DateTime calcNextDOW(final DateTime d, final int dayOfWeek) {
        return d.plusWeeks(d.getDayOfWeek() < dayOfWeek ? 0 : 1).withDayOfWeek(dayOfWeek);
    }
}
