/*
 * Runs home-screen widgets that convert an amount between two units. Each widget's WidgetState is
 * kept in default shared preferences as one semicolon-joined string under "pref_widget_" plus the
 * widget id, and it is reloaded on every update or broadcast. buildRemoteViews renders that state
 * in light or dark colours and wires every button to a broadcast back to this provider that
 * carries an action name and the widget id. onReceive handles the action: the step buttons and the
 * unit swap change the state, save it and redraw, settings and text taps start activities, and
 * deletion drops the stored string.
 */
package com.vallevex.unitconverter;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import app.billing.UnitCategory;
import app.converter.core.WidgetState;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ConversionWidgetProvider extends AppWidgetProvider {

    public static WidgetState loadWidgetState(Context context, int appWidgetId) {
        // Null is returned only for the invalid id; a real id with nothing saved gets a fresh
        // WidgetState built from the id alone.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return null;
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(context);
        String savedState = saved.getString("pref_widget_" + appWidgetId, "");
        return savedState.isEmpty() ? new WidgetState(appWidgetId) : new WidgetState(savedState);
    }

    public static void saveWidgetState(Context context, WidgetState widgetState) {
        // The order of these thirteen fields is the format that loadWidgetState hands back to the
        // WidgetState(String) constructor, so any change here has to match what that constructor
        // expects.
        String[] params = {
                String.valueOf(widgetState.widgetId),
                String.valueOf(widgetState.categoryId),
                String.valueOf(widgetState.fromUnitId),
                widgetState.fromUnitName,
                widgetState.fromFactor.toPlainString(),
                String.valueOf(widgetState.toUnitId),
                widgetState.toUnitName,
                widgetState.toFactor.toPlainString(),
                String.valueOf(widgetState.inputAmount),
                String.valueOf(widgetState.convertedAmount),
                String.valueOf(widgetState.smallStep),
                String.valueOf(widgetState.largeStep),
                String.valueOf(widgetState.darkTheme)};
        String savedState = TextUtils.join(";", params);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("pref_widget_" + widgetState.widgetId, savedState);
        editor.apply();
    }

    public static RemoteViews buildRemoteViews(Context context, WidgetState widgetState) {
        // updateWidget already skips null state, so this only guards direct callers.
        if (widgetState == null) return null;
        int appWidgetId = widgetState.widgetId;

        int textColor, backgroundResId, btnSwapIconResId, btnSettingsIconResId;
        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // Any value other than 0 takes the dark branch, where light icons and white text keep the
        // controls readable on the dark background.
        if (widgetState.darkTheme == 0) {
            textColor = Color.BLACK;
            backgroundResId = R.drawable.widget_background_light;
            btnSwapIconResId = R.drawable.ic_swap_units_dark;
            btnSettingsIconResId = R.drawable.ic_settings_dark;
        } else {
            textColor = Color.WHITE;
            backgroundResId = R.drawable.widget_background_dark;
            btnSwapIconResId = R.drawable.ic_swap_units_light;
            btnSettingsIconResId = R.drawable.ic_settings_light;
        }
        // RemoteViews calls setBackgroundResource by name on the root view in the host process.
        widgetViews.setInt(R.id.rootView, "setBackgroundResource", backgroundResId);
        widgetViews.setImageViewResource(R.id.btnSwapUnits, btnSwapIconResId);
        widgetViews.setOnClickPendingIntent(R.id.btnSwapUnits, createActionIntent(context, "swap_units", appWidgetId));
        widgetViews.setImageViewResource(R.id.btnSettings, btnSettingsIconResId);
        widgetViews.setOnClickPendingIntent(R.id.btnSettings, createActionIntent(context, "configure_widget", appWidgetId));
        // The input is shown with String.valueOf, but the converted value uses the locale number
        // format, which groups digits and keeps at most three fraction digits by default, e.g.
        // 1234.56789 becomes "1,234.568" in an English locale.
        String inputAmount = String.valueOf(widgetState.inputAmount).concat(" ").concat(widgetState.fromUnitName);
        widgetViews.setTextViewText(R.id.txtInput, inputAmount);
        String convertedAmount = DecimalFormat.getNumberInstance().format(widgetState.convertedAmount).concat(" ").concat(widgetState.toUnitName);
        widgetViews.setTextViewText(R.id.txtConverted, convertedAmount);
        // Both text views open the app at the widget's current category, amount and source unit.
        widgetViews.setOnClickPendingIntent(R.id.txtInput, createActionIntent(context, "open_app", appWidgetId));
        widgetViews.setOnClickPendingIntent(R.id.txtConverted, createActionIntent(context, "open_app", appWidgetId));
        widgetViews.setOnClickPendingIntent(R.id.btnLessSmall, createActionIntent(context, "small_decrement", appWidgetId));
        widgetViews.setOnClickPendingIntent(R.id.btnMoreSmall, createActionIntent(context, "small_increment", appWidgetId));
        widgetViews.setOnClickPendingIntent(R.id.btnLessLarge, createActionIntent(context, "large_decrement", appWidgetId));
        widgetViews.setOnClickPendingIntent(R.id.btnMoreLarge, createActionIntent(context, "large_increment", appWidgetId));
        widgetViews.setTextColor(R.id.txtInput, textColor);
        widgetViews.setTextColor(R.id.txtConverted, textColor);
        widgetViews.setTextColor(R.id.btnLessSmall, textColor);
        widgetViews.setTextColor(R.id.btnMoreSmall, textColor);
        widgetViews.setTextColor(R.id.btnLessLarge, textColor);
        widgetViews.setTextColor(R.id.btnMoreLarge, textColor);
        return widgetViews;
    }

    public static PendingIntent createActionIntent(Context context, String actionName, int appWidgetId) {
        // The explicit target class makes each button's broadcast come back to this provider's
        // onReceive, and FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent
        // that already exists.
        Intent intent = new Intent(context, ConversionWidgetProvider.class);
        intent.setAction(actionName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id as request code keeps the intents of different widgets apart
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, WidgetState state) {
        // Null state, which comes from the invalid id, is skipped without touching the widget.
        if (state != null) appWidgetManager.updateAppWidget(state.widgetId, buildRemoteViews(context, state));
    }

    public final void adjustWidgetAmount(Context context, WidgetState state, int step) {
        // State is saved before redrawing, so the next broadcast, which reloads from preferences,
        // sees the change.
        state.adjustAmount(step);
        saveWidgetState(context, state);
        updateWidget(context, AppWidgetManager.getInstance(context), state);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id loads on its own, and ids with no saved string render from a default
        // WidgetState.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, loadWidgetState(context, appWidgetId));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts, such as update, to onUpdate; their
        // actions then match no case below and have no further effect.
        super.onReceive(context, intent);
        // A broadcast without this extra stops at the null check below.
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = intent.getExtras();
        if (extras != null) appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        WidgetState widgetState = loadWidgetState(context, appWidgetId);
        if (widgetState == null) return;

        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case "configure_widget":
                // NEW_TASK is needed because a broadcast receiver has no activity task to start
                // into.
                Intent configureIntent = new Intent(context, ConfigureWidgetActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                configureIntent.putExtra("configure_widget_id", appWidgetId);
                context.startActivity(configureIntent);
                return;
            case "open_app":
                // TaskStackBuilder adds the manifest parent of ConversionActivity beneath it, so
                // Back from the converter leads into the app instead of the home screen.
                Intent appIntent = new Intent(context, ConversionActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appIntent.putExtra("extra_category", new UnitCategory(context, widgetState.categoryId));
                appIntent.putExtra("extra_amount", widgetState.inputAmount);
                appIntent.putExtra("extra_from_unit_id", widgetState.fromUnitId);
                TaskStackBuilder.create(context).addNextIntentWithParentStack(appIntent).startActivities();
                return;
            case "small_increment":
                adjustWidgetAmount(context, widgetState, widgetState.smallStep);
                return;
            case "small_decrement":
                // Multiplying by -1 reuses the same step size, e.g. smallStep 10 passes -10.
                adjustWidgetAmount(context, widgetState, widgetState.smallStep * -1);
                return;
            case "large_increment":
                adjustWidgetAmount(context, widgetState, widgetState.largeStep);
                return;
            case "large_decrement":
                adjustWidgetAmount(context, widgetState, widgetState.largeStep * -1);
                return;
            case "swap_units":
                // Exchange the "from" and "to" units, then recalculate with no change to the amount
                long tempUnitId = widgetState.fromUnitId;
                String tempUnitName = widgetState.fromUnitName;
                BigDecimal tempUnitFactor = widgetState.fromFactor;
                widgetState.fromUnitId = widgetState.toUnitId;
                widgetState.fromUnitName = widgetState.toUnitName;
                widgetState.fromFactor = widgetState.toFactor;
                widgetState.toUnitId = tempUnitId;
                widgetState.toUnitName = tempUnitName;
                widgetState.toFactor = tempUnitFactor;
                // A step of 0 leaves the amount as it is; the call is used for its save and redraw
                // with the swapped units.
                adjustWidgetAmount(context, widgetState, 0);
                return;
            case AppWidgetManager.ACTION_APPWIDGET_DELETED:
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // Removes the saved string, so if this id is ever reused it starts from a fresh
                // state.
                editor.remove("pref_widget_" + appWidgetId);
                editor.apply();
        }
    }
}
