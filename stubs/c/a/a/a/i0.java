// Stand-in for the store billing client: acknowledge request; the stand-in store owns nothing, so it answers "not owned".
package c.a.a.a;

import java.util.concurrent.Callable;

public class i0 implements Callable<Void> {
    private final d_2 client;
    private final b_2 listener;

    public i0(d_2 client, a_2 params, b_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.onMain(() -> listener.a(d_2.notOwned()));
        return null;
    }
}
