// Stand-in for the store billing client: a purchase (original JSON, its signature, parsed JSON).
package c.a.a.a;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    public final String a;
    public final String b;
    public final JSONObject c;

    public j(String json, String signature) throws JSONException {
        a = json;
        b = signature;
        c = new JSONObject(json);
    }

    /** The purchase token, or "" when the JSON has none. */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** Result of a purchases query: the purchases, or null when the query failed. */
    public static class a_2 {
        public final List<j> a;

        public a_2(g_2 result, List<j> purchases) {
            a = purchases;
        }
    }
}
