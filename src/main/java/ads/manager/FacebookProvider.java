/*
 * Serves Facebook Audience Network banners, interstitials and native ads for the ad manager, using
 * unit IDs passed to the constructor. providerIndex sets the log prefix and picks the native
 * wrapper class, which lets two instances work side by side. An empty unit ID raises
 * NoProviderException inside the load method, and it is turned into the manager's failure
 * callback; any other exception takes the same route. Each successful native load yields a
 * one-element list, and interstitials reload when dismissed. The first interstitial that loads
 * while AdManager's interAtLaunchDone flag is unset (and noAdsLaunch is false) gets the at-launch
 * attempt, and this instance then sets that flag.
 */
package ads.manager;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.ravencorp.ravenesslibrary.divers.NoProviderException;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewFacebook1;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewFacebook2;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

public class FacebookProvider extends AdRegie {
    String interId;
    String bannerId;

    AdManager adsManager;
    String nativeId;

    /**
     * Starts from FACEBOOK_INTER_AT_LAUNCH and is cleared after the at-launch attempt; isLoaded()
     * returns it.
     */
    boolean interAtLaunch;
    /**
     * Holds the last native ad whose load succeeded; a newer request only replaces it once that
     * request has loaded.
     */
    public NativeAd nativeAd = null;
    /**
     * Replaced by each loadInter call; showLoadedInter acts on the latest one.
     */
    InterstitialAd interstitialAd;
    /**
     * Replaced by each showBanner call; each listener uses its own captured view instead.
     */
    AdView bannerView;
    /**
     * Only the value 1 selects ObjRecyclerViewFacebook1, and any other value selects
     * ObjRecyclerViewFacebook2; it also prefixes every log line.
     */
    int providerIndex;

    /**
     * The unit IDs arrive as arguments instead of being read from paramGestionApp, so two
     * instances can share one ParamGestionApp and still use different units. Only the at-launch
     * flag is read from it.
     */
    public FacebookProvider(AdManager adsManager, int providerIndex, Activity activity,String bannerId,String interId ,String nativeId, ParamGestionApp paramGestionApp ) {
        super( activity,paramGestionApp);
        interAtLaunch = paramGestionApp.FACEBOOK_INTER_AT_LAUNCH;
        this.bannerId = bannerId;
        this.interId = interId;
        this.adsManager = adsManager;
        this.nativeId = nativeId;
        this.providerIndex = providerIndex;


        Log.i("MY_DEBUG", "MyFacebook " + providerIndex + ": bannerId=" + bannerId + " interId=" + this.interId + " native_id=" + this.nativeId + " launchInterAtLaunch=" + this.interAtLaunch);

        // Registers fixed device hashes as test devices before the SDK is initialized below; every
        // construction registers them again.
        AdSettings.addTestDevice("b1b17093-90f3-4491-9598-ac2f0fffe837");
        AdSettings.addTestDevice("7a518637-40a9-44da-b080-a8b203c26293");
        AdSettings.addTestDevice("0116c18c-b2c2-463a-b742-34ac434c83c9");
        AdSettings.addTestDevice("d079211d-f593-48bd-84b4-ebfe8ebaba6a");
        AdSettings.addTestDevice("afae140a-1c62-4059-81d9-ca30d481d912");
        AdSettings.addTestDevice("7296d473-30c1-4e7e-8b6d-2d37e97b5790");
        AdSettings.addTestDevice("1d86609c-5587-450a-942e-95e5c343e731");

        // This call is not wrapped in a try, so an exception from it propagates out of the
        // constructor.
        AudienceNetworkAds.initialize(activity);

    }


    /**
     * Returns the at-launch flag, not whether an interstitial has loaded.
     */
    @Override
    public boolean isLoaded() {
        return interAtLaunch;
    }


