package app.feed;

import android.os.AsyncTask;

import rss.digitutile.objet.Regroupements;
import rss.digitutile.utils.RssWebService;

/**
 * Loads one page of grouped articles filtered by period, query and favorites; only one load runs
 * at a time.
 */
public class RegroupementLoader {
    String page;
    boolean running = false;
    /** Set by a loadPage call made during a load: that load's result is dropped and the page loaded again. */
    boolean reloadPending = false;
    protected RegroupementsListener listener = null;
    public Period period = Period.LIVE;
    public String query = "";
    boolean favoritesOnly = false;

    public enum Period {
        LIVE, DAY, WEEK, MONTH, FAVORIS
    }

    public interface RegroupementsListener{
        void onLoaded(Regroupements regroupements);
        void onError(String reason);
    }

    public RssWebService dataService;

    public RegroupementLoader(RssWebService dataService){
        this.dataService = dataService;
    }

    public void loadPage(int page){
        // The page is stored before the busy check; a call made during a load starts no load of its
        // own but has the page loaded again, with the current filters, once that load ends.
        this.page = String.valueOf(page);
        reloadPending = running;
        if (running){
            return;
        }
        running = true;
        RegroupementLoadTask task = new RegroupementLoadTask();
        // Runs on the thread pool so it is not serialized behind other AsyncTasks using the
        // default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setListener(RegroupementsListener listener) {
        this.listener = listener;
    }



    private class RegroupementLoadTask extends AsyncTask<String, Void, String> {
        /**
         * Starts as an empty Regroupements so onLoaded never receives null when listArticles
         * returns normally.
         */
        Regroupements  result = new Regroupements();
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Filters are read from the outer fields at run time, so setters called after
                // loadPage can affect this load.
                result = dataService.listArticles(page, period, query, favoritesOnly);
            } catch (Exception erreur) {
                erreur.printStackTrace();
                errorMessage = erreur.getMessage();
                failed = true;
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String resultString) {
            // A newer request came during this load, so its result is stale: it is dropped and the
            // newer page loads, running staying set.
            if (reloadPending) {
                reloadPending = false;
                new RegroupementLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
            try {

                // getMessage may be null; onError always receives a non-null string.
                if (errorMessage == null) {
                    errorMessage = "";
                }

                if (failed) {
                   // A null listener throws here; the catch below keeps running from staying true.
                   listener.onError(errorMessage);
                } else {
                    if (listener != null) {
                       listener.onLoaded(result);
                    }
                }
            } catch (Exception erreur) {
                erreur.printStackTrace();
            }
            // Cleared last so loadPage is refused until the listener has been notified.
            running = false;
        }

    }
}
