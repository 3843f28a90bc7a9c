// Stand-in for the store billing client: the fixed results the client reports.
package c.a.a.a;

public final class x {
    public static final g_2 b = make(-2, "Feature not supported: acknowledge.");
    public static final g_2 c_4 = make(3, "Billing service unavailable on device.");
    public static final g_2 d = make(5, "Client is already connecting.");
    public static final g_2 g = make(5, "Product type can't be empty.");
    public static final g_2 h = make(-2, "Feature not supported: extra buy-intent params.");
    public static final g_2 i = make(5, "Invalid purchase token.");
    public static final g_2 j = make(6, "An internal error occurred.");
    public static final g_2 k = make(0, "");
    public static final g_2 l = make(-1, "Service disconnected.");
    public static final g_2 m = make(-3, "Timeout communicating with service.");
    public static final g_2 n = make(-2, "Feature not supported: subscriptions.");
    public static final g_2 o = make(-2, "Feature not supported: subscriptions update.");

    private x() {
    }

    private static g_2 make(int code, String message) {
        g_2.a_2 builder = g_2.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
