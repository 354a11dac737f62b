// Stand-in for the IronSource SDK (not served; obfuscated name d.b.b.g1.a_2): banner listener.
// The stand-in only ever calls a(error): banners are not served.
package d.b.b.g1;

import d.b.b.d1.c_2;

public interface a_2 {

    /** The banner failed to load. */
    void a(c_2 error);

    /** The banner was clicked. */
    void b();

    /** Other banner screen events (never sent by the stand-in). */
    void c();

    void d();

    void e();

    /** The banner loaded. */
    void f();
}
