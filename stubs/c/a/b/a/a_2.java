// Stand-in for a string helper the build inlined: starts a StringBuilder with the given text.
package c.a.b.a;

public final class a_2 {
    private a_2() {
    }

    public static StringBuilder j(String text) {
        return new StringBuilder(text);
    }
}
