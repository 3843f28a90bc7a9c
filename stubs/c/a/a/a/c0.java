// Stand-in for the store billing client: product-details query; the stand-in store knows every in-app product asked for.
package c.a.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Makes up details for each requested in-app product and returns none for other types, instead of
 * asking the store service.
 */
public class c0 implements Callable<Void> {
    private final d_2 client;
    private final String type;
    private final List<String> skus;
    private final m listener;

    public c0(d_2 client, String type, List<String> skus, Object unused, m listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        List<l> details = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (String sku : skus) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", type);
                json.put("title", "Product " + sku);
                json.put("price", "0.00");
                details.add(new l(json.toString()));
            }
        }
        client.onMain(() -> listener.a(x.k, details));
        return null;
    }
}
