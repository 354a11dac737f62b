/*
 * Wrapper whose ARTICLES array Gson fills; it starts as an empty array, so it stays empty rather
 * than null when the key is missing.
 */
package rss.digitutile.objet;

public class Articles {
    public Article[] ARTICLES = new Article[]{};
}
