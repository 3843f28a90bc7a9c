/*
 * The main method hands the activity class name and the PNG path to the nested test through system
 * properties. It runs only Holder.launch with JUnitCore, prints any failure traces to stderr and
 * exits with 0 on success or 1 otherwise. Holder reads the properties back, sets up the activity,
 * prints its view tree and draws the decor view into a bitmap that it saves.
 */
package com.vallevex.unitconverter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app from a command under Robolectric: Launch [activityClass] [out.png]. Builds the
 * activity through MyApplication, prints its visible views and writes a PNG of its screen.
 */
public class Launch {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Missing arguments fall back to MainActivity and target/launch.png; the properties have
        // to be set before the run, because Holder reads them only inside the test.
        System.setProperty("launch.activity", args.length > 0 ? args[0] : MainActivity.class.getName());
        System.setProperty("launch.png", args.length > 1 ? args[1] : "target/launch.png");
        // Request.method selects just this one test, and Holder's own @RunWith applies the
        // Robolectric runner to it.
        Result r = new JUnitCore().run(Request.method(Holder.class, "launch"));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers give a 360x640 dp screen at xhdpi, which is 720x1280 pixels at a density of
     * 2; NATIVE graphics mode makes the draw call produce real pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Holder {
        @Test
        public void launch() throws Exception {
            // A class name that cannot be found, or that is not an Activity, throws here, and main
            // reports it as a failure.
            Class<? extends Activity> cls = Class.forName(System.getProperty("launch.activity")).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls).setup().get();
            View decor = a.getWindow().getDecorView();
            dump(decor, "");
            // The bitmap takes the decor view's laid-out size, so the PNG matches the configured
            // screen in pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("launch.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + System.getProperty("launch.png"));
        }

        /**
         * Prints only views that are visible and have a nonzero width, indenting two spaces per
         * level and quoting any TextView text; it still walks into hidden or zero-width groups, so
         * their children can print without their parent.
         */
        static void dump(View v, String indent) {
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            if (v.getVisibility() == View.VISIBLE && v.getWidth() > 0)
                System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + text);
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
