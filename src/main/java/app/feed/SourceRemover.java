package app.feed;

import android.content.Context;
import android.os.AsyncTask;

import rss.digitutile.utils.AppSettings;
import rss.digitutile.utils.RssWebService;

/**
 * Creates its own web service from the given context, code and device id instead of taking a
 * shared one.
 */
public class SourceRemover {
    String sourceUrl;
    AppSettings callback;
    RssWebService store;
    public SourceRemover(Context context, String appCode, String deviceId, AppSettings callback){
        this.callback = callback;
        store = new RssWebService(context, appCode, deviceId);
    }

    public void removeSource(String sourceUrl){
        // Held in a field that each task copies when it is created, so a second call before the
        // task runs does not replace its url.
        this.sourceUrl = sourceUrl;
        new RemoveTask().execute();
    }

    private class RemoveTask extends AsyncTask<String, Void, String> {
        String sourceUrl = SourceRemover.this.sourceUrl;

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            try {
                store.registerGcm(sourceUrl);
                // Runs only after registerGcm returns without throwing, so settings change only
                // when the remote call succeeded.
                callback.setRegistrationId(sourceUrl);
            } catch (Exception erreur) {
                erreur.printStackTrace();
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }

    }

}
