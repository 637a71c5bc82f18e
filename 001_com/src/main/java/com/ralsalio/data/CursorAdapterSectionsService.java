/*
 * Builds alphabetical section labels from the first letters of one cursor column and maps a
 * section index back to a matching row, walking the cursor while synchronized on it.
 */
package com.ralsalio.data;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class CursorAdapterSectionsService {


    public String[] getSectionsByColumnsFirstLetter(Cursor cursor, String columnName) {
        String[] sections;
        // A null cursor yields three fixed lower-case placeholders rather than an empty array.
        if (cursor == null) {
            sections = new String[]{"a", "b", "c"};
        } else {

            final Set<Character> sectionLetters = new HashSet<>();
            synchronized (cursor) {

                final int oldPos = cursor.getPosition();
                final int cursorCount = cursor.getCount();

                final int columnIndex = cursor.getColumnIndex(columnName);
                for (int i = 0; i < cursorCount; i++) {
                    cursor.moveToPosition(i);
                    final String name = cursor.getString(columnIndex);
                    // Null, empty and blank values add no section; other values contribute their
                    // trimmed first character, upper-cased, and the set drops duplicates.
                    if (!(TextUtils.isEmpty(name)) && !name.trim().isEmpty()) {
                        final char firstLetter = Character.toUpperCase(name.trim().charAt(0));
                        sectionLetters.add(firstLetter);
                    }
                }
                // Restores the position the caller had before the scan.
                cursor.moveToPosition(oldPos);

            }

            ArrayList<Character> charList = new ArrayList<>(sectionLetters);
            // Sorted by char value, so the values "bob", " alice" and "Ann" give ["A", "B"].
            Collections.sort(charList);
            sections = new String[sectionLetters.size()];
            for (int i = 0; i < sectionLetters.size(); i++) {
                sections[i] = String.valueOf(charList.get(i));
            }

        }

        return sections;

    }




    public int getPositionForSection(int section, Cursor cursor, String[] sections, String columnName) {

        synchronized (cursor) {
            final int columnIndex = cursor.getColumnIndex(columnName);
            final int cursorCount = cursor.getCount();

            // Tries sections from the requested index down to 1 and returns the first row whose
            // value starts with that section's letter. For example, with sections ["A","B","C"]
            // and section 2 but no C rows, it returns the first B row. The section must be below
            // sections.length.
            for (int i = section; i > 0; i--) {
                for (int j = 0; j < cursorCount; j++) {
                    cursor.moveToPosition(j);
                    final String value = cursor.getString(columnIndex);
                    final String compareValue = value == null ? "" : value.trim();


                    // sections hold upper-case letters
                    if (!compareValue.equals("") && Character.toUpperCase(compareValue.charAt(0)) == sections[i].charAt(0)) {
                        return j;
                    }
                }
            }

            // If no tried section matches, or the section is 0 or below, the result is the first
            // row.
            return 0;
        }
    }

}
