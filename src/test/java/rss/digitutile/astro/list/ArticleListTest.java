/*
 * Drives the article list on GestionActivity the way a user does, against the local news API.
 * open() optionally stores a last-visit time and waits for the first page. load() runs an action
 * and waits until the list request it triggers has been answered and the spinner has stopped.
 * rows() reduces the adapter to a string of article groups and the up-to-date cell, ignoring other
 * row types. The tests cover paging, where that cell goes, pull-to-refresh and errors, search, the
 * period buttons, and the row actions.
 */
package rss.digitutile.astro.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;

import rss.digitutile.astro.AppTestBase;
import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;
import rss.digitutile.astro.ViewActivity;
import rss.digitutile.objet.Article;
import rss.digitutile.utils.AppDatabase;
import rss.digitutile.utils.AppSettings;

/** The article list as the user drives it on GestionActivity, against the stub news API. */
public class ArticleListTest extends AppTestBase {
    GestionActivity activity;
    RecyclerView list;
    SwipeRefreshLayout swipe;

    /** Launches with the last visit the given seconds ago (0: none stored) and waits for the first page. */
    void open(long lastVisitAgo) throws Exception {
        // The last visit is stored in the app's settings before launch, so the activity reads it
        // at start; 0 leaves the first-launch state.
        if (lastVisitAgo > 0) {
            new AppSettings(new AppDatabase(RuntimeEnvironment.getApplication()).getDatabase())
                    .setLastVisitTime(String.valueOf(System.currentTimeMillis() / 1000 - lastVisitAgo));
        }
        activity = launch();
        list = activity.findViewById(R.id.listView_articles);
        swipe = activity.findViewById(R.id.swipe);
        // Waiting for the spinner to stop as well as for rows avoids reading the list while the
        // first page is still being applied.
        assertTrue(runUntil(10, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && !swipe.isRefreshing()));
    }

    /** Runs the action and waits until the list request it causes has been answered and shown. */
    void load(Runnable action) throws Exception {
        int before = server.requestCount("articles/list");
        action.run();
        // Counting requests from before the action makes the wait end on this request, not on an
        // earlier one. The extra 0.2 s lets the main thread bind the answered rows.
        assertTrue(runUntil(10, () -> server.requestCount("articles/list") > before && !swipe.isRefreshing()));
        runUntil(0.2, () -> false);
    }

