/*
 * Second consent page over GrpdSecondPage. It passes its arguments to the parent, and initContent
 * puts the logo resource on the iv_logo image found inside rootView.
 */
package rss.digitutile.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.ravencorp.ravenesslibrary.divers.SettingsTable;

import app.pridania.GrpdSecondPage;

import rss.digitutile.astro.R;

public class RgpdSecondBlock extends GrpdSecondPage {

    // === CONSTRUCTEUR ===
    public RgpdSecondBlock(
            View view,
            Typeface face,
            Typeface faceBold,
            final Context context,
            int logoResId,
            String appName,
            SettingsTable appSetting
    ) {
        super(view, face, faceBold, context, logoResId, appName, appSetting);
    }

    @Override
    public void initContent() {
        // logoRes holds the launcher icon passed from AppUiConfig, so the logo shows the app
        // icon.
        ImageView iv_logo = rootView.findViewById(R.id.iv_logo);
        // findViewById returns null when iv_logo is not in this block's layout, and this call then
        // throws NullPointerException.
        iv_logo.setImageResource(logoRes);
    }
}
