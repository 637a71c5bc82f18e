package com.ralsalio.contacts;

import android.content.Context;
import android.graphics.Color;

import com.google.inject.Inject;
import com.tordetra.cc.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Gives each contact name its avatar colour, chosen by the name's first letter from the letters and
 * colors arrays (the same mapping as ContactsService.ShowAvatarOrNameFirstLetter).
 */
public class NameSurnameService {

    private static final int DEFAULT_COLOR = 0xFFFF8261;

    @Inject
    private Context context;

    private List<String> letters;
    private List<String> colors;

    /**
     * A name that is blank or starts with a letter missing from the letters array gets the fixed
     * orange fallback colour.
     */
    public int getColorByName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return DEFAULT_COLOR;
        }
        if (letters == null) {
            letters = Arrays.asList(context.getResources().getStringArray(R.array.letters));
            colors = Arrays.asList(context.getResources().getStringArray(R.array.colors));
        }
        String firstLetter = String.valueOf(name.trim().charAt(0)).toUpperCase(Locale.getDefault());
        int index = letters.indexOf(firstLetter);
        if (index < 0 || index >= colors.size()) {
            return DEFAULT_COLOR;
        }
        return Color.parseColor("#" + colors.get(index));
    }
}
