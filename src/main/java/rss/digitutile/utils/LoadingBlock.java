/*
 * Loading screen over the library's LoadingOverlay that maps its parts to this app's layout.
 * bindViews fills the parent's percentage text and next container, and getNextButton supplies the
 * view used as the next button.
 */
package rss.digitutile.utils;

import android.graphics.Typeface;
import android.view.View;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.ads.LoadingOverlay;

import rss.digitutile.astro.R;

public class LoadingBlock extends LoadingOverlay {

    public LoadingBlock(
            View view,
            Typeface face,
            Typeface faceBold,
            ParamGestionApp param_gestion_app,
            boolean isNoAdsEnabled,
            LoadingListener listener
    ) {
        super(view, face, faceBold, param_gestion_app, isNoAdsEnabled, listener);
    }

    @Override
    public View getNextButton() {
        // Each call repeats the lookup. The view it returns, ll_block_middle, differs from
        // nextContainer, which is ll_button.
        return rootView.findViewById(R.id.ll_block_middle);
    }

    @Override
    public void bindViews() {
        // Both lookups search rootView, so these ids must sit inside the loading layout or the
        // fields end up null.
        percentText = rootView.findViewById(R.id.tv_loading_value);
        nextContainer = rootView.findViewById(R.id.ll_button);
    }
}
