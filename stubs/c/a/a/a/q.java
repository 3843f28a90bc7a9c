// Stand-in for the store billing client: owned-purchases query; the stand-in store owns nothing.
package c.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class q implements Callable<j.a_2> {
    public q(d_2 client, String type) {
    }

    @Override
    public j.a_2 call() {
        return new j.a_2(x.k, new ArrayList<j>());
    }
}
