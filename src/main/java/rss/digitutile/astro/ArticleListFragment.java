/*
 * Builds the article list screen once and then keeps returning the same view. It inflates the
 * layout, applies the default font and wires a NewsListAdapter to the recycler view, the
 * swipe-refresh layout and the empty-list text. Three menus are placed into their containers: a
 * base bar, a search bar whose committed queries filter the adapter, and a period bar whose choice
 * changes the adapter's load mode. Pull-to-refresh calls the adapter's refresh and is enabled only
 * while the first visible row sits at or below the list top. Fonts, settings and the store all
 * come from the hosting GestionActivity, so the fragment must be attached to that activity.
 */
package rss.digitutile.astro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.ravencorp.ravenesslibrary.divers.FontProvider;

import app.feed.RegroupementLoader;
import app.news.ui.NewsListAdapter;

import rss.digitutile.astro.search.BaseMenu;
import rss.digitutile.astro.search.FeedSubMenu;
import rss.digitutile.astro.search.SearchBar;
import rss.digitutile.utils.AppSettings;

public class ArticleListFragment extends Fragment {
    private RecyclerView recyclerView;

    /**
     * Casts the host activity, so hosting this fragment in any other activity fails with a
     * ClassCastException.
     */
    public GestionActivity getGestionActivity() {
        return (GestionActivity) getActivity();
    }

    public NewsListAdapter adapter;

    FontProvider fontProvider;

    SwipeRefreshLayout swipeRefresh ;

    AppBarLayout appBar;
    /**
     * Cached root view: it is non-null after the first onCreateView, so later calls skip the whole
     * set-up and the adapter and menus are built once per fragment instance.
     */
    View rootView;

    AppSettings preferences;


    SearchBar searchMenu = null;
    FeedSubMenu feedMenu = null;
    BaseMenu baseMenu = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_articles, container, false);


            fontProvider = getGestionActivity().getFonts();
            FontProvider.applyTypeface(rootView, fontProvider.getDefaultTypeface());

            preferences = getGestionActivity().prefs;
            // The settings object is shared with the activity and is reloaded here before
            // getParamGestionApp is read for the adapter.
            preferences.load();

            appBar = rootView.findViewById(R.id.appBarLayout);

            recyclerView = rootView.findViewById(R.id.listView_articles);
            swipeRefresh = rootView.findViewById(R.id.swipe);

            // The adapter gets the list, swipe layout and empty-list text view, so it can show or
            // hide the message and end the refresh animation itself.
            adapter = new NewsListAdapter(
                    recyclerView,
                    getGestionActivity(), // contexte
                    swipeRefresh,
                    getGestionActivity().store,
                    fontProvider,
                    preferences.getParamGestionApp(),
                    (TextView) rootView.findViewById(R.id.tv_no_articles));



            baseMenu = new BaseMenu(getGestionActivity(), (LinearLayout) rootView.findViewById(R.id.menu_base), preferences, fontProvider );
            // BaseMenu.Listener declares no methods, so an empty implementation is all it needs.
            baseMenu.setListener(new BaseMenu.Listener(){
            });

            searchMenu = new SearchBar(getGestionActivity(),(LinearLayout) rootView.findViewById(R.id.sous_menu_search), fontProvider);
            searchMenu.setListener(new SearchBar.SearchListener() {
                @Override
                public void onQueryChanged(String query, boolean preview) {
                    // A preview query does not filter the list; only committed queries reach the
                    // adapter.
                    if (!preview)
                        adapter.search(query);
                }

                // Search clicks have no effect on the list; only query changes reach the adapter.
                @Override
                public void onSearchClicked() {
                }
            });


            feedMenu  = new FeedSubMenu(getGestionActivity(), (LinearLayout) rootView.findViewById(R.id.sous_menu_feed), fontProvider);
            feedMenu.setListener(new FeedSubMenu.Listener() {
                @Override
                public void onPeriodSelected(RegroupementLoader.Period period) {
                    // The chosen period switches what the adapter loads, e.g. Period.DAY after the
                    // day button is tapped.
                    adapter.filterByLoadMode(period);
                }
            });

            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_green_light);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh()
                {
                    // Fired by the user's pull gesture; the adapter is handed the swipe layout,
                    // which lets it stop the spinner when loading ends.
                    adapter.refresh();
                }
            });


            recyclerView.setAdapter(adapter);
            final LinearLayoutManager manager = new LinearLayoutManager(getGestionActivity());
            recyclerView.setLayoutManager(manager);

            // only allow pull-to-refresh while the list is scrolled to the top
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The top edge of the first visible child decides: at rest it is 0, which
                    // enables refresh; scrolled so that row is cut by 40 px it is -40, which
                    // disables it. An empty list counts as 0, so refresh stays possible with no
                    // articles.
                    int topRowVerticalPosition =
                            (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                    0 : recyclerView.getChildAt(0).getTop();
                    swipeRefresh.setEnabled(topRowVerticalPosition >= 0);

                }
            });


            adapter.setClickListener(new NewsListAdapter.ArticleClickListener()
            {
                @Override
                public void onArticleClick()
                {
                    // Each article click is reported to the activity through addAction.
                    getGestionActivity().addAction();
                }
            });




        }

        return rootView;
    }

    /**
     * Returns false in every case; it reads no state.
     */
    public boolean canRefresh() {
        return false;
    }
}
