// Stand-in for the store billing client: listener told of purchase updates (result, purchases or null).
package c.a.a.a;

import java.util.List;

public interface k {
    void f(g_2 result, List<j> purchases);
}
