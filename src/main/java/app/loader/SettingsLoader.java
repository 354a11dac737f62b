/*
 * Loads the app's ParamGestionApp settings from the promo API on an AsyncTask and reports them to
 * a SettingsCallback on the main thread. load may be called repeatedly, each call fetching afresh;
 * the task's settings, error and message fields pass the outcome from the background step to
 * onPostExecute.
 */
package app.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.ads.PromoApiClient;

public class SettingsLoader {

    public PromoApiClient api;

    protected SettingsCallback listener = null;

    public interface SettingsCallback {
        void onSuccess(ParamGestionApp settings);
        void onError(String errorMessage);
    }

    public SettingsLoader(Context context, String deviceId, String apiLink) {
        super();
        this.api = new PromoApiClient(context, deviceId, apiLink);
    }

    public void load() {
        new FetchSettingsTask().execute();
    }

    public void setListener(SettingsCallback listener) {
        this.listener = listener;
    }

    private class FetchSettingsTask extends AsyncTask<String, Void, String> {

        ParamGestionApp settings = new ParamGestionApp();
        boolean error = false;
        String message = "";
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // If fetchParams throws, settings stays the default-constructed ParamGestionApp
                // and only onError is called, so onSuccess is not handed that default.
                settings = api.fetchParams();
            } catch (Exception e) {
                e.printStackTrace();
                message=e.getMessage();
                error = true;
            }
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                if (message==null) message="";
                // The listener is read at delivery time, so one set after load but before the
                // fetch ends still gets the result.
                if (error) SettingsLoader.this.listener.onError(message);
                else if (SettingsLoader.this.listener != null) SettingsLoader.this.listener.onSuccess(settings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
