/*
 * Builds the home screen: nine category cards that open ConversionActivity, a free-form line
 * parsed by FREE_INPUT, and a banner while ads are on. convert looks each side's word up through
 * findUnits. An ambiguous volume or ton word is resolved from a saved preference, or else through
 * UnitSelectorDialog, whose answer returns to onUnitSelected; that method rewrites the line and
 * calls convert again. The banner kept in adView follows pause, resume and destroy, and is removed
 * when AboutActivity returns RESULT_OK.
 */
package com.vallevex.unitconverter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.billing.AppUtils;
import app.billing.ConversionDatabase;
import app.billing.EmptyListener;
import app.billing.FeatureFlags;
import app.billing.ImageEditorActionListener;
import app.billing.UnitCategory;
import app.billing.UnitItem;
import app.billing.UnitSelectorDialog;

import c.b.b.b.a.g_2;
import c.b.b.b.a.n;
import c.b.b.b.h.a.k81;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: a card for each category, and a free-form line such as "5 km to mi".
 */
public class MainActivity extends AppCompatActivity implements UnitSelectorDialog.OnUnitSelectedListener {

    /**
     * Request code for AboutActivity. onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_ABOUT = 1;

    // An amount, the unit converted from, "to" or "in", and the unit converted to
    private static final Pattern FREE_INPUT = Pattern.compile("\\s*(\\S+)\\s+(.+)\\s+(?:to|in)\\s+(.+?)\\s*", Pattern.CASE_INSENSITIVE);

    // Volume words that need imperial or US; the first of each row is qualified in the table as
    // "gal (imp)" and "gal (US)"
    private static final String[][] VOLUME_WORDS = {
            {"gal", "gallon", "gallons"}, {"qt", "qts", "quart", "quarts"}, {"pt", "pts", "pint", "pints"},
            {"cp", "cup", "cups"}, {"fl oz", "fluid ounce", "fluid ounces"},
            {"tbsp", "tbsps", "tablespoon", "tablespoons"}, {"tsp", "tsps", "teaspoon", "teaspoons"}};

    /**
     * Ton aliases in the order that the ton preference's 1-based value picks them. convert tells
     * this list from a volume pair by its length of 3.
     */
    private static final String[] TON_UNITS = {"short ton", "long ton", "metric ton"};

    /**
     * Null when ads were off at creation or after onActivityResult removed the banner. Every
     * lifecycle call checks for that.
     */
    public g_2 adView;

    /**
     * Theme in force at creation, which onRestart compares with the current preference to notice a
     * change.
     */
    public boolean darkTheme;

