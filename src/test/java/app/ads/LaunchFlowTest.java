/*
 * Robolectric tests of what happens around launch: the loading overlay's timing, the two consent
 * pages and the answer sent to the test server, the update prompt, rating and remove-ads prompts
 * by launch count, and falling back to stored parameters when the management API fails. Most cases
 * launch GestionActivity through AdsTestBase. The overlay cases instead build a LoadingBlock
 * directly and time its close callback against the real clock.
 */
package app.ads;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;
import rss.digitutile.utils.AppSettings;
import rss.digitutile.utils.AppUiConfig;
import rss.digitutile.utils.LoadingBlock;

/** The loading overlay, the consent pages, the update prompt, and the rules they rest on. */
public class LaunchFlowTest extends AdsTestBase {

    /**
     * min and timeout are in seconds: loading(1, 3) expects a close between 1000 and 3000 ms.
     */
    private static ParamGestionApp loading(int min, int timeout) {
        ParamGestionApp p = new ParamGestionApp();
        p.LOADING_ENABLE = true;
        p.LOADING_TIMEOUT_MIN = min;
        p.LOADING_TIMEOUT = timeout;
        return p;
    }

    @Test
    public void loadingShowsPercentClosesAfterMinimumOnAdResultThenConsentShows() throws Exception {
        launch();
        // Reuses the parameters the first launch fetched and stored, changing only the timings.
        ParamGestionApp p = prefs().getParamGestionApp();
        p.LOADING_TIMEOUT_MIN = 5;
        p.LOADING_TIMEOUT = 30;
        long start = System.currentTimeMillis();
        GestionActivity a = launchStored(p);
        View overlay = a.findViewById(R.id.include_page_loading);
        assertEquals(VISIBLE, overlay.getVisibility());
        // The percent is still one or two digits, like "7%" or "42%", not yet "100%".
        assertTrue(text(overlay, R.id.tv_loading_value).matches("\\d\\d?%"));

        assertTrue(runUntil(12, () -> overlay.getVisibility() == GONE));
        long shown = System.currentTimeMillis() - start;
        // It closes on the ad result, after the 5 s minimum and well before the 30 s timeout.
        assertTrue("closed after " + shown, shown >= 5000 && shown < 30000);
        View page1 = a.findViewById(R.id.include_block_rgpd_page_1);
        assertTrue(runUntil(4, () -> page1.getVisibility() == VISIBLE));
        assertEquals("Your privacy", text(page1, R.id.tv_titre1));
    }

    /** The overlay's clock is real time: each case starts its own overlay on the loading page. */
    private LoadingBlock overlay(ParamGestionApp p, List<Long> closed) {
        // Inflated without an activity; each close appends the elapsed milliseconds to closed.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.page_loading, null);
        long start = System.currentTimeMillis();
        LoadingBlock o = new LoadingBlock(root, null, null, p, false, () -> closed.add(System.currentTimeMillis() - start));
        o.startLoading();
        o.setWaitForAds();
        return o;
    }

    @Test
    public void overlayClosesOnAdResultAfterMinimumElseShowsNextAtTimeout() throws Exception {
        List<Long> closed = new ArrayList<>();
        // The failed interstitial counts as the ad result, so the close waits only for the 1 s
        // minimum.
        overlay(loading(1, 3), closed).setInterFailed();
        assertTrue(runUntil(5, () -> closed.size() == 1));
        assertTrue(closed.get(0) >= 1000 && closed.get(0) < 3000);

        ParamGestionApp p = loading(1, 2);
        // No ad result this time: at the 2 s timeout the percent shows 100% and the next container
        // appears. The overlay stays up and closed still holds one entry until the container is
        // clicked.
        p.LOADING_BUTTON_NEXT_ENABLE = true;
        long start = System.currentTimeMillis();
        LoadingBlock o = overlay(p, closed);
        assertTrue(runUntil(5, () -> o.nextContainer.getVisibility() == VISIBLE));
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals("100%", o.percentText.getText().toString());
        assertEquals(GONE, o.getNextButton().getVisibility());
        assertEquals(VISIBLE, o.rootView.getVisibility());
        assertEquals(1, closed.size());
        o.nextContainer.performClick();
        assertEquals(2, closed.size());
        assertEquals(GONE, o.rootView.getVisibility());
    }

