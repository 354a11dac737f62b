/*
 * Exercises the side menu of GestionActivity against the local server. It checks the feed rows and
 * their subscribe and notify switches, and how those two interact. It also covers opening and
 * closing the drawer, and the day/night switch restarting the screen in night mode. Finally it
 * checks that quick switches on several rows each reach the server, and that a failed feed load
 * keeps the feeds already stored. The drawer only advances its slide when the window is drawn,
 * which is why open() draws before it asks.
 */
package rss.digitutile.astro.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import rss.digitutile.astro.AppTestBase;
import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;
import rss.digitutile.composant.ComposantNotifComplet;
import rss.digitutile.objet.Flux;
import rss.digitutile.objet.Fluxs;
import rss.digitutile.utils.AppDatabase;
import rss.digitutile.utils.AppSettings;

public class SideMenuTest extends AppTestBase {
    GestionActivity activity;
    ViewGroup feeds;

    void start() {
        activity = launch();
        feeds = activity.findViewById(R.id.ll_content_feeds);
    }

    View row(int i, int id) {
        // Every child of the feed container is a ComposantNotifComplet row, and the id picks a
        // view inside it.
        return ((ComposantNotifComplet) feeds.getChildAt(i)).findViewById(id);
    }

    int icon(int i, int id) {
        // Compares icons by the resource they were created from, so assertions can use R.mipmap
        // ids.
        return shadowOf(((ImageView) row(i, id)).getDrawable()).getCreatedFromResId();
    }

    /** Draws the screen so the drawer's slide advances (the host does not draw by itself). */
    boolean open() {
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        return activity.drawerLayout.isDrawerOpen(3);
    }

    /** The night mode is process-wide: later tests start in day mode. */
    @After
    public void dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void sideMenuFeedsSwitchesDrawerAndDayNight() throws Exception {
        start();
        assertTrue(runUntil(10, () -> feeds.getChildCount() == 6));
        assertEquals("skywatch.example", ((TextView) row(0, R.id.tv_libelle)).getText().toString());
        assertEquals("Astronomy", ((TextView) row(0, R.id.tv_categorie)).getText().toString());
        // The six loaded feeds are also stored in prefs.
        assertEquals(6, activity.prefs.getFluxs().FLUX.length);

        // Orbit Station: neither subscribed nor notified; notify on subscribes it too
        row(5, R.id.iv_notif).performClick();
        assertEquals(R.mipmap.feed_on, icon(5, R.id.iv_abo));
        assertEquals(R.mipmap.notif_on, icon(5, R.id.iv_notif));
        // Sky Watch: subscribed and notified; unsubscribing turns notify off too
        row(0, R.id.iv_abo).performClick();
        assertEquals(R.mipmap.feed_off, icon(0, R.id.iv_abo));
        assertEquals(R.mipmap.notif_off, icon(0, R.id.iv_notif));
        // The two switch clicks above lead to two requests whose paths start with user/set_.
        assertTrue(runUntil(5, () -> server.requestCount("user/set_") == 2));

        activity.findViewById(R.id.iv_menu).performClick();
        assertTrue(runUntil(3, this::open));
        // Back closes the open drawer and leaves the activity running.
        activity.onBackPressed();
        assertTrue(runUntil(3, () -> !open()));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_menu).performClick();
        assertTrue(runUntil(3, this::open));
        activity.findViewById(R.id.include_menu_side).findViewById(R.id.ll_top).performClick();
        assertTrue(runUntil(3, () -> !open()));

        ((SwitchCompat) activity.findViewById(R.id.swtch_day_night)).performClick();
        // The switch finishes this activity and starts a new GestionActivity, which is built by
        // hand below because Robolectric does not relaunch it.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestionActivity.class.getName(), restart.getComponent().getClassName());
        GestionActivity night = Robolectric.buildActivity(GestionActivity.class, restart).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(((SwitchCompat) night.findViewById(R.id.swtch_day_night)).isChecked());

        // the restarted screen reads the feeds back from the API: the state the rule gives
        activity = night;
        feeds = night.findViewById(R.id.ll_content_feeds);
        // The second feed request is the restarted screen's own, and its rows must show what the
        // server kept.
        assertTrue(runUntil(5, () -> server.requestCount("user/list_feeds") == 2));
        assertTrue(runUntil(2, () -> feeds.getChildCount() == 6 && icon(5, R.id.iv_abo) == R.mipmap.feed_on
                && icon(0, R.id.iv_notif) == R.mipmap.notif_off));
        assertEquals(R.mipmap.notif_on, icon(5, R.id.iv_notif));
        // Row 0 stays unsubscribed after the restart, with notify off as the rule gives.
        assertEquals(R.mipmap.feed_off, icon(0, R.id.iv_abo));
    }

    @Test
    public void quickSwitchesOfSeveralFeedsSendEachFeedsChange() throws Exception {
        start();
        assertTrue(runUntil(10, () -> feeds.getChildCount() == 6));
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks); // no task runs before the next switch
        // Four switches go in before any queued task runs, so the check below shows that no change
        // overwrote another.
        row(1, R.id.iv_abo).performClick();
        row(2, R.id.iv_abo).performClick();
        row(3, R.id.iv_notif).performClick();
        row(4, R.id.iv_notif).performClick();
        tasks.runAll();
        // In these checks rows 1 to 4 correspond to feeds 2 to 5 on the server.
        assertFalse(server.subscription("astro", "2") || server.subscription("astro", "3"));
        assertTrue(server.notif("astro", "4") && server.notif("astro", "5"));
    }

    @Test
    public void notifyOffAloneKeepsTheSubscription() throws Exception {
        start();
        assertTrue(runUntil(10, () -> feeds.getChildCount() == 6));
        // notify off alone keeps the subscription (Deep Field has no notify: turn it on, then off)
        row(1, R.id.iv_notif).performClick();
        row(1, R.id.iv_notif).performClick();
        assertEquals(R.mipmap.feed_on, icon(1, R.id.iv_abo));
        assertEquals(R.mipmap.notif_off, icon(1, R.id.iv_notif));
    }

    @Test
    public void failedFeedLoadKeepsStoredFeeds() throws Exception {
        AppSettings settings = new AppSettings(new AppDatabase(RuntimeEnvironment.getApplication()).getDatabase());
        settings.initialize();
        Fluxs stored = new Fluxs();
        Flux flux = new Flux();
        flux.ID = "9";
        flux.SOURCE = "stored.example";
        flux.CATEGORY.LIBELLE = "Kept";
        stored.FLUX = new Flux[]{flux};
        // The stored feed exists before launch, and the next feed request fails with 500, so the
        // screen can only show what was stored.
        settings.setFluxs(stored);
        server.failNext("user/list_feeds", 500);

        start();
        assertTrue(runUntil(5, () -> server.requestCount("user/list_feeds") == 1));
        // The extra half-second lets any late update land before the rows are counted.
        runUntil(0.5, () -> false);
        assertEquals(1, feeds.getChildCount());
        assertEquals("stored.example", ((TextView) row(0, R.id.tv_libelle)).getText().toString());
        assertEquals("Kept", ((TextView) row(0, R.id.tv_categorie)).getText().toString());
        // The failed load leaves the stored list untouched, still one feed.
        assertEquals(1, activity.prefs.getFluxs().FLUX.length);
    }
}
