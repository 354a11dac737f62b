package app.feed;

import android.os.AsyncTask;

import rss.digitutile.objet.Divers;
import rss.digitutile.utils.AppSettings;
import rss.digitutile.utils.RssWebService;

/**
 * Sends one url to saveArticle and stores the returned count through the settings object.
 */
public class FeedImporter {
    RssWebService dataService;
    AppSettings callback;
    boolean fullSync;
    public FeedImporter(AppSettings callback, RssWebService dataService) {
        this.callback = callback;
        this.dataService = dataService;
    }


    public void importFeed(String url, boolean fullSync){
        // Stored on the instance and copied by the task when it is created, so a second import
        // started before the first runs does not change its flag.
        this.fullSync = fullSync;
        new ImportTask().execute(url);
    }

    private class ImportTask extends AsyncTask<String, Void, String> {
        boolean fullSync = FeedImporter.this.fullSync;

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            Divers resultat;
            try {
                resultat = dataService.saveArticle(strings[0], fullSync);
                // Written only when saveArticle succeeds; on an exception the stored value stays
                // unchanged.
                callback.setNbSaved(resultat.NB_SAVED);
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