    /**
     * Builds a new NativeAd for each call and reports through the manager: onError forwards the
     * SDK message, and onAdLoaded wraps the ad for the manager. Each listener captures the
     * isForNativeInter of its own call, so overlapping loads keep their own flag.
     */
    @Override
    public void loadNative(final boolean isForNativeInter) {
        Log.i("MY_DEBUG", "MyFacebook " + providerIndex + " getNative isForNativeInter=" + isForNativeInter);
        try {
            if (nativeId.equals("")) {
                throw new NoProviderException("pas native_id facebook " + providerIndex);
            }

            final NativeAd nativeAdRequest = new NativeAd(activity, nativeId);

            nativeAdRequest.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("MY_DEBUG", "MyFacebook " + providerIndex + " Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e("MY_DEBUG", "MyFacebook " + providerIndex + " getNative  isForNativeInter=" + isForNativeInter + " onError=" + adError.getErrorMessage());
                    manager.onNativeError(isForNativeInter, adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.i("MY_DEBUG", "MyFacebook " + providerIndex + " getNative  isForNativeInter=" + isForNativeInter + " onAdLoaded");
                    // Native ad is loaded and ready to be displayed
                    if (ad == null || ad != nativeAdRequest) {
                        manager.onNativeError(isForNativeInter, "");
                        return;
                    }
                    nativeAd = nativeAdRequest;


                    ObjRecyclerViewAbstract nt;
                    if ( providerIndex==1) {
                        nt = new ObjRecyclerViewFacebook1();
                    }else {
                        nt = new ObjRecyclerViewFacebook2();
                    }

                    nt.adNative = nativeAd;
                    // A fresh list each time, so the manager gets exactly one ad per successful
                    // load, unlike the AdMob path, where one load may deliver several.
                    List<ObjRecyclerViewAbstract> nativeAds = new ArrayList<>();
                    nativeAds.add(nt);

                    manager.onNativeLoaded(isForNativeInter, nativeAds);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    manager.onClickNative();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            });
            // Request an ad
            nativeAdRequest.loadAd();

            Log.i("MY_DEBUG", "MyFacebook " + providerIndex + " getNative  isForNativeInter=" + isForNativeInter + " loadAd");
        } catch (NoProviderException nopr) {
            if (manager != null) {
                manager.onNativeError(isForNativeInter, nopr.getMessage());
            }
        } catch (Exception e) {
            Log.e("MY_DEBUG", "MyFacebook " + providerIndex + " Native  isForNativeInter=" + isForNativeInter + "  Exception:" + e.getMessage());
            if (manager != null) {
                manager.onNativeError(isForNativeInter, e.getMessage());
            }
        }
    }

