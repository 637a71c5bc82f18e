package com.ralsalio.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Small string helpers.
 */
public class StringUtils {

    private static final String DOTS = "...";

    private StringUtils() {
    }

    /**
     * Joins the elements in iteration order with the separator between them. A null element is
     * written as an empty string, and an empty or null collection gives an empty string.
     */
    public static String join(@Nullable Collection<String> strings, String separator) {
        StringBuilder builder = new StringBuilder();
        if (strings != null) {
            Iterator<String> iterator = strings.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                builder.append(next == null ? "" : next);
                if (iterator.hasNext()) {
                    builder.append(separator);
                }
            }
        }
        return builder.toString();
    }

    /**
     * False when either string is null.
     */
    public static boolean containsIgnoringCase(@Nullable String string, @Nullable String searched) {
        if (string == null || searched == null) {
            return false;
        }
        return string.toLowerCase(Locale.ROOT).contains(searched.toLowerCase(Locale.ROOT));
    }

    /**
     * Cuts the text to at most maxLength characters and marks the cut with "...". Shorter text
     * and null are returned unchanged.
     */
    public static String subStringWDots(@Nullable String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + DOTS;
    }
}
