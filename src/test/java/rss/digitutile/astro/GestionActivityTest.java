/*
 * Launches GestionActivity against the local server and checks the first screen once loading
 * settles. The article list has rows, the side menu and the search submenu are filled, the live
 * tab is labelled, six feed rows appear, and the empty-list text is hidden.
 */
package rss.digitutile.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class GestionActivityTest extends AppTestBase {

    @Test
    public void launchShowsListWithSideMenuAndTopMenus() throws Exception {
        GestionActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.listView_articles);
        // The list is filled asynchronously, so the test polls up to 10 s for an adapter with rows
        // before checking anything else.
        assertTrue(runUntil(10, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));

        assertTrue(list.isShown());
        assertTrue(((ViewGroup) activity.findViewById(R.id.menu_base)).getChildCount() > 0);
        assertTrue(((ViewGroup) activity.findViewById(R.id.sous_menu_search)).getChildCount() > 0);
        assertEquals("Live", ((TextView) activity.findViewById(R.id.tv_feed_live)).getText().toString());
        ViewGroup feeds = activity.findViewById(R.id.ll_content_feeds);
        // The six feed rows come from a separate request, so they get their own wait.
        assertTrue(runUntil(5, () -> feeds.getChildCount() == 6));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_articles).getVisibility());
    }
}
