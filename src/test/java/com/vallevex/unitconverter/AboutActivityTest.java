package com.vallevex.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.billing.BillingManager;
import app.billing.FeatureFlags;
import c.b.b.b.h.a.k81;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Activities, the package manager, the main looper and dialogs are all simulated on the JVM by
 * Robolectric's runner.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    // The public key BillingManager checks purchases against.
    private static final String APP_KEY = "MIIBIjANBgkqhkiG9w0EKOUAPYARKO3LCYZZIqKHELCSzAc5XDGbpyO9jrq+Wr9cv0mTeU/jNuQYIJ98Na9yZlFXXf8n1DmKnwVM79AQV5V3JWYxMF3GUQ4XgwWKLDfQIVdaEpQwmCXGShk3/7sCLeuChsY1tq1o5oRS+RqcrcesVgq7pdbeDuL6/nBWgI9U6Muu1SRg2ZPITombf6+pUPSV3PN8TNU/BP/PLjG7vfjQrrtG7mo3SGqqfP0J9QQAqRqXfEct39OAFbDXe86oN6g69b9EBZDU+1EQHHA5/nB947qqzTyu8kYtm8FVZLqWJi/pmudJb8fSJu2opAvT+U+zYgKgV0pW1xYq+7bg+QKHFUYM158GXBglus3fN07EoDAMEVPW";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's package manager, where tests add outside activities and the billing
     * service.
     */
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    @After
    public void resetStatics() {
        // Static fields survive between tests in the same JVM, so each test must start
        // ad-supported with no loaded product details.
        FeatureFlags.isAdFree = false;
        BillingManager.skuDetailsMap.clear();
    }

    private AboutActivity start() {
        // setup() drives create, start and resume, so views and listeners are in place on return.
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns null when the click started nothing, which is how the tests detect the
        // toast-only path.
        return shadowOf(a).getNextStartedActivity();
    }

    private void addActivity(String name, IntentFilter filter) throws Exception {
        ComponentName c = new ComponentName("other.app", name);
        pm.addActivityIfNotPresent(c);
        // Implicit activity intents match only filters that include CATEGORY_DEFAULT, so without
        // it the handler would never resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(c, filter);
    }

    @Test
    public void versionAndLinksStartIntentsOrToast() throws Exception {
        AboutActivity about = start();
        assertEquals("Version 1.0.2 (5)", text(about, R.id.txtVersion));

        // With no share or mail handler installed, both buttons start nothing and only show a
        // toast.
        assertNull(click(about, R.id.btnShare));
        assertEquals(about.getString(R.string.no_share_apps), ShadowToast.getTextOfLatestToast());
        assertNull(click(about, R.id.btnFeedback));
        assertEquals(about.getString(R.string.no_email_apps), ShadowToast.getTextOfLatestToast());
        int[] links = {R.id.btnRate, R.id.btnMoreByDeveloper, R.id.btnPrivacyPolicy, R.id.btnTermsAndConditions};
        String[] urls = {"play.google.com/store/apps/details?id=", "play.google.com/store/apps/developer?id=",
                "privacy-policy", "terms-and-conditions"};
        // Each link is checked by substring, pairing links and urls by index.
        for (int i = 0; i < links.length; i++) {
            Intent view = click(about, links[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString(), view.getDataString().contains(urls[i]));
        }

        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        // Once matching handlers exist, the same two buttons start intents instead of toasting.
        addActivity("Share", send);
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        addActivity("Mail", mail);

        Intent chooser = click(about, R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps the plain-text SEND intent as EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        Intent feedback = click(about, R.id.btnFeedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:", feedback.getDataString());
        assertEquals("feedback@app.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void withoutStorePurchaseButtonDoesNothing() {
        AboutActivity about = start();
        shadowOf(Looper.getMainLooper()).idle();

        // performClick returns false when no click listener is set, so without a billing service
        // the button is left inert but still visible.
        assertFalse(about.findViewById(R.id.btnAdFree).performClick());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, about.findViewById(R.id.btnAdFree).getVisibility());
    }

    @Test
    public void withStorePurchaseIsRefusedAndForgedPurchaseFailsVerification() throws Exception {
        // Registering a service that answers the billing bind action gives the activity a store to
        // connect to.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        pm.addServiceIfNotPresent(store);
        pm.addIntentFilterForService(store, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        AboutActivity about = start();
        // Polls up to 300 times, about 3 seconds, idling the looper between sleeps until product
        // details have arrived.
        for (int i = 0; i < 300 && BillingManager.skuDetailsMap.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(about.getString(R.string.ad_supported), text(about, R.id.txtAds));

        about.findViewById(R.id.btnAdFree).performClick();
        // The purchase request is refused with response code 3, and the dialog shows that code's
        // description.
        assertEquals(about.getString(R.string.adb_purchase_fail_message, about.billingHelper.describeResponseCode(3)),
                dialogMessage());

        // A hand-made purchase broadcast whose signature is 256 zero bytes, which must fail
        // verification.
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        update.putExtra("RESPONSE_CODE", 0);
        ArrayList<String> data = new ArrayList<>();
        data.add("{\"productId\": \"" + about.getString(R.string.SKU_AD_FREE)
                + "\", \"purchaseToken\": \"t\", \"purchaseState\": 0}");
        ArrayList<String> signatures = new ArrayList<>();
        signatures.add(Base64.getEncoder().encodeToString(new byte[256]));
        update.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", data);
        update.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", signatures);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();

        // Failed verification keeps every ad-supported state and sets no OK result, so
        // MainActivity would keep its banner.
        assertEquals(about.getString(R.string.adb_verification_fail_message), dialogMessage());
        assertFalse(FeatureFlags.isAdFree);
        assertEquals(about.getString(R.string.ad_supported), text(about, R.id.txtAds));
        assertEquals(View.VISIBLE, about.findViewById(R.id.btnAdFree).getVisibility());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(about).getResultCode());
    }

    @Test
    public void signatureCheckRefusesWhatDoesNotVerify() throws Exception {
        // An empty signature returns false at the missing-data check, before the key is read.
        assertFalse(k81.I0(APP_KEY, "data", ""));
        String zeros = Base64.getEncoder().encodeToString(new byte[256]);
        // A well-formed base64 signature that doesn't verify returns false rather than throwing.
        assertFalse(k81.I0(APP_KEY, "data", zeros));
        // A key that can't be read as an X.509 RSA key throws IOException instead of returning
        // false.
        assertThrows(IOException.class, () -> k81.I0("bm90IGEga2V5", "data", zeros));

        // A test-only key pair shows that a matching signature is accepted.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        // Signed over the UTF-8 bytes, the same encoding I0 applies to signedData.
        signer.update("data".getBytes("UTF-8"));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        // getEncoded on an RSA public key gives the X.509 form that readPublicKey decodes.
        String testKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        assertTrue(k81.I0(testKey, "data", signature));
    }

    @Test
    public void bannerGoesWhenAboutReportsAdFree() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout ads = main.findViewById(R.id.adViewContainer);
        // With isAdFree reset to false, onCreate adds exactly one banner to the container.
        assertEquals(1, ads.getChildCount());
        assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());

        ((MaterialToolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_about, 0);
        // The about item starts AboutActivity for a result; the shadow captures the intent instead
        // of launching it.
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Delivering RESULT_OK for that intent runs onActivityResult, which empties the container.
        shadowOf(main).receiveResult(about, Activity.RESULT_OK, null);
        assertEquals(0, ads.getChildCount());
    }
}
