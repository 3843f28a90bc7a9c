/*
 * Connects the app to the Play Store billing service, restores and verifies one ad-free in-app
 * purchase, caches product details and launches the purchase flow for a product. The constructor
 * creates the client and calls startConnection. When the connection result code is zero, its
 * listener queries product details into skuDetailsMap, queries owned purchases, sets
 * FeatureFlags.isAdFree for a verified ad-free purchase and then calls onSetupFinished. Purchase
 * updates are handled in f, which verifies each purchased item's signature, acknowledges or
 * consumes it and reports ad-free changes to the listener. launchPurchaseFlow reads skuDetailsMap,
 * so it returns 6 until the details query has filled it. The client and the details cache are
 * static, shared by every instance, and each new instance replaces the client.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import c.a.a.a.a0;
import c.a.a.a.b0;
import c.a.a.a.c0;
import c.a.a.a.c_2;
import c.a.a.a.d_2;
import c.a.a.a.e0;
import c.a.a.a.e_2;
import c.a.a.a.f_2;
import c.a.a.a.g0;
import c.a.a.a.g_2;
import c.a.a.a.h0;
import c.a.a.a.h_2;
import c.a.a.a.i;
import c.a.a.a.j;
import c.a.a.a.k;
import c.a.a.a.l;
import c.a.a.a.m;
import c.a.a.a.o;
import c.a.a.a.p;
import c.a.a.a.q;
import c.a.a.a.r;
import c.a.a.a.x;
import c.a.b.a.a_2;
import c.b.b.b.h.a.k81;
import c.b.b.b.h.j.b_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.vallevex.unitconverter.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The instance is passed to the client in the constructor, and f holds the purchase-update
 * handling, so one object both drives the client and receives its purchase results.
 */
public class BillingManager implements k {

    // Invoked after initializing the BillingManager class and every time caller may begin making requests to
    // this class.
    public interface BillingListener {
        /**
         * Called only from the connection listener in startConnection, after the owned-purchases
         * check, and only when the connection result code is zero.
         */
        void onSetupFinished();

        /**
         * Receives true from f when a verified purchase matches the ad-free SKU, and false when a
         * purchase fails signature verification; the restore in startConnection sets
         * FeatureFlags.isAdFree without calling this.
         */
        void onAdFreeChanged(boolean value);
    }

    // Activity invoking the billing manager
    public final Activity activity;

    // To facilitate communication across Google Play billing and the application, we need to
    // implement BillingClient. This class has APIs that your app can leverage right away, such as those
    // that allow your app to communicate with the Play Store (e.g., to make a purchase).
    public static c_2 billingClient;

    // Listener to signal the Activity to refresh when the billing manager has finished loading.
    public final BillingListener listener;


    // Map to keep track of the product details (ex. name, price, SkuDetails, etc.) corresponding to each product
    // with its unique SKU.
    public static final Map<String, l> skuDetailsMap = new HashMap<>();


    /**
     * Order matters: activity and listener must be set before startConnection, because its
     * connection listener can run synchronously on the early guard branches and reads both.
     */
    public BillingManager(Activity activity, BillingListener listener) {
        // Instantiate the Google Play billing library client with the current activity as context
        this.activity = activity;
        this.listener = listener;
        // Replaces the static client that every instance shares, so calls made through earlier
        // instances also go through this new client from now on.
        billingClient = new d_2(true, activity, this);

        // Ready the billing manager.
        startConnection();
    }

