/*
 * Wrapper for a list of categories; the array starts empty, so it stays empty rather than null
 * when the key is missing.
 */
package rss.digitutile.objet;

public class Categories {
    public Category[] CATEGORY = new Category[]{};
}