    /** The rows without ads: 'a' an article group, 'U' the up-to-date cell. */
    String rows() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            // View types above 1 are skipped, so ads and any other row types don't shift the
            // expected strings.
            if (type <= 1) rows.append(type == 0 ? 'a' : 'U');
        }
        return rows.toString();
    }

    /** Binds the last row, as scrolling to the bottom does. */
    void scrollToEnd() {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    View firstCell() {
        // Scrolling to position 0 and idling the looper makes sure the first row has a bound view
        // holder before it is looked up.
        list.scrollToPosition(0);
        runUntilIdle();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    static void runUntilIdle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageShowsGroupsWithUpToDateCellThenNextPage() throws Exception {
        open(2 * 3600);
        assertEquals("aaaaaUaaaaa", rows()); // the articles of 30 s .. 90 min, then those older than 2 h
        View cell = firstCell();
        assertEquals("Bright fireball seen over the Alps", text(cell, R.id.tv_titre));
        assertEquals("skywatch.example", text(cell, R.id.tv_source));
        assertTrue(text(cell, R.id.tv_date).matches("\\d+ (seconds|minutes) ago"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_articles).getVisibility());

        // Binding the last row asks for the next page.
        load(this::scrollToEnd);
        assertEquals(1, server.requestCount("articles/list/astro/2"));
        // Page 2's 10 groups join the 5 older ones from page 1, giving 15 after the single
        // up-to-date cell.
        assertEquals("aaaaaU" + "a".repeat(15), rows());
    }

    @Test
    public void upToDateCellGoesOnceBeforeFirstOlderGroupAndPagingStopsOnEmptyPage() throws Exception {
        open(8 * 86400); // articles 1..16 are newer, 17 (8.3 days) is the first older one, on page 2
        assertEquals("a".repeat(10), rows());
        for (int page = 2; page <= 4; page++) {
            load(this::scrollToEnd);
        }
        assertEquals(1, server.requestCount("articles/list/astro/4"));
        // There are 26 groups in all: 16 newer than the last visit, the cell, then 9 older. Page 4
        // adds nothing, which is why the final scroll below must not request page 5.
        assertEquals("a".repeat(16) + "U" + "a".repeat(9), rows());
        scrollToEnd();
        runUntil(1.5, () -> false);
        assertEquals(0, server.requestCount("articles/list/astro/5"));
    }

    @Test
    public void upToDateCellOnlyInLiveWithoutQueryAndNotOnFirstLaunch() throws Exception {
        open(0);
        assertEquals("a".repeat(10), rows());
        // The visit time is set on the running activity, since nothing was stored at launch. From
        // here the cell shows up only when the live period has no query.
        activity.lastVisitTime = System.currentTimeMillis() / 1000 - 2 * 3600;
        load(() -> activity.findListFragment().adapter.search("e"));
        assertFalse(rows().contains("U"));
        load(() -> activity.findViewById(R.id.tv_feed_week).performClick());
        load(() -> activity.findListFragment().adapter.search(""));
        assertFalse(rows().contains("U"));
        load(() -> activity.findViewById(R.id.tv_feed_live).performClick());
        assertEquals("aaaaaUaaaaa", rows());
    }

    @Test
    public void pullToRefreshReloadsAndServerErrorKeepsList() throws Exception {
        open(0);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called the way a pull gesture would call it.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);

        server.failNext("articles/list");
        load(pull::onRefresh);
        assertEquals("a".repeat(10), rows()); // the error reached onError: spinner stopped, rows kept
        load(pull::onRefresh);
        // Three page-1 requests: the opening load, the failed refresh and the successful one.
        assertEquals(3, server.requestCount("articles/list/astro/1"));
        assertEquals("a".repeat(10), rows());

        server.failNext("articles/list");
        load(this::scrollToEnd);
        load(list.getAdapter()::notifyDataSetChanged); // the last row bound again asks the failed page again
        // Page 2 was asked twice, once failed and once retried.
        assertEquals(2, server.requestCount("articles/list/astro/2"));
        assertEquals("a".repeat(20), rows());
    }

    @Test
    public void searchWhileNextPageLoadsShowsOnlyTheNewQuery() throws Exception {
        open(0);
        // With this executor, AsyncTasks run only on runAll, so the test decides exactly when page
        // 2 is fetched relative to the search.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        scrollToEnd();
        assertTrue(runUntil(2, tasks::hasQueuedTasks));
        tasks.runAll(); // page 2 is fetched; its result waits for the main thread
        activity.findListFragment().adapter.search("mars");
        // runAll inside the condition keeps running newly queued tasks such as the search request.
        // Four rows mean page 2's late result was dropped rather than appended to the search
        // results.
        assertTrue(runUntil(10, () -> tasks.runAll() >= 0 && rows().equals("aaaa")));
        assertEquals("mars", server.lastParams("articles/list").get("search"));
    }

    @Test
    public void searchCommitsReloadAndDeleteClears() throws Exception {
        open(0);
        EditText field = activity.findViewById(R.id.editText_search);
        View delete = activity.findViewById(R.id.iv_delete);
        assertEquals(View.GONE, delete.getVisibility());
        field.setText("mars");
        assertEquals(View.VISIBLE, delete.getVisibility());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S)); // a typed letter commits nothing
        runUntil(0.5, () -> false);
        // Still only the opening request: neither setting the text nor a letter key triggered a
        // load.
        assertEquals(1, server.requestCount("articles/list"));
        // Releasing Enter commits the search and reloads with the query.
        load(() -> field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertEquals("mars", server.lastParams("articles/list").get("search"));
        assertEquals("aaaa", rows());

        // Delete clears the field, hides itself and reloads with an empty search, bringing back
        // the 10 unfiltered groups.
        load(delete::performClick);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals("", server.lastParams("articles/list").get("search"));
        assertEquals("a".repeat(10), rows());
    }

    @Test
    public void periodButtonsReloadWithTheirPeriodAndHighlight() throws Exception {
        open(0);
        // The three arrays run in parallel: each button, the period parameter it sends, and the
        // rows expected afterwards.
        int[] buttons = {R.id.tv_feed_day, R.id.tv_feed_week, R.id.tv_feed_month, R.id.tv_feed_favoris, R.id.tv_feed_live};
        String[] sent = {"hoursMax=24", "hoursMax=168", "hoursMax=744", "onlySavedArticles=1", ""};
        String[] shown = {"aaaaaaaaaa", "aaaaaaaaaa", "aaaaaaaaaa", "", "aaaaaaaaaa"};
        for (int i = 0; i < buttons.length; i++) {
            int button = buttons[i];
            load(() -> activity.findViewById(button).performClick());
            Map<String, String> params = server.lastParams("articles/list");
            // Only the period parameters are kept, so other request parameters don't affect the
            // comparison; live sends neither.
            params.keySet().retainAll(java.util.Set.of("hoursMax", "onlySavedArticles"));
            assertEquals(sent[i], params.isEmpty() ? "" : params.entrySet().iterator().next().toString());
            assertEquals(shown[i], rows());
            // Favourites returns no rows here, so only then is the no-articles text visible.
            assertEquals(shown[i].isEmpty() ? View.VISIBLE : View.GONE, activity.findViewById(R.id.tv_no_articles).getVisibility());
            for (int other : buttons) {
                // Exactly the clicked button gets the "on" background, and the others are reset to
                // "off".
                assertEquals(other == button ? R.drawable.bt_feed_on : R.drawable.bt_feed_off,
                        shadowOf(activity.findViewById(other).getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void readLaterTogglesSavedStateAndStoresCount() throws Exception {
        open(0);
        firstCell().findViewById(R.id.iv_read_later).performClick();
        // The server marks article 1 saved and stored value 9 becomes "1"; the second click below
        // reverses both.
        assertTrue(runUntil(5, () -> server.isSaved("astro", "1") && "1".equals(activity.prefs.getValue(9))));
        firstCell().findViewById(R.id.iv_read_later).performClick();
        assertTrue(runUntil(5, () -> !server.isSaved("astro", "1") && "0".equals(activity.prefs.getValue(9))));
    }

    @Test
    public void shareSendsArticleLink() throws Exception {
        open(0);
        firstCell().findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the server's base URL followed by the article path.
        assertEquals(server.baseUrl() + "/article/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tapOpensArticleAndCountsView() throws Exception {
        open(0);
        // The view count is read first because other tests' activity on the server may already
        // have raised it.
        int views = server.views("1");
        firstCell().performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), open.getComponent().getClassName());
        // The article travels to ViewActivity as JSON in the OBJ_ART extra.
        Article article = new Gson().fromJson(open.getStringExtra("OBJ_ART"), Article.class);
        assertEquals("Bright fireball seen over the Alps", article.TITRE);
        // Building ViewActivity from that intent is what reports the view, raising the count by
        // exactly one.
        Robolectric.buildActivity(ViewActivity.class, open).setup();
        assertTrue(runUntil(5, () -> server.views("1") == views + 1));
    }
}
