/*
 * Robolectric tests of ad mediation, run through the app's MainAdConfig on a launched
 * GestionActivity. MobileAds test hooks decide which requests fill. The manager helper records the
 * network labels the manager creates into made, and the recorder proxies log each listener call
 * into events. Those two lists are the state the tests assert on: network order, banner fallback,
 * interstitial timing, natives placed in the article list, and rewarded callbacks on the UI
 * thread.
 */
package ads.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.AdsTestBase;
import d.b.b.c0;
import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;
import rss.digitutile.utils.MainAdConfig;

/** Ad mediation, natives in the list, rewarded video, and the rules they rest on. */
public class AdMediationTest extends AdsTestBase {
    /**
     * Labels in the order createRegie is called during one manager's setup; tests clear it before
     * building another manager.
     */
    private final List<String> made = new ArrayList<>();
    /**
     * Synchronized because recorder proxies can be called from a worker thread, as in the rewarded
     * test.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void noFills() {
        // Resets MobileAds' test state before each test, so fills set by one test do not carry
        // into the next.
        MobileAds.testReset();
    }

    /**
     * A proxy for a listener interface that records each called method's name, with "!" appended
     * when called off the main looper: a reward callback run on a worker would be recorded as
     * "onRewarded!". It returns null, which suits the void listener methods.
     */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (o, m, args) -> {
            events.add(m.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : "!"));
            return null;
        }));
    }

    /** The app's manager as AdsManager builds it, on a launched screen, recording the networks it makes. */
    private MainAdConfig manager(GestionActivity a, ParamGestionApp p) {
        // The override records each label before delegating, so made shows creation order without
        // changing behaviour.
        MainAdConfig m = new MainAdConfig() {
            @Override
            protected AdRegie createRegie(String label) {
                made.add(label);
                return super.createRegie(label);
            }
        };
        m.initialize(a, p, false, "device1", false, false, LINK, a.prefs, false, recorder(AdManager.NativeListener.class),
                recorder(AdManager.RewardListener.class), null, config -> null);
        // Tests read made right after this returns, so the networks are created by the time
        // execute finishes.
        m.execute();
        return m;
    }

    private static ParamGestionApp banner(String order, String regie) {
        ParamGestionApp p = new ParamGestionApp();
        p.REGIE_ORDER = order;
        p.BANNER_ACTIVATE = true;
        p.REGIE_BANNER = regie;
        return p;
    }

    @Test
    public void bannerFallsBackToCollapseAndInterstitialShowsWhenLoadingCloses() throws Exception {
        ParamGestionApp p = banner("ADMOB;IRON;FACEBOOK;FACEBOOK2;GARLETIA", "ADMOB");
        p.ADMOB_BANNER = "banner";
        p.IRON_APP_KEY = "key";
        p.IRON_BANNER_ENABLED = true;
        p.LOADING_ENABLE = true;
        p.LOADING_TIMEOUT_MIN = 4;
        p.INTER_ACTIVATE = true;
        p.ADMOB_INTER = "inter";
        p.ADMOB_INTER_AT_LAUNCH = true;
        launch();
        // One interstitial fill is set only after the first launch, so the fill goes to the launch
        // with stored parameters.
        MobileAds.testInterstitialFills = 1;
        GestionActivity a = launchStored(p);
        ViewGroup banner = a.findViewById(R.id.main_ad);
        // No banner fill is set, so every network fails and the banner ends collapsed to height 0
        // with no child view.
        assertTrue(runUntil(5, () -> banner.getLayoutParams().height == 0));
        assertEquals(0, banner.getChildCount());

        // Loaded during the overlay, kept for its close.
        assertTrue(a.adsManager.loadingView.isLoadingActive());
        assertFalse(logged("MyAdMob.showInter.true"));
        // Waits past LOADING_TIMEOUT_MIN of 4 seconds; the show log appears only once the overlay
        // has closed.
        assertTrue(runUntil(8, () -> !a.adsManager.loadingView.isLoadingActive()));
        assertTrue(logged("MyAdMob.showInter.true"));
    }

    @Test
    public void bannerWalksRegieOrderAroundTheConfiguredNetworkToItsEnds() throws Exception {
        GestionActivity a = launch();
        ViewGroup banner = a.findViewById(R.id.main_ad);
        // With order IRON;FACEBOOK;FACEBOOK2;ADMOB;GARLETIA and ADMOB configured, ADMOB comes
        // first, then the networks after it, then those before it: ADMOB, IRON, FACEBOOK,
        // FACEBOOK2, GARLETIA.
        manager(a, banner("IRON;FACEBOOK;FACEBOOK2;ADMOB;GARLETIA", "ADMOB"));
        assertEquals(Arrays.asList("ADMOB", "IRON", "FACEBOOK", "FACEBOOK2", "GARLETIA"), made);
        assertEquals(0, banner.getLayoutParams().height);

        // Unknown names are dropped, missing ones appended; the configured first goes to the second.
        made.clear();
        ParamGestionApp p = banner("BOGUS;IRON;ADMOB", "IRON");
        p.ADMOB_BANNER = "banner";
        MobileAds.testBannerFills = 1;
        manager(a, p);
        // Runs the posted banner work so the filled banner is attached before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // BOGUS is not created; with the one fill, setup ends after IRON and then ADMOB.
        assertEquals(Arrays.asList("IRON", "ADMOB"), made);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void garletiaMovesFirstAfterLaunchesWithoutClick() throws Exception {
        GestionActivity a = launch();
        // One extra registered launch against a threshold of 2 creates GARLETIA right after the
        // configured ADMOB and makes it both the native and the interstitial network.
        a.prefs.registerLaunch();
        ParamGestionApp p = banner("ADMOB;IRON", "ADMOB");
        p.NB_LAUNCH_WITHOUT_CLICK_PUB = 2;
        manager(a, p);
        assertEquals(Arrays.asList("ADMOB", "GARLETIA", "IRON", "FACEBOOK", "FACEBOOK2"), made);
        assertEquals("GARLETIA", p.getRegieNative());
        assertEquals("GARLETIA", p.getRegieInter());
    }

    @Test
    public void nativeRequestsDrainTheQueueThenFallBackToBanner() throws Exception {
        GestionActivity a = launch();
        ParamGestionApp p = new ParamGestionApp();
        p.NATIVE_ACTIVATE = true;
        p.REGIE_NATIVE = "FACEBOOK2";
        p.BANNER_IF_NO_NATIVE_ACTIVATE = true;
        manager(a, p);
        // With FACEBOOK2 configured for natives, it is created first and the rest follow. No
        // banner fills, so the fallback banner stays at height 0.
        assertEquals(Arrays.asList("FACEBOOK2", "IRON", "FACEBOOK", "ADMOB", "GARLETIA"), made);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.main_ad)).getLayoutParams().height);
    }

    @Test
    public void interstitialsComeByActionCountThenBySeconds() throws Exception {
        GestionActivity a = launch();
        ParamGestionApp p = new ParamGestionApp();
        p.NATIVE_INTER_ACTIVATE = true;
        p.REGIE_NATIVE = "GARLETIA";
        p.AUTO_PROMO_ACTIVATE = true;
        // INTER_FIRST above INTER_RECURRENT: nothing before the first, then every INTER_RECURRENT.
        p.INTER_FIRST = 4;
        p.INTER_RECURRENT = 3;
        MainAdConfig m = manager(a, p);
        // Waits for one GARLETIA native to load, since the native interstitial needs one.
        assertTrue(runUntil(5, () -> m.getNativeAds().size() == 1));
        // Makes addAction consult this manager rather than the activity's own.
        a.adsManager.displayManager = m;
        List<Integer> shownAt = new ArrayList<>();
        for (int action = 1; action <= 12; action++) {
            events.clear();
            if (action == 11) {
                // An interstitial shown: from now on INTER_X_SECONDES rules.
                p.INTER_X_SECONDES = 2;
                ((AdManager) m).regies.get("GARLETIA").manager.onInterShown();
            }
            // Sleeping 2000 ms equals INTER_X_SECONDES, so action 12 falls after the window while
            // action 11, right after onInterShown, does not.
            if (action == 12) Thread.sleep(2000);
            a.addAction();
            if (events.contains("onNativeInterShown")) shownAt.add(action);
        }
        // Worked through: the first comes at action 4, then every 3 actions at 7 and 10. Action 11
        // is inside the seconds window, and action 12 comes after it.
        assertEquals(Arrays.asList(4, 7, 10, 12), shownAt);
    }

    @Test
    public void promoNativeEntersTheListAndItsCallToActionOpensTheLink() throws Exception {
        GestionActivity a = launch();
        RecyclerView list = a.findViewById(R.id.listView_articles);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Waits until the list holds 11 rows with the promo native, view type 102, at position 3.
        assertTrue(runUntil(8, () -> adapter.getItemCount() == 11 && adapter.getItemViewType(3) == 102));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 102);
        adapter.bindViewHolder(holder, 3);
        assertEquals("Sky Guide", text(holder.itemView, R.id.tv_titre));
        assertEquals("Find planets and stars in real time.", text(holder.itemView, R.id.tv_description));
        // The sponsored text is the holder's getSponsoredLabel, not a value from the ad.
        assertEquals("Astro News", text(holder.itemView, R.id.tv_sponsored));
        assertEquals("Install", text(holder.itemView, R.id.native_ad_call_to_action));
        // The click runs bind's listener, which starts an ACTION_VIEW intent; Robolectric records
        // it as the next started activity.
        click(holder.itemView, R.id.native_ad_call_to_action);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8765/app/skyguide", open.getDataString());
    }

    @Test
    public void updateCardAndAdmobNativeAtTheirPositionsAndPastTheEndDropped() throws Exception {
        ParamGestionApp p = new ParamGestionApp();
        p.NATIVE_ACTIVATE = true;
        p.MULTIPLE_NATIVE = true;
        p.UPDATE_APP_NATIVE = true;
        p.UPDATE_APP_TITRE = "Update available";
        p.REGIE_NATIVE = "ADMOB";
        p.ADMOB_NATIVE = "native";
        p.AUTO_PROMO_ACTIVATE = true;
        p.REGIE_ORDER = "ADMOB;GARLETIA";
        p.POSITION_FIRST_NATIVE = 2;
        p.POSITION_NEXT_NATIVE = 6;
        MobileAds.testNativeAds.add(new UnifiedNativeAd("Comet tracker", "Alerts for comets", "Get"));
        GestionActivity a = launchStored(p);
        RecyclerView list = a.findViewById(R.id.listView_articles);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // With the first native at 2 and the next 6 later, ads sit at 2 and 8. Three ads are held
        // but the list reaches only 12 rows, so the next slot, 14, is past its end.
        assertTrue(runUntil(8, () -> a.adsManager.getAds().size() == 3 && adapter.getItemCount() == 12));
        assertEquals(103, adapter.getItemViewType(2));
        assertEquals(110, adapter.getItemViewType(8));
        RecyclerView.ViewHolder card = adapter.createViewHolder(list, 103);
        adapter.bindViewHolder(card, 2);
        // The update card's title comes from UPDATE_APP_TITRE.
        assertEquals("Update available", text(card.itemView, R.id.tv_titre));
        RecyclerView.ViewHolder admob = adapter.createViewHolder(list, 110);
        adapter.bindViewHolder(admob, 8);
        assertEquals("Comet tracker", text(admob.itemView, R.id.tv_titre));
    }

    @Test
    public void nativeLoaderReportsAFailedLoadAfterAFilledOne() {
        NativeAdLoader loader = new NativeAdLoader();
        NativeAdLoader.NativeLoadListener listener = recorder(NativeAdLoader.NativeLoadListener.class);
        MobileAds.testNativeAds.add(new UnifiedNativeAd("Comet tracker", "Alerts for comets", "Get"));
        // The queue holds one ad, so the first load fills and the second gets none.
        for (int load = 0; load < 2; load++) {
            loader.loadNativeAds(false, "native", 1, RuntimeEnvironment.getApplication(), "d1", "d2", 1, listener);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("onNativeLoaded", "onNativeError"), events);
    }

    @Test
    public void rewardedVideoEventsReachTheListenerOnTheUiThread() throws Exception {
        GestionActivity a = launch();
        ParamGestionApp p = new ParamGestionApp();
        p.REWARD_ACTIVATE = true;
        manager(a, p);
        events.clear();
        // Callbacks fired on a worker thread must not reach the listener there; events stays empty
        // until the main looper runs the posted calls, in their original order.
        Thread sdk = new Thread(() -> {
            c0.testRewardedAvailable(true);
            c0.testRewardedAvailable(false);
            c0.testRewardedCompleted();
            c0.testRewardedOpened();
        });
        sdk.start();
        sdk.join();
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onRewardAvailable", "onRewardUnavailable", "onRewarded", "onRewardOpened"), events);
    }
}
