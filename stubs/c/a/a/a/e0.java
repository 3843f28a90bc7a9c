// Stand-in for the store billing client: tells a product-details listener that its query timed out.
package c.a.a.a;

public class e0 implements Runnable {
    private final m listener;

    public e0(m listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(x.m, null);
    }
}
