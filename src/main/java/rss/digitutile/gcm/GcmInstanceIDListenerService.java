/*
 * Receives new Firebase messaging tokens and passes each one to a SourceRemover registration on a
 * background AsyncTask. onNewToken first calls setup, which stores the context and builds
 * AppSettings from the app database. It then calls registerToken, which saves the token in regId
 * and starts the task unless an earlier register on this same object has succeeded. The task reads
 * context, settings and regId when it runs, so setup must come before registerToken.
 */
package rss.digitutile.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.feed.SourceRemover;

import rss.digitutile.astro.R;
import rss.digitutile.utils.AppDatabase;
import rss.digitutile.utils.AppSettings;
import rss.digitutile.utils.RssWebService;

public class GcmInstanceIDListenerService extends FirebaseMessagingService
{
  /**
   * Per instance: once one register call succeeds, later tokens for this same service object
   * are not sent.
   */
  boolean registered = false;

  SourceRemover registrar;
  AppSettings settings;
  Context context;
  String regId = "";

  private void registerInBackground()
  {
    new AsyncTask<Void, Void, String>()
    {
      @Override
      protected String doInBackground(Void... params)
      {
        String msg = "";

        try
        {
          Log.d("DEBUG", "GcmInstanceIDListenerService new regId getToken: " + regId);

          // The registrar is built from the app code string and the device id read from settings,
          // so a null context or settings here throws and is caught below.
          registrar = new SourceRemover(context, context.getString(R.string.code_app), settings.getDeviceId(context), settings);
          registrar.register(regId);
          // Set only when register returns without throwing, so a failure allows a retry on
          // the next token.
          registered = true;
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          msg = ex.getMessage();
          Log.e("DEBUG", "ErrorBase: " + msg);
        }

        return msg;
      }
    }.execute(null, null, null);
  }

  @Override
  public void onNewToken(String token)
  {
    setup(this);

    Log.d("DEBUG", "GcmInstanceIDListenerService Refreshed token: " + token);

    registerToken(token);
  }

  /**
   * Sets the context and settings fields that registerInBackground reads later.
   */
  public void setup(Context context)
  {
    this.context = context;
    this.settings = new AppSettings(new AppDatabase(context).getDatabase());

    new RssWebService(context, this.context.getString(R.string.code_app), this.settings.getDeviceId(this.context));
  }

  public void registerToken(String token)
  {
    // The field is read by the task only when it runs, so a second token that arrives before then
    // replaces the first.
    this.regId = token;
    if (!this.registered)
    {
      registerInBackground();
    }
    else
    {
      Log.i("DEBUG", "GcmInstanceIDListenerService checkRegisterGCM already done");
    }
  }
}
