/*
 * Binds the app's own native rows: a self-promotion AdConfig, or, for any other adNative, a
 * ParamGestionApp update card. setupViews checks that every view was supplied and applies fonts.
 * bind then fills the headline, body and call to action as HTML, and picks the icon from a remote
 * URL or the subclass's resource. It shows the cover area only when there is an image URL. Finally
 * it attaches one listener to the call to action and the content area that opens the item's link.
 * Subclasses supply only the sponsored label and the icon drawable.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.FontHelper;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;

import app.garletia.model.AdConfig;

/**
 * Binds the app's own natives: a self-promotion ad (an AdConfig) or the update-app card (the
 * ParamGestionApp). The call to action and the ad's body open the ad's link.
 */
public abstract class AbstractPromoAdHolder extends ItemViewHolder {
    protected PromoApiClient api;
    protected ImageView iconView;
    protected ImageView coverView;
    protected TextView headlineView;
    protected TextView bodyView;
    protected TextView sponsoredView;
    protected View ctaView;
    protected RelativeLayout contentLayout;
    protected RelativeLayout imageLayout;

    public AbstractPromoAdHolder(Activity activity, View view, PromoApiClient api, ImageView iconView,
                                 ImageView coverView, TextView headlineView, TextView bodyView,
                                 TextView sponsoredView, View ctaView, RelativeLayout contentLayout,
                                 RelativeLayout imageLayout) {
        super(activity, view);
        this.api = api;
        this.iconView = iconView;
        this.coverView = coverView;
        this.headlineView = headlineView;
        this.bodyView = bodyView;
        this.sponsoredView = sponsoredView;
        this.ctaView = ctaView;
        this.contentLayout = contentLayout;
        this.imageLayout = imageLayout;
    }

    /**
     * Written into sponsoredView on every bind, for promo ads and update cards alike.
     */
    public abstract String getSponsoredLabel();

    /**
     * Serves as the icon for update cards and for ads with an empty icon URL, and as Picasso's
     * placeholder while a remote icon loads.
     */
    public abstract int getIconResource();

    /** Every view must be present; fonts apply when a font holder is given. */
    public void setupViews(int itemType, FontHelper fontHelper) throws Exception {
        // Rejects the holder before any bind if any of the eight views is null, naming the item
        // type in the message.
        if (iconView == null || coverView == null || headlineView == null || bodyView == null
                || sponsoredView == null || ctaView == null || contentLayout == null || imageLayout == null) {
            throw new Exception("AbstractPromoAdHolder: a view is missing for type " + itemType);
        }
        if (fontHelper != null) {
            // The headline gets the title typeface after the root view is handled, so the headline
            // ends with the title font whatever the root call reaches.
            FontHelper.setTypeface(view, fontHelper.getTextTypeface());
            headlineView.setTypeface(fontHelper.getTitleTypeface());
        }
    }

    @Override
    public void bind(ObjRecyclerViewAbstract item) {
        // image starts empty and only the AdConfig branch sets it, so an update card always takes
        // the GONE branch for the cover below.
        String title, body, action, link, image = "";
        // Anything that is not an AdConfig is cast to ParamGestionApp, so any other adNative type
        // throws ClassCastException here.
        if (item.adNative instanceof AdConfig) {
            AdConfig ad = (AdConfig) item.adNative;
            title = ad.info.title;
            body = ad.info.message;
            action = ad.callToAction;
            link = ad.link;
            image = ad.imageUrl;
            // An empty icon URL uses the bundled resource directly; otherwise Picasso loads the
            // URL, with that resource shown until the load finishes.
            if (ad.info.iconUrl.isEmpty()) {
                iconView.setImageResource(getIconResource());
            } else {
                Picasso.get().load(ad.info.iconUrl).placeholder(getIconResource()).into(iconView);
            }
        } else {
            // An update card takes every text and its link from the UPDATE_APP_* parameters, and
            // its icon is always the bundled resource.
            ParamGestionApp update = (ParamGestionApp) item.adNative;
            title = update.UPDATE_APP_TITRE;
            body = update.UPDATE_APP_MESSAGE;
            action = update.UPDATE_APP_BUTTON;
            link = update.UPDATE_APP_NEW_LINK;
            iconView.setImageResource(getIconResource());
        }
        // Html.fromHtml renders markup in the texts, so a title like "New <b>app</b>" shows as
        // "New app" with the last word bold.
        headlineView.setText(Html.fromHtml(title));
        bodyView.setText(Html.fromHtml(body));
        sponsoredView.setText(getSponsoredLabel());
        // A call to action that is not a TextView gets no text and only takes clicks.
        if (ctaView instanceof TextView) {
            ((TextView) ctaView).setText(Html.fromHtml(action));
        }
        // Visibility is set in both branches because holders are recycled: a row hidden for an
        // update card must be shown again when a promo with an image reuses it.
        if (image.isEmpty()) {
            imageLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(image).into(coverView);
        }
        // The link is copied into a final local so the anonymous listener can capture it.
        final String target = link;
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If starting the view intent fails, for example because no app handles the URI,
                // the error is logged under MY_DEBUG and the click does nothing.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                } catch (Exception e) {
                    Log.e("MY_DEBUG", "promo link: " + e.getMessage());
                }
            }
        };
        // The listener is replaced on every bind, so a recycled row opens the link of the item it
        // now shows, from either view.
        ctaView.setOnClickListener(open);
        contentLayout.setOnClickListener(open);
    }
}
