/*
 * An auto-complete text field whose input connection is wrapped so that a one-character backward
 * deletion sent by a soft keyboard arrives as a DEL key press and release, with both paths logged.
 * Picking a suggestion leaves no text behind, and setTypeface(Context) loads its font from the app
 * assets.
 */
package com.ralsalio.email.ui.contactbubble;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.AutoCompleteTextView;

import com.ralsalio.log.Logger;

import javax.annotation.Nonnull;

public class DeleteListenerEditText extends AutoCompleteTextView {

    private static final String TAG = DeleteListenerEditText.class.getName();

    public DeleteListenerEditText(Context context) {
        super(context);
    }

    public DeleteListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteListenerEditText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTypeface(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "proximanovalight.otf");
        setTypeface(typeface);
    }

    @Override
    public InputConnection onCreateInputConnection(@Nonnull EditorInfo outAttrs) {
        // Each new connection wraps whatever the base class creates. Passing mutable as true
        // allows its target to be replaced later through setTarget.
        return new DeleteListenerInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteListenerInputConnection extends InputConnectionWrapper {

        public DeleteListenerInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean result = true;
            Logger.d(TAG,
                    "deleteSurroundingText beforeLength = " + beforeLength + " afterLength = " + afterLength);
            // A single backspace is turned into DEL key events
            if (
                    beforeLength == 1 &&
                            afterLength == 0
                    ) {
                // Both events go through this wrapper's own sendKeyEvent, so both are logged. The
                // up event is sent only if the down event returned true, and the result is false
                // if either fails. Turning the deletion into key events lets key listeners on the
                // view see it.
                result = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                // Longer deletions, or any that remove text after the cursor, reach the target
                // unchanged.
                result = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return result;
        }

        @Override public boolean sendKeyEvent(KeyEvent event) {
            Logger.d(TAG, "sendKeyEvent event = " + event);
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                Logger.d(TAG, "sendKeyEvent event1 = " + event);
            }
            return super.sendKeyEvent(event);
        }
    }

    @Override
    @Nonnull
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Selecting an item replaces the typed text with this string, so the field ends up empty
        // after a pick.
        return "";//we do not want to have auto complete text on select
    }
}
