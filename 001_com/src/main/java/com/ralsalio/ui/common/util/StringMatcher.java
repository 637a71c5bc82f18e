package com.ralsalio.ui.common.util;

import java.util.Locale;

/**
 * Matches list entries against the letters of an index scroller.
 */
public class StringMatcher {

    /**
     * True when value begins with keyword, ignoring case.
     */
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null || keyword.length() > value.length()) {
            return false;
        }
        return value.toUpperCase(Locale.getDefault()).startsWith(keyword.toUpperCase(Locale.getDefault()));
    }
}
