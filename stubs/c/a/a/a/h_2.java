// Stand-in for the store billing client: consume parameters (the purchase token).
package c.a.a.a;

public class h_2 {
    public String a;

    public h_2(Object unused) {
    }
}
