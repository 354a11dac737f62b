/*
 * Robolectric tests for ViewActivity. Each test builds the activity from an intent holding a
 * Gson-serialized Article under "OBJ_ART". It then drives the activity's WebView through its
 * shadow (loaded URLs, chrome and web clients, history, reload and goBack counts) and presses its
 * toolbar views. `server` and `runUntil` come from AppTestBase and check the view count the app
 * reports for the article.
 */
package rss.digitutile.astro.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import rss.digitutile.astro.AppTestBase;
import rss.digitutile.astro.R;
import rss.digitutile.astro.ViewActivity;
import rss.digitutile.objet.Article;

public class ViewActivityTest extends AppTestBase {
    /**
     * The query characters ?, & and = make the percent-encoding visible in the translate URL: ":"
     * becomes %3A, "/" %2F, "?" %3F, "=" %3D and "&" %26.
     */
    static final String LINK = "https://skywatch.example/a?x=1&y=2";
    ViewActivity activity;
    ShadowWebView web;

    /**
     * Each call builds a new activity and overwrites `activity` and `web`, so after several calls
     * only the latest activity is checked.
     */
    ViewActivity open(String language) {
        Article article = new Article();
        article.ID = "1";
        article.TITRE = "Bright fireball";
        article.LIEN = LINK;
        article.LANGUE_BASE = language;
        Intent intent = new Intent().putExtra("OBJ_ART", new Gson().toJson(article));
        activity = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView));
        return activity;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Sends a down event and then an up event, as a real key press does.
     */
    void backKey() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensArticleWithMenuAndProgress() throws Exception {
        // The count is read before opening, so the assertion only needs one more view for ID "1",
        // whatever earlier tests left.
        int views = server.views("1");
        open("fr");
        assertEquals(LINK, web.getLastLoadedUrl());
        assertEquals("Bright fireball", ((TextView) activity.findViewById(R.id.tv_titre)).getText().toString());
        assertTrue(runUntil(5, () -> server.views("1") == views + 1));

        View bar = activity.findViewById(R.id.progressBar_wv);
        // The chrome client is called directly with a null WebView: at 40 the bar shows, and at
        // 100 it becomes INVISIBLE (not GONE).
        web.getWebChromeClient().onProgressChanged(null, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        click(R.id.iv_share);
        // getNextStartedActivity takes intents from a queue, so each click is matched against the
        // intent it started.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.iv_chrome);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(LINK, tab.getDataString());
        click(R.id.iv_refresh);
        assertEquals(1, web.getReloadInvocations());

        click(R.id.iv_translate);
        // The expected URL is the fixed prefix with tl=en, followed by LINK percent-encoded as
        // described for LINK.
        assertEquals("http://translate.google.com/translate?js=n&sl=auto&tl=en&u="
                + "https%3A%2F%2Fskywatch.example%2Fa%3Fx%3D1%26y%3D2", web.getLastLoadedUrl());
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void translateShowsOnlyForAnotherStatedLanguage() {
        // "fr" differs from "en", so translate shows; "en" hides it, and an empty language counts
        // as not stated.
        assertEquals(View.VISIBLE, open("fr").findViewById(R.id.iv_translate).getVisibility());
        assertEquals(View.GONE, open("en").findViewById(R.id.iv_translate).getVisibility());
        assertEquals(View.GONE, open("").findViewById(R.id.iv_translate).getVisibility());
    }

    @Test
    public void adBlockerAnswersAdHostsEmptyAndPassesOthers() throws Exception {
        open("");
        WebResourceResponse ad = web.getWebViewClient().shouldInterceptRequest(null, "https://pagead2.googlesyndication.com/pagead/js");
        // The intercepted ad request gets a response whose body is empty: the first read already
        // returns -1.
        assertEquals(-1, ad.getData().read());
        assertNotNull(web.getWebViewClient().shouldInterceptRequest(null, "https://securepubads.doubleclick.net/tag"));
        assertNull(web.getWebViewClient().shouldInterceptRequest(null, LINK));
        // "notdoubleclick.net" is not a subdomain of doubleclick.net, so a bare suffix match is
        // not what the app checks.
        assertNull(web.getWebViewClient().shouldInterceptRequest(null, "https://notdoubleclick.net/x"));
    }

    @Test
    public void backKeyWalksHistoryThenLeaves() {
        open("fr");
        web.pushEntryToHistory(LINK);
        web.pushEntryToHistory("https://skywatch.example/next");
        // With two history entries the first back press calls goBack once. The second press finds
        // no history left, so it finishes the activity without a second goBack.
        backKey();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        backKey();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
