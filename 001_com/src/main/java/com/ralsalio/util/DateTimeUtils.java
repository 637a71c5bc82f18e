/*
 * Converts date strings from the remote service into java.util.Date or Joda DateTime values, and
 * supplies formatters for showing dates in the UI. Remote email dates use a French-locale pattern.
 * Read-later dates use an English-locale pattern read as UTC. The UI formatter joins the device's
 * long date pattern with its 12/24-hour setting, and a PrettyTime instance set up in the static
 * block gives relative email times without week, month, year or decade units.
 */
package com.ralsalio.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.Decade;
import org.ocpsoft.prettytime.units.Month;
import org.ocpsoft.prettytime.units.Week;
import org.ocpsoft.prettytime.units.Year;

/**
 * Util class to manage date/time operations
 */
public class DateTimeUtils {

    private static final String TAG = DateTimeUtils.class.getName();

    /**
     * TimeZone: Europe/Paris
     */

    public static final DateTimeZone PARIS_TIME_ZONE = DateTimeZone.forID("Europe/Paris");

    /**
     * This works even though DEFAULT_UI_FORMAT is declared further down, because a static final
     * String literal is a compile-time constant inlined here.
     */
    public static final DateTimeFormatter UI_DATE_TIME_FORMATTER = DateTimeFormat.forPattern(DateTimeUtils.DEFAULT_UI_FORMAT);
    private static DateTimeFormatter uiFormatOnce;

    /**
     * Format: EEE, [locale long date pattern] , HH:mm or hh:mm a depending on the 24-hour setting.
     * The formatter is built once and cached.
     */
    public static DateTimeFormatter getUIFormat(Context context) {
        // Built on the first call only; later calls return the cached formatter whatever context
        // they pass, so a later change of locale or hour setting does not reach it.
        if (uiFormatOnce == null) {
            uiFormatOnce = getUIFormatOnce(context);
        }
        return uiFormatOnce;
    }

    private static DateTimeFormatter getUIFormatOnce(Context context) {
        DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(context);
        if (dateFormat instanceof SimpleDateFormat) {
            SimpleDateFormat sdf = (SimpleDateFormat) dateFormat;
            String skeleton = sdf.toPattern();

            // With a long date pattern of MMMM d, y and 24-hour time, this gives EEE, MMMM d, y ,
            // HH:mm.
            String formatSkeleton = "EEE, " + skeleton
                    + " , "
                    + (android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a");

            return DateTimeFormat.forPattern (formatSkeleton);
        }
        // Used when the platform's long date format exposes no pattern.
        return DateTimeFormat.forPattern(DEFAULT_UI_FORMAT);
    }

    public static final String DEFAULT_UI_FORMAT = "EEEE, MMMM dd, yyyy, hh:mm a z";
    public static final String REMOTE_DATETIME_FORMAT_STRING = "yyyy-MM-dd'T'h:mm:ss a zzz";
    public final static String REMOTE_DATETIME_FOR_READLATER_FORMAT_STRING = "MMMM, dd yyyy HH:mm:ss"; // has no time zone part, parsed as UTC
    public static final String SCHEDULING_EMAIL_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final static DateTimeFormatter dateTimeFormatterFromRest = DateTimeFormat.forPattern(
            REMOTE_DATETIME_FORMAT_STRING).withLocale(Locale.FRANCE);

    static final PrettyTime PRETTY_TIME_EMAIL = new PrettyTime();
    static {
        // Without these units, PrettyTime expresses spans in the units left, such as days.
        PRETTY_TIME_EMAIL.removeUnit(Week.class);
        PRETTY_TIME_EMAIL.removeUnit(Month.class);
        PRETTY_TIME_EMAIL.removeUnit(Year.class);
        PRETTY_TIME_EMAIL.removeUnit(Decade.class);
    }

    public static Date formatDateFromRest(String emailSentDateFromJson) {
        // TextUtils.isEmpty is true for null too, so null or empty input yields the current time
        // instead of a parse.
        if(!TextUtils.isEmpty(emailSentDateFromJson)) {
            return parseRestDate(emailSentDateFromJson);
        } else {
            return new Date();
        }
    }

    public static DateTime formatDateFromRestToJoda(@Nonnull String emailSentDateFromJson) {
        // Joda throws IllegalArgumentException when the text does not match the French-locale
        // pattern.
        return DateTime.parse(emailSentDateFromJson, dateTimeFormatterFromRest);
    }

    private static final DateTimeFormatter dateTimeForReadLaterFormatterFromRest = DateTimeFormat.
            forPattern(REMOTE_DATETIME_FOR_READLATER_FORMAT_STRING).withZoneUTC().withLocale(Locale.ENGLISH);

    public static DateTime formatReadLaterDateFromRestToJoda(@Nullable String dateTimeString) {
        // Null or empty input returns null; other text must match the English month-name pattern
        // and is read as UTC.
        if(dateTimeString!=null && !dateTimeString.equals(""))
            return DateTime.parse(dateTimeString, dateTimeForReadLaterFormatterFromRest);
        else
            return null;
    }

    /**
     * Does no empty check itself; formatDateFromRest guards it before calling.
     */
    static Date parseRestDate(String emailSentDateFromJson) {
        DateTime dt = dateTimeFormatterFromRest.parseDateTime(emailSentDateFromJson);
        return dt.toDate();
    }

}
