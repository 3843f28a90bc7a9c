/*
 * Covers the category screens that are not plain unit lists: temperature, Roman numerals and BMI,
 * each opened with ConversionActivityTest.open and a category number. The type helper focuses a
 * field, tells the Robolectric shadow that this field is the current focus and then sets its text,
 * so code that asks which field has focus sees the edited one. The press helper clicks ids in
 * order, and the text helper reads a TextView's content.
 */
package com.vallevex.unitconverter;

import static com.vallevex.unitconverter.ConversionActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialScreensTest {

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focus comes first, so that the edit happens in the field reported as focused.
        field.requestFocus();
        // Robolectric's getCurrentFocus answers only what the test sets
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void press(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void temperatureValuesAndDifferences() {
        ConversionActivity activity = open(1);
        type(activity, R.id.txtFahrenheit, "212");
        // (212 − 32) × 5 / 9 = 100 °C, and 100 + 273.15 = 373.15 K.
        assertEquals("100", text(activity, R.id.txtCelsius));
        assertEquals("373.15", text(activity, R.id.txtKelvin));

        // A change of 9 F° is 9 × 5 / 9 = 5 C° and 5 K; the absolute Kelvin value stays 373.15, so
        // the difference row does not disturb the value row.
        type(activity, R.id.txtFahrenheitChange, "9");
        assertEquals("5", text(activity, R.id.txtCelsiusChange));
        assertEquals("5", text(activity, R.id.txtKelvinChange));
        assertEquals("373.15", text(activity, R.id.txtKelvin));
    }

    @Test
    public void romanNumeralsBothWays() {
        ConversionActivity activity = open(7);
        // M + M + X + X + IV = 1000 + 1000 + 10 + 10 + 4 = 2024, shown as 2,024.
        press(activity, R.id.btnM, R.id.btnM, R.id.btnX, R.id.btnX, R.id.btnI, R.id.btnV);
        assertEquals("MMXXIV", text(activity, R.id.txtInput));
        assertEquals("2,024", text(activity, R.id.txtConverted));

        // Nothing may follow IV: the error is shown and the input stays unchanged.
        press(activity, R.id.btnI);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtError).getVisibility());
        assertEquals("No more numerals can follow", text(activity, R.id.txtError));
        assertEquals("MMXXIV", text(activity, R.id.txtInput));

        // Switching direction clears the input; 1994 = M + CM + XC + IV = MCMXCIV.
        press(activity, R.id.switchUnits);
        assertEquals("", text(activity, R.id.txtInput));
        type(activity, R.id.txtInput, "1994");
        assertEquals("MCMXCIV", text(activity, R.id.txtConverted));

        // With copy format "3", the clipboard receives the bare numeral.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.pref_key_copy_settings), "3").commit();
        press(activity, R.id.txtConverted);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MCMXCIV", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A long press on backspace clears both the input and the result.
        activity.findViewById(R.id.btnBackspace).performLongClick();
        assertEquals("", text(activity, R.id.txtInput));
        assertEquals("", text(activity, R.id.txtConverted));

        // A second screen for the same category starts in the direction the first one was left in:
        // the numeral pad is hidden and digits convert to numerals.
        ConversionActivity next = open(7);
        assertEquals(View.GONE, next.findViewById(R.id.groupRoman).getVisibility());
        type(next, R.id.txtInput, "4");
        assertEquals("IV", text(next, R.id.txtConverted));
    }

    @Test
    public void romanPadRules() {
        ConversionActivity activity = open(7);
        press(activity, R.id.btnV, R.id.btnV);
        assertEquals("Only one V is allowed", text(activity, R.id.txtError));
        press(activity, R.id.btnX);
        assertEquals("Only I can follow V", text(activity, R.id.txtError));
        press(activity, R.id.btnBackspace, R.id.btnI, R.id.btnL);
        assertEquals("L cannot follow I", text(activity, R.id.txtError));
        press(activity, R.id.btnI, R.id.btnI, R.id.btnI);
        assertEquals("No more numerals can follow", text(activity, R.id.txtError));
        assertEquals("III", text(activity, R.id.txtInput));
        assertEquals("3", text(activity, R.id.txtConverted));

        activity.findViewById(R.id.btnBackspace).performLongClick();
        // M + CM + XC + IV = 1000 + 900 + 90 + 4 = 1994.
        press(activity, R.id.btnM, R.id.btnC, R.id.btnM, R.id.btnX, R.id.btnC, R.id.btnI, R.id.btnV);
        assertEquals("1,994", text(activity, R.id.txtConverted));
        activity.findViewById(R.id.btnBackspace).performLongClick();
        // CD + XL = 400 + 40 = 440.
        press(activity, R.id.btnC, R.id.btnD, R.id.btnX, R.id.btnL);
        assertEquals("440", text(activity, R.id.txtConverted));

        press(activity, R.id.switchUnits);
        // A 20-digit number is cut to its first six digits and an error is shown.
        type(activity, R.id.txtInput, "12345678901234567890");
        assertEquals("123456", text(activity, R.id.txtInput));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtError).getVisibility());
    }

    @Test
    public void bmiInBothUnitSystems() {
        ConversionActivity activity = open(8);
        // 5 ft 6 in is 66 in, and 703 × 150 / 66² = 105450 / 4356 = 24.21, shown as 24.2.
        type(activity, R.id.txtWeight, "150");
        type(activity, R.id.txtHeightFt, "5");
        type(activity, R.id.txtHeightIn, "6");
        assertEquals("24.2", text(activity, R.id.txtBMI));
        // A zero height leaves the BMI empty instead of dividing by zero.
        type(activity, R.id.txtHeightFt, "0");
        type(activity, R.id.txtHeightIn, "0");
        assertEquals("", text(activity, R.id.txtBMI));

        press(activity, R.id.switchUnits);
        assertEquals("", text(activity, R.id.txtBMI));
        type(activity, R.id.txtWeight, "70");
        type(activity, R.id.txtHeightM, "1.75");
        // 70 / 1.75² = 70 / 3.0625 = 22.86, shown as 22.9, which falls in the normal range.
        assertEquals("22.9", text(activity, R.id.txtBMI));
        assertEquals("Normal weight", text(activity, R.id.txtStatus));
        type(activity, R.id.txtHeightM, "0");
        assertEquals("", text(activity, R.id.txtBMI));

        // A new BMI screen opens in the metric system last used, with kg as the weight unit.
        ConversionActivity next = open(8);
        assertEquals(View.VISIBLE, next.findViewById(R.id.groupMetric).getVisibility());
        assertEquals("kg", text(next, R.id.lblWeightAbbr));
    }

    @Test
    public void bmiStatusBoundaries() {
        ConversionActivity activity = open(8);
        press(activity, R.id.switchUnits);
        // With a height of 1 m, the BMI equals the weight, so these weights probe the limits
        // directly: below 18.5 is underweight, 18.5 up to 24.9 is normal, and 25 is overweight.
        type(activity, R.id.txtHeightM, "1");
        String[][] cases = {
                {"18.4", "Underweight"}, {"18.5", "Normal weight"},
                {"24.9", "Normal weight"}, {"25", "Overweight"}};
        for (String[] c : cases) {
            type(activity, R.id.txtWeight, c[0]);
            // The weight is passed as the assertion message, so a failure names the case that
            // broke.
            assertEquals(c[0], c[1], text(activity, R.id.txtStatus));
        }
    }
}
