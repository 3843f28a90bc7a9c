/*
 * Shows one conversion screen for a UnitCategory passed in the launching intent. onCreate picks
 * the theme from a shared flag or the saved preference, fills the ad container unless the ad-free
 * flag is set, and colours the toolbar from the category. On first creation it picks a fragment by
 * category id, preloaded with an amount and source unit when the intent carries both, then shows a
 * help dialog once. Lifecycle callbacks pass through to adView, and fragments that cannot load
 * their units call back through onUnitsNotFound, which leaves the screen.
 */
package com.vallevex.unitconverter;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import c.b.b.b.a.g_2;
import c.b.b.b.h.a.k81;

import app.billing.BaseFragment;
import app.billing.BasicConversionFragment;
import app.billing.BmiFragment;
import app.billing.FeatureFlags;
import app.billing.RomanFragment;
import app.billing.TemperatureFragment;
import app.billing.UnitCategory;

import com.google.android.material.appbar.MaterialToolbar;

public class ConversionActivity extends AppCompatActivity implements BaseFragment.OnUnitsNotFoundListener {
    /**
     * Set later by the posted call in onCreate, so it stays null until that runs and stays null
     * when the ad-free flag is set; every lifecycle use checks for null first.
     */
    public g_2 adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preference is read only while the shared flag is false, so once another screen has
        // set the flag to true, that value wins over the stored one.
        if (!FeatureFlags.isDarkTheme) FeatureFlags.isDarkTheme = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_dark_theme), false);
        // setTheme has to run before super.onCreate and setContentView, or the inflated views keep
        // the default theme.
        if (FeatureFlags.isDarkTheme) setTheme(R.style.ConversionActivityTheme_Dark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion);
        if (!FeatureFlags.isAdFree) {
            FrameLayout adViewContainer = findViewById(R.id.adViewContainer);
            // Posting defers the call until the container has been attached and laid out, and the
            // result is stored in adView afterwards.
            adViewContainer.post(() -> adView = k81.F0(this, adViewContainer));
        }
        final UnitCategory category = getIntent().getParcelableExtra("extra_category");
        // A missing extra ends the screen before any fragment is attached.
        if (category == null) {
            Toast.makeText(getApplicationContext(), "Unknown Category", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        // Category 8, which gets BmiFragment below, keeps the keyboard visible and pans the window
        // instead of resizing it.
        if (category.categoryId == 8) getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setStatusBarColor(category.colorValue);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(category.title);
        toolbar.setBackgroundColor(category.colorValue);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Skipped on recreation because the fragment manager restores the existing fragment, and
        // replacing it again would throw away its state.
        if (savedInstanceState == null) {
            // -1 marks an absent extra, and both values must be present for the preloaded
            // variants: amount 5 with unit 3 preloads, while amount 5 with no unit falls back to
            // the plain fragment.
            int amount = getIntent().getIntExtra("extra_amount", -1);
            long fromUnitId = getIntent().getLongExtra("extra_from_unit_id", -1);
            BaseFragment fragment;
            switch (category.categoryId) {
                case 1:
                    fragment = amount > -1 && fromUnitId > -1
                            ? TemperatureFragment.newInstance(amount, fromUnitId)
                            : new TemperatureFragment();
                    break;
                case 7:
                    fragment = new RomanFragment();
                    break;
                case 8:
                    fragment = new BmiFragment();
                    break;
                default:
                    fragment = amount > -1 && fromUnitId > -1
                            ? BasicConversionFragment.newInstanceWithAmount(category.categoryId, amount, fromUnitId)
                            : BasicConversionFragment.newInstance(category.categoryId);
                    break;
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();

            // Defaults to true, so the dialog shows on the first visit; writing false right after
            // showing it means it never appears again.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_show_adb_conversion_info), true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Conversions");
                builder.setCancelable(false);
                builder.setMessage("To change the unit converting from, click the unit to the right of the input box, or click on the unit name from the list on the left.\n\nClick on the converted amount in the list on the right to copy that value to the clipboard.");
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                builder.create().show();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(getString(R.string.pref_key_show_adb_conversion_info), false).apply();
            }
        }
    }

    @Override
    public void onDestroy() {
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
     * Called by a fragment through BaseFragment.OnUnitsNotFoundListener when it cannot find units
     * for the category.
     */
    @Override
    public void onUnitsNotFound() {
        Toast.makeText(getApplicationContext(), "Can't find Units", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }
}
