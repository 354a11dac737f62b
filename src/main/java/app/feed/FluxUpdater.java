package app.feed;

import android.os.AsyncTask;

import rss.digitutile.objet.Flux;
import rss.digitutile.utils.RssWebService;

/**
 * Sends one notification-setting change for a feed in the background; errors are only printed.
 */
public class FluxUpdater {
    RssWebService store;
    Flux flux;
    boolean enabled;
    public FluxUpdater(RssWebService store){
        this.store = store;
    }

    public void update(Flux flux, boolean enabled){
        // Each task copies the fields when it is created, so a quick second call does not change
        // what an earlier task sends.
        this.flux = flux;
        this.enabled = enabled;
        new UpdateTask().execute();
    }

    private class UpdateTask extends AsyncTask<String, Void, String> {
        Flux flux = FluxUpdater.this.flux;
        boolean enabled = FluxUpdater.this.enabled;

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            try {
                store.setNotification(flux, enabled);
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
