/*
 * Binds an Audience Network NativeAd into the views handed to the holder. applyFonts first checks
 * that the views bind needs are present and sets fonts. bind then releases the ad's earlier
 * registration and copies its texts. It rebuilds the AdChoices container and registers the layout,
 * media, icon and clickable views with the ad, so the SDK tracks impressions and clicks.
 * contentLayout and imageLayout are stored but neither checked nor used here.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.ravencorp.ravenesslibrary.divers.FontHelper;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds an Audience Network NativeAd into the views passed in and registers them for its clicks.
 */
public abstract class FacebookAdViewHolder extends ItemViewHolder {
    protected TextView headlineView;
    protected TextView bodyView;
    protected TextView sponsoredView;
    protected View ctaView;
    protected RelativeLayout contentLayout;
    protected LinearLayout adChoicesContainer;
    protected MediaView mediaView;
    protected NativeAdLayout nativeAdLayout;
    protected AdIconView iconView;
    protected RelativeLayout imageLayout;

    public FacebookAdViewHolder(Activity activity, View view, TextView headlineView, TextView bodyView,
                                TextView sponsoredView, View ctaView, RelativeLayout contentLayout,
                                LinearLayout adChoicesContainer, MediaView mediaView,
                                NativeAdLayout nativeAdLayout, AdIconView iconView, RelativeLayout imageLayout) {
        super(activity, view);
        this.headlineView = headlineView;
        this.bodyView = bodyView;
        this.sponsoredView = sponsoredView;
        this.ctaView = ctaView;
        this.contentLayout = contentLayout;
        this.adChoicesContainer = adChoicesContainer;
        this.mediaView = mediaView;
        this.nativeAdLayout = nativeAdLayout;
        this.iconView = iconView;
        this.imageLayout = imageLayout;
    }

    /** Every view must be present; fonts apply when a font holder is given. */
    public void applyFonts(int itemType, FontHelper fontHelper) throws Exception {
        // Only these eight views are required, exactly the ones bind touches; contentLayout and
        // imageLayout may be null.
        if (headlineView == null || bodyView == null || sponsoredView == null || ctaView == null
                || nativeAdLayout == null || mediaView == null || iconView == null || adChoicesContainer == null) {
            throw new Exception("FacebookAdViewHolder: a view is missing for type " + itemType);
        }
        if (fontHelper != null) {
            FontHelper.setTypeface(view, fontHelper.getTextTypeface());
            headlineView.setTypeface(fontHelper.getTitleTypeface());
        }
    }

    @Override
    public void bind(ObjRecyclerViewAbstract item) {
        NativeAd ad = (NativeAd) item.adNative;
        // Clears any earlier registration of this ad before registering again below, as when the
        // same ad is bound a second time.
        ad.unregisterView();
        headlineView.setText(ad.getAdHeadline());
        bodyView.setText(ad.getAdBodyText());
        sponsoredView.setText(ad.getSponsoredTranslation());
        if (ctaView instanceof TextView) {
            ((TextView) ctaView).setText(ad.getAdCallToAction());
        }
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when an ad has no call to action.
        ctaView.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // Emptying the container first keeps a recycled row from stacking one AdOptionsView per
        // bind.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(new AdOptionsView(activity, ad, nativeAdLayout));
        // Only the headline and call to action are registered as clickable; clicks on the body or
        // sponsored text are not passed to the ad.
        List<View> clickable = new ArrayList<>();
        clickable.add(headlineView);
        clickable.add(ctaView);
        ad.registerViewForInteraction(nativeAdLayout, mediaView, iconView, clickable);
    }
}
