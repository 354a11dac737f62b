/*
 * Parsed reply of RssWebService.saveArticle; NB_SAVED stays "0" if the reply lacks it.
 */
package rss.digitutile.objet;

public class Divers {
    public String NB_SAVED = "0";
}
