// Stand-in for the store billing client: listener for a product-details query.
package c.a.a.a;

import java.util.List;

public interface m {
    void a(g_2 result, List<l> details);
}
