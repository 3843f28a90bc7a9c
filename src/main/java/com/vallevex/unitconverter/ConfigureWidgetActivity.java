/*
 * Lets the user create or edit a home-screen conversion widget: a category, two units, a starting
 * amount, two step sizes and a light or dark style, with a live preview drawn over the device
 * wallpaper. onCreate loads any saved WidgetState for the id passed in, then either applies
 * defaults through setCategory or restores the saved fields. loadUnits fills the units list and
 * selects the from and to units, and refreshDisplay and convertAmount redraw the preview. The
 * fields amount, category, fromUnit, toUnit, themeMode and convertedValue are shared state: the
 * click handlers change them, and Save reads them into a new WidgetState that
 * ConversionWidgetProvider stores and renders.
 */
package com.vallevex.unitconverter;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.billing.AppUtils;
import app.billing.ConversionDatabase;
import app.billing.FeatureFlags;
import app.billing.TemperatureFragment;
import app.billing.UnitCategory;
import app.billing.UnitItem;
import app.converter.core.WidgetState;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfigureWidgetActivity extends AppCompatActivity implements View.OnClickListener {

    public ConstraintLayout previewContainer;
    public WidgetEditText smallIncrementInput, largeIncrementInput;

    public List<UnitCategory> categories;
    public final List<UnitItem> units = new ArrayList<>();
    public UnitCategory category;
    public UnitItem fromUnit, toUnit;

    /**
     * Step sizes for the plus and minus buttons. The values from the text fields replace them when
     * those fields lose focus.
     */
    public int smallIncrement = 5;
    public int largeIncrement = 20;
    public int amount = 100;
    /**
     * Holds the last result of convertAmount so that Save can store it without converting again.
     */
    public double convertedValue = 212;

    public WidgetState widgetConfig;
    /**
     * -1 matches neither theme mode, so the first applyTheme call always runs in full.
     * windowHeight uses -1 to mean "not measured yet".
     */
    public int themeMode = -1;
    public int windowHeight = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stored dark-theme preference is read only while the flag is false; a flag that is
        // already true in memory is kept.
        if (!FeatureFlags.isDarkTheme) {
            FeatureFlags.isDarkTheme = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_dark_theme), false);
        }
        if (FeatureFlags.isDarkTheme) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_widget);
        // Setting RESULT_CANCELED first means that leaving without saving reports a cancelled
        // configuration to the widget host.
        setResult(Activity.RESULT_CANCELED);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        if (FeatureFlags.isDarkTheme) toolbar.setBackgroundColor(Color.parseColor("#282828"));

        final int appWidgetId = getIntent().getIntExtra("configure_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
        // A null state means no widget is saved under this id, and the activity then sets up a new
        // widget.
        widgetConfig = ConversionWidgetProvider.loadWidgetState(this, appWidgetId);
        categories = UnitCategory.defaultCategories(this);

        previewContainer = findViewById(R.id.previewContainer);
        smallIncrementInput = findViewById(R.id.txtSmallIncrement);
        largeIncrementInput = findViewById(R.id.txtLargeIncrement);

        // A new widget starts with amount 100, the second category in the list and the same theme
        // as the app.
        if (widgetConfig == null) {
            amount = 100;
            setCategory(categories.get(1));
            applyTheme(FeatureFlags.isDarkTheme ? 1 : 0);
        }
        else {
            applyTheme(widgetConfig.darkTheme);
            amount = widgetConfig.inputAmount;
            smallIncrement = widgetConfig.smallStep;
            largeIncrement = widgetConfig.largeStep;
            // Category ids above 3 sit one position lower in the list
            category = categories.get(widgetConfig.categoryId > 3 ? widgetConfig.categoryId - 1 : widgetConfig.categoryId);
            ((MaterialTextView) findViewById(R.id.txtCategory)).setText(category.title);
            // loadUnits needs category set first, because it reads category.categoryId to choose
            // where the units come from.
            loadUnits(widgetConfig.fromUnitId, widgetConfig.toUnitId);
            ((MaterialTextView) findViewById(R.id.txtInput)).setText(String.valueOf(amount).concat(" ").concat(fromUnit.abbreviation));
            ((MaterialTextView) findViewById(R.id.txtConverted)).setText(convertAmount());
            smallIncrementInput.setText(String.valueOf(widgetConfig.smallStep));
            largeIncrementInput.setText(String.valueOf(widgetConfig.largeStep));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            final String rationale = this.getString(R.string.permission_read_external_storage_rationale);
            // Request code 1 must match the case in onRequestPermissionsResult, which passes the
            // outcome to loadWallpaper.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                loadWallpaper(true);
            }
            //If user previously denied to grant this permission
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                new AlertDialog.Builder(this)
                    .setTitle("Read External Storage")
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, which) -> requestPermissionAndDismiss(permission, 1, d, which))
                    .create()
                    .show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
            }
        }
        //As earlier Android versions already granted these permissions
        else {
            loadWallpaper(true);
        }

        findViewById(R.id.btnLessSmall).setOnClickListener(this);
        findViewById(R.id.btnMoreSmall).setOnClickListener(this);
        findViewById(R.id.btnLessLarge).setOnClickListener(this);
        findViewById(R.id.btnMoreLarge).setOnClickListener(this);
        findViewById(R.id.btnThemeLight).setOnClickListener(this);
        findViewById(R.id.btnThemeDark).setOnClickListener(this);
        findViewById(R.id.lblCategory).setOnClickListener(this);
        findViewById(R.id.txtCategory).setOnClickListener(this);
        findViewById(R.id.lblFromUnit).setOnClickListener(this);
        findViewById(R.id.txtFromUnit).setOnClickListener(this);
        findViewById(R.id.lblToUnit).setOnClickListener(this);
        findViewById(R.id.txtToUnit).setOnClickListener(this);
        findViewById(R.id.btnSwapUnits).setOnClickListener(this);
        // The increments are committed only when focus is lost. onClick clears focus on both
        // fields for this reason, so a typed value is applied before any button acts on it.
        smallIncrementInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) this.smallIncrement = smallIncrementInput.getIncrement();
        });
        largeIncrementInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) largeIncrement = largeIncrementInput.getIncrement();
        });
        MaterialButton btnSaveWidget = findViewById(R.id.btnSaveWidget);
        btnSaveWidget.setOnClickListener(this);

        final View rootLayout = findViewById(R.id.root_layout);
        // Runs on every layout pass. A height greater than the first recorded height changes
        // nothing; only a shorter or an exactly equal height toggles the save button.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int layoutHeight = rootLayout.getHeight();
            // Remember the first measured height
            if (windowHeight == -1) this.windowHeight = layoutHeight;
            // Hide the save button while the layout is shorter than that height
            else if (layoutHeight < windowHeight) btnSaveWidget.setVisibility(View.GONE);
            else if (layoutHeight == windowHeight) btnSaveWidget.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Called from the OK button of the rationale dialog. It makes the same request as the direct
     * path and then closes the dialog.
     */
    public void requestPermissionAndDismiss(String permission, int reqCode, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, reqCode);
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared before the switch so the focus listeners store any typed increment
        // first; otherwise a step button would still use the old step.
        AppUtils.hideKeyboard(this, getCurrentFocus());
        findViewById(R.id.txtSmallIncrement).clearFocus();
        findViewById(R.id.txtLargeIncrement).clearFocus();

        switch (v.getId()) {
            case R.id.btnMoreLarge:
            case R.id.btnMoreSmall:
            case R.id.btnLessLarge:
            case R.id.btnLessSmall:
                // Each step button carries its direction and size in its tag: 2 and 1 add the
                // large or small step, and -1 and -2 subtract them. Example: with amount 100 and
                // smallIncrement 5, tag -1 gives 95. Any other tag leaves amount unchanged but
                // still redraws the preview.
                switch (Integer.parseInt(v.getTag().toString())) {
                    case 2:
                        amount += largeIncrement;
                        break;
                    case 1:
                        amount += smallIncrement;
                        break;
                    case -1:
                        amount -= smallIncrement;
                        break;
                    case -2:
                        amount -= largeIncrement;
                        break;
                }
                ((MaterialTextView) findViewById(R.id.txtInput)).setText(String.valueOf(amount).concat(" ").concat(fromUnit.abbreviation));
                ((MaterialTextView) findViewById(R.id.txtConverted)).setText(convertAmount());
                break;
            case R.id.txtCategory:
            case R.id.lblCategory:
                ArrayList<CharSequence> categoryNames = new ArrayList<>();
                for (UnitCategory category : categories) {
                    categoryNames.add(category.title);
                }
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
                dlgBuilder.setTitle("Select Category");
                // The preselected row reverses the id offset used in onCreate: for example,
                // categoryId 5 checks row 4.
                dlgBuilder.setSingleChoiceItems(categoryNames.toArray(new CharSequence[0]), category.categoryId > 3 ? category.categoryId - 1 : category.categoryId, (dialog, which) -> {
                    setCategory(categories.get(which));
                    dialog.dismiss();
                });
                dlgBuilder.create().show();
                break;
            case R.id.txtFromUnit:
            case R.id.lblFromUnit:
                showUnitPicker(0);
                break;
            case R.id.txtToUnit:
            case R.id.lblToUnit:
                showUnitPicker(1);
                break;
            case R.id.btnSwapUnits:
                // Swapping only exchanges the two references and redraws, and amount stays the
                // same, so the preview shows the reverse conversion of the same number.
                UnitItem tempUnit = fromUnit;
                fromUnit = toUnit;
                toUnit = tempUnit;
                refreshDisplay();
                break;
            case R.id.btnThemeLight:
                applyTheme(0);
                break;
            case R.id.btnThemeDark:
                applyTheme(1);
                break;
            case R.id.btnSaveWidget:
                // Save is refused when both units have the same id or when both steps are 0; a
                // single zero step is allowed.
                if (fromUnit.id == toUnit.id) {
                    Toast.makeText(getApplicationContext(), "You've selected the same unit!", Toast.LENGTH_SHORT).show();
                }
                else if (smallIncrement == 0 && largeIncrement == 0) {
                    Toast.makeText(getApplicationContext(), "You haven't set any increments!", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (widgetConfig != null) {
                        // Updating an existing widget
                        widgetConfig = new WidgetState(widgetConfig.widgetId, category.categoryId, fromUnit, toUnit, amount, convertedValue, smallIncrement, largeIncrement, themeMode);
                        ConversionWidgetProvider.saveWidgetState(this, widgetConfig);
                        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                        final RemoteViews remoteViews = ConversionWidgetProvider.buildRemoteViews(this, widgetConfig);
                        appWidgetManager.updateAppWidget(widgetConfig.widgetId, remoteViews);
                    }
                    else {
                        // This is a new widget: read Id from incoming intent
                        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
                        final Bundle extras = getIntent().getExtras();
                        if (extras != null) {
                            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                    AppWidgetManager.INVALID_APPWIDGET_ID);
                        }
                        // Without a valid id there is nothing to bind the state to, so the
                        // activity ends and the earlier RESULT_CANCELED stays in place.
                        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            Toast.makeText(getApplicationContext(), "Invalid Widget Id\n\nUnable to Create Widget", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }

                        final WidgetState newConfig = new WidgetState(widgetId, category.categoryId, fromUnit, toUnit, amount, convertedValue, smallIncrement, largeIncrement, themeMode);
                        ConversionWidgetProvider.saveWidgetState(this, newConfig);
                        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                        final RemoteViews remoteViews = ConversionWidgetProvider.buildRemoteViews(this, newConfig);
                        appWidgetManager.updateAppWidget(widgetId, remoteViews);

                        // The host expects RESULT_OK with the same widget id in the result intent
                        // to confirm the new widget.
                        final Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        setResult(Activity.RESULT_OK, resultValue);
                    }
                    finish();
                }
                break;
        }
    }

    public final void setCategory(UnitCategory selectedCategory) {
        // The check compares references, so picking the current entry again keeps the chosen units
        // instead of resetting them to the defaults.
        if (category == selectedCategory) return;
        category = selectedCategory;

        // Default from/to unit ids of each category
        switch (category.categoryId) {
            // Each case passes a fixed pair of unit ids to loadUnits, which also redraws the
            // preview. A categoryId with no case here leaves the previous units list and selection
            // in place.
            case 0:
                loadUnits(4L, 8L);
                break;
            case 1:
                loadUnits(1L, 0L); // Celsius to Fahrenheit
                break;
            case 2:
                loadUnits(22L, 21L);
                break;
            case 4:
                loadUnits(44L, 41L);
                break;
            case 5:
                loadUnits(57L, 64L);
                break;
            case 6:
                loadUnits(70L, 72L);
                break;
        }
        ((MaterialTextView) findViewById(R.id.txtCategory)).setText(category.title);
        refreshDisplay();
    }

    /* Load the units of the current category and select the given from/to units */
    public final void loadUnits(long fromUnitId, long toUnitId) {
        // The list is emptied first so the picker dialogs show only the units of the new category.
        units.clear();

        // Temperature units are built in memory with ids 0, 1 and 2 equal to their list positions,
        // which lets those ids serve as indexes below and in convertTemperature. Example:
        // fromUnitId 1 selects Celsius. Their toSi value is zero and never used, because
        // convertAmount takes a separate path for this category.
        if (category.categoryId == 1) {
            units.add(new UnitItem(0L, 1, getString(R.string.fahrenheit),
                    getString(R.string.degrees_f), BigDecimal.ZERO));
            units.add(new UnitItem(1L, 1, getString(R.string.celsius),
                    getString(R.string.degrees_c), BigDecimal.ZERO));
            units.add(new UnitItem(2L, 1, getString(R.string.kelvin),
                    getString(R.string.degrees_k), BigDecimal.ZERO));

            fromUnit = units.get((int) fromUnitId);
            toUnit = units.get((int) toUnitId);
        }
        else {
            final ConversionDatabase database = new ConversionDatabase(this);

            // Units of every other category come from tblConversion, filtered by category id. If
            // no row matches an id, fromUnit or toUnit keeps its previous object.
            final Cursor cursor = database.queryTable(database.getReadableDatabase(), "tblConversion",
                    "category_id = ?",
                    new String[]{String.valueOf(category.categoryId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    final UnitItem unit = UnitItem.fromCursor(cursor);
                    units.add(unit);

                    if (unit.id == fromUnitId) fromUnit = unit;
                    else if (unit.id == toUnitId) toUnit = unit;
                } while (cursor.moveToNext());
                cursor.close();
            }
            database.close();
        }

        // refreshDisplay also runs convertAmount again, so convertedValue matches the newly
        // selected pair.
        refreshDisplay();
    }

    /**
     * Redraws both unit labels, the input amount and the converted text from the current fields.
     * It must run after fromUnit and toUnit are set, because it reads both.
     */
    public final void refreshDisplay() {
        ((MaterialTextView) findViewById(R.id.txtFromUnit)).setText(fromUnit.getLabel());
        ((MaterialTextView) findViewById(R.id.txtToUnit)).setText(toUnit.getLabel());
        ((MaterialTextView) findViewById(R.id.txtInput)).setText(String.valueOf(amount).concat(" ").concat(fromUnit.abbreviation));
        ((MaterialTextView) findViewById(R.id.txtConverted)).setText(convertAmount());
    }

    /* Show Dialog of Units to pick From or To Unit */
    public final void showUnitPicker(int direction) {
        final UnitItem selectedUnit;
        final String unitDirection;

        if (direction == 0) {
            selectedUnit = fromUnit;
            unitDirection = "From";
        }
        else {
            selectedUnit = toUnit;
            unitDirection = "To";
        }

        // -1 means "not found yet" inside the loop, and passed to setSingleChoiceItems it means
        // "no row checked". Only the first unit with the selected id is marked.
        int selectedPosition = -1;
        final ArrayList<CharSequence> unitNames = new ArrayList<>();

        for (int i = 0; i < units.size(); i++) {
            final UnitItem unit = units.get(i);
            unitNames.add(unit.getLabel());
            if ((selectedPosition == -1) && (unit.id == selectedUnit.id)) selectedPosition = i;
        }

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setTitle("Select '" + unitDirection + "' Unit");
        // The lambda captures direction: 0 replaces fromUnit and any other value replaces toUnit.
        dlgBuilder.setSingleChoiceItems(unitNames.toArray(new CharSequence[0]), selectedPosition, (dialog, which) -> {
            if (direction == 0) {
                fromUnit = units.get(which);
            }
            else {
                toUnit = units.get(which);
            }
            refreshDisplay();
            dialog.dismiss();
        });
        dlgBuilder.create().show();
    }

    //Convert number and return conversion result
    public final String convertAmount() {
        BigDecimal value;

        if (category.categoryId == 1) {
            // Temperature scales need offsets and not just a factor, so this path calls
            // convertTemperature with the unit ids, which equal the list positions 0 to 2 set in
            // loadUnits.
            value = TemperatureFragment.convertTemperature((int) fromUnit.id, (int) toUnit.id, new BigDecimal(amount));
        }
        else {
            // Other units scale through their toSi factor: amount × from.toSi ÷ to.toSi, rounded
            // HALF_UP to 4 decimals. Example: amount 100, from.toSi 1 and to.toSi 3 give 33.3333.
            value = new BigDecimal(amount).multiply(fromUnit.toSi).divide(toUnit.toSi, 4, RoundingMode.HALF_UP);
        }
        convertedValue = value.doubleValue();
        // The number is formatted with the grouping and decimal separator of the default locale,
        // and then the target unit's abbreviation is appended.
        return DecimalFormat.getNumberInstance().format(convertedValue).concat(" ").concat(toUnit.abbreviation);
    }

    public final void applyTheme(int mode) {
        // Check if this theme was already selected and there is no need to reapply
        if (themeMode == mode) return;
        themeMode = mode;

        int textColor;

        // Mode 0 is light, and any other value gets the dark styling. The chosen button gets the
        // primary tint with white text, the other button is reset, and the preview background
        // changes to match.
        if (themeMode == 0) {
            textColor = Color.BLACK;
            MaterialButton btnLight = findViewById(R.id.btnThemeLight);
            btnLight.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
            btnLight.setTextColor(Color.WHITE);
            styleUnselectedButton(findViewById(R.id.btnThemeDark));
            previewContainer.setBackgroundResource(R.drawable.widget_background_light);
        }
        else {
            textColor = Color.WHITE;
            MaterialButton btnDark = findViewById(R.id.btnThemeDark);
            btnDark.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
            btnDark.setTextColor(Color.WHITE);
            styleUnselectedButton(findViewById(R.id.btnThemeLight));
            previewContainer.setBackgroundResource(R.drawable.widget_background_dark);
        }

        ((MaterialTextView) findViewById(R.id.txtInput)).setTextColor(textColor);
        ((MaterialTextView) findViewById(R.id.txtConverted)).setTextColor(textColor);
        ((MaterialTextView) findViewById(R.id.btnLessSmall)).setTextColor(textColor);
        ((MaterialTextView) findViewById(R.id.btnMoreSmall)).setTextColor(textColor);
        ((MaterialTextView) findViewById(R.id.btnLessLarge)).setTextColor(textColor);
        ((MaterialTextView) findViewById(R.id.btnMoreLarge)).setTextColor(textColor);
    }

    /**
     * Gives a theme button the unselected look: a transparent fill with text in the primary
     * colour. The argument must be a MaterialButton, because it is cast to one.
     */
    public final void styleUnselectedButton(View unselectedTab) {
        MaterialButton btnTab = (MaterialButton) unselectedTab;
        btnTab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.transparent)));
        btnTab.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // An empty grantResults array counts as a denial.
        final boolean permissionGranted = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        switch (requestCode) {
            case 1:
                loadWallpaper(permissionGranted);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the device wallpaper behind the preview when permission is granted. Otherwise a
     * bundled fallback image is set as the ImageView background.
     */
    public final void loadWallpaper(boolean permissionGranted) {
        final ImageView imgWallpaper = findViewById(R.id.imgWallpaper);
        if (permissionGranted) {
            imgWallpaper.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());
        }
        else {
            imgWallpaper.setBackgroundResource(R.drawable.wallpaper_fallback);
        }
    }
}
