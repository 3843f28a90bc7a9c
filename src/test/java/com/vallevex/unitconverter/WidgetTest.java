/*
 * Tests the home-screen conversion widget under Robolectric's app-widget shadow. It configures the
 * widget with ConfigureWidgetActivity, drives it with intents handed to ConversionWidgetProvider,
 * reopens the configuration, deletes the widget, and checks WidgetState on its own. The state is
 * stored in default shared preferences under "pref_widget_" plus the widget id. assertWidget
 * checks that the rendered views and the stored state agree. The send helper takes the provider's
 * PendingIntent for an action, recovers the saved Intent and passes it to a new provider's
 * onReceive.
 */
package com.vallevex.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.billing.UnitCategory;
import app.billing.UnitItem;
import app.converter.core.WidgetState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The shadow creates widget ids for the provider and returns the view last pushed for an id,
     * which is what assertWidget reads.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens a picker with a tap on the view, taps the row with the label, returns the row checked before. */
    private static int pick(Activity a, int id, String label) {
        a.findViewById(id).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The checked row is read before the click, so the return value is the earlier selection.
        // Every row whose toString matches the label is clicked, and an unknown label clicks
        // nothing.
        int checked = list.getCheckedItemPosition();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(label)) list.performItemClick(null, i, i);
        }
        return checked;
    }

    private static void type(Activity a, int id, String value) {
        View field = a.findViewById(id);
        field.requestFocus();
        ((TextView) field).setText(value);
    }

    private void send(String action, int id) {
        // createActionIntent returns a PendingIntent; its shadow gives back the wrapped Intent, so
        // the action can be delivered without a real tap.
        Intent intent = shadowOf(ConversionWidgetProvider.createActionIntent(app, action, id)).getSavedIntent();
        new ConversionWidgetProvider().onReceive(app, intent);
    }

    private void assertWidget(int id, String input, String converted) {
        View widget = widgets.getViewFor(id);
        assertEquals(input, text(widget, R.id.txtInput));
        assertEquals(converted, text(widget, R.id.txtConverted));
        // A widget with nothing stored parses from an empty string. The stored amount and
        // from-unit name, joined by a space, must equal the text shown in the widget.
        WidgetState saved = new WidgetState(prefs.getString("pref_widget_" + id, ""));
        assertEquals(input, saved.inputAmount + " " + saved.fromUnitName);
    }

    @Test
    public void configureThenDriveWidgetFromHomeScreen() {
        int id = widgets.createWidget(ConversionWidgetProvider.class, R.layout.widget_layout);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ConfigureWidgetActivity setup = Robolectric.buildActivity(ConfigureWidgetActivity.class, configure).setup().get();
        View screen = setup.getWindow().getDecorView();
        // Each pick returns the row checked before it: 1 at first, then 3 after Mass was chosen.
        // Choosing Length then makes the from unit kilometer.
        assertEquals(1, pick(setup, R.id.txtCategory, "Mass"));
        assertEquals(3, pick(setup, R.id.txtCategory, "Length"));
        assertEquals("kilometer (km)", text(screen, R.id.txtFromUnit));
        pick(setup, R.id.txtToUnit, "mile (mi)");
        type(setup, R.id.txtSmallIncrement, "3");
        type(setup, R.id.txtLargeIncrement, "30");
        // The 30 km large step is added once to a starting amount of 100, giving 130 km.
        setup.findViewById(R.id.btnMoreLarge).performClick();
        assertEquals("130 km", text(screen, R.id.txtInput));
        setup.findViewById(R.id.btnSaveWidget).performClick();

        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(id, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // 130 / 1.609344 = 80.778 mi.
        assertWidget(id, "130 km", "80.778 mi");

        send("small_increment", id);
        // Each action steps the stored state and redraws it: 130 + 3 = 133 km = 82.642 mi, then
        // 133 − 30 = 103 km = 64.001 mi. Swapping units keeps 103 as the amount, now in miles: 103
        // × 1.609344 = 165.762 km.
        assertWidget(id, "133 km", "82.642 mi");
        send("large_decrement", id);
        assertWidget(id, "103 km", "64.001 mi");
        send("swap_units", id);
        assertWidget(id, "103 mi", "165.762 km");

        // The app opens through a task stack, which Robolectric doesn't record; the host takes it here.
        List<Intent> stack = new ArrayList<>();
        Intent openApp = shadowOf(ConversionWidgetProvider.createActionIntent(app, "open_app", id)).getSavedIntent();
        // The wrapper records the intents in the stack instead of starting them, so the test can
        // inspect the first and last entries.
        new ConversionWidgetProvider().onReceive(new ContextWrapper(app) {
            @Override
            public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
                stack.addAll(Arrays.asList(intents));
                return 0;
            }
        }, openApp);
        // The stack opens with MainActivity and ends with ConversionActivity. Its extras give
        // category 0, the amount 103 and from-unit id 8, the mile after the swap.
        assertEquals(MainActivity.class.getName(), stack.get(0).getComponent().getClassName());
        Intent open = stack.get(stack.size() - 1);
        assertEquals(ConversionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, ((UnitCategory) open.getParcelableExtra("extra_category")).categoryId);
        assertEquals(103, open.getIntExtra("extra_amount", -1));
        assertEquals(8L, open.getLongExtra("extra_from_unit_id", -1));

        send("configure_widget", id);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigureWidgetActivity.class.getName(), again.getComponent().getClassName());
        // Reconfiguring passes the widget id under "configure_widget_id" rather than the platform
        // extra. The edit screen then restores the amount, the units and both steps from the
        // stored state.
        assertEquals(id, again.getIntExtra("configure_widget_id", -1));
        ConfigureWidgetActivity edit = Robolectric.buildActivity(ConfigureWidgetActivity.class, again).setup().get();
        screen = edit.getWindow().getDecorView();
        assertEquals("103 mi", text(screen, R.id.txtInput));
        assertEquals("165.762 km", text(screen, R.id.txtConverted));
        assertEquals("kilometer (km)", text(screen, R.id.txtToUnit));
        assertEquals("3", text(screen, R.id.txtSmallIncrement));
        assertEquals("30", text(screen, R.id.txtLargeIncrement));
        edit.findViewById(R.id.btnMoreLarge).performClick();
        assertEquals("133 mi", text(screen, R.id.txtInput));
        // Adding and then removing the 30-mile step shows 133 mi and then returns to 103 mi.
        edit.findViewById(R.id.btnLessLarge).performClick();

        pick(edit, R.id.txtToUnit, "mile (mi)");
        edit.findViewById(R.id.btnSaveWidget).performClick();
        // Saving with equal units, or with both steps at zero, only shows a toast; the activity
        // stays open and the stored widget keeps 103 mi.
        assertEquals("You've selected the same unit!", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.txtToUnit, "kilometer (km)");
        type(edit, R.id.txtSmallIncrement, "0");
        type(edit, R.id.txtLargeIncrement, "0");
        edit.findViewById(R.id.btnSaveWidget).performClick();
        assertEquals("You haven't set any increments!", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertWidget(id, "103 mi", "165.762 km");

        type(edit, R.id.txtSmallIncrement, "7");
        edit.findViewById(R.id.btnMoreSmall).performClick();
        edit.findViewById(R.id.btnSaveWidget).performClick();
        assertTrue(edit.isFinishing());
        // The new small step of 7 gives 103 + 7 = 110 mi, and 110 × 1.609344 = 177.028 km; saving
        // stores the step as 7.
        assertWidget(id, "110 mi", "177.028 km");
        assertEquals(7, new WidgetState(prefs.getString("pref_widget_" + id, "")).smallStep);

        new ConversionWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The deleted broadcast removes that widget's entry from the preferences.
        assertFalse(prefs.contains("pref_widget_" + id));
    }

    @Test
    public void stateStepsAndReadsBack() {
        WidgetState temperature = new WidgetState(1);
        temperature.adjustAmount(5);
        assertEquals(221, temperature.convertedAmount, 0);

        UnitItem km = new UnitItem(4L, 6, "kilometer", "km", new BigDecimal("1000"));
        UnitItem mi = new UnitItem(8L, 10, "mile", "mi", new BigDecimal("1609.344"));
        // The arguments match, in order, the fields read back below: widget 9, category 0, the two
        // units, amount 100, converted 62.1371, steps 5 and 20, and dark theme 1.
        WidgetState length = new WidgetState(9, 0, km, mi, 100, 62.1371, 5, 20, 1);
        length.adjustAmount(-20);
        assertEquals(80, length.inputAmount);
        // A step of −20 gives 80, and 62.1371 × 80 / 100 = 49.7097.
        assertEquals(49.7097, length.convertedAmount, 0);

        ConversionWidgetProvider.saveWidgetState(app, length);
        WidgetState read = new WidgetState(prefs.getString("pref_widget_9", ""));
        // Every field must survive saveWidgetState and parsing in order, with the BigDecimal
        // factors compared through toPlainString so that 1000 and 1609.344 keep their written
        // form.
        assertEquals(String.join(";", "9", "0", "4", "km", "1000", "8", "mi", "1609.344", "80", "49.7097", "5", "20", "1"),
                String.join(";", "" + read.widgetId, "" + read.categoryId, "" + read.fromUnitId, read.fromUnitName,
                        read.fromFactor.toPlainString(), "" + read.toUnitId, read.toUnitName, read.toFactor.toPlainString(),
                        "" + read.inputAmount, "" + read.convertedAmount, "" + read.smallStep, "" + read.largeStep,
                        "" + read.darkTheme));
    }
}
