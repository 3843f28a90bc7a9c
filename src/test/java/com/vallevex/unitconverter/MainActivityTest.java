/*
 * Exercises the main screen under Robolectric: the category grid, the free-input line, copying its
 * result, the dialog for an ambiguous unit, error toasts and the toolbar and help actions. setUp
 * builds a fresh activity for every test. The type helper fills the input, fires the keyboard's
 * Done action and idles the looper, so the conversion and any dialog exist before assertions run.
 * savePref stores a string under the key named by a resource id, so that later taps find the
 * setting already present.
 */
package com.vallevex.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.billing.CopySettingsDialog;
import app.billing.UnitCategory;
import app.billing.UnitSelectorDialog;

import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private TextView txtConverted;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        txtConverted = activity.findViewById(R.id.txtConverted);
    }

    /**
     * Uses the Done editor action instead of a button, which is the keyboard path for starting a
     * conversion.
     */
    private void type(String line) {
        EditText txtInput = activity.findViewById(R.id.txtInput);
        txtInput.setText(line);
        txtInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void savePref(int key, String value) {
        // The key comes from a string resource, so the test writes to the same preference key that
        // the app resolves.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(activity.getString(key), value).commit();
    }

    @Test
    public void categoryCardStartsConversionWithItsCategory() {
        GridLayout grid = activity.findViewById(R.id.gridCategories);
        // Nine category cards; the card at index 7 is expected to start ConversionActivity with
        // categoryId 7 in the "extra_category" parcelable.
        assertEquals(9, grid.getChildCount());

        grid.getChildAt(7).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversionActivity.class.getName(), started.getComponent().getClassName());
        UnitCategory category = started.getParcelableExtra("extra_category");
        assertEquals(7, category.categoryId);
    }

    @Test
    public void freeLineConvertsFromKeyboardAndTapCopiesResult() {
        type("5 km to mi");
        // 5 / 1.609344 = 3.10686 miles, shown with three decimals as 3.107.
        assertEquals("5 km = 3.107 mi", txtConverted.getText().toString());

        // No copy format saved: the dialog asks
        txtConverted.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no copy format saved, a tap opens CopySettingsDialog instead of copying, and it is
        // the only fragment on the screen.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof CopySettingsDialog);

        // The format chosen in the settings ("2": value and unit) is used without asking
        savePref(R.string.pref_key_copy_settings, "2");
        txtConverted.performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Format "2" copies just the converted value and its unit, leaving out the "5 km =" part.
        assertEquals("3.107 mi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void unqualifiedVolumeAsksAndRemembersAndSavedTonIsUsed() {
        type("2 gallon to l");
        // An ambiguous gallon shows no result; a UnitSelectorDialog opens as the first fragment.
        assertEquals("", txtConverted.getText().toString());
        UnitSelectorDialog dialog = (UnitSelectorDialog) activity.getSupportFragmentManager().getFragments().get(0);
        View view = dialog.getView();
        assertEquals("Which gallon?", ((TextView) view.findViewById(R.id.dialogTitle)).getText().toString());

        // Chooses option 2, ticks the save box and confirms. The input is then rewritten to "2 gal
        // (US) to l", the choice "2" is stored under the volume key, and 2 × 3.785411784 = 7.5708
        // L is shown as 7.571.
        view.findViewById(R.id.option2).performClick();
        view.findViewById(R.id.lblSaveChoice).performClick();
        view.findViewById(R.id.btnSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 gal (US) to l", ((EditText) activity.findViewById(R.id.txtInput)).getText().toString());
        assertEquals("2 gal = 7.571 L", txtConverted.getText().toString());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pref_key_volume_settings), null));

        // A saved ton choice (3: metric) is used without asking
        savePref(R.string.pref_key_ton_setting, "3");
        type("1 ton to kg");
        // With the saved choice applied, 1 metric ton is shown as 1,000 kg with a grouping comma,
        // and no dialog is opened.
        assertEquals("1 mt = 1,000 kg", txtConverted.getText().toString());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void sharedAliasesPairAndBadLinesShowToastWithoutResult() {
        // "m" is also mach and millennium; "in" is also the separator
        type("1 m to km");
        assertEquals("1 m = 0.001 km", txtConverted.getText().toString());
        type("1 sq in to sq ft");
        // 1 / 144 = 0.006944 sq ft, shown here as 0.0069.
        assertEquals("1 sq in = 0.0069 sq ft", txtConverted.getText().toString());

        String[][] bad = {
                {"hello", activity.getString(R.string.free_input_invalid)},
                {"1/0 km to mi", activity.getString(R.string.free_input_invalid)},
                {"5 foo to m", "Unknown unit: foo"},
                {"5 km to kg", "km can't be converted to kg"}};
        // Each bad line follows a good conversion, so every case also checks that a failure clears
        // both the shown text and activity.result rather than leaving the earlier answer in place.
        for (String[] line : bad) {
            type("5 km to mi");
            type(line[0]);
            // A zero denominator in the amount gets the same generic invalid message as plain
            // text, while unknown units and mismatched categories get messages of their own.
            assertEquals(line[1], ShadowToast.getTextOfLatestToast());
            assertEquals("", txtConverted.getText().toString());
            assertNull(activity.result);
        }
    }

    @Test
    public void menuAndHelpStartTheirScreens() {
        Menu menu = ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.action_about, 0);
        // The about screen is started for a result, so it is found with
        // getNextStartedActivityForResult, while settings and help are found with
        // getNextStartedActivity.
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        activity.findViewById(R.id.imgHelp).performClick();
        assertEquals(FreeInputInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
