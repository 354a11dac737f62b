// Stand-in for the IronSource SDK (not served; obfuscated name d.b.b.g1.r): rewarded-video
// listener. The stand-in calls it only through the test hooks on d.b.b.c0.
package d.b.b.g1;

import d.b.b.d1.c_2;
import d.b.b.f1.l;

public interface r {

    /** Rewarded videos became available (true) or not (false). */
    void i(boolean available);

    /** A rewarded video started playing. */
    void k();

    /** A rewarded video ended. */
    void c();

    /** The user completed a video and is to be rewarded. */
    void o(l placement);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdOpened();

    /** The user clicked the rewarded video. */
    void q(l placement);

    /** A rewarded video failed to show. */
    void d(c_2 error);
}
