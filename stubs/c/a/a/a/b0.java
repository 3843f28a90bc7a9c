// Stand-in for the store billing client: receiver that hands broadcast purchase updates to the listener.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import c.b.b.b.h.j.b_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class b0 extends BroadcastReceiver {
    private static final String TAG = "BillingBroadcast";

    /** True once registered. */
    public boolean b;
    /** The holder this receiver belongs to. */
    public final a0 c_4;
    private final k listener;

    b0(a0 owner, k listener) {
        c_4 = owner;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        g_2.a_2 builder = g_2.a();
        builder.a = b_2.a(extras, TAG);
        builder.b = b_2.g(extras, TAG);
        listener.f(builder.a(), readPurchases(extras));
    }

    /** The purchases in the broadcast, or null when the lists are missing or don't match. */
    private static List<j> readPurchases(Bundle extras) {
        if (extras == null) {
            return null;
        }
        ArrayList<String> data = extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = extras.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null || signatures == null || data.size() != signatures.size()) {
            b_2.h(TAG, "Purchase data and signature lists are missing or differ in size.");
            return null;
        }
        List<j> purchases = new ArrayList<>();
        for (int index = 0; index < data.size(); index++) {
            try {
                purchases.add(new j(data.get(index), signatures.get(index)));
            } catch (JSONException e) {
                b_2.h(TAG, "Skipped a purchase that isn't valid JSON: " + e);
            }
        }
        return purchases;
    }
}
