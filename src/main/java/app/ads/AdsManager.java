/*
 * Runs app start for an ad-supported screen. It reads stored flags and settings from BddParam and
 * shows a loading overlay unless noDisplay is set. When that overlay closes, or at once under
 * noDisplay, it schedules the consent form and checks the update, rating and remove-ads prompts.
 * Remote settings are fetched only when loadParams is called, and both loader outcomes go through
 * applyParams. applyParams saves the settings, builds and starts a new AdManager from
 * createDisplayManager, and wires its callbacks to the overlay and the AdsListener. Subclasses
 * supply the views, dialogs and ad manager through the abstract factory methods.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import ads.manager.AdManager;
import app.garletia.GarleTiaInter;
import app.garletia.GarleTiaPresenter;
import app.garletia.model.AdConfig;
import app.pridania.GrpdFirstPage;
import app.pridania.GrpdSecondPage;
import app.loader.DataWriter;
import app.loader.SettingsLoader;
import app.update.UpdatePage;

import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.divers.FontHelper;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AdsManager {
    /**
     * Null until applyParams runs after a loadParams call; every use in this class either checks
     * for null or comes right after it is assigned.
     */
    public AdManager displayManager = null;
    public int adChoicesPlacement = 1;
    public boolean loaded = false;
    UpdatePage updateDialog = null;
    AdManager.RewardListener rewardListener;
    protected Activity activity;
    private String deviceId;
    protected BddParam storage;
    /**
     * True when ads were removed or a reward period still has time left. This class assigns it
     * only in the constructor, so a reward that runs out during the session does not change it.
     */
    boolean adsDisabled;
    /**
     * When true, no overlay or update dialog is shown, and the prompts are scheduled straight from
     * the constructor.
     */
    private boolean noDisplay;
    protected FontHelper fontProvider;
    protected AdsListener listener;
    private ParamGestionApp params;
    public LoadingOverlay loadingView;
    private DataWriter consentWriter;
    private SettingsLoader settingsLoader;

    public AdsManager(Activity activity,
                      String deviceId,
                      boolean noDisplay,
                      String apiLink,
                      BddParam storage,
                      FontHelper fontProvider,
                      AdsListener listener, AdManager.RewardListener rewardListener
    ) {
        Log.i("MY_DEBUG","GestionPub");
        this.rewardListener = rewardListener;
        this.activity=activity;
        this.deviceId = deviceId;
        this.storage=storage;
        Log.i("MY_DEBUG_REWARD", "GestionApp." + "bddParam." + "isAdsRemoved" + "=" + storage.isAdsRemoved());
        Log.i("MY_DEBUG_REWARD", "GestionApp." + "bddParam." + "getTimeLeftRemoveAdsReward" + "=" + storage.getTimeLeftRemoveAdsReward());
        // Example: isAdsRemoved false with 3600 left on the reward gives true; false with 0 left
        // gives false.
        this.adsDisabled = storage.isAdsRemoved() || storage.getTimeLeftRemoveAdsReward() > 0;
        this.noDisplay = noDisplay;

        this.fontProvider=fontProvider;
        this.listener=listener;
        // params must be set before the overlay and scheduleLaunch below, because both read it.
        // Until applyParams replaces it, it holds the settings that storage returns.
        this.params = storage.getParamGestionApp();
        if(!this.noDisplay) {
            // The prompts wait for the overlay: its onLoadingClosed callback schedules them and
            // may show an interstitial.
            this.loadingView = createLoadingView(this.params, adsDisabled,new LoadingOverlay.LoadingListener() {
                @Override
                public void onLoadingClosed() {
                    scheduleLaunch();
                    // An interstitial shows only if settings have already been applied (so
                    // displayManager exists), interstitials are on, the launch count has reached
                    // NB_LAUNCH_MIN_FOR_DISPLAYING_INTER and hasAtLaunchGlobal holds. Example:
                    // with a minimum of 3, launch counts 1 and 2 get none. If the overlay closes
                    // before a load finishes, none is shown.
                    if(displayManager!=null && params.INTER_ACTIVATE &&storage.getNbLaunch()>=params.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER && params.hasAtLaunchGlobal())displayManager.showInterAtExit();
                }
            });
            this.loadingView.startLoading();
        }
        else {
            // Without an overlay the prompt checks run here, before registerLaunch at the end of
            // the constructor.
            this.scheduleLaunch();
        }
        this.consentWriter = new DataWriter(activity, deviceId, apiLink);
        this.settingsLoader = new SettingsLoader(activity, deviceId, apiLink);
        // Nothing is fetched here; these callbacks fire only after loadParams calls load().
        this.settingsLoader.setListener(new SettingsLoader.SettingsCallback() {
            @Override
            public void onError(String message) {
                // On a failed fetch the settings from storage are applied instead, so an AdManager
                // is still built; onParamsUpdated is not called on this path.
                applyParams(storage.getParamGestionApp());
            }

            @Override
            public void onSuccess(ParamGestionApp settings) {
                applyParams(settings);
                listener.onParamsUpdated(settings);
            }
        });
        // This runs last: after the overlay has started or, with noDisplay, after the prompt
        // checks have already read getNbLaunch.
        storage.registerLaunch();
    }

    /**
     * The consent form is delayed by one second and posted to the UI thread because TimerTask runs
     * on a background thread; the timer ends its thread once the task has run. The three prompts
     * that follow run at once on the calling thread.
     */
    private void scheduleLaunch(){
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConsentForm(false);
                    }
                });
            }
        }, 1000);
        // showUpdateDialog does its work on the calling thread. The rating and remove-ads checks
        // also run here, but their listener calls are posted to the UI thread.
        showUpdateDialog();
        showRatingDialog();
        showRemoveAdsDialog();
    }

    private void showUpdateDialog() {
        Log.i("MY_DEBUG","param.UPDATE_APP_SPLASH="+params.UPDATE_APP_SPLASH);
        // Shown only to users still seeing ads, when the settings ask for it and display is
        // allowed. The dialog is built on the first call and reused on later ones.
        if (!adsDisabled && params.UPDATE_APP_SPLASH && !noDisplay) {
            if (this.updateDialog == null) {
                this.updateDialog = new UpdatePage(
                        activity.findViewById(this.getUpdateViewId()),
                        fontProvider.getTextTypeface(),
                        fontProvider.getTitleTypeface(),
                        activity,
                        getAppIconId(),
                        getAppName()
                );
            }
            this.updateDialog.show(
                    params.UPDATE_APP_TITRE,
                    params.UPDATE_APP_MESSAGE,
                    params.UPDATE_APP_BUTTON,
                    params.UPDATE_APP_CLOSE,
                    params.UPDATE_APP_NEW_LINK,
                    params.UPDATE_APP_SPLASH_BLOCK
            );
        }
    }

    private boolean showRemoveAdsDialog() {
        // Offered only when ads have not been removed, no reward period was ever held (the max
        // timestamp is still 0), and REMOVE_ADS is on.
        if (!this.storage.isAdsRemoved() && this.storage.getRemoveAdsRewardTimestampMax() == 0 && this.params.REMOVE_ADS) {
            // Example: with REMOVE_ADS_FIRST 2 and REMOVE_ADS_RECURRENT 10, launch counts 2, 10,
            // 20 and 30 prompt, while 3 or 11 do not. A REMOVE_ADS_RECURRENT of 0 makes the modulo
            // throw ArithmeticException unless the first test already matched.
            if (this.storage.getNbLaunch() == params.REMOVE_ADS_FIRST || this.storage.getNbLaunch() % params.REMOVE_ADS_RECURRENT == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRemoveAdsPrompt();
                    }
                });
                // The result says whether a prompt was posted; the listener call itself runs later
                // on the UI thread.
                return true;
            }
        }
        return false;
    }

    private boolean showRatingDialog() {
        if (shouldShowRating()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRatingPrompt();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Returns true only for an unrated user on launch RATING_FIRST, or on a later launch that is
     * at least two whole RATING_RECURRENT steps past it.
     */
    private boolean shouldShowRating() {
        if (!storage.isRated()) {
            // Launch RATING_FIRST always qualifies. Any other count must exceed RATING_FIRST +
            // RATING_RECURRENT and sit a whole number of steps after RATING_FIRST.
            if (storage.getNbLaunch() != params.RATING_FIRST) {
                if (storage.getNbLaunch() <= params.RATING_FIRST + params.RATING_RECURRENT) {
                    return false;
                }
                else if ((storage.getNbLaunch() - params.RATING_FIRST) % params.RATING_RECURRENT != 0) {
                    return false;
                }
            }
            return true;
        }
        // Once the user has rated, no rating prompt is shown again.
        return false;
    }

    /**
     * This is called from both settings-loader outcomes. It runs once per load, so calling
     * loadParams replaces displayManager with a fresh one.
     */
    private void applyParams(ParamGestionApp settings){
        this.params = settings;
        if (!noDisplay){
            // From here the overlay may close before its timeout, but only after its minimum time
            // and once an interstitial has loaded or failed, or ads are off.
            loadingView.setWaitForAds();
        }
        storage.saveParamGestionApp(this.params);
        displayManager = createDisplayManager() ;
        // shouldShowRating() is evaluated against the settings just applied. The overlay state
        // passed in is false whenever there is no overlay.
        displayManager.initialize(
                activity,
                this.params,
                shouldShowRating(),
                deviceId ,
                noDisplay ,
                adsDisabled ,
                settingsLoader.api.apiLink,
                storage,
                noDisplay ? false : loadingView.isLoadingActive(),
                new AdManager.NativeListener() {

                    @Override
                    public void onInterClosed() {
                        listener.onAdDismissed();
                    }

                    @Override
                    public void onNativeAdded(ObjRecyclerViewAbstract nativeAd) {
                        Log.i("MY_DEBUG","bddParam.getRemoveAdsRewardTimestampMax="+storage.getRemoveAdsRewardTimestampMax());
                        // Reads storage on each callback, unlike adsDisabled. A native ad reaches
                        // the app only while ads are not removed and no reward period was ever
                        // held.
                        if(!storage.isAdsRemoved() && storage.getRemoveAdsRewardTimestampMax() == 0) listener.onNativeAdLoaded(nativeAd);
                    }
                    @Override
                    public void onNativeInterShown(ObjRecyclerViewAbstract interstitialAd) {
                        listener.onNativeAdDisplayed(interstitialAd);
                    }
                    @Override
                    public void onInterLoaded() {
                        Log.i("MY_DEBUG","gestionApp.gestionPub.onInterLoaded");
                        // A loaded or failed interstitial releases the overlay's wait for ads; see
                        // hasAnyAdReady.
                        if(!noDisplay)loadingView.setInterLoaded();
                    }

                    @Override
                    public void onInterUnavailable() {
                        Log.i("MY_DEBUG","gestionApp.gestionPub.onInterNotAvaliable");
                        if(!noDisplay)loadingView.setInterFailed();
                    }


                    @Override
                    public void onClickNative() {
                        listener.onClickNative();
                    }

                },
                rewardListener,
                new AdManager.AdsHandle() {
                },
                new GarleTiaPresenter.InterFactory() {
                    @Override
                    public GarleTiaInter create(AdConfig config) {
                        // The presenter builds each interstitial through the subclass's
                        // createGarleTiaInter.
                        return createGarleTiaInter(config);
                    }
                }
        );
        // These fields are copied from loaded and adChoicesPlacement before execute(), so any change to
        // them must be made before applyParams runs.
        displayManager.adsPaused =loaded;
        displayManager.adChoicesPlacement =adChoicesPlacement ;
        displayManager.execute();
        // Reports whether consent handling is on in the applied settings. The choices made in
        // showConsentForm report the user's answer through the same callback.
        listener.onConsentChanged(params.NOTRE_GRPD.ENABLED);
    }

    public void addAction(){
        // Before settings are applied there is no display manager, so the call is dropped.
        if(displayManager !=null){
            displayManager.addAction();
        }
    }

    /**
     * With force true, the form shows even after the user has answered; the timer path passes
     * false. It shows nothing while NOTRE_GRPD is disabled.
     */
    public void showConsentForm(boolean force) {
        Log.i("MY_DEBUG","param.NOTRE_GRPD.ENABLED="+params.NOTRE_GRPD.ENABLED);
        if (params.NOTRE_GRPD.ENABLED && (!storage.isGrpdAnswered() || force)) {
            GrpdFirstPage firstPage = createConsentFirstPage();
            firstPage.setListener(new GrpdFirstPage.GrpdListener() {
                @Override
                public void onChoice(boolean accepted) {
                    // The choice is written to consentWriter as "1" or "0" and also saved in
                    // storage.
                    consentWriter.write(accepted ? "1" : "0");
                    // The app's listener hears the choice once.
                    listener.onConsentChanged(accepted);
                    storage.setGrpdAccepted(accepted);
                }

                @Override
                public void onReadMore() {
                    // Read more swaps to the second page. That page writes, reports and stores
                    // every toggle the same way as the first page's choice.
                    GrpdSecondPage secondPage = createConsentSecondPage();
                    secondPage.setListener(new GrpdSecondPage.GrpdToggleListener() {
                        @Override
                        public void onToggle(boolean state) {
                            consentWriter.write(state ? "1" : "0");
                            listener.onConsentChanged(state);
                            storage.setGrpdAccepted(state);
                        }
                    });
                    secondPage.bind(params.NOTRE_GRPD);
                    firstPage.hide();
                }
            });

            // The listener is set before bind, so it is in place when the page is bound.
            firstPage.bind(params.NOTRE_GRPD);
        }
    }

    public abstract String getAppName();
    public abstract AdManager createDisplayManager();
    public abstract GrpdFirstPage createConsentFirstPage();
    public abstract GrpdSecondPage createConsentSecondPage();
    public abstract int getAppIconId();
    public abstract int getUpdateViewId();

    public abstract LoadingOverlay createLoadingView(ParamGestionApp params, boolean adsDisabled, LoadingOverlay.LoadingListener listener);

    public abstract GarleTiaInter createGarleTiaInter(AdConfig config);

    /**
     * Callbacks to the host app. The rating and remove-ads prompts arrive through runOnUiThread;
     * the others come from wherever AdManager, the loader or the consent pages raise them.
     */
    public interface AdsListener {
        void onAdDismissed();

        void onNativeAdLoaded(ObjRecyclerViewAbstract nativeAd );
        void onNativeAdDisplayed(ObjRecyclerViewAbstract nativeAd );
        void onClickNative();
        void onRemoveAdsPrompt();
        void onRatingPrompt();
        void onParamsUpdated(ParamGestionApp params);
        void onConsentChanged(boolean enabled);

    }

    public List<ObjRecyclerViewAbstract> getAds(){
        // Before settings are applied this returns a new empty list, so adapters can call it at
        // any time.
        if(displayManager !=null)return displayManager.getNativeAds();
        return new ArrayList<ObjRecyclerViewAbstract>();
    }

    public ParamGestionApp getParams(){
        // A new ParamGestionApp is returned when params is null, so callers never get null.
        return this.params==null ? new ParamGestionApp(): this.params;
    }

    /**
     * Starts the fetch, whose result reaches applyParams through the callbacks set in the
     * constructor. No display manager exists until this has been called and has finished.
     */
    public void loadParams() {
        settingsLoader.load();
    }
}
