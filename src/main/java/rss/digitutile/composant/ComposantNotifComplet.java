package rss.digitutile.composant;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.FontsManager;

import rss.digitutile.astro.R;

/**
 * Crée une vue contenant une catégorie, un libellé et un composant de notification.
 */
public class ComposantNotifComplet extends LinearLayout
{
  public ComposantNotif notif;
  TextView categorieView;
  TextView libelleView;

  public ComposantNotifComplet(Context context)
  {
    this(context, null);
  }

  public ComposantNotifComplet(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs)
  {
    // Récupère les attributs personnalisés
    TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ComposantNotifComplet, 0, 0);

    String libelle;
    float libelleSize;

    try
    {
      // 10 is the size used when the attribute is absent.
      libelleSize = attributes.getDimension(R.styleable.ComposantNotifComplet_libelleSize, 10);
      libelle = attributes.getString(R.styleable.ComposantNotifComplet_libelle);
    }
    finally
    {
      // Recycled in finally so the TypedArray is released even if a read throws.
      attributes.recycle();
    }

    // Assigne de la vue
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.composant_notif_complet, this);

    // Récupère les références
    this.notif = findViewById(R.id.notif);
    this.categorieView = findViewById(R.id.tv_categorie);
    this.libelleView = findViewById(R.id.tv_libelle);

    // Définit les valeurs récupéré en xml
    this.libelleView.setText(libelle);
    // getDimension already returns pixels, so the size is applied in px to avoid scaling it twice.
    setLibelleTextSize(TypedValue.COMPLEX_UNIT_PX, libelleSize);

    // Commence par cacher la catégorie
    this.categorieView.setVisibility(GONE);
  }

  /**
   * Spécifie la taille du texte de la catégorie.
   *
   * @param unit l'unité de la taille
   * @param size la taille désirée
   */
  public void setCategorieTextSize(int unit, float size)
  {
    categorieView.setTextSize(unit, size);
  }

  /**
   * Spécifie la taille du texte du libellé.
   *
   * @param unit l'unité de la taille
   * @param size la taille désirée
   */
  public void setLibelleTextSize(int unit, float size)
  {
    libelleView.setTextSize(unit, size);
  }

  public void setCategorie(String categorie)
  {
    categorieView.setText(categorie);

    // A null categorie would throw here; an empty string hides the view, so it takes no space.
    if (categorie.isEmpty())
    {
      categorieView.setVisibility(View.GONE);
    }
    else
    {
      categorieView.setVisibility(View.VISIBLE);
    }
  }

  public void setFont(FontsManager fontsManager)
  {
    libelleView.setTypeface(fontsManager.getPrimaryTypeface());
  }

  public void setLibelle(String libelle)
  {
    libelleView.setText(libelle);
  }
}
