/*
 * Sends the subscription flag of one feed to the web service in the background. There is no
 * callback: a failure is only printed, and the caller never learns the outcome.
 */
package app.feed;

import android.os.AsyncTask;

import rss.digitutile.objet.Flux;
import rss.digitutile.utils.RssWebService;

public class FluxSaver {
    RssWebService store;
    Flux flux;
    boolean enabled;
    public FluxSaver(RssWebService store){
        this.store = store;
    }

    public void save(Flux flux, boolean enabled){
        // Kept in fields; each task copies them when it is created, so overlapping saves send
        // their own flux and flag.
        this.flux = flux;
        this.enabled = enabled;
        new SaveTask().execute();
    }

    private class SaveTask extends AsyncTask<String, Void, String> {
        /**
         * Field initializers run when the task is constructed, on the calling thread, before
         * execute() starts the background work.
         */
        Flux flux = FluxSaver.this.flux;
        boolean enabled = FluxSaver.this.enabled;

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Any exception is caught and printed, so the task always returns an empty string.
                store.setSubscription(flux, enabled);
            } catch (Exception erreur) {
                erreur.printStackTrace();
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {}

    }
}
