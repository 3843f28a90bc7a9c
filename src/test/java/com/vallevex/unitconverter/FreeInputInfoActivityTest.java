/*
 * Drives the free-input help screen under Robolectric and checks its two tabs, the text on each
 * page and that the toolbar's back arrow closes the screen. The test reads the visible page
 * through shownPage, which looks for the resumed fragment, so the main looper is idled after setup
 * and after each tab change before a page is read.
 */
package com.vallevex.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeInputInfoActivityTest {

    /**
     * Returns the text of child 0 of the first resumed fragment's root view, or null when no
     * fragment is resumed; a root that is not a ViewGroup, or a first child that is not a
     * TextView, fails the test with a ClassCastException.
     */
    private static String shownPage(FreeInputInfoActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.isResumed()) return ((TextView) ((ViewGroup) page.getView()).getChildAt(0)).getText().toString();
        }
        return null;
    }

    @Test
    public void opensOnFormatTabSwitchesToExtrasAndBackFinishes() {
        FreeInputInfoActivity activity = Robolectric.buildActivity(FreeInputInfoActivity.class).setup().get();
        // Runs work posted during setup so that the tabs and the first page are in place before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(activity.getString(R.string.tab_title_format), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.free_input_help_format), shownPage(activity));

        tabs.getTabAt(1).select();
        // Lets the tab switch settle so that the Extras page, and not the Format page, is the
        // resumed fragment when shownPage looks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tab_title_extras), tabs.getTabAt(1).getText().toString());
        assertEquals(activity.getString(R.string.free_input_help_extras), shownPage(activity));

        // The toolbar's back arrow
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar rather than finding the arrow by id, so
        // the check holds as long as the back arrow is one of them and its click finishes the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }
}
