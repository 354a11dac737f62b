/*
 * Reports a view of an article id through addArticleView on a background task; nothing is
 * returned, and errors are only printed.
 */
package app.feed;

import android.os.AsyncTask;

import rss.digitutile.utils.RssWebService;

public class StoreWriter {
    RssWebService store;
    public StoreWriter(RssWebService store){
        this.store = store;
    }

    public void writeAsync(String idArticle){
        // Each call starts a new task, so repeated calls with the same id each send their own
        // report.
        new RunTask().execute(idArticle);
    }

    private class RunTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            try {
               store.addArticleView(strings[0]);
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
