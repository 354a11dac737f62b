package ads.manager;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.ravencorp.ravenesslibrary.divers.ConfigException;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import d.b.b.c0;
import d.b.b.d0;
import d.b.b.d1.c_2;
import d.b.b.f1.l;
import d.b.b.g1.k;
import d.b.b.g1.r;
import d.b.b.w;

/**
 * IronSource implementation of AdRegie
 */
public class IronSourceAdapter extends AdRegie {

    /**
     * Created on each showBanner call and added to the container only once the load callback
     * fires.
     */
    d0 bannerView;
    /**
     * Starts from params.IRON_INTER_AT_LAUNCH and is cleared after the first interstitial load
     * that triggers the launch check, so the launch show happens at most once per adapter.
     */
    boolean launchInterAtLaunch;
    String appKey;
    AdManager adManager;

    public IronSourceAdapter( AdManager adManager,Activity activity, String appKey, ParamGestionApp params) {
        super(activity, params);
        this.launchInterAtLaunch=params.IRON_INTER_AT_LAUNCH;
        this.appKey=appKey;
        this.adManager=adManager;
        Log.i("MY_DEBUG", "MyIronSource : appKey="+appKey+" launchInterAtLaunch="+launchInterAtLaunch);
    }

    /**
     * Returns the launch flag rather than any load state, so it turns false once the launch
     * interstitial has been handled.
     */
    @Override
    /**
     * @return if the interstitial is to be shown at launch
     */
    public boolean isLoaded() {
        return launchInterAtLaunch;
    }

    @Override
    /**
     * Native ads are not supported: reports an error to the listener
     */
    public void loadNative(boolean isForNativeInter) {
        if (manager!=null)
        manager.onNativeError(isForNativeInter,"Not implemented");

    }
    /**
     * Each call initialises the rewarded video unit again and replaces the previously registered
     * listener.
     */
    @Override
    /**
     * Initializes rewarded video and forwards its events to the given listener
     */
    public void setRewardListener(AdManager.RewardListener rewardListener) {
        Log.e("MY_DEBUG", "MyIronSource.getReward");
        c0.b(activity, appKey, c0.a_2.REWARDED_VIDEO);
        c0.i(new r() {
            /**
             * The availability of rewarded videos has changed.
             *
             * @param available - true when rewarded videos are available
             */
            @Override
            public void i(boolean available) {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAvailabilityChanged.available="+available);
                // The SDK callback is not assumed to be on the UI thread, so listener calls are
                // posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (available) rewardListener.onRewardAvailable();
                        else rewardListener.onRewardUnavailable();
                    }
                });
            }

            @Override
            public void k () {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdStarted");

            }

            @Override
            public void c() {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdEnded");
            }

