package app.ads;

import android.content.Context;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.divers.WebServiceBase;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.HashMap;

import app.garletia.model.AdConfig;

/**
 * Client of the app-management API: parameters, self-promotion ads and consent answers for this
 * device. apiLink is the API link, which the self-promotion loaders are handed in turn.
 */
public class PromoApiClient extends WebServiceBase {

    public String apiLink;

    public PromoApiClient(Context context, String deviceId, String apiLink) {
        super(context, deviceId, apiLink);
        this.apiLink = apiLink;
    }

    private HashMap<String, String> appParams() {
        // Every request carries the base parameters plus this app's package name.
        HashMap<String, String> params = getBaseParams();
        params.put("package", context.getPackageName());
        return params;
    }

    public ParamGestionApp fetchParams() throws Exception {
        String reponse = http.request(urlApi + "params", appParams());
        // Runs before parsing, so an answer rejected here never reaches Gson.
        checkResponse(reponse);
        return new Gson().fromJson(reponse, ParamGestionApp.class);
    }

    /** type is "inter" or "native". */
    public AdConfig fetchPromo(String type) throws Exception {
        // type is appended to the path unescaped.
        String reponse = http.request(urlApi + "promo/" + type, appParams());
        checkResponse(reponse);
        return new Gson().fromJson(reponse, AdConfig.class);
    }

    /** Sends the consent answer, "1" accepted or "0" refused. */
    public void sendConsent(String answer) throws Exception {
        HashMap<String, String> params = appParams();
        params.put("consent", answer);
        // Beyond the check, the answer is discarded.
        checkResponse(http.request(urlApi + "consent", params));
    }
}
