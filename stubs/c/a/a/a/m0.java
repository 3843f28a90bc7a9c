// Stand-in for the store billing client: tells an acknowledge listener that its request timed out.
package c.a.a.a;

public class m0 implements Runnable {
    private final b_2 listener;

    public m0(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(x.m);
    }
}
