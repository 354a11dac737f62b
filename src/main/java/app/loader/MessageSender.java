/*
 * Sends a text message through the given MessageClient on a background AsyncTask, one task per
 * send call.
 */
package app.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.ravencorp.ravenesslibrary.divers.MessageClient;

public class MessageSender {

    MessageClient client;

    public MessageSender(MessageClient client) {
        super();
        this.client = client;
    }

    public void send(String msg) {
        new SendTask().execute(msg);
    }

    private class SendTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... msg) {
            try {
                client.send(msg[0]);

            } catch (Exception e) {
                // Errors are only logged and the caller gets no result; String.valueOf turns a
                // null exception message into the text "null".
                Log.e("DEBUG", String.valueOf(e.getMessage()));
            }
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {

        }
    }
}
