// Stand-in for the store billing client: tells a consume listener that its request timed out.
package c.a.a.a;

public class g0 implements Runnable {
    private final i listener;
    private final h_2 params;

    public g0(i listener, h_2 params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.a(x.m, params.a);
    }
}
