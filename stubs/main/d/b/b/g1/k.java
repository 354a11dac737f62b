// Stand-in for the IronSource SDK (not served; obfuscated name d.b.b.g1.k): interstitial
// listener. The stand-in only ever calls a(error) (load failed) and e(error) (show failed).
package d.b.b.g1;

import d.b.b.d1.c_2;

public interface k {

    /** The interstitial failed to load. */
    void a(c_2 error);

    /** The interstitial loaded. */
    void b();

    /** The interstitial failed to show. */
    void e(c_2 error);

    /** The interstitial was closed. */
    void f();

    /** The interstitial was clicked. */
    void g();

    /** The interstitial was opened. */
    void h();

    /** The interstitial is showing. */
    void j();
}
