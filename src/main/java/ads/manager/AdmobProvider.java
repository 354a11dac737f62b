/*
 * Serves Google Mobile Ads banners, interstitials and native ads for the ad manager, reading the
 * ad unit IDs and the at-launch flag from ParamGestionApp once, in the constructor. Each load
 * method first checks its unit ID, and an empty one raises NoProviderException. The same method
 * catches that, or any other exception, and turns it into the manager's failure callback, so
 * callers hear the outcome through manager when it is set rather than through a thrown exception.
 * Native loads go through a new NativeAdLoader for each call. Interstitials reload themselves
 * after being closed. The first interstitial that loads may be shown at once, guarded by
 * AdManager's shared interAtLaunchDone and noAdsLaunch flags.
 */
package ads.manager;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ravencorp.ravenesslibrary.divers.NoProviderException;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

public class AdmobProvider extends AdRegie {
    String interId;
    String nativeId;
    LinearLayout bannerContainer;
    String bannerId;
    /**
     * Starts from ADMOB_INTER_AT_LAUNCH and is cleared after the at-launch show attempt;
     * isLoaded() returns it.
     */
    boolean launchInterAtLaunch;
    /**
     * Collects every native ad delivered for non-inter loads; nothing in this class clears it, so
     * it grows across loadNative calls.
     */
    public List<ObjRecyclerViewAbstract> nativeAds = new ArrayList<>();
    /**
     * Passed unchanged to NativeAdOptions as the AdChoices placement.
     */
    public int adChoicesPlacement = 1;
    /**
     * Only used for the shared at-launch flags, which the interstitial listener reads and writes;
     * the callbacks themselves go to manager.
     */
    AdManager adsManager;
    /**
     * Replaced by each loadInter call, so showLoadedInter always acts on the instance created
     * last.
     */
    private InterstitialAd interstitialAd;
    /**
     * Both IDs are added to every AdRequest built here and passed on to NativeAdLoader.
     */
    String testDeviceId1 = "9B4D2A63C511245657A573EB66F16833";
    String testDeviceId2 = "9F227C7B416FEBA2DFA53450663736F6";


