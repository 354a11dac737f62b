/*
 * First consent page over the library's GrpdFirstPage. The constructor passes every argument
 * through and initContent adds nothing, so all behaviour comes from the parent.
 */
package rss.digitutile.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.ravencorp.ravenesslibrary.divers.SettingsTable;

import app.pridania.GrpdFirstPage;

public class RgpdFirstBlock extends GrpdFirstPage {

    public RgpdFirstBlock(
            View view,
            Typeface face,
            Typeface faceBold,
            final Context context,
            int imageResId,
            String appName,
            SettingsTable appSetting
    ) {
        // Passes everything to the parent. imageResId carries the icon given by AppUiConfig.
        super(view, face, faceBold, context, imageResId, appName, appSetting);
    }

    /**
     * Empty override: no app-specific content is added to this page.
     */
    @Override
    public void initContent() {
    }
}
