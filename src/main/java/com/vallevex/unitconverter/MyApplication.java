/*
 * Gets the FirebaseAnalytics instance as the process starts, before any activity runs.
 */
package com.vallevex.unitconverter;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics.getInstance(this);
    }

}
