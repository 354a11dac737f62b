/*
 * Base for one ad network provider. It keeps the activity and params, loads and shows banners,
 * interstitials and natives through its abstract methods, and reports results to the RegieListener
 * that AdManager.getRegie sets right after creation.
 */
package ads.manager;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.List;

public abstract class AdRegie {

    public interface RegieListener {
        void onInterClosed();

        void onNativeError(boolean inter, String erreur);

        void onNativeLoaded(boolean inter, List<ObjRecyclerViewAbstract> ads);

        void onInterLoaded();

        void onInterClicked();

        void onInterShown();

        void onBannerFailed();

        void onInterCounterReset();

        void onBannerClicked();

        void onInterFailed();

        void onClickNative();
    }

    /**
     * Null until setManager is called; AdManager.getRegie sets it before returning the provider.
     */
    protected RegieListener manager = null;

    protected Activity activity;
    protected ParamGestionApp params;

    public AdRegie(Activity activity, ParamGestionApp params) {
        this.activity = activity;

        this.params = params;
    }

    /**
     * Converts the width from dp to pixels and checks that the screen is at least that wide; at
     * density 2, 320 dp needs 640 px.
     */
    protected boolean fitsWidth(int width) {
        int exactWidthPix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics());
        return activity.getResources().getDisplayMetrics().widthPixels >= exactWidthPix;
    }

    public void setManager(RegieListener manager) {
        this.manager = manager;
    }

    public abstract void showBanner(LinearLayout bannerContainer);

    public abstract void loadInter();

    public abstract void loadNative(boolean inter);

    /**
     * Does nothing by default; a provider must override it to support rewards.
     */
    public void setRewardListener(AdManager.RewardListener rewardListener) {
    }

    public abstract boolean showLoadedInter();

    public abstract boolean isLoaded();
}
