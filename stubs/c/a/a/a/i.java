// Stand-in for the store billing client: listener for a consume request (result, purchase token).
package c.a.a.a;

public interface i {
    void a(g_2 result, String purchaseToken);
}
