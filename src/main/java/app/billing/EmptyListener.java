package app.billing;

import c.b.b.b.a.u.b_2;
import c.b.b.b.a.u.c_2;

/**
 * Shared listener that does nothing with any callback.
 */
public final class EmptyListener implements c_2 {
    public static final EmptyListener INSTANCE = new EmptyListener();

    private EmptyListener() {
    }

    @Override
    public final void a(b_2 status) {
    }
}
