// Stand-in for the ads SDK: listener told when initialisation is complete.
package c.b.b.b.a.u;

public interface c_2 {
    void a(b_2 status);
}
