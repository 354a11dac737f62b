/*
 * Row model for a recycler list built on the library's ObjRecyclerView, holding TT_ARTS, an id, a
 * first Article preset to an empty one, and an isCellAjour flag.
 */
package rss.digitutile.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;

public class Regroupement extends ObjRecyclerView {
    public int TT_ARTS = 0;
    public String ID = "";
    public Article FIRST_ARTICLE = new Article();
    public boolean isCellAjour = false;
}
