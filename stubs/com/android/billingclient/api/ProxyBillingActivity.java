// Stand-in for the store billing client's purchase-screen activity: empty, only its class is named.
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
