/*
 * Client for the RSS backend. Each method builds a URL from urlApi, an endpoint path and the app
 * code, then sends it through the inherited http with getBaseParams plus any extras. The raw reply
 * goes to checkResponse, and where a result is needed the same string is parsed with Gson into the
 * objet classes. Every method declares throws Exception, so network, check and parse failures
 * reach the caller. Boolean choices travel as a trailing 1 or 0 path segment.
 */
package rss.digitutile.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.divers.WebServiceBase;

import java.util.HashMap;

import app.feed.RegroupementLoader;

import rss.digitutile.astro.R;
import rss.digitutile.objet.Article;
import rss.digitutile.objet.Divers;
import rss.digitutile.objet.Flux;
import rss.digitutile.objet.Fluxs;
import rss.digitutile.objet.Regroupements;

public class RssWebService extends WebServiceBase {

    private String idUser = "";

    public RssWebService(Context context, String appCode, String deviceId) {
        super(context, deviceId, context.getString(R.string.link_api));
        // The app code goes into every request path as the user segment.
        idUser = appCode;
    }

    public void addArticleView(String idArticle) throws Exception {
        String LINK_API = urlApi+"article/add_vue/" + idUser + "/" + idArticle;

        // The reply is only checked; nothing is parsed from it.
        String data = http.request(LINK_API, getBaseParams());
        checkResponse(data);
    }

    public Article translateArticle(String idArticle) throws Exception {
        String LINK_API = urlApi+"article/translate/" + idUser + "/" + idArticle;

        String data = http.request(LINK_API, getBaseParams());
        checkResponse(data);
        return new Gson().fromJson(data, Article.class);
    }

    public Regroupements listArticles(String page, RegroupementLoader.Period period, String keyWords, boolean asToDoTrad) throws Exception{
        String LINK_API = urlApi+"articles/list/" + idUser + "/"+page;
        HashMap<String, String> params_url = getBaseParams();
        if (asToDoTrad) {
            params_url.put("doTrad", "1");
        }

        // Each period maps to a maximum age in hours: DAY 24, WEEK 168 (7×24), MONTH 744 (31×24).
        // FAVORIS sends onlySavedArticles instead, and any other period adds neither parameter.
        if (period == RegroupementLoader.Period.DAY) {
            params_url.put("hoursMax", "24");
        } else if (period == RegroupementLoader.Period.WEEK) {
            params_url.put("hoursMax", "168");
        } else if (period == RegroupementLoader.Period.MONTH) {
            params_url.put("hoursMax", "744");
        } else if (period == RegroupementLoader.Period.FAVORIS) {
            params_url.put("onlySavedArticles", "1");
        }

        // Added even when keyWords is empty, unlike listFeeds, which leaves out an empty search.
        params_url.put("search", keyWords);

        String reponse = http.request(LINK_API, params_url);
        checkResponse(reponse);
        return new Gson().fromJson(reponse, Regroupements.class);

    }

    public Fluxs listFeeds(String keyWords) throws Exception {
        String LINK_API = urlApi+"user/list_feeds/" + idUser;
        HashMap<String, String> params_url = getBaseParams();
        // keyWords must not be null, since isEmpty on null throws NullPointerException; an empty
        // string skips the search parameter.
        if (!keyWords.isEmpty()) {
            params_url.put("search", keyWords);
        }

        String reponse = http.request(LINK_API, params_url);
        checkResponse(reponse);
        return new Gson().fromJson(reponse, Fluxs.class);

    }

    public Divers saveArticle(String idArticle, boolean saved) throws Exception {
        // Example: idArticle "12" with saved true gives urlApi + article/save_article/<app
        // code>/12/1.
        String LINK_API = urlApi+"article/save_article/" + idUser + "/" + idArticle+"/";
        if (saved) {
            LINK_API += "1";
        } else {
            LINK_API += "0";
        }

        String reponse = http.request(LINK_API, getBaseParams());
        checkResponse(reponse);
        return new Gson().fromJson(reponse, Divers.class);
    }

    public void setSubscription(Flux current_flux, boolean isAbonne) throws Exception {
        // Same URL shape as saveArticle but keyed by the feed's ID, so current_flux must not be
        // null.
        String LINK_API = urlApi+"user/set_abonnement/" + idUser + "/" + current_flux.ID+"/";

        if (isAbonne) {
            LINK_API += "1";
        } else {
            LINK_API += "0";
        }

        String reponse = http.request(LINK_API, getBaseParams());
        checkResponse(reponse);
    }

    public void registerGcm(String gcm_register_id) throws Exception {
        String LINK_API = urlApi+"user/config/gcm/" + idUser;
        HashMap<String, String> params_url = getBaseParams();
        // The registration id goes as an extra request parameter on top of the base ones, not in
        // the path.
        params_url.put("gcm_register_id", gcm_register_id);

        String reponse = http.request(LINK_API, params_url);
        checkResponse(reponse);
    }

    public void setNotification(Flux current_flux, boolean abonner) throws Exception {
        String LINK_API = urlApi+"user/set_notif/" + idUser + "/" + current_flux.ID+"/";

        if (abonner) {
            LINK_API += "1";
        } else {
            LINK_API += "0";
        }

        String reponse = http.request(LINK_API, getBaseParams());
        checkResponse(reponse);
    }
}
