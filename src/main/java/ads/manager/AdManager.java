/*
 * Coordinates banner, interstitial, native and native-interstitial ads across five networks, with
 * a subclass supplying the three banner container ids. initialize must run first: it stores the
 * activity, params and listeners, and builds orderRegie and the native queue that the fallback
 * chains read. execute then asks the configured network for each enabled format. Networks are
 * created lazily and cached by getRegie, whose listener turns each failure or load into the next
 * request along the order. addAction counts user actions and calls showInter by count or by
 * elapsed seconds, while loaded native ads flow to the NativeListener.
 */
package ads.manager;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.garletia.GarleTiaPresenter;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewUpdateApp;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdManager {

    /**
     * Providers by network name, filled lazily by getRegie; showInterViaAddAction tries them in
     * this map's iteration order, which HashMap leaves unspecified.
     */
    Map<String, AdRegie> regies = new HashMap<>();
    /**
     * When true, execute only wires the reward listener, and addAction and showInterViaAddAction
     * return at once.
     */
    boolean adsRemoved;
    protected Activity activity;
    protected ParamGestionApp params;
    protected com.ravencorp.ravenesslibrary.divers.BddParam bddParam;
    protected NativeListener uiListener;
    private String deviceId;
    protected GarleTiaPresenter.InterFactory garleTiaInterFactory = null;
    private boolean onlyBanner;
    RewardListener rewardListener;
    public ParamGestionApp updateAppParam = null;
    /**
     * Copied into the ADMOB provider when createRegie builds it, so a later change does not reach
     * a provider that already exists.
     */
    public int adChoicesPlacement = 1;
    public boolean adsPaused;
    public boolean noAdsLaunch;
    public boolean interAtLaunchDone = false;
    /**
     * Seconds since the epoch of the last shown interstitial, set by onInterShown; 0 means none
     * yet and keeps addAction on the count rules.
     */
    private long lastInterTime = 0;
    /**
     * Set after the ADMOB provider first reports a native load or error; from then on an ADMOB
     * native load no longer continues the chain.
     */
    public boolean admobDone = false;
    /**
     * True once a plain native load returned at least one ad; it blocks the banner fallback in
     * requestNative.
     */
    boolean nativeShown = false;
    /**
     * Lets the at-launch native interstitial in addNativeAd fire only once.
     */
    boolean nativeInterStarted = false;
    /**
     * User actions counted by addAction and compared with INTER_FIRST and INTER_RECURRENT.
     */
    private int actionCount = 0;

    /**
     * Next position in nativeInterAds to show; showInterViaAddAction wraps it back to 0.
     */
    private int nativeIndex = 0;
    private String apiLink = "";
    /**
     * Copy of orderRegie made in initialize; getNextRegieNative removes each network it hands out,
     * so the plain native chain walks the queue until it is empty.
     */
    private List<String> nativeQueue = new ArrayList<>();
    /**
     * Native ads loaded for interstitial use, shown in rotation.
     */
    private List<ObjRecyclerViewAbstract> nativeInterAds = new ArrayList<>();
    /**
     * Every native ad received, interstitial or not, plus the update-app entry; exposed by
     * getNativeAds.
     */
    private List<ObjRecyclerViewAbstract> nativeAds = new ArrayList<>();


    /**
     * Rewarded-ad callbacks; initReward passes them only to the IRON provider.
     */
    public interface RewardListener {
        void onRewardAvailable();

        void onRewardUnavailable();

        void onRewardOpened();

        void onRewarded();
    }

    public interface AdsHandle {
    }


    /**
     * UI callbacks; initialize must set this before execute or any provider callback, since they
     * call it directly.
     */
    public interface NativeListener {
        void onInterClosed();

        void onNativeAdded(ObjRecyclerViewAbstract orva);

        void onNativeInterShown(ObjRecyclerViewAbstract orva);

        void onInterLoaded();

        void onInterUnavailable();

        void onClickNative();
    }


    /**
     * Continues the plain native chain after currentRegie through the native queue rather than the
     * order. When the queue is empty and no native was shown, it falls back to a banner chain, but
     * only if execute did not already request a banner.
     */
    private void requestNative(String currentRegie) {
        try {
            Log.i("MY_DEBUG_G_PUB", "GestionPub requestNative getNextRegie");
            String nextRegie = getNextRegieNative("native", currentRegie, params.getRegieNative());
            if (!nextRegie.equals("")) {
                getRegie(nextRegie).loadNative(false);
            } else {
                if (!nativeShown && params.BANNER_IF_NO_NATIVE_ACTIVATE && !params.BANNER_ACTIVATE) {
                    // Passing the configured banner network as the current one makes getNextRegie
                    // start at the head of the order, or at the second entry when the configured
                    // one is the head.
                    requestBanner(params.getRegieBanner());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues the native interstitial chain with getNextRegie over the full order, skipping the
     * configured native network; an empty result ends the chain with no UI callback.
     */
    private void requestNativeInter(String currentRegie) {
        try {
            Log.i("MY_DEBUG_G_PUB", "GestionPub requestNativeInter getNextRegie");

            String nextRegie = getNextRegie("nativeInter", currentRegie, params.getRegieNative());
            if (!nextRegie.equals("")) {
                getRegie(nextRegie).loadNative(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes one loaded native ad: interstitial ones are kept for rotation, and plain ones go to
     * the UI only when NATIVE_ACTIVATE is set.
     */
    private void addNativeAd(boolean inter, ObjRecyclerViewAbstract orva) {
        if (inter) {
            nativeInterAds.add(orva);
            if (params.NATIVE_INTER_AT_LAUNCH && !nativeInterStarted) {
                // Treats the at-launch ad as an interstitial already shown. With INTER_FIRST 3 and
                // INTER_RECURRENT 5 the count becomes 8, so addAction next fires at 13 instead of
                // 3.
                actionCount = params.INTER_FIRST + params.INTER_RECURRENT;
                nativeInterStarted = true;
                // The index moves on so the next showInterViaAddAction shows the following ad.
                uiListener.onNativeInterShown(nativeInterAds.get(nativeIndex));
                nativeIndex++;
            }
        } else {
            if (params.NATIVE_ACTIVATE) {
                uiListener.onNativeAdded(orva);
            }
        }
    }

    public abstract int getTopBannerId();

    public abstract int getMiddleBannerId();

    public abstract int getBottomBannerId();

    /**
     * Maps BANNIERE_POSITION to the subclass's view id; any value other than TOP or MIDDLE means
     * bottom.
     */
    private int getBannerViewId() {
        if (params.BANNIERE_POSITION.equals("TOP")) {
            return getTopBannerId();
        } else if (params.BANNIERE_POSITION.equals("MIDDLE")) {
            return getMiddleBannerId();
        } else {
            return getBottomBannerId();
        }
    }

    /**
     * Returns the network after fromRegie in orderRegie, skipping toRegie because that one is
     * tried first and must not come round again. An empty result means the chain is exhausted.
     * With order [IRON, FACEBOOK, FACEBOOK2, ADMOB, GARLETIA] and toRegie FACEBOOK: from FACEBOOK
     * gives IRON, from IRON gives FACEBOOK2, and from GARLETIA gives "".
     */
    private String getNextRegie(String type, String fromRegie, String toRegie) {
        int indexFinal = orderRegie.indexOf(toRegie);
        int indexAct = orderRegie.indexOf(fromRegie);
        String nextRegie = "";
        // An empty starting point begins at the head of the order.
        if (fromRegie.equals("")) {
            nextRegie = orderRegie.get(0);
        } else if (indexFinal == indexAct) {
            if (indexFinal > 0) {
                nextRegie = orderRegie.get(0);
            } else {
                if (indexFinal == 0) {
                    nextRegie = orderRegie.get(1);
                }
            }
        } else {
            // Past the configured network, the chain simply steps forward until the end of the
            // list.
            if (indexAct > indexFinal) {
                if (indexAct + 1 < orderRegie.size()) {
                    nextRegie = orderRegie.get(indexAct + 1);
                }
            } else {
                // Just before the configured network, the chain jumps over it, since it was tried
                // first.
                if (indexAct + 1 == indexFinal) {
                    if (indexAct + 2 < orderRegie.size()) {
                        nextRegie = orderRegie.get(indexAct + 2);
                    }
                } else {
                    nextRegie = orderRegie.get(indexAct + 1);
                }
            }
        }
        Log.i("MY_DEBUG_G_PUB", "getNextRegie => type=" + type + " fromRegie=" + fromRegie + " fromParam=" + toRegie + " nextRegie=" + nextRegie);
        return nextRegie;
    }

    // Takes the configured regie out of the native queue, or the first one left when it is not queued.
    private String getNextRegieNative(String type, String fromRegie, String toRegie) {
        // Example: with queue [IRON, FACEBOOK, FACEBOOK2, GARLETIA] after execute removed ADMOB as
        // the configured network, the ADMOB lookup gives -1, so IRON is taken and removed.
        int indexDebut = nativeQueue.indexOf(toRegie);
        if (indexDebut < 0) {
            indexDebut = 0;
        }
        String nextRegie = "";
        // An empty queue yields an empty name, which ends the chain in requestNative.
        if (!nativeQueue.isEmpty()) {
            nextRegie = nativeQueue.get(indexDebut);
            nativeQueue.remove(indexDebut);
        }
        Log.i("MY_DEBUG_G_PUB", "getNextRegieNative => type=" + type + " fromRegie=" + fromRegie + " fromParam=" + toRegie + " nextRegie=" + nextRegie);
        return nextRegie;
    }

    /**
     * Full set of known network names; initialize uses it to filter REGIE_ORDER and to append the
     * networks that setting leaves out.
     */
    private List<String> getDefaultRegieOrder() {
        List<String> regieBase = new ArrayList<>();
        regieBase.add("IRON");
        regieBase.add("FACEBOOK");
        regieBase.add("FACEBOOK2");
        regieBase.add("ADMOB");
        regieBase.add("GARLETIA");
        return regieBase;
    }

    /**
     * Builds the provider for one network name from the ad unit fields in params; any other name
     * gives null. In this class only getRegie calls it, and it caches the result.
     */
    protected AdRegie createRegie(String regie) {

        if ("FACEBOOK".equals(regie)) {
            // Both Facebook networks share one provider class, told apart by the instance number
            // and their own ad unit ids.
            return new FacebookProvider(this, 1, activity, params.FACEBOOK_BANNER, params.FACEBOOK_INTER, params.FACEBOOK_NATIVE, params);
        } else if ("FACEBOOK2".equals(regie)) {
            return new FacebookProvider(this, 2, activity, params.FACEBOOK_BANNER_2, params.FACEBOOK_INTER_2, params.FACEBOOK_NATIVE_2, params);
        } else if ("IRON".equals(regie)) {
            return new IronSourceAdapter(this, activity, params.IRON_APP_KEY, params);
        } else if ("ADMOB".equals(regie)) {
            AdmobProvider admobProvider = new AdmobProvider(this, activity, params);
            admobProvider.adChoicesPlacement = adChoicesPlacement;
            return admobProvider;
        } else if ("GARLETIA".equals(regie)) {
            return new GarleTiaPresenter(activity,
                    deviceId, apiLink, params.AUTO_PROMO_ACTIVATE, params.hasAtLaunchGlobal(), this, garleTiaInterFactory, params);
        }
        return null;

    }

    /**
     * Tries the next banner network after currentRegie. Once the order is exhausted, the banner
     * container is collapsed to zero height so no empty space remains.
     */
    private void requestBanner(String currentRegie) {
        try {
            Log.i("MY_DEBUG_G_PUB", "GestionPub requestBanner getNextRegie");
            String nextRegie = getNextRegie("'banner'", currentRegie, params.getRegieBanner());
            if (!nextRegie.equals("")) {
                Log.i("MY_DEBUG_G_PUB", "GestionPub requestBanner=" + nextRegie);
                getRegie(nextRegie).showBanner(activity.findViewById(getBannerViewId()));
            } else {
                ViewGroup.LayoutParams param = activity.findViewById(getBannerViewId()).getLayoutParams();
                param.height = 0;
                activity.findViewById(getBannerViewId()).setLayoutParams(param);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the next interstitial network after currentRegie, and tells the UI the interstitial is
     * unavailable once the order is exhausted.
     */
    private void requestInter(String currentRegie) {
        try {
            String nextRegie = getNextRegie("inter", currentRegie, params.getRegieInter());
            Log.i("MY_DEBUG_G_PUB", "GestionPub requestInter getNextRegie => nextRegie");
            if (!nextRegie.equals("")) {
                getRegie(nextRegie).loadInter();
            } else {
                uiListener.onInterUnavailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an interstitial without requiring a provider to report one as loaded first; each
     * provider decides in showLoadedInter.
     */
    public void showInter() {

        this.showInterViaAddAction(false);
    }

    /**
     * Shows a native interstitial in rotation whenever any are loaded, even with
     * uniquementPubEnCache set. Otherwise it asks each provider in turn and stops at the first
     * that reports one shown.
     */
    public void showInterViaAddAction(boolean uniquementPubEnCache) {

        if (adsRemoved) return;
        try {
            if (params.NATIVE_INTER_ACTIVATE && !nativeInterAds.isEmpty()) {
                // Round robin: with two ads the index goes 0, 1, then wraps to 0.
                if (nativeIndex >= nativeInterAds.size()) {
                    nativeIndex = 0;
                }
                uiListener.onNativeInterShown(nativeInterAds.get(nativeIndex));
                nativeIndex++;

            } else {

                if (params.INTER_ACTIVATE) {

                    for (Map.Entry<String, AdRegie> m : regies.entrySet()) {
                        // With uniquementPubEnCache, providers that report nothing loaded are
                        // passed over.
                        if (uniquementPubEnCache && !m.getValue().isLoaded()) continue;

                        if (m.getValue().showLoadedInter()) {
                            return;
                        }
                    }

                }
            }

        } catch (Exception e) {
            Log.e("MY_DEBUG_G_PUB", "showInterViaAddAction");
            e.printStackTrace();
        }

    }

    /**
     * Counts one user action and decides whether an interstitial is due. Once an interstitial has
     * been shown and INTER_X_SECONDES is nonzero, the time rule replaces the count rules.
     */
    public void addAction() {
        if (adsRemoved) return;
        actionCount++;
        Log.i("MY_DEBUG_G_PUB", "addAction: nbActionEnCours=" + actionCount + " nbFirstAction=" + params.INTER_FIRST + " nbAutreAction=" + params.INTER_RECURRENT + " datePreviousInter=" + lastInterTime);
        try {

            if (params.INTER_ACTIVATE || params.NATIVE_INTER_ACTIVATE) {

                // Example: last shown at 1000 s, now 1030 s, INTER_X_SECONDES 60 gives 30 < 60, so
                // nothing is shown and the count rules are not consulted either.
                if (lastInterTime != 0 && params.INTER_X_SECONDES != 0) {
                    long currentTime = System.currentTimeMillis() / 1000;
                    long nbSeconde = currentTime - lastInterTime;
                    Log.i("MY_DEBUG_G_PUB", "addAction: diff=" + nbSeconde + " >= " + params.INTER_X_SECONDES);
                    if (nbSeconde >= params.INTER_X_SECONDES) {
                        Log.i("MY_DEBUG_G_PUB", "addAction: showInter INTER_X_SECONDES");
                        showInter();
                    }
                } else if (params.INTER_FIRST > 0 && params.INTER_RECURRENT > 0 && actionCount == params.INTER_FIRST) {
                    Log.i("MY_DEBUG_G_PUB", "addAction: showInter first");
                    showInter();
                } else if (params.INTER_RECURRENT > 0 && actionCount > params.INTER_FIRST && ((actionCount - params.INTER_FIRST) % params.INTER_RECURRENT == 0)) {
                    Log.i("MY_DEBUG_G_PUB", "addAction: showInter autre");
                    showInter();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the cached provider, or creates one and wires its callbacks. The listener captures
     * the network name so each failure resumes the right chain from that network.
     */
    protected AdRegie getRegie(String regie) {
        if (!regies.containsKey(regie)) {
            AdRegie adRegie = createRegie(regie);
            adRegie.setManager(new AdRegie.RegieListener() {

                @Override
                public void onInterClosed() {

                    uiListener.onInterClosed();
                }

                @Override
                public void onNativeError(boolean inter, String erreur) {
                    Log.e("MY_DEBUG_G_PUB", "REGIE onNativeError:" + erreur);

                    // Each native error moves its chain on to the next network.
                    if (inter) {
                        requestNativeInter(regie);
                    } else {
                        requestNative(regie);
                    }
                    if (regie.equals("ADMOB")) {
                        admobDone = true;
                    }
                }

                @Override
                public void onNativeLoaded(boolean inter, List<ObjRecyclerViewAbstract> ads) {

                    // All ads are recorded before routing, so getNativeAds already holds them when
                    // the UI is told.
                    nativeAds.addAll(ads);
                    for (ObjRecyclerViewAbstract orva : ads) {
                        addNativeAd(inter, orva);
                    }
                    // Continues the chain except for ADMOB once admobDone is true. The flag is set
                    // only below, so the first ADMOB result still continues.
                    if (!regie.equals("ADMOB") || !admobDone) {
                        if (inter) {
                            requestNativeInter(regie);
                        } else {

                            if (ads.size() > 0) {
                                nativeShown = true;
                            }
                            // Plain natives continue only when several are wanted or native
                            // interstitials are on; otherwise the first network that succeeds ends
                            // the chain.
                            if (params.MULTIPLE_NATIVE || params.NATIVE_INTER_ACTIVATE) {
                                requestNative(regie);

                            }
                        }
                    }
                    if (regie.equals("ADMOB")) {
                        admobDone = true;
                    }
                }

                @Override
                public void onInterLoaded() {


                    uiListener.onInterLoaded();
                }

                @Override
                public void onInterClicked() {
                    // Clicks reset the launches-without-click counter that initialize compares
                    // with NB_LAUNCH_WITHOUT_CLICK_PUB to promote GARLETIA.
                    bddParam.resetNbLaunchWithoutClick();
                }


                @Override
                public void onInterShown() {

                    // Stored in seconds, the unit addAction compares against INTER_X_SECONDES.
                    lastInterTime = System.currentTimeMillis() / 1000;
                    // Hides the soft keyboard; with no focused view getCurrentFocus returns null
                    // and the resulting exception is ignored.
                    try {
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onBannerFailed() {

                    // Banner and interstitial failures resume their chain after the failed
                    // network.
                    requestBanner(regie);
                }

                @Override
                public void onInterCounterReset() {

                    // Same reset as at launch and at exit: the next count-based interstitial comes
                    // INTER_RECURRENT actions later.
                    actionCount = params.INTER_FIRST + params.INTER_RECURRENT;
                }

                @Override
                public void onBannerClicked() {

                    bddParam.resetNbLaunchWithoutClick();
                }

                @Override
                public void onInterFailed() {

                    requestInter(regie);
                }

                @Override
                public void onClickNative() {

                    uiListener.onClickNative();
                    bddParam.resetNbLaunchWithoutClick();
                }
            });
            regies.put(regie, adRegie);
        }

        return regies.get(regie);
    }

    /**
     * Network order read by getNextRegie for the banner, interstitial and native interstitial
     * chains; initialize builds it.
     */
    private List<String> orderRegie = new ArrayList<>();

    /**
     * Rewards go only through the IRON provider, and only when a listener is given,
     * REWARD_ACTIVATE is set and the mode is not banner-only; this runs even when ads are removed.
     */
    private void initReward() {
        Log.i("MY_DEBUG_G_PUB", "GestionPub:initReward REWARD_ACTIVATE=" + params.REWARD_ACTIVATE);
        if (!onlyBanner && rewardListener != null && params.REWARD_ACTIVATE) {
            getRegie("IRON").setRewardListener(rewardListener);
        }
    }

    /**
     * Starts the first request for each enabled format, each gated by the launch count from
     * bddParam. Every step has its own try, so one failure does not stop the others.
     */
    public void execute() {
        if (adsRemoved) {
            initReward();
        } else {

            Log.i("MY_DEBUG_G_PUB", "GestionPub:execute");
            int nbLaunch = bddParam.getNbLaunch();

            Log.i("MY_DEBUG_G_PUB", "GestionPub:BANNER_ACTIVATE:" + params.BANNER_ACTIVATE + ":" + params.getRegieBanner() + " nbLaunch=" + nbLaunch + " NB_LAUNCH_MIN_FOR_DISPLAYING_BANNER=" + params.NB_LAUNCH_MIN_FOR_DISPLAYING_BANNER);
            if (params.BANNER_ACTIVATE && nbLaunch >= params.NB_LAUNCH_MIN_FOR_DISPLAYING_BANNER) {

                try {
                    int bannerViewId = getBannerViewId();
                    getRegie(params.getRegieBanner()).showBanner(activity.findViewById(bannerViewId));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            Log.i("MY_DEBUG_G_PUB", "GestionPub:onlyBanner:" + onlyBanner);

            if (!onlyBanner) {

                try {
                    Log.i("MY_DEBUG_G_PUB", "GestionPub:INTER_ACTIVATE:" + params.INTER_ACTIVATE + ":" + params.getRegieInter() + " nbLaunch=" + nbLaunch + " NB_LAUNCH_MIN_FOR_DISPLAYING_INTER=" + params.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER);
                    // Native interstitials replace classic ones. When they are on, or the launch
                    // count is too low, the UI is told at once that no interstitial is coming.
                    if (!params.NATIVE_INTER_ACTIVATE && params.INTER_ACTIVATE && nbLaunch >= params.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER) {
                        getRegie(params.getRegieInter()).loadInter();
                    } else {
                        uiListener.onInterUnavailable();
                    }

                } catch (Exception e) {
                    Log.e("MY_DEBUG_G_PUB", "checkLaunchIntersticiel:" + e.getMessage());
                }
                try {
                    Log.i("MY_DEBUG_G_PUB", "GestionPub:NATIVE_ACTIVATE=" + params.NATIVE_ACTIVATE + "=" + params.getRegieNative() + " multipleNative=" + params.MULTIPLE_NATIVE + " first=" + params.POSITION_FIRST_NATIVE + " next=" + params.getPositionNextNative() + " nbLaunch=" + nbLaunch + " NB_LAUNCH_MIN_FOR_DISPLAYING_NATIVE=" + params.NB_LAUNCH_MIN_FOR_DISPLAYING_NATIVE);
                    if (params.NATIVE_ACTIVATE && nbLaunch >= params.NB_LAUNCH_MIN_FOR_DISPLAYING_NATIVE) {
                        // The configured network is asked now, so it leaves the native queue.
                        nativeQueue.remove(params.getRegieNative());
                        getRegie(params.getRegieNative()).loadNative(false);
                    }
                } catch (Exception e) {
                    Log.e("MY_DEBUG_G_PUB", "checkNative:" + e.getMessage());
                }

                try {
                    Log.i("MY_DEBUG_G_PUB", "GestionPub:NATIVE_INTER_ACTIVATE=" + params.NATIVE_INTER_ACTIVATE + "=" + params.getRegieNative() + " multipleNative=" + params.MULTIPLE_NATIVE + " first=" + params.POSITION_FIRST_NATIVE + " next=" + params.getPositionNextNative() + " nbLaunch=" + nbLaunch + " NB_LAUNCH_MIN_FOR_DISPLAYING_INTER=" + params.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER);
                    if (params.NATIVE_INTER_ACTIVATE && nbLaunch >= params.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER) {

                        // Native interstitials start on the configured native network, then
                        // continue through requestNativeInter.
                        getRegie(params.getRegieNative()).loadNative(true);
                    }
                } catch (Exception e) {
                    Log.e("MY_DEBUG_G_PUB", "checkNative:" + e.getMessage());
                }

            } else {
                // Banner-only mode never loads an interstitial, so the UI gets the same
                // unavailable signal.
                uiListener.onInterUnavailable();
            }


            initReward();
        }

    }


    /**
     * Resets the counter as after a shown interstitial. It then shows a native interstitial, or an
     * interstitial from a provider that reports one loaded.
     */
    public void showInterAtExit() {

        actionCount = params.INTER_FIRST + params.INTER_RECURRENT;
        showInterViaAddAction(true);
    }

    /**
     * Must run before execute and the other public calls: it stores the collaborators and params,
     * then derives orderRegie and the native queue.
     */
    public void initialize(final Activity activity, ParamGestionApp param, boolean ratingIsDisplayed,
                           String deviceId, boolean onlyBanner,
                           boolean adsRemoved, String apiLink,
                           com.ravencorp.ravenesslibrary.divers.BddParam bddParam, boolean noAdsLaunch,
                           NativeListener uiListener, RewardListener rewardListener,
                           AdsHandle adsHandle, GarleTiaPresenter.InterFactory interFactory) {
        Log.i("MY_DEBUG_G_PUB", "GestionPub.hasAdsRemoved=" + adsRemoved);
        this.uiListener = uiListener;
        this.garleTiaInterFactory = interFactory;

        this.noAdsLaunch = noAdsLaunch;
        this.rewardListener = rewardListener;


        this.adsRemoved = adsRemoved;
        this.activity = activity;
        this.apiLink = apiLink;
        this.bddParam = bddParam;
        this.deviceId = deviceId;
        this.onlyBanner = onlyBanner;
        this.params = param;


        List<String> regieBase = getDefaultRegieOrder();
        // Example: REGIE_ORDER ADMOB;FOO;IRON keeps ADMOB and IRON, and the loop below appends the
        // rest, giving ADMOB, IRON, FACEBOOK, FACEBOOK2, GARLETIA.
        String[] regieForce = params.REGIE_ORDER.split(";");
        if (regieForce.length > 0) {
            for (String s : regieForce) {
                if (regieBase.contains(s)) {
                    orderRegie.add(s);
                }
            }
        }
        // When the setting holds no known name, the default order is used.
        if (orderRegie.isEmpty()) {
            orderRegie.add("IRON");
            orderRegie.add("FACEBOOK");
            orderRegie.add("FACEBOOK2");
            orderRegie.add("ADMOB");
            orderRegie.add("GARLETIA");
        }

        for (int i = 0; i < regieBase.size(); i++) {
            if (!orderRegie.contains(regieBase.get(i))) {
                orderRegie.add(regieBase.get(i));
            }
        }

        Log.i("MY_DEBUG_G_PUB", "GarleTiaFirst param.NB_LAUNCH_WITHOUT_CLICK_PUB=" + params.NB_LAUNCH_WITHOUT_CLICK_PUB + " bddParam.getNbLaunchWithoutClick=" + bddParam.getNbLaunchWithoutClick());
        // After NB_LAUNCH_WITHOUT_CLICK_PUB launches without a click, GARLETIA moves to the front
        // and also becomes the configured native and interstitial network.
        if (params.NB_LAUNCH_WITHOUT_CLICK_PUB > 0
                && bddParam.getNbLaunchWithoutClick() >= params.NB_LAUNCH_WITHOUT_CLICK_PUB
                && !orderRegie.get(0).equals("GARLETIA")) {
            Log.i("MY_DEBUG_G_PUB", "putGarleTiaFirst");
            // Example: with a limit of 3 and 4 launches without a click, [IRON, FACEBOOK,
            // FACEBOOK2, ADMOB, GARLETIA] becomes [GARLETIA, IRON, FACEBOOK, FACEBOOK2, ADMOB].
            for (int i = 0; i < orderRegie.size(); i++) {
                if (orderRegie.get(i).equals("GARLETIA")) {
                    orderRegie.remove(i);
                    break;
                }
            }

            orderRegie.add(0, "GARLETIA");
        }


        // The native queue must copy orderRegie only after the GARLETIA reordering.
        nativeQueue.addAll(orderRegie);

        for (String orderReg : orderRegie) {
            Log.i("MY_DEBUG_G_PUB", "orderRegie=" + orderReg);
        }

        Log.i("MY_DEBUG_G_PUB", "bddParam.getNbLaunchWithoutClick=" + bddParam.getNbLaunchWithoutClick());
        Log.i("MY_DEBUG_G_PUB", "param.NB_LAUNCH_WITHOUT_CLICK_PUB=" + params.NB_LAUNCH_WITHOUT_CLICK_PUB);
        if (params.NB_LAUNCH_WITHOUT_CLICK_PUB > 0 && bddParam.getNbLaunchWithoutClick() >= params.NB_LAUNCH_WITHOUT_CLICK_PUB) {
            params.setRegieNative("GARLETIA");
            params.setRegieInter("GARLETIA");
            Log.i("MY_DEBUG_G_PUB", "Mise en premier de l'auto promo");
        }

        // The update-app entry is the first native ad. It is built from the params themselves and
        // passed to the UI only if NATIVE_ACTIVATE is set.
        if (params.UPDATE_APP_NATIVE) {
            updateAppParam = params;
            ObjRecyclerViewAbstract orva = new ObjRecyclerViewUpdateApp();
            orva.adNative = updateAppParam;
            nativeAds.add(orva);

            addNativeAd(false, orva);
        }
        Log.i("MY_DEBUG_G_PUB", "ratingIsDisplayed:" + ratingIsDisplayed);
        // A displayed rating prompt turns off every at-launch interstitial flag on the params
        // object held here.
        if (ratingIsDisplayed) {
            params.FACEBOOK_INTER_AT_LAUNCH = false;
            params.IRON_INTER_AT_LAUNCH = false;
            params.ADMOB_INTER_AT_LAUNCH = false;
            params.NATIVE_INTER_AT_LAUNCH = false;
        }
    }


    /**
     * Returns the list itself, not a copy, so it keeps growing as natives load.
     */
    public List<ObjRecyclerViewAbstract> getNativeAds() {
        return nativeAds;
    }
}
