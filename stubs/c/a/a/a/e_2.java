// Stand-in for the store billing client: listener told how a connection attempt ended.
package c.a.a.a;

public interface e_2 {
    void b(g_2 result);
}
