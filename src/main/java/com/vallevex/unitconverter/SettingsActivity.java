/*
 * Hosts the preference screen and restarts itself when the dark theme switch changes, so the new
 * theme applies at once. The new value travels in the relaunch intent under the preference key,
 * because the theme must be chosen before super.onCreate.
 */
package com.vallevex.unitconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.billing.FeatureFlags;

import com.google.android.material.appbar.MaterialToolbar;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra set by onDarkThemeChanged overrides the shared flag; without it, the flag
        // decides.
        if (getIntent().getBooleanExtra(getString(R.string.pref_key_dark_theme), FeatureFlags.isDarkTheme)) setTheme(R.style.SettingsActivityTheme_Dark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            findPreference(getString(R.string.pref_key_dark_theme)).setOnPreferenceChangeListener(this::onDarkThemeChanged);
        }

        /**
         * Finishing and then starting the same intent with the new value recreates the screen in
         * the matching theme, the fade hides the swap, and returning true lets the preference
         * store the value.
         */
        public boolean onDarkThemeChanged(Preference preference, Object newValue) {
            Activity activity = requireActivity();
            Intent intent = activity.getIntent();
            intent.putExtra(getString(R.string.pref_key_dark_theme), ((Boolean) newValue).booleanValue());
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivity(intent);
            return true;
        }
    }
}
