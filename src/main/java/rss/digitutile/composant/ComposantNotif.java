package rss.digitutile.composant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import rss.digitutile.astro.R;

/**
 * Créé pour être inflaté depuis un fichier xml. Crée une vue contenant 3 boutons: un bouton pour les notifications,
 * un bouton pour le flux et un bouton plus, actif lorsque le flux et les notifications le sont.
 */
public class ComposantNotif extends LinearLayout
{
  /**
   * Interface permettant de recevoir les clics sur les boutons du composant notif.
   */
  public interface NotifListener
  {
    /**
     * Appelé lorsqu'un changement d'état survient sur le bouton de notification.
     *
     * @param newState le nouvel état
     */
    void onNotifChanged(boolean newState);

    /**
     * Appelé lorsqu'un changement d'état survient sur le bouton du flux.
     *
     * @param newState le nouvel état
     */
    void onFeedChanged(boolean newState);
  }

  /**
   * Null until setOnEvent is called; the click handlers use it unguarded.
   */
  protected NotifListener listener = null;

  ImageView notifButton;
  ImageView feedButton;
  ImageView plusButton;
  /**
   * Both states start off, so the icons show off until setState or a click changes them.
   */
  boolean feedEnabled = false;
  boolean notifEnabled = false;

  public ComposantNotif(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs)
  {
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.composant_notif, this);

    // Récupère les boutons
    plusButton = findViewById(R.id.iv_plus);
    feedButton = findViewById(R.id.iv_abo);
    notifButton = findViewById(R.id.iv_notif);

    // Définit les callbacks sur clic du bouton
    feedButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // S'il y a désactivation du flux, désactive aussi les notifications
        // S'il y a activation du flux, laisse les notifications telles quelles
        feedEnabled = !feedEnabled;
        // Rule: notifications never stay on without the feed, so turning the feed off forces
        // notifications off.
        if (!feedEnabled)
        {
          notifEnabled = false;
        }

        // Only the feed change is reported; a forced notification change is not sent to the
        // listener separately.
        listener.onFeedChanged(feedEnabled);
        updateIcons();
      }
    });

    notifButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // S'il y a activation des notification, active le flux
        // S'il y a désactivation des notifications, laisse le flux tel quel
        notifEnabled = !notifEnabled;
        // Turning notifications on forces the feed on, keeping the rule that notifications imply
        // feed.
        if (notifEnabled)
        {
          feedEnabled = true;
        }

        // Only the notification change is reported, not the feed being forced on.
        listener.onNotifChanged(notifEnabled);
        updateIcons();
      }
    });

    updateIcons();
  }

  private void updateIcons()
  {
    if (feedEnabled)
    {
      feedButton.setImageResource(R.mipmap.feed_on);
    }
    else
    {
      feedButton.setImageResource(R.mipmap.feed_off);
    }

    if (notifEnabled)
    {
      notifButton.setImageResource(R.mipmap.notif_on);
    }
    else
    {
      notifButton.setImageResource(R.mipmap.notif_off);
    }

    // The plus icon is on only when both feed and notifications are on.
    if (feedEnabled && notifEnabled)
    {
      plusButton.setImageResource(R.mipmap.plus_on);
    }
    else
    {
      plusButton.setImageResource(R.mipmap.plus_off);
    }
  }

  /**
   * Permet de changer l'apparence des icones de notif et de flux directement depuis le code.
   *
   * @param feedIconState l'état du bouton de flux
   * @param notifIconState l'état du bouton de notification
   */
  public void setState(boolean feedIconState, boolean notifIconState)
  {
    // Both values are taken as given, without the feed/notification rule the clicks enforce, so a
    // caller can set notifications on with the feed off.
    this.feedEnabled = feedIconState;
    this.notifEnabled = notifIconState;

    updateIcons();
  }

  /**
   * Permet de recevoir les clics sur les boutons du composant.
   *
   * @param listener un implémentation de l'interface NotifListener
   */
  public void setOnEvent(NotifListener listener)
  {
    this.listener = listener;
  }
}
