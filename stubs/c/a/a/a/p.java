// Stand-in for the store billing client: buy-intent request with extra params; the stand-in store refuses every purchase.
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class p implements Callable<Bundle> {
    public p(d_2 client, int apiVersion, l details, String skuType, f_2 params, Bundle extras) {
    }

    @Override
    public Bundle call() {
        return d_2.refusePurchase();
    }
}
