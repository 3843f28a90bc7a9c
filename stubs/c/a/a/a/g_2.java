// Stand-in for the store billing client: a request's result (response code and debug message).
package c.a.a.a;

public class g_2 {
    public int a;
    public String b;

    public static a_2 a() {
        return new a_2();
    }

    @Override
    public String toString() {
        return "(" + a + ") " + b;
    }

    /** Builder for a result. */
    public static class a_2 {
        public int a;
        public String b = "";

        public g_2 a() {
            g_2 result = new g_2();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
