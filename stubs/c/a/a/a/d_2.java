// Stand-in for the store billing client: the client (connection state, feature flags, request runner).
package c.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import c.b.b.b.h.j.b_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class d_2 extends c_2 {
    private static final String TAG = "BillingClient";

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** Library version sent to the store. */
    public String b = "stand-in-1.0";
    public final a0 d;
    public final Context e;
    /** Connection to the store service, made for each connection attempt. */
    public a_2 g;
    /** Store supports subscriptions. */
    public boolean h;
    /** Store supports subscription updates. */
    public boolean i;
    /** Store supports extra buy-intent params. */
    public boolean j;
    /** Store supports the newer API (acknowledge). */
    public boolean l;
    /** Pending purchases enabled by the app. */
    public boolean p;
    /** Account name sent with a buy intent, if any. */
    public String r;
    /** Receiver for the purchase screen's result; none in the stand-in. */
    public ResultReceiver s;

    private final k purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "billing-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    public d_2(boolean enablePendingPurchases, Context context, k listener) {
        p = enablePendingPurchases;
        e = context.getApplicationContext();
        purchasesListener = listener;
        d = new a0(e, listener);
    }

    @Override
    public boolean a() {
        return a == 2;
    }

    /** Reports a result with no purchases to the purchases listener, on the main thread. */
    public void b(g_2 result) {
        onMain(() -> purchasesListener.f(result, null));
    }

    /**
     * Runs the request on a background thread and returns its future, or null when it can't be
     * submitted. If it hasn't finished after timeoutMs it is cancelled and onTimeout runs on the
     * main thread.
     */
    public <T> Future<T> c(Callable<T> request, long timeoutMs, Runnable onTimeout) {
        final Future<T> future;
        try {
            future = executor.submit(request);
        } catch (RejectedExecutionException ex) {
            b_2.h(TAG, "Request could not be submitted: " + ex);
            return null;
        }
        main.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                b_2.h(TAG, "Request timed out.");
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeoutMs);
        return future;
    }

    /** Result to report when a request can't be run. */
    public g_2 e() {
        return a == 0 || a == 3 ? x.l : x.j;
    }

    void onMain(Runnable runnable) {
        main.post(runnable);
    }

    /** Result for consume and acknowledge: the stand-in store owns nothing. */
    static g_2 notOwned() {
        g_2.a_2 builder = g_2.a();
        builder.a = 8;
        builder.b = "Item is not owned by the user.";
        return builder.a();
    }

    /** Buy-intent answer of the stand-in store: every purchase is refused. */
    static Bundle refusePurchase() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 3);
        bundle.putString("DEBUG_MESSAGE", "Purchases are not available from this store.");
        return bundle;
    }

    /** Connection to the store service; tells the setup listener once connected. */
    public class a_2 implements ServiceConnection {
        private final e_2 listener;

        public a_2(e_2 listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            b_2.e(TAG, "Billing service connected.");
            a = 2;
            h = true;
            i = true;
            j = true;
            l = true;
            listener.b(x.k);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            b_2.h(TAG, "Billing service disconnected.");
            a = 0;
        }
    }
}
