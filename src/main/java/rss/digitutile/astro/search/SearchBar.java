package rss.digitutile.astro.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ravencorp.ravenesslibrary.divers.FontsManager;

import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;

/**
 * Gère la barre de recherche.
 */
public class SearchBar
{
  /**
   * Null until setListener is called; every callback below dereferences it unguarded, so set it
   * before the user can touch the bar.
   */
  protected SearchListener listener = null;
  EditText searchField;
  ImageView deleteButton;
  GestionActivity activity;

  /**
   * Charge la vue et l'ajoute à la vue parente.
   *
   * @param activity     la mainActivité
   * @param parent       la vue parente
   * @param fontsManager référence au font manager
   */
  public SearchBar(GestionActivity activity, LinearLayout parent, FontsManager fontsManager)
  {
    // Masque le clavier à l'affichage de la fenêtre
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    // Charge la vue et y applique la police appropriée
    View searchBarView = View.inflate(activity, R.layout.sous_menu_search, null);
    // Stored before hideKeyboard runs at the end of the constructor, which needs it to reach the
    // input method service.
    this.activity = activity;
    FontsManager.applyTypeface(searchBarView, fontsManager.getPrimaryTypeface());

    // Récupère les références aux différents composants
    deleteButton = searchBarView.findViewById(R.id.iv_delete);
    searchField = searchBarView.findViewById(R.id.editText_search);

    // Applique le font de la barre recherche à son editText
    searchField.setTypeface(fontsManager.getSecondaryTypeface());

    // Listener comportement barre recherche
    searchField.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        listener.onSearchClicked();
      }
    });

    searchField.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        // Only releases of the enter or search key are handled, so one such press sends a single
        // committed query rather than one for down and one for up, and typed letters send none.
        if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH))
        {
          // preview false marks the query as committed, unlike the per-character calls from the
          // TextWatcher, which pass true.
          listener.onQueryChanged(searchField.getText().toString(), false);
          updateDeleteButton();
          hideKeyboard();
        }

        // Returning false leaves the key event unconsumed, so the EditText still processes the key
        // normally.
        return false;
      }
    });

    searchField.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
        // Fires on every edit, including the clear done by the delete button, so a clear sends a
        // preview call before the committed one.
        listener.onQueryChanged(searchField.getText().toString(), true);
        updateDeleteButton();
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
    });

    // Listener comportement bouton suppression
    deleteButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Clearing triggers afterTextChanged first, which already updates the button and sends an
        // empty preview query.
        searchField.getText().clear();
        updateDeleteButton();
        hideKeyboard();
        listener.onQueryChanged(searchField.getText().toString(), false);
      }
    });

    // Met à jour la visibilité du bouton de suppression en fonction du champ de saisie
    updateDeleteButton();

    // Ajoute la vue chargée à celle passé en paramètre, puis masque le clavier
    parent.addView(searchBarView);
    hideKeyboard();
  }

  /**
   * The delete button is shown only while the field holds text; an empty field hides it with GONE,
   * freeing its space.
   */
  private void updateDeleteButton()
  {
    if (searchField.getText().toString().equals(""))
    {
      deleteButton.setVisibility(View.GONE);
    }
    else
    {
      deleteButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Cache le clavier, si possible.
   */
  public void hideKeyboard()
  {
    // Masque le clavier
    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // If the field is not attached to a window, the token is null and the call has no effect.
    inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
  }

  /**
   * Permet d'être informé des actions utilisateur sur la barre de recherche.
   */
  public interface SearchListener
  {
    /**
     * Appelé lorsque la barre de recherche est cliquée.
     */
    void onSearchClicked();

    /**
     * Appelé lorsque la requête de recherche est changée.
     *
     * @param query    la nouvelle requête
     * @param preview vrai si la requête est en cours de saisie
     */
    void onQueryChanged(String query, boolean preview);
  }

  /**
   * Définit l'écouteur des actions effectives sur la barre de recherche.
   *
   * @param listener une implémentation de l'interface SearchListener
   */
  public void setListener(SearchListener listener)
  {
    this.listener = listener;
  }
}
