/*
 * Exercises the list's loaders and data objects directly against the local news API, without going
 * through the screen. Both listeners append every callback, whether a result or an error text, to
 * one shared list. next() waits for the next entry and returns it, so the callbacks are read in
 * the order they arrive. The tests cover translation, page loading with server failures, date
 * parsing and formatting, and the countdown's "ago" text.
 */
package rss.digitutile.astro.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.feed.ArticleTranslator;
import app.feed.RegroupementLoader;
import rss.digitutile.astro.AppTestBase;
import rss.digitutile.astro.R;
import rss.digitutile.objet.Article;
import rss.digitutile.objet.CountDown;
import rss.digitutile.objet.Regroupements;
import rss.digitutile.utils.RssWebService;

/** The list's loaders and data objects as the adapter wires them, against the stub news API. */
public class ApiLoadersTest extends AppTestBase {
    final Context context = RuntimeEnvironment.getApplication();
    /** Built as GestionActivity builds its service. */
    final RssWebService service = new RssWebService(context, context.getString(R.string.code_app), "device1");
    /**
     * Holds the results and error strings in arrival order, shared by both listeners.
     */
    final List<Object> results = new ArrayList<>();

    final RegroupementLoader.RegroupementsListener pageListener = new RegroupementLoader.RegroupementsListener() {
        public void onLoaded(Regroupements regroupements) { results.add(regroupements); }
        public void onError(String reason) { results.add(reason); }
    };

    final ArticleTranslator.TranslationListener translationListener = new ArticleTranslator.TranslationListener() {
        public void onTranslated(Article article) { results.add(article); }
        public void onError(String reason) { results.add(reason); }
    };

    /**
     * Returns only the first entry added after the call. It fails the test if nothing arrives
     * within 10 s, so each call consumes exactly one callback.
     */
    Object next() throws Exception {
        int before = results.size();
        assertTrue(runUntil(10, () -> results.size() > before));
        return results.get(before);
    }

    @Test
    public void translatorDeliversTranslatedArticleOrError() throws Exception {
        Article french = new Article();
        french.ID = "4";
        ArticleTranslator translator = new ArticleTranslator(service, french);
        translator.setListener(translationListener);
        translator.translate();
        Article translated = (Article) next();
        // The translation replaces the title, keeps the id and marks the article as translated.
        assertEquals("A comet visible with binoculars", translated.TITRE);
        assertEquals("4", translated.ID);
        assertTrue(translated.TRAD_DONE);

        // failNext makes only the next matching request fail, and the error text names the failed
        // path, including the article id 4.
        server.failNext("article/translate");
        translator.translate();
        assertEquals("stub failure for /api/article/translate/astro/4", next());
    }

    @Test
    public void regroupementLoaderReportsServerErrorsToOnError() throws Exception {
        RegroupementLoader loader = new RegroupementLoader(service);
        loader.setListener(pageListener);
        server.failNext("articles/list");
        loader.loadPage(1);
        assertEquals("stub failure for /api/articles/list/astro/1", next());
        // Passing a status makes the failure an HTTP error, whose reason starts with the status
        // instead of the server's failure text.
        server.failNext("articles/list", 500);
        loader.loadPage(1);
        assertTrue(((String) next()).startsWith("HTTP 500"));
        // After two failed calls the same loader still loads; page 3 brings 5 groups.
        loader.loadPage(3);
        assertEquals(5, ((Regroupements) next()).REGROUPEMENTS.length);
    }

    @Test
    public void datesOnServerFormatAndCountDownLargestUnit() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Parsing the DATE text depends on the default zone, so UTC is forced here and the old
        // zone is restored in finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Article article = new Gson().fromJson("{\"DATE\":\"2024-03-05 14:07:09\"}", Article.class);
            // 2024-03-05 is 64 days after 2024-01-01 (1704067200), giving 1709596800. Adding
            // 14:07:09 (50829 s) gives 1709647629.
            assertEquals(1709647629L, article.getTimestamp(context));
            assertEquals("3/5/24 2:07 PM", article.getDateFormatted(context));
            Article undated = new Gson().fromJson("{\"DATE\":\"yesterday\"}", Article.class);
            // An unparsable date yields 0 and an empty formatted text instead of an exception.
            assertEquals(0L, undated.getTimestamp(context));
            assertEquals("", undated.getDateFormatted(context));
        } finally {
            TimeZone.setDefault(zone);
        }

        RegroupementLoader loader = new RegroupementLoader(service);
        loader.setListener(pageListener);
        loader.loadPage(1);
        Article first = ((Regroupements) next()).REGROUPEMENTS[0].FIRST_ARTICLE; // 30 s old when the server started
        long age = System.currentTimeMillis() / 1000 - first.getTimestamp(context);
        // The article was 30 s old when the server started, and the upper bound of an hour leaves
        // room for a slow run.
        assertTrue(age >= 30 && age < 3600);

        // Only the largest non-zero unit is shown, so {MONTH:1,DAYS:3,…} reads "1 months ago", and
        // an empty countdown gives an empty text.
        String[] texts = {"1 months ago", "3 days ago", "5 hours ago", "2 minutes ago", "9 seconds ago", ""};
        String[] dates = {"{MONTH:1,DAYS:3,HOURS:5,MIN:2,SEC:9}", "{DAYS:3,HOURS:5,MIN:2,SEC:9}", "{HOURS:5,MIN:2,SEC:9}",
                "{MIN:2,SEC:9}", "{SEC:9}", "{}"};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], new Gson().fromJson(dates[i], CountDown.class).getTextAffichage(context));
        }
    }
}
