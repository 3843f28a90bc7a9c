// Stand-in for the ads SDK: the initialisation status handed to the initialisation listener.
package c.b.b.b.a.u;

public class b_2 {
}