    // Callback for our billing library
    public void f(g_2 billingResult, List<j> purchases) {
        // Purchases are handled only when the result code is zero and the list is present; any
        // other code or a null list is ignored without notifying the listener.
        if (billingResult.a == 0 && purchases != null) {
            for (j purchase : purchases) {
                // Purchase state 4 is pending, everything else counts as purchased
                int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                if (purchaseState == 1) {
                    // verifyPurchase returns false both for a bad signature and for an IOException
                    // during the check, and both cases lead to consumption below.
                    boolean valid = verifyPurchase(purchase);
                    if (valid) {
                        // String.matches treats the SKU resource text as a regular expression that
                        // must match the whole product id, not just part of it.
                        if (purchase.c.optString("productId").matches(activity.getString(R.string.SKU_AD_FREE))) {
                            FeatureFlags.isAdFree = true;
                            listener.onAdFreeChanged(true);
                            // optBoolean defaults to true, so a purchase without the acknowledged
                            // field is treated as already acknowledged and no acknowledgement is
                            // sent.
                            if (!purchase.c.optBoolean("acknowledged", true)) {
                                // Acknowledge purchase
                                String token = purchase.a();
                                // Same precondition as consumePurchase: a null token throws
                                // IllegalArgumentException before any request is built.
                                if (token == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                c.a.a.a.a_2 params =
                                        new c.a.a.a.a_2(null);
                                params.a = token;
                                c_2 billingClient = BillingManager.billingClient;
                                c.a.a.a.b_2 listener = ackResult -> {
                                };
                                d_2 client = (d_2) billingClient;
                                // The request is queued only when the client is connected, the
                                // token is non-empty and client.l is set; otherwise no
                                // acknowledgement is sent.
                                if (!client.a()) {
                                    g_2 result = x.l;
                                } else if (TextUtils.isEmpty(params.a)) {
                                    b_2.h("BillingClient", "Please provide a valid purchase token.");
                                    g_2 result = x.i;
                                } else if (!client.l) {
                                    g_2 result = x.b;
                                } else if ((Future) client.c(new c.a.a.a.i0(client, params, listener), 30000L, new c.a.a.a.m0(listener)) == null) {
                                    g_2 result = client.e();
                                }
                            }
                        } else {
                            // A verified purchase of any product other than the ad-free SKU is
                            // consumed, which lets that product be bought again.
                            consumePurchase(purchase);
                        }
                    } else {
                        consumePurchase(purchase);
                        // The listener is told ad-free is off, while FeatureFlags.isAdFree itself
                        // is not changed here.
                        listener.onAdFreeChanged(false);
                    }
                }
            }
        }
    }

    /**
     * Consumes a purchase asynchronously through the client with a 30000 ms timeout and a callback
     * that ignores the outcome; throws IllegalArgumentException when the purchase has no token,
     * and sends nothing when the client is not connected.
     */
    public final void consumePurchase(j purchase) {
        String token = purchase.a();
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        h_2 params = new h_2(null);
        params.a = token;

        c_2 billingClient = BillingManager.billingClient;
        i listener = (billingResult, purchaseToken) -> {
        };
        d_2 client = (d_2) billingClient;
        if (!client.a()) {
            g_2 result = x.l;
        } else if ((Future) client.c(new h0(client, params, listener), 30000L, new g0(listener, params)) == null) {
            g_2 result = client.e();
        }
    }

    /**
     * Checks the purchase's signed data (field a) against its signature (field b) using the
     * embedded public key; valid stays false if the check throws IOException, so a failed check
     * counts as invalid.
     */
    private boolean verifyPurchase(j purchase) {
        String signedData = purchase.a;
        String signature = purchase.b;
        boolean valid = false;
        try {
            // Pass BASE_64_ENCODED_PUBLIC_KEY as the first parameter to this method
            valid = k81.I0("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjCj6EVPzixG3wfp+Zz5ri3jPyL/iRcBPKW55Gp8bZyWRGw4c7EhHyyLS33YCV4S3ZDDrVB6KZO5IidIBKHaVFWmhJhDmgXPQHjg0/0bLDfyMcsC3vh2d8xTX+EunxptdHon1shdqBoR0/lKOxV8F4Vtg0BKz0KIIJbahb0+oGMCW5AK9XOH/TQ/XSbY5ovxBplwH6ug2GSqvcL7E3UNUaCjRuDjf01UPEzMRd33cH7h79z1GTRVG+0PFGXX7/iE591skrCgo4vDmc1NWHXcNQm/kiqcRp1wXJd2ubLtJ+G+cWhBgJ3yH8cSd+5wv+UVEXMSO912VLNsuzo7bE07LyQIDAQAB", signedData, signature);
        } catch (IOException e) {
            Log.e("BILLING", "Unable to validate purchase: " + e);
        }
        return valid;
    }

    // Initialize a connection with Billing.
    public final void startConnection(){
        // Connect to the Google Play Store, and query for purchases and available SKUs
        c_2 billingClient = BillingManager.billingClient;
        // Connection-result listener: its b method runs either at once from the guard branches
        // below or later through the connection object built around it, and does the setup work
        // only for result code zero.
        e_2 skuDetailsListener = new e_2() {
            @Override
            public void b(g_2 billingResult) {
                // Any non-zero code ends setup here: no details are cached, owned purchases are
                // not checked and onSetupFinished is not called.
                if (billingResult.a == 0) {
                    // Query the details of the available in-app products and cache them
                    String sku_ad_free = activity.getString(R.string.SKU_AD_FREE);
                    // TODO: Check if this purchase has a specific developer ID attached to it to avoid granting the ad-free after an APK re-sign?
                    ArrayList<String> skuList = new ArrayList<>();
                    skuList.add(sku_ad_free);
                    // The list handed to the details query holds only the ad-free SKU.
                    ArrayList<String> skusList = new ArrayList<>(skuList);
                    c_2 billingClient = BillingManager.billingClient;
                    // The response callback feeds cacheSkuDetails, which is also called directly
                    // with a failure result on each branch that never starts the query.
                    m skuDetailsResponseListener = (result, SkuDetailsList) -> cacheSkuDetails(result, SkuDetailsList);
                    d_2 client = (d_2) billingClient;
                    if (!client.a()) {
                        g_2 result = x.l;
                        cacheSkuDetails(result, null);
                    } else if (TextUtils.isEmpty("inapp")) {
                        b_2.h("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        g_2 result = x.g;
                        cacheSkuDetails(result, null);
                    } else if ((Future) client.c(new c0(client, "inapp", skusList, null, skuDetailsResponseListener), 30000L, new e0(skuDetailsResponseListener)) == null) {
                        g_2 result = client.e();
                        cacheSkuDetails(result, null);
                    }

                    // Check if the user has purchased the ad-free upgrade
                    c_2 billingClient2 = BillingManager.billingClient;
                    j.a_2 result;
                    d_2 client2 = (d_2) billingClient2;
                    if (!client2.a()) {
                        result = new j.a_2(x.l, null);
                    } else if (TextUtils.isEmpty("inapp")) {
                        b_2.h("BillingClient", "Please provide a valid SKU type.");
                        result = new j.a_2(x.g, null);
                    } else {
                        // Unlike the details query, the owned-purchases query is waited for:
                        // future.get blocks the calling thread for up to 5000 ms.
                        Future future = client2.c(new q(client2, "inapp"), 5000L, null);
                        try {
                            // A timeout or cancellation yields x.m and any other failure x.j, both
                            // with a null list, so the loop below is skipped.
                            result = (j.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException | CancellationException e) {
                            result = new j.a_2(x.m, null);
                        } catch (Exception e) {
                            result = new j.a_2(x.j, null);
                        }
                    }
                    List<j> purchasesList = result.a;
                    if (purchasesList != null) {
                        for (j purchase : purchasesList) {
                            // Only sets the flag: unlike f, this neither acknowledges nor calls
                            // onAdFreeChanged, and unmatched or unverified purchases are left
                            // alone.
                            if (purchase.c.optString("productId").matches(sku_ad_free) && verifyPurchase(purchase)) {
                                FeatureFlags.isAdFree = true;
                            }
                        }
                    }
                    // BillingManager is ready now, make the necessary calls for any UI it might post
                    listener.onSetupFinished();
                }
            }

            // Stores each returned details object under its a() value, which launchPurchaseFlow
            // later looks up by SKU; the map is never cleared, so a repeated query overwrites
            // entries with the same key and keeps the others.
            private void cacheSkuDetails(g_2 billingResult, List skuDetailsList) {
                if (billingResult.a == 0) {
                    if (skuDetailsList != null) {
                        for (l skuDetails : (List<l>) skuDetailsList) {
                            skuDetailsMap.put(skuDetails.a(), skuDetails);
                        }
                    }
                }
            }
        };
        d_2 client = (d_2) billingClient;
        g_2 result;
        // This is the branch that logs an already valid connection; the listener runs at once with
        // x.k, so no new bind is attempted.
        if (client.a()) {
            b_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            result = x.k;
            skuDetailsListener.b(result);
        } else if (client.a == 1) {
            b_2.h("BillingClient", "Client is already in the process of connecting to billing service.");
            result = x.d;
            skuDetailsListener.b(result);
        } else if (client.a == 3) {
            b_2.h("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            result = x.l;
            skuDetailsListener.b(result);
        } else {
            // Marks the client as connecting before binding, so a second call during binding takes
            // the state-1 branch; the failure path below resets it to 0.
            client.a = 1;
            a0 utility = client.d;
            b0 connectionHolder = utility.b;
            Context context = utility.a;
            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The flag makes sure the purchases-updated receiver is registered only once per
            // holder, even across repeated connection attempts.
            if (!connectionHolder.b) {
                context.registerReceiver(connectionHolder.c_4.b, intentFilter);
                connectionHolder.b = true;
            }
            b_2.e("BillingClient", "Starting in-app billing setup.");
            // The new connection object built around the listener is the ServiceConnection passed
            // to bindService below.
            client.g = client.new a_2(skuDetailsListener, null);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first resolved service is considered; it must have service info, belong to
            // com.android.vending and have a class name, or binding is skipped.
            List<ResolveInfo> intentServices = client.e.getPackageManager().queryIntentServices(intent, 0);
            if (intentServices != null && !intentServices.isEmpty()) {
                ServiceInfo serviceInfo = intentServices.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent serviceIntent = new Intent(intent);
                        serviceIntent.setComponent(component);
                        serviceIntent.putExtra("playBillingLibraryVersion", client.b);
                        // Flag 1 is Context.BIND_AUTO_CREATE; on success the method returns
                        // without calling the listener here.
                        if (client.e.bindService(serviceIntent, client.g, 1)) {
                            b_2.e("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        b_2.h("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        b_2.h("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }
            // Reached when no usable service resolves, the service is not the Play Store's, or
            // bindService returns false; the state goes back to 0 so a later call can try again,
            // and the listener receives x.c_4.
            client.a = 0;
            b_2.e("BillingClient", "Billing service unavailable on device.");
            result = x.c_4;
            skuDetailsListener.b(result);
        }
    }

    // Launch the billing flow for the given SKU and return the resulting response code.
    public int launchPurchaseFlow(String sku) {

        // Check if the client is connected or not
        if (!billingClient.a()) {
            // A disconnected client triggers a reconnect and returns -1 at once without starting
            // any purchase; the caller has to call again after setup.
            startConnection();
            return -1;
        }

        // Get the SkuDetails paired with the SKU that the user wishes to purchase
        l skuDetails = skuDetailsMap.get(sku);

        // Details exist only after the query in startConnection has filled skuDetailsMap, so an
        // early call or an unknown SKU returns 6.
        if (skuDetails == null) {
            return 6; // Return BillingResponseCode.ERROR as an int, for lack of a SKUDetails object.
        }

        // Prepare the list of products to purchase
        ArrayList<l> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);

        // Validate the products before building the flow parameters
        if (skuDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (l details : skuDetailsList) {
            if (details == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        // Type and package-name matching is checked only for lists of two or more; the list built
        // above always has one entry.
        if (skuDetailsList.size() > 1) {
            l firstDetails = skuDetailsList.get(0);
            String firstType = firstDetails.b();
            for (l details : skuDetailsList) {
                if (!firstType.equals(details.b())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackageName = firstDetails.c();
            if (TextUtils.isEmpty(firstPackageName)) {
                for (l details : skuDetailsList) {
                    if (!TextUtils.isEmpty(details.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            } else {
                for (l details : skuDetailsList) {
                    if (!firstPackageName.equals(details.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }
        }

        // Prepare any parameters to attach to the purchase flow
        f_2 params = new f_2(null);
        // Every optional field is left empty and f is zero, so the request carries only the chosen
        // details list, and later branches on params.b, params.c, params.d and params.e take their
        // empty paths.
        params.a = null;
        params.b = null;
        params.e = null;
        params.c = null;
        params.d = null;
        params.f = 0;
        params.g = skuDetailsList;
        params.h = false;

        // Launch the billing flow (Check the status of BillingResult to verify success!)
        c_2 billingClient = BillingManager.billingClient;
        g_2 result;
        Activity activity = this.activity;
        d_2 client = (d_2) billingClient;
        if (!client.a()) {
            result = x.l;
            client.b(result);
        } else {
            ArrayList<l> skuDetailsList2 = new ArrayList<>();
            skuDetailsList2.addAll(params.g);
            l skuDetails2 = (l) skuDetailsList2.get(0);
            String skuType = skuDetails2.b();
            // A subs type requires client.h to be set; an in-app product skips this check.
            if (skuType.equals("subs") && !client.h) {
                b_2.h("BillingClient", "Current client doesn't support subscriptions.");
                result = x.n;
                client.b(result);
            } else if (params.c != null && !client.i) {
                b_2.h("BillingClient", "Current client doesn't support subscriptions update.");
                result = x.o;
                client.b(result);
            } else {
                ArrayList<l> additionalSkuList = params.g;
                int newSkusListSize = additionalSkuList.size();
                // Scans for the first details entry with an empty package name; allHavePackageName
                // is true only when none is empty, and also for an empty list.
                int index = 0;
                boolean allHavePackageName;
                while (true) {
                    if (index >= newSkusListSize) {
                        allHavePackageName = true;
                        break;
                    } else if (additionalSkuList.get(index).c().isEmpty()) {
                        allHavePackageName = false;
                        break;
                    } else {
                        index++;
                    }
                }
                // With the defaults set above (h false, a, b and e null, f zero) this reduces to
                // allHavePackageName: a single SKU with a non-empty package name gives true and
                // then needs client.j, while an empty package name gives false.
                boolean needsExtraParams = !(!params.h && params.b == null && params.a == null && params.e == null && params.f == 0 && !allHavePackageName);
                if (needsExtraParams && !client.j) {
                    b_2.h("BillingClient", "Current client doesn't support extra params for buy intent.");
                    result = x.h;
                    client.b(result);
                } else {
                    String extraParams = "";
                    for (int skuIndex = 0; skuIndex < skuDetailsList2.size(); skuIndex++) {
                        // Joins each details object's string form with ", " into a label used only
                        // in log messages.
                        extraParams = String.valueOf(extraParams).concat(String.valueOf(skuDetailsList2.get(skuIndex)));
                        if (skuIndex < skuDetailsList2.size() - 1) {
                            extraParams = String.valueOf(extraParams).concat(", ");
                        }
                    }
                    // Capacity 41 is the length of the two fixed text pieces, 28 plus 13
                    // characters, added to the label and type lengths; it only sizes the buffer.
                    b_2.e("BillingClient", new StringBuilder(41 + String.valueOf(extraParams).length() + skuType.length()).append("Constructing buy intent for ").append(extraParams).append(", item type: ").append(skuType).toString());
                    Future future;
                    // Three request paths: the extras bundle when client.j is set, the params.c
                    // path when a replacement is given, and a plain request otherwise; each Future
                    // is waited on for up to 5000 ms below.
                    if (client.j) {
                        boolean subscriptionsUpdateSupported = client.l;
                        boolean enableUpdatesSupported = client.p;
                        String playBillingLibraryVersion = client.b;
                        Bundle buyIntentExtraParamsBundle = new Bundle();
                        buyIntentExtraParamsBundle.putString("playBillingLibraryVersion", playBillingLibraryVersion);
                        if (params.f != 0) {
                            buyIntentExtraParamsBundle.putInt("prorationMode", params.f);
                        }
                        if (!TextUtils.isEmpty(params.b)) {
                            buyIntentExtraParamsBundle.putString("accountId", params.b);
                        }
                        if (!TextUtils.isEmpty(params.e)) {
                            buyIntentExtraParamsBundle.putString("obfuscatedProfileId", params.e);
                        }
                        if (params.h) {
                            buyIntentExtraParamsBundle.putBoolean("vr", true);
                        }
                        if (!TextUtils.isEmpty(params.c)) {
                            buyIntentExtraParamsBundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(params.c)));
                        }
                        if (!TextUtils.isEmpty(params.d)) {
                            buyIntentExtraParamsBundle.putString("oldSkuPurchaseToken", params.d);
                        }
                        // enablePendingPurchases is added only when both client flags are set.
                        if (subscriptionsUpdateSupported && enableUpdatesSupported) {
                            buyIntentExtraParamsBundle.putBoolean("enablePendingPurchases", true);
                        }
                        if (!skuDetails2.b.optString("skuDetailsToken").isEmpty()) {
                            buyIntentExtraParamsBundle.putString("skuDetailsToken", skuDetails2.b.optString("skuDetailsToken"));
                        }
                        if (!TextUtils.isEmpty(skuDetails2.c())) {
                            buyIntentExtraParamsBundle.putString("skuPackageName", skuDetails2.c());
                        }
                        if (!TextUtils.isEmpty(client.r)) {
                            buyIntentExtraParamsBundle.putString("accountName", client.r);
                        }
                        // Every details entry after the first is sent by its a() value as an
                        // additional SKU; with the single entry built above this block is skipped.
                        if (skuDetailsList2.size() > 1) {
                            ArrayList<String> skusToPurchaseCollections = new ArrayList<>(skuDetailsList2.size() - 1);
                            for (int i2 = 1; i2 < skuDetailsList2.size(); i2++) {
                                skusToPurchaseCollections.add(skuDetailsList2.get(i2).a());
                            }
                            buyIntentExtraParamsBundle.putStringArrayList("additionalSkus", skusToPurchaseCollections);
                        }
                        // Picks 9 when client.l is set, else 7 when params.h is set, else 6; with
                        // params.h false above, a client without l passes 6 to p.
                        int i = client.l ? 9 : params.h ? 7 : 6;
                        p listener = new p(client, i, skuDetails2, skuType, params, buyIntentExtraParamsBundle);
                        future = client.c(listener, 5000L, null);
                    } else if (params.c != null) {
                        o listener = new o(client, params, skuDetails2);
                        future = client.c(listener, 5000L, null);
                    } else {
                        r listener = new r(client, skuDetails2, skuType);
                        future = client.c(listener, 5000L, null);
                    }
                    try {
                        // The result after starting the purchase. This will resolve either to success or failure once the async task is complete.
                        Bundle result2 = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        // Response code and debug message are read from the returned bundle; a
                        // non-zero code is wrapped in a new result, passed to client.b and
                        // returned.
                        int responseCode = b_2.a(result2, "BillingClient");
                        String debugMessage = b_2.g(result2, "BillingClient");
                        if (responseCode != 0) {
                            // Capacity 52 covers the 41-character prefix plus up to 11 characters
                            // of an int.
                            b_2.h("BillingClient", new StringBuilder(52).append("Unable to buy item, Error response code: ").append(responseCode).toString());
                            g_2.a_2 newBuilder = g_2.a();
                            newBuilder.a = responseCode;
                            newBuilder.b = debugMessage;
                            result = newBuilder.a();
                            client.b(result);
                        } else {
                            // On code zero the PendingIntent from the bundle is started through
                            // ProxyBillingActivity with the client's result receiver, and the
                            // method returns right after starting the activity, before the user
                            // finishes the purchase.
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("result_receiver", client.s);
                            intent.putExtra("BUY_INTENT", (PendingIntent) result2.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                            result = x.k;
                        }
                    } catch (TimeoutException | CancellationException e) {
                        // Capacity 68 is the fixed text around the label, 50 characters before it
                        // and 18 after; the exception message below uses 69 because "Exception" is
                        // one character longer than "Time out".
                        b_2.h("BillingClient", new StringBuilder(68 + String.valueOf(extraParams).length()).append("Time out while launching billing flow: ; for sku: ").append(extraParams).append("; try to reconnect").toString());
                        // Timeouts and cancellation map to x.m and any other exception to x.l;
                        // both are reported to client.b and their codes returned.
                        result = x.m;
                        client.b(result);
                    } catch (Exception e2) {
                        b_2.h("BillingClient", new StringBuilder(69 + String.valueOf(extraParams).length()).append("Exception while launching billing flow: ; for sku: ").append(extraParams).append("; try to reconnect").toString());
                        result = x.l;
                        client.b(result);
                    }
                }
            }
        }
        // Every branch assigns result, so the returned value is the a field of whichever result
        // that branch chose.
        return result.a;
    }

    /**
     * Turns a response code into a readable label for display or logging: the text starts with "("
     * and the code, then each known code appends its own label, and any other code falls to
     * default. For example 6 selects the fatal-error text, which is also the code
     * launchPurchaseFlow returns when details are missing.
     */
    public String describeResponseCode(int responseCode) {
        StringBuilder responseCodeMessage = a_2.j("(" + responseCode + " - ");
        switch (responseCode) {
            case 0:
                responseCodeMessage.append("Success");
                break;
            case 1:
                responseCodeMessage.append("USER CANCELED) User pressed back or canceled a dialog");
                break;
            case 2:
                responseCodeMessage.append("SERVICE UNAVAILABLE) Network connection is down");
                break;
            case 3:
                responseCodeMessage.append("BILLING UNAVAILABLE) Billing API version is not supported for the type requested");
                break;
            case 4:
                responseCodeMessage.append("ITEM UNAVAILABLE) Requested product is not available for purchase");
                break;
            case 5:
                responseCodeMessage.append("DEVELOPER ERROR) Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest");
                break;
            case 6:
                responseCodeMessage.append("ERROR) Fatal error during the API action");
                break;
            case 7:
                responseCodeMessage.append("ITEM ALREADY OWNED) Failure to purchase since item is already owned");
                break;
            case 8:
                responseCodeMessage.append("ITEM NOT OWNED) Failure to consume since item is not owned");
                break;
            case -1:
                responseCodeMessage.append("SERVICE DISCONNECTED) Play Store service is not connected now - potentially transient state.");
                break;
            case -2:
                responseCodeMessage.append("FEATURE NOT SUPPORTED) Requested feature is not supported by Play Store on the current device.");
                break;
            default:
                responseCodeMessage.append(" Unknown BillingResponse Code");
                break;
        }
        return responseCodeMessage.toString();
    }
}
