// Stand-in for the store billing client: plain buy-intent request; the stand-in store refuses every purchase.
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class r implements Callable<Bundle> {
    public r(d_2 client, l details, String skuType) {
    }

    @Override
    public Bundle call() {
        return d_2.refusePurchase();
    }
}
