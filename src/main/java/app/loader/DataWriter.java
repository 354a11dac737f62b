/*
 * Sends a consent answer to the promo API on an AsyncTask so the caller never waits on the
 * network; each write call starts its own task and nothing reports back.
 */
package app.loader;

import android.content.Context;
import android.os.AsyncTask;

import app.ads.PromoApiClient;

/**
 * Fire-and-forget upload of a consent answer through the promo API on a background task.
 */
public class DataWriter {

    public PromoApiClient api;

    public DataWriter(Context context, String deviceId, String apiLink) {
        super();
        this.api = new PromoApiClient(context, deviceId, apiLink);
    }

    public void write(String answer) {
        new WriteTask().execute(answer);
    }

    private class WriteTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... answers) {
            try {

                // Only the first argument is sent; a failure is printed and dropped, so the caller
                // cannot tell whether the answer arrived.
                api.sendConsent(answers[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {

        }
    }
}
