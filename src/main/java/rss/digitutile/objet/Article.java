/*
 * Data holder for one feed article as the API returns it: Gson fills the public fields by their
 * exact uppercase names, and the date stays private, read only through the two DateHelper helpers.
 */
package rss.digitutile.objet;

import android.content.Context;

import com.ravencorp.ravenesslibrary.divers.DateHelper;

public class Article {
    public String ID = "";
    public String TITRE = "";
    public String NB_VUE = "";
    public String DESCRIPTION = "";
    public String LIEN = "";
    public String SOURCE = "";
    public String IMAGE = "";
    public String LANGUE_BASE = "";
    public CountDown DATE_COUNTDOWN = new CountDown();
    /**
     * Private, so callers reach the raw date only through the two methods below, which hand it
     * with a Context to DateHelper.
     */
    private String DATE = "";
    public boolean FAILED_TO_DOWNLOAD_IMAGE = false;
    public boolean SAVED = false;
    public boolean READED = false;
    public boolean TRAD_DONE = false;
    public boolean TRAD_EN_COURS = false;
    public Flux FLUX = new Flux();
    public Articles MORE_ARTICLES = new Articles();

    public String getDateFormatted(Context context) {
        return DateHelper.format(context, DATE);
    }

    public long getTimestamp(Context context) {
        return DateHelper.getTimestamp(context, DATE);
    }
}