            /**
             * The user has completed the video and should be rewarded.
             *
             * @param placement - the Placement the user completed a video from.
             */
            @Override
            public void o(l placement) {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdRewarded.placement="+placement);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardListener.onRewarded();
                    }
                });
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdOpened");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardListener.onRewardOpened();
                    }
                });
            }

            /**
             * Invoked when the end user clicked on the RewardedVideo Ad
             * @param placement - the Placement of the clicked ad.
             */
            @Override
            public void q(l placement) {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdClicked.placement="+placement);
            }

            /**
             * The rewarded video ad failed to show.
             *
             * @param error - the reason of the failure.
             */
            @Override
            public void d(c_2 error) {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdShowFailed.error="+error);

            }
        });
    }



    @Override
    /**
     * load the banner
     */
    public   void showBanner(final LinearLayout linearLayout_contenneurDeBanner){
        Log.i("MY_DEBUG", "MyIronSource  launchBanner");
        try {
            // A missing key or disabled flag goes through the same onBannerFailed path as a
            // load error, so the manager can move on to another network.
            if (appKey.equals("")) throw new ConfigException("MyIronSource pas d'appKey");
            if (!params.IRON_BANNER_ENABLED) throw new ConfigException("MyIronSource IRON_BANNER_ENABLED not true");
            c0.b(activity, appKey, c0.a_2.BANNER);
            bannerView = c0.a(activity, w.d);
            final d0 loadedView = bannerView;
            bannerView.setBannerListener(new d.b.b.g1.a_2() {
                @Override
                public void d() {
                }
                @Override
                public void c() {

                }
                @Override
                public void f() {
                    Log.i("MY_DEBUG", "launchBanner MyIronSource  onAdLoaded");
                    // Clears whatever the container held before so only this banner is shown.
                    linearLayout_contenneurDeBanner.removeAllViews();
                    linearLayout_contenneurDeBanner.addView(loadedView);
                }

                @Override
                public void e() {
                }

                @Override
                public void b() {
                    Log.i("MY_DEBUG", "launchBanner MyIronSource  onAdClicked");
                    manager.onBannerClicked();
                }

                @Override
                public void a(c_2 adInfo) {
                    Log.e("MY_DEBUG", "launchBanner MyIronSource  onError:"+adInfo.b());
                    if (manager!=null) manager.onBannerFailed();
                }
            });

            // Load the banner
            c0.d(bannerView);
        }catch (ConfigException e){
            Log.e("MY_DEBUG", "launchBanner MyIronSource  Exception:"+e.getMessage());
            if (manager!=null) manager.onBannerFailed();
        }catch (Exception e){
            Log.e("MY_DEBUG", "launchBanner MyIronSource  Exception:"+e.getMessage());
            e.printStackTrace();
            if (manager!=null) manager.onBannerFailed();
        }
    }

    @Override
    /**
     * load the interstitial, shown once loaded if it is to be shown at launch
     */
    public   void loadInter() {
        Log.i("MY_DEBUG", "MyIronSource  launchInter");
        try {
            if (appKey.equals("")) throw new ConfigException("MyIronSource  pas d'appKey");
            if (!params.IRON_INTER_ENABLED) throw new ConfigException("MyIronSource IRON_INTER_ENABLED not true");
            c0.b(activity, appKey, c0.a_2.INTERSTITIAL);
            c0.h( new k() {
                @Override
                public void h() {
                }
                @Override
                public void j() {
                    if (manager!=null) manager.onInterShown();
                }

                @Override
                public void b() {
                    Log.i("MY_DEBUG", "MyIronSource  launchInter onAdLoaded" +
                            " launchInterAtLaunch="+launchInterAtLaunch+
                            " gestionPub.interAtLaunchDone="+adManager.interAtLaunchDone);

                    if (manager!=null)manager.onInterLoaded();
                    // The launch interstitial shows only when enabled, not yet shown by any
                    // network and not suppressed by noAdsLaunch; interAtLaunchDone is shared through
                    // AdManager across adapters.
                    if (launchInterAtLaunch && !adManager.interAtLaunchDone && !adManager.noAdsLaunch) {
                        Log.i("MY_DEBUG", "MyIronSource : launchInterAtLaunch showInter");
                        // showLoadedInter shows the interstitial when one is available, so the
                        // counter is reset only when a show actually started.
                        if (showLoadedInter()){

                            if (manager!=null) manager.onInterCounterReset();

                        }
                        // Both flags are set even if nothing was ready, so a later load does not
                        // retry the launch show.
                        launchInterAtLaunch=false;
                        adManager.interAtLaunchDone=true;
                    }
                }

                @Override
                public void g() {
                    // Unlike the other callbacks this one does not check manager for null.
                    manager.onInterClicked();
                }
                @Override
                public void f() {
                    if (manager!=null) manager.onInterClosed();
                    // load the next interstitial
                    loadInter();
                }

                @Override
                public void e(c_2 adInfo) {
                }

                @Override
                public void a(c_2 adInfo) {
                    Log.e("MY_DEBUG", "MyIronSource  launchInter onError="+adInfo.b());
                    if (manager!=null)manager.onInterFailed();
                }

            });

            // Starts the load; callbacks above arrive later from the SDK.
            c0.e();
        }catch (ConfigException e){
            if (manager!=null) manager.onInterFailed();
        }catch (Exception e){
            Log.e("MY_DEBUG", "MyIronSource  launchBanner Exception:"+e.getMessage());
            if (manager!=null) manager.onInterFailed();
        }

    }

    /**
     * Despite the name this has a side effect: when an interstitial is available it is shown
     * immediately and true is returned.
     */
    @Override
    public  boolean showLoadedInter() {
        if (c0.c()){
            c0.j();
            Log.i("MY_DEBUG", "MyIronSource.showInter.true");
            return true;
        }else {
            Log.i("MY_DEBUG", "MyIronSource.showInter.false");

            return false;
        }
    }

}
