/*
 * Category id and label, both empty strings until parsed; each Flux holds one.
 */
package rss.digitutile.objet;

public class Category {
    public String ID = "";
    public String LIBELLE = "";
}
