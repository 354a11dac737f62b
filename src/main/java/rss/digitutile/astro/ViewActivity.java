/*
 * Shows one article's web page in a DMWebVideoView, with a top menu for back, share, reload,
 * opening in a custom tab and translation. The article arrives as JSON in the launching intent's
 * extras, is parsed in onCreate, its link is loaded and its ID is passed to a StoreWriter built
 * over the RSS web service. A WebViewClient asks an AdBlocker about each requested URL, remembers
 * each answer, and serves blocked URLs an empty response, while a WebChromeClient drives the page
 * progress bar. Back steps through the page history before closing, and pause and resume are
 * passed on to the WebView.
 */
package rss.digitutile.astro;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.divers.AdBlocker;
import com.ravencorp.ravenesslibrary.divers.FontProvider;

import app.feed.StoreWriter;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rss.digitutile.astro.search.ViewMenu;
import rss.digitutile.objet.Article;
import rss.digitutile.utils.AppDatabase;
import rss.digitutile.utils.AppSettings;
import rss.digitutile.utils.DMWebVideoView;
import rss.digitutile.utils.RssWebService;

public class ViewActivity extends AppCompatActivity {
    private DMWebVideoView webView;
    private ProgressBar progressWeb;
    FontProvider fontProvider;
    Article article;

    /**
     * Two-letter device language, used as the translation target and compared with the article's
     * LANGUE_BASE.
     */
    String language = "";
    ProgressBar progressLoad;
    StoreWriter tracker;
    AppSettings preferences;

    ViewMenu menuView;

    /**
     * fcn use to start Flurry Analytics
     *
     * @param value Flurry API key
     */
    private void startFlurry(String value) {
        try {
            new FlurryAgent.Builder()
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {

                        }
                    })
                    .build(this, value);
            FlurryAgent.onStartSession(this);
        } catch (Exception e) {
            // Any failure while building the agent or starting the session is logged and the page
            // keeps working without it.
            Log.e("FLURRY", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, so the activity closes only once there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // The current page is replaced by an empty document before the activity closes, which
        // unloads its content.
        webView.loadData("", "text/html", "UTF-8");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        GestionActivity.applyTransparentBars(this, getWindow());

        FirebaseAnalytics.getInstance(this);
        /* Langue par default */
        language = Locale.getDefault().toString().toLowerCase();
        // Keeps the first two characters of the lowercased locale, e.g. "en_US" becomes "en_us"
        // and then "en"; a locale of two characters or fewer is kept whole.
        if(language.length() > 2) language  = language.substring(0,2);

        progressLoad = findViewById(R.id.progressBar_load_amp);

        fontProvider = new FontProvider(getAssets());

        // Builds its own settings over the app database instead of using GestionActivity's prefs;
        // the device ID from it identifies this install to the web service.
        preferences = new AppSettings(new AppDatabase(this).getDatabase());
        RssWebService webService = new RssWebService(
                this,
                getString(R.string.code_app),
                preferences.getDeviceId(this));
        tracker = new StoreWriter(webService);

        progressLoad.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        Gson gson = new Gson();
        // Precondition: the intent must carry the article as JSON under "OBJ_ART"; without extras,
        // getExtras returns null and onCreate fails here.
        article = gson.fromJson(extras.getString("OBJ_ART"), Article.class);

        menuView = new ViewMenu(this, fontProvider, (LinearLayout) findViewById(R.id.menu_view));
        menuView.setListener(new ViewMenu.Listener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onShare() {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shares the URL the WebView is showing now, which after link clicks or
                // translation may differ from the article's own link.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                startActivity(sharingIntent);
            }

            @Override
            public void onRefresh() {
                webView.reload();
            }

            @Override
            public void onChrome() {
                CustomTabsIntent customTabs = new CustomTabsIntent.Builder().build();
                // Opens the current page in a Custom Tab, so it leaves this WebView for the
                // browser.
                customTabs.launchUrl(ViewActivity.this, Uri.parse(webView.getUrl()));
            }

            @Override
            public void onTranslate()
            {
                try {
                    // The current URL is URL-encoded (":" becomes "%3A", "/" becomes "%2F") and
                    // passed as the u parameter, with the device language as tl and the source
                    // language left to auto-detection; the translated page opens in the same
                    // WebView.
                    String translateUrl = "http://translate.google.com/translate?js=n&sl=auto&tl=" + language + "&u=";
                    translateUrl += URLEncoder.encode(webView.getUrl(), "UTF-8");
                    webView.loadUrl(translateUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menuView.setTitle(article.TITRE);
        progressWeb = findViewById(R.id.progressBar_wv);
        webView = findViewById(R.id.webView);
        // Built-in zoom with hidden on-screen controls gives pinch zoom without the zoom buttons.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setAllowAutomaticNativeFullscreen(true);
        webView.getSettings().setSupportZoom(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Saves the WebView's current text zoom into the settings.
        preferences.setTextZoom(webView.getSettings().getTextZoom());

        //Pour les pubs
        AdBlocker adblock = new AdBlocker();
        // Cookies are accepted for every site the article page loads.
        CookieManager.getInstance().setAcceptCookie(true);

        webView.setWebViewClient(new WebViewClient() {
            // Per-client cache of the blocker's verdict by URL, so a repeated request is not
            // checked again; it grows with every distinct URL and lives as long as this client.
            // Requests are intercepted on several threads at once, so the map is a concurrent one.
            private Map<String, Boolean> blockCache = new ConcurrentHashMap<>();

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.e("DEBUG", "WebView:onReceivedError:" + error.getDescription());
                Log.e("DEBUG", "WebView:onReceivedError:url:" + webView.getUrl());
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
                Log.e("DEBUG", "WebView:onReceivedError:" + error.getReasonPhrase());
                Log.e("DEBUG", "WebView:onReceivedError:url:" + webView.getUrl());
                super.onReceivedHttpError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                boolean isAd;
                // The first request for a URL asks the blocker and records the verdict; each later
                // request for it reads the recorded one.
                if (!blockCache.containsKey(url)) {
                    isAd = adblock.isBlocked(url);
                    blockCache.put(url, isAd);
                } else {
                    isAd = blockCache.get(url);
                }
                // Blocked URLs get the blocker's empty response; all others go through the default
                // handling, which lets the WebView load them as usual.
                return isAd ? adblock.createEmptyResponse() :
                        super.shouldInterceptRequest(view, url);
            }
        });

        WebChromeClient loader = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is shown while loading and hidden at 100, so a reload or translation
                // makes it reappear.
                if (progress == 100)
                    progressWeb.setVisibility(View.INVISIBLE);
                else progressWeb.setVisibility(View.VISIBLE);

                progressWeb.setProgress(progress);
            }
        };

        webView.setWebChromeClient(loader);
        // Both clients are attached before the first load, so the article's own requests already
        // pass through the ad check and move the progress bar.
        webView.loadUrl(article.LIEN);

        try {
            String flurry = getString(R.string.flurry);
            // Analytics start only when the flurry string resource is non-empty.
            if (!flurry.isEmpty())
                startFlurry(flurry);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Records the opened article's ID through the StoreWriter.
        tracker.writeAsync(article.ID);

        // Translation is offered only when the article states a language and it differs from the
        // device's, e.g. "en" on a "fr" device; an empty LANGUE_BASE never shows it.
        if (!article.LANGUE_BASE.equals("") && !article.LANGUE_BASE.equals(language))
            menuView.showTranslate();
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Looks up WebView's public onPause by name and calls it on this view, so the page
            // pauses with the screen; any failure is only printed.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Mirror of onPause, calling WebView.onResume on the view when the screen comes back.
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
