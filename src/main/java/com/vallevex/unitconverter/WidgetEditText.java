/*
 * An edit text that reads its content as an integer step and gives up focus when Back is pressed
 * while the keyboard is open.
 */
package com.vallevex.unitconverter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class WidgetEditText extends AppCompatEditText {

    public WidgetEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getIncrement() {
        // Empty text counts as 0; otherwise the text must parse as an int, e.g. "25" gives 25.
        return TextUtils.isEmpty(getText()) ? 0 : Integer.parseInt(getText().toString());
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // User has pressed Back key, so drop focus from the field
            super.onKeyPreIme(keyCode, event);
            clearFocus();
        }
        // Returning false lets the Back key go on to the keyboard and activity as usual.
        return false;
    }
}
