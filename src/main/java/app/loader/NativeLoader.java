/*
 * Fetches the native promo configuration from the promo API on a background task and delivers it
 * to the registered callback on the main thread. Each load call runs a new task whose ad, error
 * and message fields carry the outcome from doInBackground to onPostExecute; no result is kept
 * between calls.
 */
package app.loader;

import android.content.Context;
import android.os.AsyncTask;

import app.ads.PromoApiClient;
import app.garletia.model.AdConfig;

public class NativeLoader {

    public PromoApiClient api;

    protected NativeCallback listener = null;

    public interface NativeCallback {
        void onSuccess(AdConfig ad);
        void onError(String errorMessage);
    }

    public NativeLoader(Context context, String deviceId, String apiLink) {
        super();
        this.api = new PromoApiClient(context, deviceId, apiLink);
    }

    public void load() {
        new FetchNativeTask().execute();
    }

    public void setListener(NativeCallback listener) {
        this.listener = listener;
    }

    private class FetchNativeTask extends AsyncTask<String, Void, String> {

        AdConfig ad= new AdConfig();
        boolean error = false;
        String message="";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                ad=api.fetchPromo("native");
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
                // A null exception message is replaced by an empty string so onError receives
                // text, and any exception thrown from a callback is printed and swallowed by the
                // catch below.
                if (message==null) message="";
                if (error) NativeLoader.this.listener.onError(message);
                else if (NativeLoader.this.listener != null) NativeLoader.this.listener.onSuccess(ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
