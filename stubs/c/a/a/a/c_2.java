// Stand-in for the store billing client: the abstract client type.
package c.a.a.a;

public abstract class c_2 {
    /** True when the client is connected and ready for requests. */
    public abstract boolean a();
}
