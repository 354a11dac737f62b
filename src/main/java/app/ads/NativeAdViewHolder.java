/*
 * Binds a Google Mobile Ads UnifiedNativeAd, carried in the item's adNative, onto an ad row. It
 * fills the icon, media, call-to-action, headline and body views and registers them with the
 * UnifiedNativeAdView before handing it the ad. applyTypeface checks that the text, icon and ad
 * views were supplied, then applies the title and text typefaces from a FontHelper.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ravencorp.ravenesslibrary.divers.FontHelper;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public abstract class NativeAdViewHolder extends ItemViewHolder {
    protected TextView bodyView;
    protected TextView headlineView;
    protected TextView sponsoredView;
    protected UnifiedNativeAdView nativeAdView;
    protected ImageView iconView;
    protected View ctaView;
    protected MediaView mediaView;


    /**
     * The row views are passed in by the subclass. bind skips mediaView when it is null but does
     * not check the others.
     */
    public NativeAdViewHolder(
            Activity activity,
            View view,
            ImageView iconView,
            TextView headlineView,
            TextView bodyView,
            TextView sponsoredView,
            View ctaView,
            MediaView mediaView,
            UnifiedNativeAdView nativeAdView

    ) {
        super(activity, view);
        this.iconView = iconView;
        this.headlineView =headlineView;
        this.bodyView = bodyView;
        this.sponsoredView = sponsoredView;
        this.ctaView = ctaView;
        this.mediaView = mediaView;
        this.nativeAdView=nativeAdView;
    }
    @Override
    public void bind(ObjRecyclerViewAbstract item) {
        try {
            UnifiedNativeAd ad = (UnifiedNativeAd) item.adNative;
            // The ad icon is used when it has a non-empty URI. Otherwise the last of the ad's
            // images is used, and with neither, the icon view keeps its earlier drawable and is
            // not registered.
            if ((ad.getIcon() != null) && ((ad.getIcon().getUri() != null) && !ad.getIcon().getUri().equals(Uri.EMPTY))) {
                this.iconView.setImageDrawable(ad.getIcon().getDrawable());
                nativeAdView.setIconView(iconView);
            }
            else if ((ad.getImages().size() >= 1) && (ad.getImages().get(ad.getImages().size()-1).getUri() != null) && !ad.getImages().get(ad.getImages().size()-1).getUri().equals(Uri.EMPTY)) {
                this.iconView.setImageDrawable(ad.getImages().get(ad.getImages().size()-1).getDrawable());
                nativeAdView.setIconView(iconView);
            }
            if (mediaView != null) {
                nativeAdView.setMediaView(mediaView);
                mediaView.setMediaContent(ad.getMediaContent());
            }
            // The call-to-action view may be a Button or any TextView. Other view types get no
            // text but are still registered below.
            if (ctaView instanceof Button) {
                (( Button)this.ctaView).setText(ad.getCallToAction());
            }
            else if (ctaView instanceof TextView) {
                ((TextView)this.ctaView).setText(ad.getCallToAction());
            }
            this.headlineView.setText(ad.getHeadline());
            this.bodyView .setText(ad.getBody());
            // The views are registered with the ad view before setNativeAd, so the ad view knows
            // its assets when the ad is attached.
            this.nativeAdView.setBodyView(this.bodyView);
            this.nativeAdView.setHeadlineView(this.headlineView);
            this.nativeAdView.setCallToActionView(this.ctaView);
            nativeAdView.setNativeAd(ad);
        }
        catch (Exception e){
            // Any failure, such as an adNative that is not a UnifiedNativeAd, is printed, and the
            // row may be left partly bound.
            e.printStackTrace();
        }
    }

    /**
     * Throws naming the first view that is missing, checked in a fixed order; mediaView is not
     * checked.
     */
    public void applyTypeface(int itemType, FontHelper fontHelper) throws Exception {
        Log.i("MY_DEBUG","ViewHolderModelAds item_type="+itemType);
        if(view==null) throw new  Exception("ViewHolderModelAds v variable non initialisé");
        if(iconView==null) throw new  Exception("ViewHolderModelAds native_icon_image variable non initialisé");
        if(nativeAdView==null) throw new  Exception("ViewHolderModelAds una variable non initialisé");
        if(headlineView==null) throw new  Exception("ViewHolderModelAds tv_titre variable non initialisé");
        if(sponsoredView==null) throw new  Exception("ViewHolderModelAds tv_sponsored variable non initialisé");
        if(bodyView==null) throw new  Exception("ViewHolderModelAds tv_description variable non initialisé");
        if(ctaView==null) throw new  Exception("ViewHolderModelAds native_ad_call_to_action variable non initialisé");
        // A null helper skips styling but still runs the checks above.
        if(fontHelper!=null){
            Typeface tBody = fontHelper.getTextTypeface();
            Typeface tHead = fontHelper.getTitleTypeface();
            // The text typeface is set on the whole row first, then the headline and call to
            // action are set to the title typeface.
            FontHelper.setTypeface(view, tBody);
            headlineView.setTypeface(tHead);
            bodyView.setTypeface(tBody);
            if (ctaView instanceof Button)
                ((Button)this.ctaView).setTypeface(tHead);
            else if (ctaView instanceof TextView)
                ((TextView)this.ctaView).setTypeface(tHead);
        }
    }
}
