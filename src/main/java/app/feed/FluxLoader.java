/*
 * Fetches the feed list for an id in the background through listFeeds and hands it to an optional
 * listener on the main thread. load() refuses to start while a task is running, and only
 * onPostExecute clears that flag. A failure records the exception message and calls onError
 * instead of onLoaded.
 */
package app.feed;

import android.os.AsyncTask;

import rss.digitutile.objet.Fluxs;
import rss.digitutile.utils.RssWebService;

public class FluxLoader {
    boolean running = false;
    protected FluxListener listener = null;
    public RssWebService dataService;


    public interface FluxListener{
        void onLoaded(Fluxs flux);
        void onError(String reason);
    }

    public FluxLoader(RssWebService dataService){
        this.dataService = dataService;
    }

    /**
     * A call made during a load is dropped, not queued, so its id is never fetched.
     */
    public void load(String id){
        if (running){
            return;
        }
        running = true;
        FluxLoadTask task = new FluxLoadTask();
        task.execute(id);
    }

    public void setListener(FluxListener listener) {
        this.listener = listener;
    }



    private class FluxLoadTask extends AsyncTask<String, Void, String> {
        /**
         * Starts as an empty object and is replaced only when listFeeds returns without throwing.
         */
        Fluxs result = new Fluxs();
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            try {
                result = dataService.listFeeds(strings[0]);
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
            try {

                // A null exception message becomes an empty string before it reaches onError.
                if (errorMessage == null) {
                    errorMessage = "";
                }

                if (failed) {
                    listener.onError(errorMessage);
                } else {
                    if (listener != null) {
                        listener.onLoaded(result);
                    }
                }
            } catch (Exception erreur) {
                erreur.printStackTrace();
            }
            // Reset after the try, so an exception thrown by a listener still re-enables load().
            running = false;
        }

    }
}
