/*
 * Robolectric tests for ConversionActivity and the helpers it uses: the basic conversion screen,
 * units loaded from the database, copying with a remembered format, the banner, the first-visit
 * help dialog, and AppUtils parsing and UnitItem formatting. open builds the activity for a
 * category id through the extra_category extra. row lays out the RecyclerView by hand so view
 * holders exist before a test reads or clicks them. Some checks rely on state left by an earlier
 * open in the same test, such as the remembered from-unit and the help dialog already seen.
 */
package com.vallevex.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.AppUtils;
import app.billing.BasicConversionFragment;
import app.billing.CopySettingsDialog;
import app.billing.FeatureFlags;
import app.billing.UnitCategory;
import app.billing.UnitItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConversionActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetFlags() {
        // Resets the static ad flag that bannerShowsOnlyWhileAdsAreOn sets to true.
        FeatureFlags.isAdFree = false;
    }

    static ConversionActivity open(int categoryId) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ConversionActivity.class)
                .putExtra("extra_category", new UnitCategory(context, categoryId));
        // setup() runs the activity through resume, so the fragment and its list exist on return.
        return Robolectric.buildActivity(ConversionActivity.class, intent).setup().get();
    }

    private static BasicConversionFragment fragment(ConversionActivity activity) {
        // The cast assumes the category's content fragment is a BasicConversionFragment.
        return (BasicConversionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Lays the list out and returns the row of the unit with this abbreviation. */
    private static RecyclerView.ViewHolder row(ConversionActivity activity, String abbreviation) {
        RecyclerView list = activity.findViewById(R.id.rvUnits);
        // A tall fixed size lays out every row at once, so findViewHolderForAdapterPosition finds
        // any unit. An abbreviation not in the list returns null.
        list.measure(1080, 20000);
        list.layout(0, 0, 1080, 20000);
        BasicConversionFragment f = fragment(activity);
        for (int i = 0; i < f.units.size(); i++) {
            if (f.units.get(i).abbreviation.equals(abbreviation)) {
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    private static String value(ConversionActivity activity, String abbreviation) {
        return ((TextView) row(activity, abbreviation).itemView.findViewById(R.id.txtUnitValue)).getText().toString();
    }

    private static void type(ConversionActivity activity, String text) {
        EditText txtInput = activity.findViewById(R.id.txtInput);
        txtInput.requestFocus();
        // The screen recalculates from the changed text, and the value checks that follow depend
        // on it.
        txtInput.setText(text);
    }

    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which fails if nothing has been copied yet.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String fromUnit(ConversionActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtInputUnit)).getText().toString();
    }

    @Test
    public void basicScreenConvertsTheAmountAndKeepsTheChosenUnit() {
        ConversionActivity activity = open(0);
        // Category 0 opens with kilometer selected when no unit has been chosen before.
        assertEquals("kilometer", fromUnit(activity));

        type(activity, "1-1/2");
        // "1-1/2" reads as 1.5, so 1.5 km shows as 1,500 m and 150,000 cm, with grouping
        // separators.
        assertEquals("1,500", value(activity, "m"));
        assertEquals("150,000", value(activity, "cm"));
        assertEquals("1.5", value(activity, "km"));

        activity.findViewById(R.id.txtInputUnit).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(9); // mile, 10th by display order
        assertEquals("mile", fromUnit(activity));
        // Changing the from-unit keeps the typed text and converts it again: 1.5 mi × 1609.344 =
        // 2,414.016 m.
        assertEquals("1-1/2", ((EditText) activity.findViewById(R.id.txtInput)).getText().toString());
        assertEquals("2,414.016", value(activity, "m"));
        // A fresh open also shows mile, so the chosen unit persists across activities.
        assertEquals("mile", fromUnit(open(0)));

        // Tapping a unit name makes it the from-unit and writes its shown value back into the
        // input: 1.5 mi is 7,920 ft, typed back without grouping as 7920.
        row(activity, "ft").itemView.findViewById(R.id.txtUnitName).performClick();
        assertEquals("foot", fromUnit(activity));
        assertEquals("7920", ((EditText) activity.findViewById(R.id.txtInput)).getText().toString());
        assertEquals("1.5", value(activity, "mi"));
        assertEquals("foot", fromUnit(open(0)));
    }

    @Test
    public void unitsLoadFromTheDatabaseInTheirCategoryAndOrder() {
        BasicConversionFragment time = fragment(open(3));
        // Category 3 holds 14 units whose displayOrder runs from 1 to 14 in list order, with
        // second as the default selection.
        assertEquals(14, time.units.size());
        for (int i = 0; i < time.units.size(); i++) {
            UnitItem unit = time.units.get(i);
            assertEquals(3, unit.categoryId);
            assertEquals(i + 1, unit.displayOrder);
        }
        assertEquals("second", time.selectedUnit.name);
    }

    @Test
    public void copyAsksForTheFormatUntilOneIsRemembered() {
        ConversionActivity activity = open(0);
        type(activity, "1.5");
        // With no copy format saved, tapping a value opens CopySettingsDialog instead of copying.
        row(activity, "m").itemView.findViewById(R.id.txtUnitValue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CopySettingsDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CopySettingsDialog) dialog = (CopySettingsDialog) f;
        }
        // Choosing value with unit and ticking save stores "2", the same code that copyToClipboard
        // takes for that format.
        dialog.dialogView.findViewById(R.id.rbCopyValueUnit).performClick();
        dialog.dialogView.findViewById(R.id.chkSaveChoice).performClick();
        dialog.dialogView.findViewById(R.id.btnSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1,500 m", clip());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_copy_settings), null));
        assertFalse(dialog.isAdded());

        // Once a choice is saved, the next tap copies at once: no new dialog appears, so the
        // latest dialog stays the same one, and a toast confirms the copy.
        Dialog last = ShadowDialog.getLatestDialog();
        row(activity, "cm").itemView.findViewById(R.id.txtUnitValue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("150,000 cm", clip());
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyFormats() {
        // Format codes: "1" copies the whole equation, "2" the value and unit, "3" the value
        // alone.
        AppUtils.copyToClipboard("1", context, "1.5", "km", "1,500", "m");
        assertEquals("1.5 km = 1,500 m", clip());
        AppUtils.copyToClipboard("2", context, "1.5", "km", "1,500", "m");
        assertEquals("1,500 m", clip());
        AppUtils.copyToClipboard("3", context, "1.5", "km", "1,500", "m");
        assertEquals("1,500", clip());
    }

    @Test
    public void bannerShowsOnlyWhileAdsAreOn() {
        ConversionActivity activity = open(0);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = activity.findViewById(R.id.adViewContainer);
        assertEquals(1, container.getChildCount());
        assertSame(activity.adView, container.getChildAt(0));

        // With the flag set before opening, no banner is added and adView stays null.
        FeatureFlags.isAdFree = true;
        activity = open(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.adViewContainer)).getChildCount());
        assertNull(activity.adView);
    }

    @Test
    public void helpDialogShowsOnTheFirstVisitOnly() {
        // Opening category 4 later in the same test shows no new dialog, so the first visit is
        // remembered across categories.
        open(2);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("Conversions", ((TextView) help.findViewById(R.id.alertTitle)).getText().toString());
        open(4);
        assertSame(help, ShadowDialog.getLatestDialog());
    }

    @Test
    public void parseFractionRules() {
        // Fractions divide exactly. A second slash, non-numeric parts, plain words and zero
        // denominators, alone or in a mixed number, all give null rather than throwing.
        assertEquals(new BigDecimal("0.75"), AppUtils.parseFraction("3/4"));
        assertNull(AppUtils.parseFraction("1/2/3"));
        assertNull(AppUtils.parseFraction("1-a/2"));
        assertNull(AppUtils.parseFraction("abc"));
        assertNull(AppUtils.parseFraction("1/0"));
        assertNull(AppUtils.parseFraction("1-1/0"));
    }

    @Test
    public void smallValuesTakeExponentFormInAnyLocale() {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as its decimal separator. The expected "1.235e-7" shows
        // that formatValue keeps a dot and four significant digits whatever the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            UnitItem unit = new UnitItem(1L, 1, "kilometer", "km", BigDecimal.ONE);
            unit.value = new BigDecimal("0.0000001234567");
            assertEquals("1.235e-7", unit.formatValue());
        } finally {
            // Restored in finally so that a failing assertion can't leave the JVM's default locale
            // changed for later tests.
            Locale.setDefault(locale);
        }
    }
}