    @Test
    public void readMoreTogglesAndConfirmStoresAndSendsTheChoice() throws Exception {
        GestionActivity a = launch();
        View page1 = a.findViewById(R.id.include_block_rgpd_page_1);
        View page2 = a.findViewById(R.id.include_block_rgpd_page_2);
        assertTrue(runUntil(4, () -> page1.getVisibility() == VISIBLE));
        click(page1, R.id.tv_read_more);
        assertEquals(GONE, page1.getVisibility());
        assertEquals(VISIBLE, page2.getVisibility());
        assertEquals("How we use your data", text(page2, R.id.tv_titre2));
        ImageView toggle = page2.findViewById(R.id.iv_switch_ads_tracking);
        // The tracking toggle starts on agree; one click flips it to refuse.
        assertEquals(R.drawable.agree, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(R.drawable.refuse, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        click(page2, R.id.tv_confirm);
        assertEquals(GONE, page2.getVisibility());
        // Confirming with tracking refused sends "0" and stores the question as answered but not
        // accepted.
        assertTrue(runUntil(3, () -> "0".equals(server.consent("device1"))));
        assertTrue(prefs().isGrpdAnswered());
        assertFalse(prefs().isConsentAccepted());
    }

    @Test
    public void consentAnsweredOnceShowsAgainOnlyWhenForced() throws Exception {
        GestionActivity a = launch();
        View page1 = a.findViewById(R.id.include_block_rgpd_page_1);
        assertTrue(runUntil(4, () -> page1.getVisibility() == VISIBLE));
        click(page1, R.id.tv_accept);
        assertEquals(GONE, page1.getVisibility());
        assertTrue(runUntil(3, () -> "1".equals(server.consent("device1"))));
        assertTrue(prefs().isConsentAccepted());

        GestionActivity b = launch();
        View again = b.findViewById(R.id.include_block_rgpd_page_1);
        // The result is ignored on purpose: the page is expected to stay hidden for the whole 2
        // seconds on the second launch.
        runUntil(2, () -> again.getVisibility() == VISIBLE);
        assertEquals(GONE, again.getVisibility());
        // Passing true forces the form even though consent was already given.
        b.adsManager.showConsentForm(true);
        assertEquals(VISIBLE, again.getVisibility());
    }

    /**
     * A forced prompt sets UPDATE_APP_SPLASH_BLOCK; the other texts are the same in both cases.
     */
    private static ParamGestionApp update(boolean forced) {
        ParamGestionApp p = new ParamGestionApp();
        p.UPDATE_APP_SPLASH = true;
        p.UPDATE_APP_SPLASH_BLOCK = forced;
        p.UPDATE_APP_TITRE = "New version";
        p.UPDATE_APP_MESSAGE = "Faster <b>lists</b>";
        p.UPDATE_APP_BUTTON = "Update";
        p.UPDATE_APP_CLOSE = "Later";
        p.UPDATE_APP_NEW_LINK = "http://127.0.0.1:8765/app/update";
        return p;
    }

    @Test
    public void updatePromptShowsTextsOpensLinkAndCloses() throws Exception {
        GestionActivity a = launchStored(update(false));
        View page = a.findViewById(R.id.include_block_page_update_app);
        assertTrue(runUntil(3, () -> page.getVisibility() == VISIBLE));
        assertEquals("New version", text(page, R.id.tv_text_titre));
        // The markup is rendered, so the plain text reads "Faster lists".
        assertEquals("Faster lists", text(page, R.id.tv_text_message));
        click(page, R.id.tv_text_button);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8765/app/update", open.getDataString());
        click(page, R.id.tv_text_close);
        assertEquals(GONE, page.getVisibility());
    }

    @Test
    public void forcedUpdatePromptHasNoClose() throws Exception {
        GestionActivity a = launchStored(update(true));
        View page = a.findViewById(R.id.include_block_page_update_app);
        assertTrue(runUntil(3, () -> page.getVisibility() == VISIBLE));
        assertEquals(GONE, page.findViewById(R.id.tv_text_close).getVisibility());
    }

    @Test
    public void ratingAndRemoveAdsPromptsFollowTheLaunchCounts() throws Exception {
        GestionActivity a = launch();
        AppSettings s = a.prefs;
        ParamGestionApp p = new ParamGestionApp();
        p.REMOVE_ADS = true;
        s.saveParamGestionApp(p);
        List<String> prompts = new ArrayList<>();
        AdsManager.AdsListener listener = (AdsManager.AdsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AdsManager.AdsListener.class}, (o, m, args) -> {
                    // Records characters 2 and 3 of the method name plus the launch count at the
                    // call: a name starting "onRa" called at launch 3 gives "Ra3".
                    if (m.getName().endsWith("Prompt")) prompts.add(m.getName().substring(2, 4) + s.getNbLaunch());
                    return null;
                });
        // Each construction without display runs the launch prompts, then counts the launch.
        while (s.getNbLaunch() < 25) {
            // Builds the UI config repeatedly until the stored launch count reaches 25.
            new AppUiConfig(a, "device1", true, LINK, s, a.getFonts(), listener, null);
        }
        // Rating first at 3, then every 10 after the first full cycle; remove-ads at 5 and every 10.
        assertEquals(Arrays.asList("Ra3", "Re5", "Re10", "Re20", "Ra23"), prompts);
    }

    @Test
    public void storedParametersServeWhenTheApiFailsAndFetchedOnesAreStored() throws Exception {
        ParamGestionApp p = new ParamGestionApp();
        p.REGIE_ORDER = "IRON";
        GestionActivity a = launchStored(p);
        // The API fails, so the stored order IRON is served.
        assertTrue(runUntil(3, () -> a.adsManager.displayManager != null));
        assertEquals("IRON", a.adsManager.getParams().REGIE_ORDER);

        GestionActivity b = launch();
        assertTrue(runUntil(3, () -> b.adsManager.displayManager != null));
        // The next launch fetches from the server and stores the result, including the consent
        // texts.
        assertEquals("GARLETIA;ADMOB;IRON;FACEBOOK;FACEBOOK2", b.adsManager.getParams().REGIE_ORDER);
        assertEquals("Your privacy", prefs().getParamGestionApp().NOTRE_GRPD.TITRE1);
    }
}
