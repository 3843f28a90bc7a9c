// Stand-in for the store billing client: a product's details (parsed JSON).
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class l {
    public final JSONObject b;
    private final String json;

    public l(String json) throws JSONException {
        this.json = json;
        b = new JSONObject(json);
    }

    /** Product id. */
    public String a() {
        return b.optString("productId");
    }

    /** Product type ("inapp" or "subs"). */
    public String b() {
        return b.optString("type");
    }

    /** Package name the product belongs to, or "". */
    public String c() {
        return b.optString("skuDetailsPackageName");
    }

    @Override
    public String toString() {
        return "Product details: " + json;
    }
}
