// Stand-in for the store billing client: holds the context and the purchases-updated receiver.
package c.a.a.a;

import android.content.Context;

public class a0 {
    public final Context a;
    public final b0 b;

    a0(Context context, k listener) {
        a = context;
        b = new b0(this, listener);
    }
}
