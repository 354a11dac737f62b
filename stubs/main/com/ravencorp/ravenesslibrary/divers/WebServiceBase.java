// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the API clients: posts form parameters to a URL under urlApi and checks the answer. An
 * answer that is empty or a JSON object with an "ERREUR" member is an error.
 */
public class WebServiceBase {
    protected Context context;
    protected String urlApi;
    protected String id;
    protected Http http = new Http();

    public WebServiceBase(Context context, String id, String urlApi) {
        this.context = context;
        this.id = id;
        this.urlApi = urlApi;
    }

    /** The parameters every request carries: the id given at construction and the device's language. */
    protected HashMap<String, String> getBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("langue", Locale.getDefault().getLanguage());
        return params;
    }

    protected void checkResponse(String data) throws Exception {
        if (data == null || data.trim().isEmpty()) {
            throw new Exception("empty response");
        }
        if (data.trim().startsWith("{")) {
            JSONObject json = new JSONObject(data);
            if (json.has("ERREUR")) {
                throw new Exception(json.getString("ERREUR"));
            }
        }
    }

    public static class Http {
        /** Posts the parameters form-encoded and returns the body; a status other than 200 throws. */
        public String request(String link, Map<String, String> params) throws Exception {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                if (connection.getResponseCode() != 200) {
                    throw new Exception("HTTP " + connection.getResponseCode() + " for " + link);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    for (int n; (n = in.read(chunk)) > 0; ) {
                        body.write(chunk, 0, n);
                    }
                    return body.toString("UTF-8");
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
