// Stand-in for the store billing client: listener for an acknowledge request.
package c.a.a.a;

public interface b_2 {
    void a(g_2 result);
}
