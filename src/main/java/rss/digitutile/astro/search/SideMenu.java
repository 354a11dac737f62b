/*
 * Fills the navigation drawer: a day/night switch, a title, a top area that closes the drawer, and
 * one row per feed where subscription and notification can be toggled. Feeds are first taken from
 * the settings and drawn at once; FluxLoader then loads them from the activity's store, and its
 * result replaces both the settings copy and the drawn list. Toggling a row changes its Flux
 * object in place, redraws the whole list, and then sends the change to FluxUpdater for
 * notifications or to FluxSaver for subscriptions.
 */
package rss.digitutile.astro.search;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ravencorp.ravenesslibrary.divers.FontProvider;

import app.feed.FluxLoader;
import app.feed.FluxSaver;
import app.feed.FluxUpdater;

import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;
import rss.digitutile.composant.ComposantNotif;
import rss.digitutile.composant.ComposantNotifComplet;
import rss.digitutile.objet.Flux;
import rss.digitutile.objet.Fluxs;

public class SideMenu {
    GestionActivity host;
    TextView menuTitle;
    LinearLayout feedsContainer;
    View rootView;
    SwitchCompat dayNightSwitch;
    Fluxs fluxs;
    FluxUpdater notifStore;
    FluxSaver abonnementStore;
    FluxLoader feedLoader;
    LinearLayout topLayout;



    /**
     * Answers false in every case; it reads no state.
     */
    public boolean isCollapsed() {
        return false;
    }

    public SideMenu(final GestionActivity activity, View view)
    {
        host = activity;
        rootView = view;

        // The settings copy of the feeds lets the list be drawn before the loader answers.
        fluxs = activity.prefs.getFluxs();
        FontProvider.applyTypeface(view, host.getFonts().getDefaultTypeface());
        dayNightSwitch = view.findViewById(R.id.swtch_day_night);

        menuTitle = rootView.findViewById(R.id.tv_menu);
        feedsContainer = rootView.findViewById(R.id.ll_content_feeds);

        // swallow clicks so they do not reach the views behind the menu
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The switch state is stored in the night-mode setting; toggling it finishes this
        // activity and starts a fresh one, so the whole screen is rebuilt.
        dayNightSwitch .setChecked(host.prefs.isNightMode());
        dayNightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                host.prefs.setNightMode(isChecked);
                host.finish();
                Intent pass = new Intent(host, GestionActivity.class);
                pass.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pass.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.startActivity(pass);
            }
        });

        menuTitle.setTypeface(activity.getFonts().getAccentTypeface());

        notifStore = new FluxUpdater(host.store);
        abonnementStore = new FluxSaver(host.store);
        feedLoader = new FluxLoader(host.store);
        feedLoader.setListener(new FluxLoader.FluxListener() {
            @Override
            public void onLoaded(Fluxs result) {
                // A loaded list is saved back into the settings first, so the next menu starts
                // from it, then replaces the drawn rows.
                host.prefs.setFluxs(result);
                fluxs = result;
                refreshFeeds();
            }

            // Load errors are ignored; the list keeps showing the settings copy.
            @Override
            public void onError(String error) {

            }
        });



        topLayout = rootView.findViewById(R.id.ll_top);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the top area closes the drawer on the left edge.
                host.drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        feedLoader.load("");
        refreshFeeds();
    }


    public void refreshFeeds()
    {

        // Every call clears and rebuilds all rows, so each toggle redraws the whole list from
        // fluxs.
        feedsContainer.removeAllViews();
        for (final Flux item :fluxs.FLUX)
        {
            ComposantNotifComplet composantFeed = new ComposantNotifComplet(host);

            composantFeed.notif.setOnEvent(new ComposantNotif.NotifListener() {
                @Override
                public void onNotifChanged(boolean checked) {
                    // Turning notifications on also subscribes: an unsubscribed feed whose bell is
                    // checked ends with NOTIF and ABONNEMENT both true. The list is redrawn before
                    // the store call, so the row shows the new state at once.
                    item.NOTIF = checked;
                    if(checked) item.ABONNEMENT = true;
                    refreshFeeds();
                    notifStore.update(item, checked);
                }
                @Override
                public void onFeedChanged(boolean checked) {
                    // Unsubscribing also turns notifications off, so a feed never keeps NOTIF true
                    // while ABONNEMENT is false.
                    item.ABONNEMENT = checked;
                    if(!checked) item.NOTIF = false;
                    refreshFeeds();
                    abonnementStore.save(item, checked);
                }
            });
            // getDimension already returns pixels, so the sizes are applied in PX units to avoid
            // scaling them a second time.
            composantFeed.setLibelleTextSize(TypedValue.COMPLEX_UNIT_PX, host.getResources().getDimension(R.dimen.menu_side_text_size));
            composantFeed.setCategorieTextSize(TypedValue.COMPLEX_UNIT_PX, host.getResources().getDimension(R.dimen.menu_side_text_mini_size));
            composantFeed.notif.setState(item.ABONNEMENT, item.NOTIF);
            composantFeed.setLibelle(item.SOURCE);
            composantFeed.setCategorie(item.CATEGORY.LIBELLE);
            composantFeed.setFont(host.getFonts());
            feedsContainer.addView(composantFeed);


        }
        feedsContainer.invalidate();
    }
}
