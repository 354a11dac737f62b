/*
 * Top-level reply of RssWebService.listArticles; its array starts empty.
 */
package rss.digitutile.objet;

public class Regroupements {
    public Regroupement[] REGROUPEMENTS = new Regroupement[]{};
}
