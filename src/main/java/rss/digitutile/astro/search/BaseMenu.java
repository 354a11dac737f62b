/*
 * Inflates the base menu layout, applies the default font with the accent font on the banner text,
 * and hooks its three buttons directly to GestionActivity: the rating dialog with the given fonts
 * and settings, opening the drawer, and sharing the app. Nothing is reported back through a
 * listener.
 */
package rss.digitutile.astro.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.FontProvider;

import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;
import rss.digitutile.utils.AppSettings;

/**
 * Top bar of the article list with rate, open-drawer and share-app buttons; it builds its view
 * and adds it to the given container.
 */
public class BaseMenu {
    /**
     * Declares no methods, so any implementation, even an empty one, can be passed to setListener.
     */
    public interface Listener
    {

    }


    /**
     * Every construction appends another copy of the bar to content.
     */
    public  BaseMenu(final GestionActivity activity, LinearLayout content, AppSettings pref, FontProvider font)
    {

        View baseView = View.inflate(activity, R.layout.menu_base, null);

        FontProvider.applyTypeface(baseView, font.getDefaultTypeface());
        ((TextView)baseView.findViewById(R.id.text_banniere)).setTypeface(font.getAccentTypeface());

        baseView.findViewById(R.id.iv_rate).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GestionActivity.showRatingDialog(activity,font , pref);
            }
        });
        baseView.findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.openDrawer();
            }
        });

        baseView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.shareApp();
            }
        });

        content.addView(baseView);
    }

    public void setListener(Listener listener) {
        // the base menu has no events to report
    }
}
