/*
 * Feed description parsed from API replies; both flags start false and CATEGORY starts as an empty
 * Category.
 */
package rss.digitutile.objet;

public class Flux {
    public String ID = "";
    public String LIBELLE = "";
    public String URL_LOGO = "";
    public String SOURCE = "";
    public boolean NOTIF = false;
    public boolean ABONNEMENT = false;
    public Category CATEGORY = new Category();
}
