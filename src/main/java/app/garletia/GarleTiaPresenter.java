/*
 * Ad source for a promo network that reports every outcome through the inherited manager's
 * callbacks. Each loadNative makes a fresh NativeLoader and passes an available ad to the manager
 * as a one-item recycler list. The interstitial uses one InterstitialLoader created in the
 * constructor and is requested at most once; its success fills promoAd, which showLoadedInter
 * turns into a view through the injected factory. The enabled flag set at construction gates both
 * loads, and banners are always reported failed.
 */
package app.garletia;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewGarleTia;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import ads.manager.AdManager;
import ads.manager.AdRegie;
import app.garletia.model.AdConfig;
import app.loader.InterstitialLoader;
import app.loader.NativeLoader;

import java.util.ArrayList;
import java.util.List;

public class GarleTiaPresenter extends AdRegie{

    /**
     * Builds the interstitial view for a promo; showLoadedInter treats a null result as failure
     * and returns false.
     */
    public interface InterFactory {
        GarleTiaInter create(AdConfig ad);
    }
    InterstitialLoader interLoader;
    private InterFactory interFactory;
    /**
     * Last native result, assigned even when it is not available and replaced by each native
     * success.
     */
    public AdConfig nativeAd=null;
    /**
     * Stays null until the interstitial loader first succeeds; showLoadedInter reads it.
     */
    public AdConfig promoAd=null;

    String deviceId;
    String apiLink;

    /**
     * Set by the first loadInter that passes the enabled check and whose load() call returns;
     * never reset.
     */
    private boolean interLoadStarted = false;
    private boolean enabled = false;
    /**
     * Copied from the constructor argument and cleared after the first launch display attempt.
     */
    private boolean showInterAtLaunch;


    @Override
    public boolean isLoaded(){
        return params.hasAtLaunchGlobal();
    }

    public GarleTiaPresenter(Activity activity,String deviceId, String apiLink,
                              boolean autoPromoEnabled, boolean showInterAtLaunch, final AdManager adManager, InterFactory interFactory, ParamGestionApp params){
        super(activity,params);
        this.showInterAtLaunch=showInterAtLaunch;
        this.apiLink=apiLink;
        this.deviceId=deviceId;


        this.interFactory = interFactory;

        // If building or wiring the loader throws, the manager gets onInterFailed here during
        // construction.
        try {
            Log.e("MY_DEBUG_AP","enabled=" + autoPromoEnabled);

            // Every later load goes through this flag; when false, loadNative and loadInter fail
            // at once without touching the network.
            this.enabled = autoPromoEnabled;
            this.interLoader = new InterstitialLoader(activity, deviceId, apiLink);
            interLoader.setListener(new InterstitialLoader.InterCallback() {

                @Override
                public void onError(String message) {
                    // Any failure, including a promo reported as unavailable, gives the same
                    // onInterFailed signal, which moves the manager to the next network.
                    manager.onInterFailed();
                }

                @Override
                public void onSuccess(AdConfig ad) {
                    promoAd = ad;


                    if (promoAd.available) {
                        manager.onInterLoaded();

                        if(GarleTiaPresenter.this.showInterAtLaunch) {
                            // Launch display happens only while the shared AdManager has both
                            // interAtLaunchDone and noAdsLaunch false.
                            if (!adManager.interAtLaunchDone && !adManager.noAdsLaunch) {
                                Log.i("MY_DEBUG_AP", "MyGarleTia : launchInterAtLaunch showInter");

                                // showLoadedInter builds the inter view from promoAd, which is why promoAd
                                // is assigned before this check.
                                if (showLoadedInter() && manager != null) {
                                    // The counter is reset only when showLoadedInter returned
                                    // true.
                                    manager.onInterCounterReset();
                                }
                                // Both flags are cleared even when showLoadedInter fails, so launch
                                // display is tried once only and later sources see the slot as
                                // taken.
                                GarleTiaPresenter.this.showInterAtLaunch = false;
                                adManager.interAtLaunchDone = true;
                            }
                        }
                    } else {
                        manager.onInterFailed();
                    }
                }
            });



        }catch(Exception e){
            Log.e("MY_DEBUG_AP", e.getMessage());
            manager.onInterFailed();
        }

    }

    private void loadGarleTia(final boolean show){

        // A new loader is made on each call, so every loadNative sends its own request and gets
        // its own listener.
        NativeLoader nativeLoader = new NativeLoader(activity, deviceId, apiLink);

        nativeLoader.setListener(new NativeLoader.NativeCallback() {
            @Override
            public void onError(String message) {
                // The caller's show flag is passed back unchanged in every outcome, success or
                // error.
                manager.onNativeError(show, message);
            }

            @Override
            public void onSuccess(AdConfig ad){
                nativeAd = ad;
                try {

                    if (nativeAd.available) {
                        // The ad is wrapped as a single recycler item, so the list handed to the
                        // manager has exactly one entry.
                        ObjRecyclerViewAbstract obj = new ObjRecyclerViewGarleTia();
                        obj.adNative = nativeAd;
                        List<ObjRecyclerViewAbstract> list = new ArrayList<>();
                        list.add(obj);
                        manager.onNativeLoaded(show, list);
                    } else {
                        // An unavailable promo is reported as an error with an empty message.
                        manager.onNativeError(show, "");
                    }
                }catch(Exception e){
                    Log.e("GARLETIA", e.getMessage());
                    manager.onNativeError(show, e.getMessage());
                }
            }
        });
        nativeLoader.load();
    }

    @Override
    public void loadNative(final boolean show) {

        try {
            // When disabled, the throw routes to the catch, so the manager gets onNativeError with
            // the message "not enabled".
            if(!this.enabled){
                throw new Exception("not enabled");
            }
            loadGarleTia(show);

        }catch(Exception e){
            Log.e("MY_DEBUG_AP", e.getMessage());
            manager.onNativeError(show, e.getMessage());
        }

    }

    @Override
    public void showBanner( LinearLayout bannerLayout) {

        // This source has no banner; every request is reported failed at once.
        manager.onBannerFailed();
    }

    @Override
    public void loadInter() {
        try {
            if(!enabled){
                throw new Exception("not enabled");
            }

            // The interstitial loads once per presenter; later calls do nothing, so a load that
            // fails is not asked again.
            if (!interLoadStarted) {
                this.interLoader.load();
            }
            // Reached only when load() returns, so if load() throws the flag stays false and the
            // next call tries again.
            interLoadStarted = true;
        }catch(Exception e){
            Log.e("MY_DEBUG_AP", e.getMessage());
            manager.onInterFailed();
        }
    }

    @Override
    public boolean showLoadedInter() {
        try {
            // Without a promo the loader reported available, this returns false without calling
            // the factory.
            if (this.promoAd != null && this.promoAd.available) {
                // Each call builds a new view from the same promoAd.
                GarleTiaInter inter = this.interFactory.create(this.promoAd);
                if (inter == null) {
                    throw new Exception("MyGarleTiaInterAbstract is null");
                }

                // InterCallback declares no methods, so this callback carries no events back.
                inter.setCallback(new GarleTiaInter.InterCallback() {
                });
                inter.setAdLoader(this.interLoader);
                // True only after the factory and both setters ran without throwing.
                return true;
            }
        }catch(Exception e) {
            // Factory or setter failures are logged and give false.
            e.printStackTrace();
            Log.e("MY_DEBUG_AP", e.getMessage());
        }
        return false;

    }
}
