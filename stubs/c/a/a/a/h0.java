// Stand-in for the store billing client: consume request; the stand-in store owns nothing, so it answers "not owned".
package c.a.a.a;

import java.util.concurrent.Callable;

public class h0 implements Callable<Void> {
    private final d_2 client;
    private final h_2 params;
    private final i listener;

    public h0(d_2 client, h_2 params, i listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.onMain(() -> listener.a(d_2.notOwned(), params.a));
        return null;
    }
}