    /**
     * Amount, from-unit, value and to-unit of the last result, for copying.
     */
    public String[] result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView inflate any views. The
        // same value is also stored in FeatureFlags.isDarkTheme.
        darkTheme = FeatureFlags.isDarkTheme = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_dark_theme), false);
        if (darkTheme) setTheme(R.style.AppTheme_Dark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        GridLayout gridCategories = findViewById(R.id.gridCategories);
        // Ids 0 through 8 give nine cards, each coloured, iconed and titled from the UnitCategory
        // of that id.
        for (int categoryId = 0; categoryId <= 8; categoryId++) {
            UnitCategory category = new UnitCategory(this, categoryId);
            MaterialCardView card = (MaterialCardView) getLayoutInflater().inflate(R.layout.item_category, gridCategories, false);
            card.setCardBackgroundColor(category.colorValue);
            ((ImageView) card.findViewById(R.id.imgIcon)).setImageResource(category.iconRes);
            ((TextView) card.findViewById(R.id.txtTitle)).setText(category.title);
            // The whole UnitCategory travels to ConversionActivity under the extra_category key.
            card.setOnClickListener(v -> startActivity(new Intent(this, ConversionActivity.class).putExtra("extra_category", category)));
            gridCategories.addView(card);
        }

        ImageView imgConvert = findViewById(R.id.imgConvert);
        imgConvert.setOnClickListener(v -> convert());
        ((EditText) findViewById(R.id.txtInput)).setOnEditorActionListener(new ImageEditorActionListener(imgConvert));
        findViewById(R.id.imgHelp).setOnClickListener(v -> startActivity(new Intent(this, FreeInputInfoActivity.class)));
        findViewById(R.id.txtConverted).setOnClickListener(v -> {
            if (result != null) AppUtils.copyWithSettings(this, result[0], result[1], result[2], result[3]);
        });

        n.a(this, EmptyListener.INSTANCE);
        // The banner exists only if FeatureFlags.isAdFree was false at creation; otherwise adView
        // stays null.
        if (!FeatureFlags.isAdFree) adView = k81.F0(this, findViewById(R.id.adViewContainer));
    }

    /**
     * The keyboard's action on the free-form line does what a tap on the convert image does.
     */
    public static void handleEditorAction(ImageView imgConvert, TextView inputView, int actionId, KeyEvent keyEvent) {
        // The keyboard's Done action, or any key-down event such as a hardware Enter, triggers the
        // conversion. Other editor actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            imgConvert.performClick();
        }
    }

    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (item.getItemId() == R.id.action_about) {
            startActivityForResult(new Intent(this, AboutActivity.class), REQUEST_ABOUT);
        }
        // Returns true for every item, unknown ids included, so each click counts as handled.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK: the app has just become ad-free
        if (requestCode == REQUEST_ABOUT && resultCode == Activity.RESULT_OK && adView != null) {
            // After adView.a(), the container is emptied and the field is nulled, so onPause,
            // onResume and onDestroy skip the banner from then on.
            adView.a();
            ((FrameLayout) findViewById(R.id.adViewContainer)).removeAllViews();
            adView = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The theme was changed in the settings
        if (darkTheme != PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_dark_theme), false)) recreate();
    }

    @Override
    public void onDestroy() {
        // Same null guard as in pause and resume: the banner may never have been made, or may
        // already be removed.
        if (adView != null) adView.a();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.c();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.d();
    }

    /**
     * Converts the free-form line. A volume word with no imperial/US, or a ton with no
     * short/long/metric, takes the saved choice, or else is asked for.
     */
    public final void convert() {
        TextView txtConverted = findViewById(R.id.txtConverted);
        // Old output and its copy data are cleared first, so any early return below leaves nothing
        // stale on screen or to copy.
        txtConverted.setText(null);
        result = null;

        String line = ((EditText) findViewById(R.id.txtInput)).getText().toString();
        Matcher parts = FREE_INPUT.matcher(line);
        // A line that doesn't match FREE_INPUT, or whose first token parseFraction rejects, gives
        // null and one invalid-input toast. For example, "1-1/2 km to m" reads the amount as 1.5.
        BigDecimal amount = parts.matches() ? AppUtils.parseFraction(parts.group(1)) : null;
        if (amount == null) {
            AppUtils.showToast(this, getString(R.string.free_input_invalid));
            return;
        }

        List<List<UnitItem>> found = new ArrayList<>();
        // Groups 2 and 3 are the from-word and the to-word. found gets the from-candidates at
        // index 0 and the to-candidates at index 1, and the pairing loop below relies on that
        // order.
        for (int group = 2; group <= 3; group++) {
            String word = parts.group(group);
            String[] qualified = qualifiedUnits(word);
            if (qualified != null) {
                // The stored value is 1-based, and the default "0" becomes index -1, which falls
                // through to the dialog. A list of length 3 reads the ton key; any other list
                // reads the volume key.
                String choice = PreferenceManager.getDefaultSharedPreferences(this).getString(
                        getString(qualified.length == 3 ? R.string.pref_key_ton_setting : R.string.pref_key_volume_settings), "0");
                int index = Integer.parseInt(choice) - 1;
                if (index < 0 || index >= qualified.length) {
                    String[] names = new String[qualified.length];
                    // Each choice is labelled with the name of the first unit that holds that
                    // alias. get(0) requires every qualified alias to exist in the table.
                    for (int i = 0; i < qualified.length; i++) names[i] = findUnits(qualified[i]).get(0).name;
                    // The dialog carries the whole line, the ambiguous word and its group number,
                    // which onUnitSelected needs to rebuild the line. convert stops here and
                    // resumes from there.
                    UnitSelectorDialog.newInstance(names, qualified, new String[]{line, word, String.valueOf(group)})
                            .show(getSupportFragmentManager(), null);
                    return;
                }
                // For example, "gal" with the volume choice "2" gives index 1 and becomes "gal
                // (US)"; with "1" it becomes "gal (imp)".
                word = qualified[index];
            }
            List<UnitItem> units = findUnits(word);
            // Stops at the first side that has no units, so when both words are unknown only the
            // from-word is reported.
            if (units.isEmpty()) {
                AppUtils.showToast(this, getString(R.string.free_input_unit_not_found, word));
                return;
            }
            found.add(units);
        }

        // An alias that several categories share takes the category that pairs
        for (UnitItem from : found.get(0)) {
            for (UnitItem to : found.get(1)) {
                // Both lists come sorted by category_id, and the first from-unit that has any
                // to-unit in its category wins. An alias shared by several categories therefore
                // resolves to the lowest such category in the from list.
                if (from.categoryId == to.categoryId) {
                    // The result is written into the to-unit's value so that formatValue can
                    // render it. For example, 5 km to mi is 5 × km.toSi ÷ mi.toSi.
                    to.value = AppUtils.divide(amount.multiply(from.toSi), to.toSi);
                    result = new String[]{amount.stripTrailingZeros().toPlainString(), from.abbreviation, to.formatValue(), to.abbreviation};
                    // result doubles as the format arguments. Its order of amount, from, value and
                    // to must suit both this pattern and the copy call in onCreate.
                    txtConverted.setText(String.format("%1$s %2$s = %3$s %4$s", (Object[]) result));
                    return;
                }
            }
        }
        // Reached only when no pair shares a category. The words are quoted as typed, before any
        // qualification.
        AppUtils.showToast(this, getString(R.string.free_input_units_mismatch, parts.group(2), parts.group(3)));
    }

    /**
     * The chosen unit replaces the word that was asked about, and the line runs again.
     */
    @Override
    public void onUnitSelected(String unit, String[] extras) {
        // The saved line is matched again to find where the asked-about word sits. A line that no
        // longer matches is dropped silently.
        Matcher parts = FREE_INPUT.matcher(extras[0]);
        if (!parts.matches()) return;
        int group = Integer.parseInt(extras[2]);
        EditText txtInput = findViewById(R.id.txtInput);
        // Only that group's span is replaced. For example, "2 gal to l" with group 2 and unit "gal
        // (US)" becomes "2 gal (US) to l". qualifiedUnits returns null for the qualified form, so
        // convert then runs without asking again.
        txtInput.setText(new StringBuilder(extras[0]).replace(parts.start(group), parts.end(group), unit));
        convert();
    }

    /**
     * The table's units that take this alias, matched whole and ignoring case.
     */
    public final List<UnitItem> findUnits(String alias) {
        List<UnitItem> units = new ArrayList<>();
        ConversionDatabase database = new ConversionDatabase(this);
        // The alias column holds aliases between pipes, so "%|km|%" matches only a whole alias. A
        // % or _ inside the alias still acts as a LIKE wildcard. Rows come sorted by category_id
        // for convert's pairing.
        Cursor cursor = database.getReadableDatabase().query("tblConversion", null,
                "for_free_input LIKE ?", new String[]{"%|" + alias + "|%"}, null, null, "category_id");
        while (cursor.moveToNext()) units.add(UnitItem.fromCursor(cursor));
        // The cursor and the helper are closed on each call, so every lookup opens the database
        // afresh.
        cursor.close();
        database.close();
        return units;
    }

    /**
     * The table's aliases that qualify a volume word or a ton, or null for any other word.
     */
    public static String[] qualifiedUnits(String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        // Only the bare words ton and tons qualify. A phrase such as "metric ton" falls through
        // and returns null, since it is in no volume row.
        if (lower.equals("ton") || lower.equals("tons")) return TON_UNITS;
        for (String[] words : VOLUME_WORDS) {
            // The whole lowercased word is matched against each row, so "Gallons" hits the first
            // row and yields "gal (imp)" and "gal (US)". A list of two entries tells convert to
            // use the volume preference.
            if (Arrays.asList(words).contains(lower)) return new String[]{words[0] + " (imp)", words[0] + " (US)"};
        }
        return null;
    }
}