    /**
     * Picks a banner height through fitsWidth, registers a listener and starts the load; the view
     * enters the container only after it has loaded.
     */
    @Override
    public void showBanner(final LinearLayout bannerContainer) {
        Log.i("MY_DEBUG", "MyFacebook " + providerIndex + " launchBanner");
        try {
            if (bannerId.equals("")) {
                throw new NoProviderException("MyFacebook " + " " + providerIndex + " pas d'bannerEnabled facebook");
            }

            // When fitsWidth accepts 728 or 480 the 90-high size is used; otherwise the 50-high
            // one.
            if (fitsWidth(728)) {
                bannerView = new AdView(activity, bannerId, AdSize.BANNER_HEIGHT_90);
            } else if (fitsWidth(480)) {
                bannerView = new AdView(activity, bannerId, AdSize.BANNER_HEIGHT_90);
            } else {
                bannerView = new AdView(activity, bannerId, AdSize.BANNER_HEIGHT_50);
            }


            // bannerView is a field that a later showBanner call replaces, so this listener's
            // callbacks act on their own view.
            final AdView loadedView = bannerView;
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Auto-refresh is stopped after a failure, and the manager is told through
                    // onBannerFailed.
                    loadedView.disableAutoRefresh();
                    Log.e("MY_DEBUG", "launchBanner MyFacebook " + providerIndex + " onError:" + adError.getErrorMessage());
                    if (manager != null) {
                        manager .onBannerFailed();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.i("MY_DEBUG", "launchBanner MyFacebook " + providerIndex + " onAdLoaded");
                    // Uses the container passed to this call, captured by the listener, and clears
                    // it first so only this banner remains in it.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(loadedView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.i("MY_DEBUG", "launchBanner MyFacebook " + providerIndex + " onAdClicked");
                    manager.onBannerClicked();

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Request an ad
            bannerView.loadAd();
        } catch (NoProviderException nopr) {
            // An empty banner ID reaches onBannerFailed without any SDK call, the same callback a
            // load error produces.
            Log.e("MY_DEBUG", "launchBanner MyFacebook " + providerIndex + " Exception:" + nopr.getMessage());
            if (manager != null) {
                manager .onBannerFailed();
            }
        } catch (Exception e) {
            Log.e("MY_DEBUG", "launchBanner MyFacebook " + providerIndex + " Exception:" + e.getMessage());
            e.printStackTrace();
            if (manager != null) {
                manager .onBannerFailed();
            }
        }

    }

    /**
     * Creates a new InterstitialAd, attaches the listener before loading, then starts the load. A
     * dismissal triggers a reload, and errors only notify the manager.
     */
    @Override
    public void loadInter() {
        Log.i("MY_DEBUG", "MyFacebook " + providerIndex + " launchInter");
        try {
            if (interId.equals("")) {
                throw new NoProviderException("MyFacebook " + " " + providerIndex + "pas d'interEnabled facebook");
            }

            interstitialAd = new InterstitialAd(activity, interId);

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    if (manager != null) {
                        manager .onInterShown();
                    }
                }



                // Called when an interstitial is dismissed
                @Override
                public void onInterstitialDismissed(Ad ad) {

                    if (manager != null) {
                        manager.onInterClosed();
                    }

                    // Reloads after the manager hears of the dismissal, so another interstitial is
                    // being fetched for the next show.
                    loadInter();


                }

                // Called when an error occurs during loading or showing an interstitial
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Starts no new load, so after an error nothing is fetched until loadInter is
                    // called again.
                    Log.e("MY_DEBUG", "MyFacebook " + providerIndex + " launchInter onError=" + adError.getErrorMessage());
                    if (manager != null) {
                        manager.onInterFailed();
                    }
                }

                // Called when an interstitial finished loading
                @Override
                public void onAdLoaded(Ad ad) {
                    Log.i("MY_DEBUG", "MyFacebook " + providerIndex + " launchInter onAdLoaded launchInterAtLaunch=" + interAtLaunch + " gestionPub.interAtLaunchDone=" + adsManager.interAtLaunchDone);

                    if (manager != null) {
                        manager.onInterLoaded();
                    }
                    // The at-launch show is attempted once, and both flags are cleared whether or
                    // not showLoadedInter() manages to show it.
                    if (interAtLaunch && !adsManager.interAtLaunchDone && !adsManager.noAdsLaunch) {
                        Log.i("MY_DEBUG", "MyFacebook " + providerIndex + ": launchInterAtLaunch showInter");
                        // The counter reset is sent only when the show went through.
                        if (showLoadedInter()) {

                            if (manager != null) {
                                manager .onInterCounterReset();
                            }
                        }
                        interAtLaunch = false;
                        adsManager.interAtLaunchDone = true;

                    }

                }


                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked callback
                    manager .onInterClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

            });

            interstitialAd.loadAd();

        } catch (NoProviderException nopr) {
            if (manager != null) {
                manager .onInterFailed();
            }
        } catch (Exception e) {
            Log.e("MY_DEBUG", "MyFacebook " + providerIndex + " launchBanner Exception:" + e.getMessage());
            if (manager != null) {
                manager.onInterFailed();
            }
        }

    }

    /**
     * Uses isAdLoaded, so it returns false while the latest request is still loading or after it
     * failed, and true only after calling show.
     */
    @Override
    public boolean showLoadedInter() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            Log.i("MY_DEBUG", "MyFacebook" + providerIndex + " .showInter.true");
            return true;
        } else {
            Log.i("MY_DEBUG", "MyFacebook" + providerIndex + " .showInter.false");
            return false;
        }
    }


}
