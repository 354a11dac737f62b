/*
 * Array wrapper for feeds; AppSettings stores it as JSON and listFeeds parses into it.
 */
package rss.digitutile.objet;

public class Fluxs {
    public Flux[] FLUX = {};
}
