/*
 * Covers the rating dialog and the share icon from GestionActivity's menu. The rating tests press
 * the dialog's buttons and check the stored rated flag, the store intent, or the toast shown when
 * nothing can open the store. promptAfter seeds the stored launch count before a launch and
 * reports whether the launch opens the rating dialog.
 */
package rss.digitutile.astro.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rss.digitutile.astro.AppTestBase;
import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;
import rss.digitutile.utils.AppDatabase;
import rss.digitutile.utils.AppSettings;

public class RatingShareTest extends AppTestBase {

    /**
     * Clicking the icon shows the dialog synchronously, so the newest dialog is the one just
     * opened.
     */
    static Dialog rateFromMenu(GestionActivity activity) {
        activity.findViewById(R.id.iv_rate).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateIconYesMarksRatedAndOpensStore() {
        GestionActivity activity = launch();
        Dialog dialog = rateFromMenu(activity);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rating_button_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.prefs.isRated());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=rss.digitutile.astro", store.getDataString());
    }

    @Test
    public void ratingNoClosesAndYesWithoutStoreToasts() {
        GestionActivity activity = launch();
        Dialog dialog = rateFromMenu(activity);
        dialog.findViewById(R.id.rating_button_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.prefs.isRated());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With activity checking on, a start whose intent nothing resolves fails, which drives the
        // "yes" button into its toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog = rateFromMenu(activity);
        dialog.findViewById(R.id.rating_button_yes).performClick();
        assertFalse(dialog.isShowing());
        // The rated flag is set even though the store could not be opened.
        assertTrue(activity.prefs.isRated());
        assertTrue(ShadowToast.showedToast("Could not open play google, please install the play google."));
    }

    /** Whether the launch prompt opens the rating dialog when the stored launch count is the given one. */
    boolean promptAfter(int launches, boolean rated) throws Exception {
        // Calls share one database and the loop only raises the count, so calls must come in
        // increasing counts, as launchPromptFollowsLaunchCounts orders them.
        AppSettings settings = new AppSettings(new AppDatabase(RuntimeEnvironment.getApplication()).getDatabase());
        settings.initialize();
        while (settings.getNbLaunch() < launches) {
            settings.registerLaunch();
        }
        if (rated) {
            settings.markRated();
        }
        // Clearing earlier dialogs means only one opened by this launch can satisfy the check.
        ShadowDialog.reset();
        launch();
        // The check also requires the rating button, so a different dialog does not count as the
        // prompt.
        return runUntil(6, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rating_button_yes) != null);
    }

    @Test
    public void launchPromptFollowsLaunchCounts() throws Exception {
        // 2 and 22 launches prompt, 12 does not, and a rated user is never prompted, as at 32.
        assertTrue(promptAfter(2, false));
        assertFalse(promptAfter(12, false));
        assertTrue(promptAfter(22, false));
        assertFalse(promptAfter(32, true));
    }

    @Test
    public void shareIconSendsStoreLink() {
        GestionActivity activity = launch();
        activity.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=rss.digitutile.astro", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
