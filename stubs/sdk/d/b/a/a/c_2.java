/*
 * Stand-in for an unidentified library's minified class d.b.a.a.c (App.onCreate calls g(360),
 * perhaps a screen-density set-up for a 360 dp design width): the library could not be named
 * from the code, so it can't be had, and this stand-in does nothing.
 */
package d.b.a.a;

public final class c_2 {
    private c_2() {
    }

    public static void g(int value) {
    }
}
