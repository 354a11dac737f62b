package app.feed;

import android.os.AsyncTask;

import rss.digitutile.objet.Divers;
import rss.digitutile.utils.AppSettings;
import rss.digitutile.utils.RssWebService;

/**
 * Sends one article id to saveArticle and stores the returned count through the settings object.
 */
public class FeedImporter {
    RssWebService dataService;
    AppSettings settings;
    boolean saved;
    public FeedImporter(AppSettings settings, RssWebService dataService) {
        this.settings = settings;
        this.dataService = dataService;
    }


    public void save(String idArticle, boolean saved){
        // Stored on the instance and copied by the task when it is created, so a second save
        // started before the first runs does not change its flag.
        this.saved = saved;
        new ImportTask().execute(idArticle);
    }

    private class ImportTask extends AsyncTask<String, Void, String> {
        boolean saved = FeedImporter.this.saved;

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            Divers resultat;
            try {
                resultat = dataService.saveArticle(strings[0], saved);
                // Written only when saveArticle succeeds; on an exception the stored value stays
                // unchanged.
                settings.setNbSaved(resultat.NB_SAVED);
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
