/*
 * Sends a registration id to the web service's registerGcm in the background and stores it in the
 * settings once that call has returned without throwing. The class builds its own RssWebService
 * from the context, the app code and the device id it is given. No result is reported to the
 * caller.
 */
package app.feed;

import android.content.Context;
import android.os.AsyncTask;

import rss.digitutile.utils.AppSettings;
import rss.digitutile.utils.RssWebService;

public class SourceRemover {
    String registrationId;
    AppSettings settings;
    RssWebService store;
    public SourceRemover(Context context, String appCode, String deviceId, AppSettings settings){
        this.settings = settings;
        // The service is created here, not passed in, so each instance holds its own.
        store = new RssWebService(context, appCode, deviceId);
    }

    public void register(String registrationId){
        // Held in a field that each task copies when it is created, so a second call before the
        // task runs does not replace its id.
        this.registrationId = registrationId;
        new RemoveTask().execute();
    }

    private class RemoveTask extends AsyncTask<String, Void, String> {
        String registrationId = SourceRemover.this.registrationId;

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            try {
                store.registerGcm(registrationId);
                // Runs only after registerGcm returns, so a failed remote call leaves the stored
                // id unchanged.
                settings.setRegistrationId(registrationId);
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
