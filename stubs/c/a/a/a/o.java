// Stand-in for the store billing client: buy-intent request replacing products; the stand-in store refuses every purchase.
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class o implements Callable<Bundle> {
    public o(d_2 client, f_2 params, l details) {
    }

    @Override
    public Bundle call() {
        return d_2.refusePurchase();
    }
}
