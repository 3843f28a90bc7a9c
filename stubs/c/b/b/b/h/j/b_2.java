// Stand-in for the store billing client's helper: logging and reading a store response bundle.
package c.b.b.b.h.j;

import android.os.Bundle;
import android.util.Log;

public final class b_2 {
    private b_2() {
    }

    /** Info log. */
    public static void e(String tag, String message) {
        Log.i(tag, message);
    }

    /** Warning log. */
    public static void h(String tag, String message) {
        Log.w(tag, message);
    }

    /** Response code in "RESPONSE_CODE": 0 when absent, 6 (error) for no bundle or a value that isn't a number. */
    @SuppressWarnings("deprecation")
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            h(tag, "Unexpected null bundle received.");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer || code instanceof Long) {
            return ((Number) code).intValue();
        }
        h(tag, "Unexpected type for response code: " + code.getClass().getName());
        return 6;
    }

    /** Debug message in "DEBUG_MESSAGE", or "" when absent. */
    @SuppressWarnings("deprecation")
    public static String g(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        if (message instanceof String) {
            return (String) message;
        }
        if (message != null) {
            h(tag, "Unexpected type for debug message: " + message.getClass().getName());
        }
        return "";
    }
}
