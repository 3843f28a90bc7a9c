/*
 * Checks that tapping the dark theme switch restarts the settings screen with the new value as an
 * extra and sets FeatureFlags.isDarkTheme. It also checks that MainActivity instances built
 * afterwards use that theme, and that an instance left running is recreated when the user returns
 * to it. FeatureFlags.isDarkTheme is a static field that the test changes, so tearDown sets it
 * back to false. toggleDarkTheme takes the intent to start settings with and returns the restart
 * intent, so the second toggle starts from the first one's result.
 */
package com.vallevex.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import app.billing.FeatureFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        FeatureFlags.isDarkTheme = false;
    }

    /** Taps the dark theme switch and returns the intent the screen restarts with. */
    private Intent toggleDarkTheme(Intent intent) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The preference fragment is looked up by the android content container, and a click on
        // the switch preference toggles it.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content);
        fragment.findPreference(settings.getString(R.string.pref_key_dark_theme)).performClick();
        // Settings finishes itself, and the activity it starts next is its replacement.
        assertTrue(settings.isFinishing());
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void darkThemeSwitchRestartsSettingsAndThemesNewAndReturningScreens() {
        // The controller is kept so the first main screen can later be paused, stopped and
        // restarted.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity lightMain = main.get();
        assertFalse(lightMain.darkTheme);

        Intent restart = toggleDarkTheme(new Intent(lightMain, SettingsActivity.class));
        // The restart intent carries the new state under the preference key's string: true after
        // the first toggle.
        assertTrue(restart.getBooleanExtra(lightMain.getString(R.string.pref_key_dark_theme), false));
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());

        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().darkTheme);
        assertTrue(FeatureFlags.isDarkTheme);

        // Back on the main screen, it is recreated in the new theme
        main.pause().stop().restart();
        // Idling runs the recreation posted on restart; the original instance is destroyed and the
        // controller then returns the new, dark one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lightMain.isDestroyed());
        assertTrue(main.get().darkTheme);

        // Off again: new screens are light
        restart = toggleDarkTheme(restart);
        assertFalse(restart.getBooleanExtra(lightMain.getString(R.string.pref_key_dark_theme), true));
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().darkTheme);
        assertFalse(FeatureFlags.isDarkTheme);
    }
}
