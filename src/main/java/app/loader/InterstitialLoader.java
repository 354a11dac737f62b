/*
 * Fetches the interstitial promo configuration from the promo API off the main thread and hands it
 * to the registered callback. Each load call starts a fresh task, whose ad, error and message
 * fields carry the outcome from doInBackground to onPostExecute on the main thread. The listener
 * is read only at delivery time, so one set after load but before the fetch finishes still
 * receives the result.
 */
package app.loader;

import android.content.Context;
import android.os.AsyncTask;

import app.ads.PromoApiClient;
import app.garletia.model.AdConfig;

public class InterstitialLoader {

    public PromoApiClient api;

    protected InterCallback listener = null;

    public interface InterCallback {

        void onSuccess(AdConfig ad);
        void onError(String errorMessage);
    }

    public InterstitialLoader(Context context, String deviceId, String apiLink) {
        super();
        this.api = new PromoApiClient(context, deviceId, apiLink);
    }

    public void load() {
        new FetchInterTask().execute();
    }

    public void setListener(InterCallback listener) {
        this.listener = listener;
    }

    private class FetchInterTask extends AsyncTask<String, Void, String> {

        AdConfig ad= new AdConfig();
        boolean error = false;
        String message="";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // On failure ad keeps the empty AdConfig it was created with, and the error flag
                // marks the run as failed.
                ad=api.fetchPromo("inter");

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
                if (error) InterstitialLoader.this.listener.onError(message);
                else if (InterstitialLoader.this.listener != null) InterstitialLoader.this.listener.onSuccess(ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
