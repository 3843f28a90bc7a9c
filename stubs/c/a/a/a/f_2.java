// Stand-in for the store billing client: purchase-flow parameters (the products and optional fields).
package c.a.a.a;

import java.util.ArrayList;

public class f_2 {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<l> g;
    public boolean h;

    public f_2(Object unused) {
    }
}
