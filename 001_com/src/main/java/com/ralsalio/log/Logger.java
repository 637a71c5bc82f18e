/*
 * Static logging front end that sends each message to Android's Log, to SLF4J, to the standard
 * streams or nowhere, as chosen by the public lib field. Every method first compares the message's
 * level with the public logLevel field, which starts from the build configuration, and then
 * switches on lib. Both fields can be reassigned at run time and take effect on the next call.
 */
package com.ralsalio.log;

import android.util.Log;

import com.tordetra.cc.BuildConfig;

import java.text.MessageFormat;

import org.slf4j.LoggerFactory;

@SuppressWarnings({"UnusedDeclaration", "SameParameterValue"})
public class Logger {

    static {
        // Runs when the class loads, before this class first asks LoggerFactory for a logger, and
        // sets the SLF4J simple logger to show thread names and times and to log from DEBUG up.
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "true");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "DEBUG");
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "true");
    }

    // Ordered from most to least severe; hasLogLevel depends on this declaration order, so any new
    // level must be inserted by severity.
    public static enum LogLevel {
        ERROR,
        WARN,
        INFO,
        DEBUG,
        VERBOSE
    }

    public static enum Lib {
        ANDROID,
        SLF4J,
        SYSTEM_OUT,
        /**
         * Matches no case in any switch, so with NONE every call returns without output.
         */
        NONE
    }

    public static Lib lib = Lib.ANDROID;
    public static LogLevel logLevel = BuildConfig.LOG_LEVEL;

    public static void v(String tag, String message) {
        if (hasLogLevel(LogLevel.VERBOSE)) {
            switch (lib) {
                case ANDROID:
                    Log.v(tag, message);
                    break;

                case SLF4J:
                    LoggerFactory.getLogger(tag).trace(message);
                    break;

                case SYSTEM_OUT:
                    System.err.println(tag + " " + message);
                    break;
            }
        }
    }

    // Passes when the configured level's ordinal is at least the message's. Example: with logLevel
    // INFO (ordinal 2), a WARN call (1) passes and a DEBUG call (3) is dropped.
    static boolean hasLogLevel(LogLevel logLevel) {
        return Logger.logLevel.ordinal() >= logLevel.ordinal();
    }

    public static void v(String tag, String message, Object... args) {
        if (hasLogLevel(LogLevel.VERBOSE)) {
            switch (lib) {
                case ANDROID:
                    if (tag.length() > 23) {
                        tag.substring(0, 23);
                    }
                    // On Android the pattern is expanded with MessageFormat, which uses indexed
                    // placeholders such as {0}; the SLF4J branch instead passes the raw pattern
                    // and args to SLF4J's own formatting.
                    Log.v(tag, MessageFormat.format(message, args));
                    break;

                case SLF4J:
                    // Verbose maps to SLF4J's trace level, since SLF4J has no verbose level.
                    LoggerFactory.getLogger(tag).trace(message, args);
                    break;

                case SYSTEM_OUT:
                    // Only the raw pattern is printed here; the args are not included.
                    System.err.println(tag + " " + message);
                    break;
            }
        }
    }

    public static void d(String tag, String message, Object... args) {
        if (hasLogLevel(LogLevel.DEBUG)) {
            switch (lib) {
                case ANDROID:
                    if (tag.length() > 23) {
                        tag.substring(0, 23);
                    }
                    Log.d(tag, MessageFormat.format(message, args));
                    break;

                case SLF4J:
                    LoggerFactory.getLogger(tag).debug(message, args);
                    break;

                case SYSTEM_OUT:
                    System.err.println(tag + " " + message);
                    break;
            }
        }
    }

    public static void i(String tag, String message, Object... args) {
        if (hasLogLevel(LogLevel.INFO)) {
            switch (lib) {
                case ANDROID:
                    Log.i(tag, MessageFormat.format(message, args));
                    break;

                case SLF4J:
                    LoggerFactory.getLogger(tag).info(message, args);
                    break;

                case SYSTEM_OUT:
                    System.err.println(tag + " " + message);
                    break;
            }
        }
    }

    public static void d(String tag, String message) {
        if (hasLogLevel(LogLevel.DEBUG)) {
            switch (lib) {
                case ANDROID:
                    Log.d(tag, message);
                    break;

                case SLF4J:
                    LoggerFactory.getLogger(tag).debug(message);
                    break;

                case SYSTEM_OUT:
                    // Debug, info and warn without args, and warn with a throwable, go to standard
                    // output; every other method goes to standard error.
                    System.out.println(tag + " " + message);
                    break;
            }
        }
    }

    public static void e(String tag, String message) {
        if (hasLogLevel(LogLevel.ERROR)) {
            switch (lib) {
                case ANDROID:
                    Log.e(tag, message);
                    break;

                case SLF4J:
                    LoggerFactory.getLogger(tag).error(message);
                    break;

                case SYSTEM_OUT:
                    System.err.println(tag + " " + message);
                    break;
            }
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (hasLogLevel(LogLevel.ERROR)) {
            switch (lib) {
                case ANDROID:
                    Log.e(tag, message, tr);
                    break;

                case SLF4J:
                    LoggerFactory.getLogger(tag).error(message, tr);
                    break;

                case SYSTEM_OUT:
                    System.err.println(tag + " " + message);
                    tr.printStackTrace();
                    break;
            }
        }
    }

    public static void w(String tag, String message) {
        if (hasLogLevel(LogLevel.WARN)) {
            switch (lib) {
                case ANDROID:
                    Log.w(tag, message);
                    break;

                case SLF4J:
                    LoggerFactory.getLogger(tag).warn(message);
                    break;

                case SYSTEM_OUT:
                    System.out.println(tag + " " + message);
                    break;
            }
        }
    }

    public static void w(String tag, String message, Throwable tr) {
        if (hasLogLevel(LogLevel.WARN)) {
            switch (lib) {
                case ANDROID:
                    Log.w(tag, message, tr);
                    break;

                case SLF4J:
                    LoggerFactory.getLogger(tag).warn(message, tr);
                    break;

                case SYSTEM_OUT:
                    // The throwable is not printed on this path, while the error variant prints
                    // its stack trace.
                    System.out.println(tag + " " + message);
                    break;
            }
        }
    }

    public static void i(String tag, String message) {
        if (hasLogLevel(LogLevel.INFO)) {
            switch (lib) {
                case ANDROID:
                    Log.i(tag, message);
                    break;

                case SLF4J:
                    LoggerFactory.getLogger(tag).info(message);
                    break;

                case SYSTEM_OUT:
                    System.out.println(tag + " " + message);
                    break;
            }
        }
    }

    public static void e(String tag, Throwable e) {
        if (hasLogLevel(LogLevel.ERROR)) {
            switch (lib) {
                case ANDROID:
                    // Delegates to the three-argument e, which checks the level again and logs the
                    // fixed message "error" with the stack trace.
                    e(tag, "error", e);
                    break;

                case SLF4J:
                    // SLF4J gets the message "Error" with a capital letter, unlike the Android
                    // path.
                    LoggerFactory.getLogger(tag).error("Error", e);
                    break;

                case SYSTEM_OUT:
                    System.err.println(tag);
                    e.printStackTrace();
                    break;
            }
        }
    }
}