    /**
     * Copies the IDs once, so changing paramGestionApp later has no effect on this instance. SDK
     * initialization errors are printed and ignored so that construction still completes.
     */
    public AdmobProvider(AdManager adsManager, Activity activity, ParamGestionApp paramGestionApp) {
        super( activity,paramGestionApp);

        launchInterAtLaunch = paramGestionApp.ADMOB_INTER_AT_LAUNCH;

        this.adsManager = adsManager;

        bannerId = paramGestionApp.ADMOB_BANNER;

        interId = paramGestionApp.ADMOB_INTER;
        nativeId = paramGestionApp.ADMOB_NATIVE;

        Log.i("MY_DEBUG", "MyAdMob: bannerEnabled=" + bannerId + " interEnabled=" + interId + " native_id=" + nativeId + " launchInterAtLaunch=" + launchInterAtLaunch);

        try {
            MobileAds.initialize(activity);
            MobileAds.setAppMuted(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Converts the screen width from pixels to density-independent units, truncating toward zero,
     * and asks for an anchored adaptive banner of that width in the current orientation; e.g. 1080
     * px at density 2.75 gives (int) 392.7 = 392.
     */
    private AdSize computeAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Déterminer la largeur actuelle de l'écran.
        display.getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // Obtenir la taille de l'annonce.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }




    /**
     * Returns the at-launch flag rather than the interstitial's load state; it turns false once a
     * loaded interstitial has gone through the at-launch branch.
     */
    @Override
    public boolean isLoaded() {
        return launchInterAtLaunch;
    }


    /**
     * Checks the ID, then hands the request to a new NativeAdLoader whose listener forwards each
     * result to the manager. Ads for non-inter loads are appended to nativeAds before they are
     * forwarded, so they are already stored when the manager sees them.
     */
    @Override
    public void loadNative(final boolean isForNativeInter) {
        Log.i("MY_DEBUG", "MyAdmob: getNative isForNativeInter=" + isForNativeInter);
        try {
            if (nativeId .equals("")) {
                throw new NoProviderException("pas native_id Admob ");
            }


            // The test IDs are passed in swapped order, but both are still added to the request.
            new NativeAdLoader().loadNativeAds(isForNativeInter,nativeId,adChoicesPlacement,activity,testDeviceId2,testDeviceId1,params.ADMOB_MAX_NATIVE, new NativeAdLoader.NativeLoadListener() {
                @Override
                public void onNativeError(boolean forNativeInter, String error) {
                    manager.onNativeError(forNativeInter, error);
                }

                @Override
                public void onNativeLoaded(boolean forNativeInter, List<ObjRecyclerViewAbstract> ads) {
                    if (!forNativeInter){
                        nativeAds.addAll(ads);
                    }

                    manager.onNativeLoaded(forNativeInter, ads);
                }

                @Override
                public void onClickNative() {
                    manager.onClickNative();
                }
            });

        } catch (NoProviderException noProvider) {
            // An empty native ID ends here without any SDK call.
            if (manager != null) {
                manager.onNativeError(isForNativeInter, noProvider.getMessage());
            }
        } catch (Exception e) {
            Log.e("MY_DEBUG", "MyAdmob: Native  isForNativeInter=" + isForNativeInter + "   Exception:" + e.getMessage());
            if (manager != null) {
                manager.onNativeError(isForNativeInter, e.getMessage());
            }
        }
    }


    /**
     * Stores the container in a field, builds a new AdView sized by computeAdSize and starts
     * loading it. The view only goes into the container once it loads, and it replaces whatever
     * the container held.
     */
    @Override
    public void showBanner(final LinearLayout bannerContainer) {
        Log.i("MY_DEBUG", "MyAdMob launchBanner");
        this.bannerContainer = bannerContainer;
        try {
            // An empty banner ID goes straight to onBannerFailed, the same way a load failure
            // does.
            if (bannerId.equals("")) {
                throw new NoProviderException("pas d'bannerEnabled admob");
            }

            final AdView adView = new AdView(activity);
            adView.setAdSize(computeAdSize());
            adView.setAdUnitId(bannerId);

            // Set an AdListener.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClicked() {
                    manager.onBannerClicked();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i("MY_DEBUG", "MyAdMob.onAdFailedToLoad" + " errorCode" + "=" + errorCode);

                    if (manager != null) {
                        // On a banner load failure the manager is called with onBannerFailed
                        // before the superclass handler runs.
                        manager.onBannerFailed();
                    }
                    super.onAdFailedToLoad(errorCode);
                }


                @Override
                public void onAdLoaded() {
                    Log.i("MY_DEBUG", "MyAdMob.launchBanner.onAdLoaded");
                    // Reads the field, not the parameter, so if showBanner is called again before
                    // this load finishes, the view goes into the most recently passed container.
                    AdmobProvider.this.bannerContainer.removeAllViews();
                    AdmobProvider.this.bannerContainer.addView(adView);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(testDeviceId2)
                    .addTestDevice(testDeviceId1)
                    .build();
            adView.loadAd(adRequest);

        } catch (Exception e) {
            // Any exception thrown while building or loading is reported as a banner failure, not
            // only a missing ID.
            if (manager != null) {
                manager.onBannerFailed();
            }
        }
    }


    /**
     * Creates a new InterstitialAd on each call and starts loading it; the outcome reaches the
     * manager through the listener. Closing an interstitial calls loadInter again, while a load
     * failure only notifies the manager and starts no retry.
     */
    @Override
    public void loadInter() {
        Log.i("MY_DEBUG", "MyAdMob.requestInter ");
        try {
            if (interId.equals("")) {
                throw new NoProviderException("pas d'interEnabled admob");
            }


            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(interId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(testDeviceId2)
                    .addTestDevice(testDeviceId1).build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    manager.onInterClicked();
                }

                // Called when the interstitial ad is closed.
                @Override
                public void onAdClosed() {
                    if (manager != null) {
                        manager.onInterClosed();
                    }
                    // Reloads after the manager has been told of the close, so the next
                    // interstitial starts loading at once.
                    loadInter();
                }

                // Called when an ad request failed.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("MY_DEBUG", "MyAdMob.interstitial.onAdFailedToLoad" + " errorCode" + "=" + errorCode);

                    if (manager != null) {
                        manager.onInterFailed();
                    }
                }

                // Called when an ad is loaded.
                @Override
                public void onAdLoaded() {
                    Log.i("MY_DEBUG", "MyAdMob.interstitial.onAdLoaded launchInterAtLaunch=" + launchInterAtLaunch + " gestionPub.interAtLaunchDone=" + adsManager.interAtLaunchDone);
                    if (manager != null) {
                        manager.onInterLoaded();
                    }
                    // The at-launch interstitial is attempted at most once. Both flags are cleared
                    // even when showLoadedInter() fails to show it, so there is no retry.
                    if (launchInterAtLaunch && !adsManager.interAtLaunchDone && !adsManager.noAdsLaunch) {
                        Log.i("MY_DEBUG", "MyAdMob.launchInterAtLaunch showInter");

                        // onInterCounterReset is sent only when the ad was really shown.
                        if (showLoadedInter()) {
                            if (manager != null) {
                                manager.onInterCounterReset();

                            }
                        }
                        launchInterAtLaunch = false;
                        adsManager.interAtLaunchDone = true;

                    }

                }


                @Override
                public void onAdOpened() {
                    if (manager != null) {
                        manager.onInterShown();
                    }
                }
            });
        } catch (NoProviderException nopr) {
            if (manager != null) {
                manager.onInterFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (manager != null) {
                manager.onInterFailed();
            }
        }
    }

    /**
     * Returns false without showing when loadInter never ran, failed before creating the ad, or
     * the ad has not finished loading.
     */
    @Override
    public boolean showLoadedInter() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            Log.i("MY_DEBUG", "MyAdMob.showInter.true");
            return true;
        } else {
            Log.i("MY_DEBUG", "MyAdMob.showInter.false");
            return false;
        }
    }



}
