// Stand-in for the ads SDK: the initialiser.
package c.b.b.b.a;

import android.content.Context;

import c.b.b.b.a.u.b_2;
import c.b.b.b.a.u.c_2;

public final class n {
    private n() {
    }

    /** Tells the listener (if any) at once that the SDK is initialised. */
    public static void a(Context context, c_2 listener) {
        if (listener != null) {
            listener.a(new b_2());
        }
    }
}
