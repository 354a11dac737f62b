// Stand-in for the IronSource SDK (not served; obfuscated name d.b.b.c0): the SDK entry point.
//
// Ads are not served: init does nothing; a banner load (d) and an interstitial load (e) end in
// their listener's a(error) "no fill", posted to the main looper; c() (interstitial ready) is
// always false. Rewarded video is never available on its own.
//
// Test hooks drive the rewarded-video listener set by i(r), calling it on the caller's thread
// (as the SDK would from its own thread); they do nothing when no listener is set:
//   c0.testRewardedAvailable(true / false)  -> r.i(available)
//   c0.testRewardedCompleted()              -> r.o(placement)
//   c0.testRewardedOpened()                 -> r.onRewardedVideoAdOpened()
package d.b.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import d.b.b.d1.c_2;
import d.b.b.f1.l;
import d.b.b.g1.k;
import d.b.b.g1.r;

public class c0 {

    /** The ad units init can be asked for. */
    public enum a_2 {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER
    }

    private static final int NO_FILL = 3;
    private static final String NO_FILL_MESSAGE = "no fill: ads are not served";

    private static volatile r rewardedListener;
    private static volatile k interstitialListener;

    private c0() {
    }

    /** Init for the given app key and ad units: nothing to do. */
    public static void b(Activity activity, String appKey, a_2... adUnits) {
    }

    /** Sets (replaces) the rewarded-video listener. */
    public static void i(r listener) {
        rewardedListener = listener;
    }

    /** Makes a banner view of the given size. */
    public static d0 a(Activity activity, w size) {
        return new d0(activity, size);
    }

    /** Loads a banner into the view: fails with "no fill". */
    public static void d(final d0 bannerView) {
        post(new Runnable() {
            @Override
            public void run() {
                d.b.b.g1.a_2 listener = bannerView.bannerListener();
                if (listener != null) listener.a(new c_2(NO_FILL, NO_FILL_MESSAGE));
            }
        });
    }

    /** Sets (replaces) the interstitial listener. */
    public static void h(k listener) {
        interstitialListener = listener;
    }

    /** Loads an interstitial: fails with "no fill". */
    public static void e() {
        post(new Runnable() {
            @Override
            public void run() {
                k listener = interstitialListener;
                if (listener != null) listener.a(new c_2(NO_FILL, NO_FILL_MESSAGE));
            }
        });
    }

    /** Whether an interstitial is ready to show: never. */
    public static boolean c() {
        return false;
    }

    /** Shows the interstitial: there is none, so the show fails. */
    public static void j() {
        post(new Runnable() {
            @Override
            public void run() {
                k listener = interstitialListener;
                if (listener != null) listener.e(new c_2(NO_FILL, "no interstitial to show"));
            }
        });
    }

    /** Test hook: rewarded videos became available (true) or not (false). */
    public static void testRewardedAvailable(boolean available) {
        r listener = rewardedListener;
        if (listener != null) listener.i(available);
    }

    /** Test hook: the user completed a rewarded video. */
    public static void testRewardedCompleted() {
        r listener = rewardedListener;
        if (listener != null) listener.o(new l("test"));
    }

    /** Test hook: a rewarded video was opened. */
    public static void testRewardedOpened() {
        r listener = rewardedListener;
        if (listener != null) listener.onRewardedVideoAdOpened();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
