package com.vallevex.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridLayout;

import app.billing.UnitCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void categoryCardStartsConversionWithItsCategory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridLayout grid = activity.findViewById(R.id.gridCategories);
        assertEquals(9, grid.getChildCount());

        grid.getChildAt(7).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversionActivity.class.getName(), started.getComponent().getClassName());
        UnitCategory category = started.getParcelableExtra("extra_category");
        assertEquals(7, category.categoryId);
    }
}
