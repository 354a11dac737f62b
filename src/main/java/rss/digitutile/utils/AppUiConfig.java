/*
 * Configures the library's AdsManager for this app by supplying factories and resource ids. The
 * parent holds the activity, the font provider and the settings storage. Each create method builds
 * a fresh object whose views are found by id in that activity, so the activity's layout must
 * contain the consent and loading blocks. The app name and launcher icon from getAppName and
 * getAppIconId feed both consent pages.
 */
package rss.digitutile.utils;

import android.app.Activity;

import com.ravencorp.ravenesslibrary.divers.FontManager;
import com.ravencorp.ravenesslibrary.divers.SettingsTable;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.ads.AdsManager;
import app.ads.LoadingOverlay;
import ads.manager.AdManager;
import app.garletia.GarleTiaInter;
import app.garletia.model.AdConfig;
import app.pridania.GrpdFirstPage;
import app.pridania.GrpdSecondPage;

import rss.digitutile.astro.R;

public class AppUiConfig extends AdsManager {
    // Constructeur
    public AppUiConfig(
            Activity activity,
            String deviceId,
            boolean noDisplay,
            String apiLink,
            SettingsTable appSetting,
            FontManager app_font,
            AdsManager.AdsListener listener,
            AdManager.RewardListener rewardListener
    ) {
        // All arguments go straight to AdsManager; this class adds no state of its own.
        super(
                activity,
                deviceId,
                noDisplay,
                apiLink,
                appSetting,
                app_font,
                listener,
                rewardListener

        );
    }

    // Nom de l'application
    @Override
    public String getAppName() {
        return activity.getString(R.string.app_name);
    }

    @Override
    public AdManager createDisplayManager() {
        // Each call returns a new MainAdConfig, which supplies the banner view ids.
        return new MainAdConfig();
    }

    // Page rgpd1
    @Override
    public GrpdFirstPage createConsentFirstPage() {
        // The consent pages take the launcher icon from getAppIconId() as their image
        // resource. They look up their views by ID in the current activity, so that
        // layout must include these blocks before this is called.
        return new RgpdFirstBlock(
                activity.findViewById(R.id.include_block_rgpd_page_1),
                fontProvider.getFace(),
                fontProvider.getFaceBold(),
                activity,
                getAppIconId(),
                getAppName(),
                (SettingsTable) storage
        );
    }

    // Page rgpd2
    @Override
    public GrpdSecondPage createConsentSecondPage() {
        // Takes the same arguments as the first page but binds to the second include block. The
        // cast of storage fails with ClassCastException if the object is not a SettingsTable.
        return new RgpdSecondBlock(
                activity.findViewById(R.id.include_block_rgpd_page_2),
                fontProvider.getFace(),
                fontProvider.getFaceBold(),
                activity,
                getAppIconId(),
                getAppName(),
                (SettingsTable) storage
        );
    }

    // Chargement
    @Override
    public LoadingOverlay createLoadingView(
            ParamGestionApp param_gestion_app,
            boolean isNoAdsEnabled,
            LoadingOverlay.LoadingListener listener
    ) {
        // Binds to include_page_loading and passes the caller's ad-free flag and listener on
        // unchanged. It uses the regular and bold faces from the same font provider as the consent
        // pages.
        return new LoadingBlock(
                activity.findViewById(R.id.include_page_loading),
                fontProvider.getFace(),
                fontProvider.getFaceBold(),
                param_gestion_app,
                isNoAdsEnabled,
                listener
        );
    }

    @Override
    public GarleTiaInter createGarleTiaInter(AdConfig adConfig) {
        return null;
    }

    @Override
    public int getUpdateViewId() {
        // Returns an id rather than a built view, unlike the create methods above.
        return R.id.include_block_page_update_app;
    }

    // Icone de l'application qui apparait sur la page de chargement
    @Override
    public int getAppIconId() {
        return R.mipmap.ic_launcher;
    }
}
