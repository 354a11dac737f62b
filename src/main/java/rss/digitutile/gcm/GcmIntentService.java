/*
 * Turns incoming Firebase data messages into system notifications for new articles.
 * onMessageReceived copies the data map into a Bundle and loads the settings and notification
 * manager. It then calls showArticleNotification only when CODE_APP equals the app's code string
 * and TYPE is "NEW_ARTICLE". That method creates the "new_article" channel, adds a Gson-serialized
 * Article to the extras for GestionActivity, and hands titles and an id to the static
 * showNotification. showNotification builds the notification, picking sound and vibration from the
 * settings.
 */
package rss.digitutile.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;
import java.util.Random;

import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;
import rss.digitutile.objet.Article;
import rss.digitutile.utils.AppDatabase;
import rss.digitutile.utils.AppSettings;

public class GcmIntentService extends FirebaseMessagingService
{
  private NotificationManager notificationManager;

  AppSettings settings;

  /**
   * Called before every article notification; on Android 8 (API 26) and later a notification needs
   * an existing channel, and creating one that already exists with the same values does nothing.
   */
  private void createChannel()
  {
    try
    {
      // -----------------------------------------------------------------
      // Create the notification channel for Android 26+
      // -----------------------------------------------------------------
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Name of the notification channel
        String channelName = getString(R.string.new_articles_notif);

        //Create the NotificationChannel with all the parameters
        NotificationChannel notifChannel = new NotificationChannel("new_article", channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notifChannel.enableVibration(true);
        notifChannel.enableLights(true);

        notificationManager.createNotificationChannel(notifChannel);
      }
    }
    catch (Exception e)
    {
      // The error is only printed, so the caller still goes on to post the notification.
      e.printStackTrace();
    }
  }

  /**
   * Static and parameterised by manager, action and channel id, so it needs no service instance
   * and the caller supplies all state.
   */
  public static void showNotification(Context context, AppSettings settings, NotificationManager notificationManager, Spanned titleTop, Spanned titleArticle, Intent notificationIntent, int id, NotificationCompat.Action linkAction, String channelId)
  {
    // A random request code gives each notification its own PendingIntent; with a fixed code,
    // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification's intent that
    // matches this one.
    PendingIntent contentIntent = PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    Spanned titleTopReel = titleTop;

    // An empty top title is replaced by the app name, so the notification never shows a blank
    // heading.
    if (titleTop.toString().isEmpty())
    {
      titleTopReel = Html.fromHtml(context.getString(R.string.app_name));
    }

    NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.icon_push)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setLights(Color.YELLOW, 500, 500)
                    .setContentTitle(titleTopReel)
                    .setShowWhen(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setAutoCancel(true)
                    .setNumber(0);

    // Gestion notification visuelle
    NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
    // The big text style shows the full article title when the notification is expanded, and the
    // content text shows it when collapsed.
    bigStyle.bigText(titleArticle);

    notificationBuilder.setStyle(bigStyle);
    notificationBuilder.setContentText(titleArticle);

    // Callers that pass null add no action button; showArticleNotification always passes null.
    if (linkAction != null)
    {
      notificationBuilder.addAction(linkAction);
    }

    // Sound, lights and vibration vary with the sound and vibration settings; the four branches
    // cover every combination.
    if (settings.isSoundEnabled() && settings.isVibrationEnabled())
    {
      // Les deux réglages actifs
      notificationBuilder.setVibrate(new long[]{100});
      notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
    }
    else if (settings.isSoundEnabled())
    {
      // Son seul
      notificationBuilder.setSound(null);
      notificationBuilder.setVibrate(new long[]{0});
      notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
    }
    else if (settings.isVibrationEnabled())
    {
      // Vibration seule
      notificationBuilder.setVibrate(new long[]{100});
      notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
    }
    else
    {
      // Aucun des deux réglages
      notificationBuilder.setSound(null);
      notificationBuilder.setVibrate(new long[]{0});
      notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
    }

    notificationBuilder.setContentIntent(contentIntent);

    // Posting with an id already in use replaces that notification instead of adding another one.
    notificationManager.notify(id, notificationBuilder.build());
  }

  private void showArticleNotification(Bundle extras)
  {
    createChannel();

    // -----------------------------------------------------------------
    // Create the notification intent for new objet
    // -----------------------------------------------------------------
    Intent notificationIntent = new Intent(this, GestionActivity.class);

    // Contenu de la notification seulement
    Article notificationArticle = new Article();

    // Missing keys become empty strings, so the Article is never built with null fields from the
    // message.
    notificationArticle.ID = extras.getString("ID", "");
    notificationArticle.LIEN = extras.getString("URL", "");
    notificationArticle.LANGUE_BASE = extras.getString("LANGUE_BASE", "");

    Gson googleGson = new Gson();
    String objArt = googleGson.toJson(notificationArticle);

    // OBJ_ART is written into the same bundle that holds the raw message data, and the whole
    // bundle is then copied into the intent.
    extras.putString("OBJ_ART", objArt);

    notificationIntent.putExtras(extras);

    int idFlux;

    try
    {
      // A missing ID_FLUX parses "0"; a non-numeric value such as "abc" throws and also falls back
      // to 0.
      idFlux = Integer.parseInt(extras.getString("ID_FLUX", "0"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      idFlux = 0;
    }

    // If GestionActivity is already in the task, the activities above it are cleared and the
    // existing instance gets this intent rather than a new instance being started.
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    // -----------------------------------------------------------------
    // Create notification with AppSettings checking
    // -----------------------------------------------------------------
    Spanned titreTop = Html.fromHtml(extras.getString("TITRE_TOP", getString(R.string.new_articles_notif)));
    // Titles are parsed as HTML, and a missing TITRE gives empty body text.
    Spanned titreArticle = Html.fromHtml(extras.getString("TITRE", ""));

    // The id is 1000 plus the feed id, so ID_FLUX "42" gives 1042, and a later article from the
    // same feed replaces that feed's earlier notification.
    showNotification(GcmIntentService.this, settings, notificationManager, titreTop, titreArticle, notificationIntent, 1000 + idFlux, null, "new_article");
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage)
  {
    Log.i("GCM_DEBUG", "Received: " + remoteMessage.x());

    Bundle extras = new Bundle();

    // Each data entry is copied as a string extra, so showArticleNotification can read the fields
    // with default values.
    for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
    {
      extras.putString(entry.getKey(), entry.getValue());
    }

    Log.i("GCM_DEBUG", "Received: " + extras.toString());

    try
    {
      // Both fields are set here on every message because showArticleNotification reads them, so
      // they must be assigned before it runs.
      settings = new AppSettings(new AppDatabase(this).getDatabase());
      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

      // verifier les extras
      if (!remoteMessage.getData().isEmpty())
      {
        // interpreter le type de notification
        String code_app = extras.getString("CODE_APP", "");
        String type = extras.getString("TYPE", "");

        Log.i("GCM_DEBUG", "Received: CODE_APP=" + code_app + "  type='" + type + "'");

        // -----------------------------------------------------------------
        // Verifie que le code_app correspond
        // -----------------------------------------------------------------
        if (code_app.equals(getString(R.string.code_app)))
        {
          // -----------------------------------------------------------------
          // Message pour nouvel objet
          // -----------------------------------------------------------------
          if (type.equals("NEW_ARTICLE"))
          {
            // Messages with another TYPE, or with a CODE_APP for a different app, are dropped
            // without any notification.
            showArticleNotification(extras);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any failure, including a database or parsing error, is only printed, and the message is
      // then lost.
      e.printStackTrace();
    }
  }
}
