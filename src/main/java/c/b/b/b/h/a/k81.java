package c.b.b.b.h.a;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import c.b.b.b.a.g_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Ad banner and purchase-signature helpers. */
public final class k81 {
    private static final String TAG = "PurchaseSecurity";

    private k81() {
    }

    /** Creates a banner, puts it into the container, starts its load and returns it. */
    public static g_2 F0(Activity activity, FrameLayout container) {
        g_2 banner = new g_2(activity);
        container.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.b();
        return banner;
    }

    /**
     * Checks that signature is a valid SHA1withRSA signature of signedData under the base64
     * X.509 public key. Missing input, a signature that isn't base64 or one that doesn't verify
     * gives false; a key that can't be read throws IOException.
     */
    public static boolean I0(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key = readPublicKey(base64PublicKey);
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Purchase verification failed: signature is not base64.");
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(signatureBytes)) {
                Log.w(TAG, "Purchase verification failed: signature does not match.");
                return false;
            }
            return true;
        } catch (InvalidKeyException e) {
            throw new IOException("Public key can't be used: " + e, e);
        } catch (GeneralSecurityException e) {
            Log.w(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }

    private static PublicKey readPublicKey(String base64PublicKey) throws IOException {
        try {
            byte[] encoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Public key can't be read: " + e, e);
        }
    }
}
