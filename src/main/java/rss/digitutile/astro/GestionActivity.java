/*
 * Main screen that wires the app together. onCreate loads settings, applies night mode before the
 * activity is built, and sets up the layout, bars, fonts and drawer. It then records the previous
 * visit time, creates the web service, shows the article list, opens any article named in the
 * launch intent, configures the ad manager and registers a push token. Back presses are handled
 * first by the list fragment, then by the drawer, and otherwise through a fragment-depth counter.
 * Notification extras are turned into an Article, serialized with Gson and handed to ViewActivity.
 */
package rss.digitutile.astro;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ravencorp.ravenesslibrary.divers.BaseSettings;
import com.ravencorp.ravenesslibrary.divers.FontManager;
import com.ravencorp.ravenesslibrary.divers.FontProvider;
import com.ravencorp.ravenesslibrary.divers.MiscUtils;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.google.gson.Gson;

import rss.digitutile.astro.search.SideMenu;
import rss.digitutile.gcm.GcmInstanceIDListenerService;
import rss.digitutile.objet.Article;
import app.ads.AdsManager;
import rss.digitutile.utils.AppDatabase;
import rss.digitutile.utils.AppSettings;
import rss.digitutile.utils.AppUiConfig;
import rss.digitutile.utils.RssWebService;

public class GestionActivity extends AppCompatActivity {
    /**
     * Created first in onCreate, because night mode is read from it before super.onCreate.
     */
    public AppSettings prefs;
    FontManager fonts;
    public long lastVisitTime;
    public RssWebService store;
    public AdsManager adsManager;
    public SideMenu sideMenu;
    public DrawerLayout drawerLayout;
    Bundle savedState;
    /**
     * Incremented when showListFragment adds a list and decremented on each back press that
     * reaches the counter; at zero or below, the activity finishes.
     */
    int fragmentDepth = 0;
    ProgressBar progressBar;
    String articleListTag = "TAG_FRAGMENT_LIST_ARTICLES";

    /**
     * Read only in onCreate, where true clears the cache just as a needed update does.
     */
    boolean reloadPending = false;

    /**
     * Links the token service to this activity and initializes the Firebase app before asking the
     * instance id for a token. The token is then passed to registerToken. Any exception is printed
     * and swallowed, so a push setup failure never interrupts onCreate.
     */
    private void registerPushToken() {
        try {
            GcmInstanceIDListenerService tokenService = new GcmInstanceIDListenerService();
            tokenService.setup(GestionActivity.this);
            FirebaseApp.initializeApp(this);
            String refreshedToken = FirebaseInstanceId.getInstance().q();
            tokenService.registerToken(refreshedToken);
        } catch (Exception erreur) {
            erreur.printStackTrace();
        }
    }


    /**
     * Static, so the ad manager's rating callback can open it with any context. It shows an
     * untitled dialog from layer_rating with the given fonts. Yes marks the app rated and opens
     * its store page through a market: URI. No only dismisses the dialog.
     */
    public static void showRatingDialog(final Context context, FontProvider fonts, final BaseSettings prefs) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layer_rating);

        try {
            // A failure here only loses the transparent background; the dialog is still shown.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception erreur) {
            erreur.printStackTrace();
        }
        FontManager.applyFont(dialog.getWindow().getDecorView(), fonts.getDefaultFont());

        TextView tvTitre = dialog.findViewById(R.id.tv_titre);
        tvTitre.setTypeface(fonts.getTitleFont());

        Button btnOui = dialog.findViewById(R.id.rating_button_yes);
        btnOui.setTypeface(fonts.getTitleFont());
        btnOui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The app is marked rated before the store is opened, so even when no store
                    // app can handle the URI and the toast appears, the prompt counts as answered.
                    prefs.markRated();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (Exception erreur) {
                    Toast.makeText(context, "Could not open play google, please install the play google.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        Button btnNon = dialog.findViewById(R.id.rating_button_no);
        btnNon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Runs only on API 21 or later, where bar colors can be set. The status and navigation bars
     * become transparent, and the bar_notif drawable is drawn behind them as the window
     * background. On older versions, nothing changes.
     */
    public static void applyTransparentBars(Context context, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable fond = context.getResources().getDrawable(R.drawable.bar_notif);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(context.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(fond);
        }
    }

    public void addAction(){
        adsManager.addAction();
    }

    @Override
    public void onBackPressed() {

        // A visible list fragment whose canRefresh() returns true consumes the press, and nothing
        // else happens.
        ArticleListFragment fragment = (ArticleListFragment) getSupportFragmentManager().findFragmentByTag(articleListTag);
        if (fragment != null && fragment.isVisible() && fragment.canRefresh()) {
            return;
        }

        // An open drawer always consumes the press, but it is closed only when the side menu is
        // not collapsed.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            if (!sideMenu.isCollapsed()) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
            return;
        }

        // With one list shown, the depth goes from 1 to 0, finish() is called, and super still
        // runs.
        fragmentDepth--;
        if (fragmentDepth <= 0) {
            finish();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The settings must exist before super.onCreate, because setDefaultNightMode has to be set
        // before the activity is created for the mode to apply to this first inflation.
        prefs = new AppSettings(new AppDatabase(this).getDatabase());

        try {
            // A throwaway WebView is built on the application context; a failure is only printed.
            new WebView(getApplicationContext());
        } catch (Exception erreur) {
            erreur.printStackTrace();
        }

        if (prefs.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        setContentView(R.layout.activity_gestion);

        applyTransparentBars(this, getWindow());

        progressBar = findViewById(R.id.progressBar_gestion);

        fonts = new FontManager(GestionActivity.this.getAssets());
        FontManager.applyFont(GestionActivity.this.getWindow().getDecorView(), fonts.getDefaultFont());

        FirebaseAnalytics.getInstance(GestionActivity.this);

        initDrawer();

        // The progress bar starts hidden once the layout and drawer are ready.
        progressBar.setVisibility(ProgressBar.GONE);

        prefs.initialize();
        // Reads the stored value before overwriting it with the current timestamp, so lastVisitTime
        // holds the previous one; a non-numeric stored value makes parseLong throw.
        lastVisitTime = Long.parseLong(prefs.getLastVisitTime());
        prefs.setLastVisitTime(String.valueOf(MiscUtils.currentTimestamp()));

        // Built after prefs.initialize(), since the device id comes from the settings.
        store = new RssWebService(this, getString(R.string.code_app), prefs.getDeviceId(this));

        // The list fragment is requested before the side menu is built; the menu receives the
        // included side view.
        showListFragment();
        sideMenu = new SideMenu(GestionActivity.this, findViewById(R.id.include_menu_side));
        // Either a needed update or a pending reload clears the cached data.
        if (prefs.isUpdateNeeded() || reloadPending) {
            prefs.clearCache();
        }

        // Only a first creation opens the article of the launch intent; a recreated screen (after a
        // rotation) has opened it already.
        if (savedInstanceState == null) {
            handleNotificationIntent(getIntent());
        }
        // Clears notification 1000 when the notification service is available.
        if (getSystemService(Context.NOTIFICATION_SERVICE) != null) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1000);
        }

        // The listener passes the loaded ad params to the list adapter when a list fragment exists
        // and opens the rating dialog on request. Every other callback does nothing. The last
        // argument is null.
        adsManager = new AppUiConfig(this, prefs.getDeviceId(this), false,getString(R.string.link_api_gestion_app), prefs, fonts, new AdsManager.AdsListener() {
                    @Override
                    public void onNativeAdLoaded(ObjRecyclerViewAbstract ad) {
                        ArticleListFragment fragment = (ArticleListFragment) GestionActivity.this.getSupportFragmentManager().findFragmentByTag(articleListTag);
                        if (fragment != null) {
                            fragment.adapter.setParams(adsManager.getParams(), adsManager);
                        }
                    }

                    @Override
                    public void onClickNative() {

                    }

                    @Override
                    public void onNativeAdDisplayed(ObjRecyclerViewAbstract ad) {

                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onRemoveAdsPrompt() {

                    }

                    @Override
                    public void onRatingPrompt() {
                        GestionActivity.showRatingDialog(GestionActivity.this, GestionActivity.this.getFonts(), prefs);
                    }

                    @Override
                    public void onParamsUpdated(ParamGestionApp params) {

                    }

                    @Override
                    public void onConsentChanged(boolean consentChanged) {

                    }
                },
                null
        );

        // Parameters load only after the manager is fully constructed with its listener.
        adsManager.loadParams();

        registerPushToken();
        // Marked last, after every setup step above has run.
        prefs.markStarted();
    }

    /**
     * Handles notification extras on an instance that is already running, then stores the intent
     * so getIntent() returns the new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("DEBUG", "onNewIntent");
        handleNotificationIntent(intent);
        setIntent(intent);
    }

    /**
     * Returns the fragment found before any transaction. When a new one is added, the caller gets
     * null on first use, or the old invisible fragment, and not the new instance.
     */
    public ArticleListFragment showListFragment() {
        ArticleListFragment fragment = findListFragment();
        if (fragment == null || !fragment.isVisible()) {

            ArticleListFragment newFragment = new ArticleListFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The fragment is added to the back stack, so back pops it, and the depth counter
            // grows to match.
            transaction.replace(R.id.include_fragment_main, newFragment, articleListTag);
            transaction.addToBackStack(null);
            transaction.commit();
            fragmentDepth++;
        }
        return fragment;
    }

    /**
     * Only the TYPE values NEW_ARTICLE, BREAKING_NEWS and DAILY_NEWS open an article. The Article
     * gets ID, LIEN from URL and LANGUE_BASE, with an empty string for any missing key, and
     * travels as JSON under OBJ_ART. Returns true only when ViewActivity was started.
     */
    boolean handleNotificationIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        boolean opened = false;
        if (bundle != null) {
            Log.i("DEBUG", "bundle != null");
            // Logging only; getInt returns 0 when NOTIF is absent.
            Log.i("DEBUG", "bundle.getInt(\"NOTIF\")=" + String.valueOf(bundle.getInt("NOTIF")));
            if (!bundle.isEmpty()) {
                String type = bundle.getString("TYPE", "");
                if (type.equals("NEW_ARTICLE") || type.equals("BREAKING_NEWS") || type.equals("DAILY_NEWS")) {
                    Article article = new Article();
                    article.ID = bundle.getString("ID", "");
                    article.LIEN = bundle.getString("URL", "");
                    article.LANGUE_BASE = bundle.getString("LANGUE_BASE", "");
                    Bundle extras = new Bundle();
                    String jsArt = new Gson().toJson(article);
                    extras.putString("OBJ_ART", jsArt);
                    Intent viewIntent = new Intent(GestionActivity.this, ViewActivity.class);
                    viewIntent.putExtras(extras);
                    startActivity(viewIntent);
                    opened = true;
                }
            }
        } else {
            Log.i("DEBUG", "bundle == null");
        }
        return opened;
    }



    /**
     * Returns null until the first list transaction has been committed and executed.
     */
    public ArticleListFragment findListFragment(){
        return (ArticleListFragment) getSupportFragmentManager().findFragmentByTag(articleListTag);
    }

    public FontManager getFonts(){
        return fonts;
    }



    public void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        try {
            // 0xFF000000 & 0x00FFFFFF evaluates to 0x00000000, a scrim with zero alpha, so content
            // behind the open drawer is not dimmed.
            drawerLayout.setScrimColor(0xFF000000 & 0x00FFFFFF);
        } catch (Exception erreur) {
            erreur.printStackTrace();
        }
    }

    public void openDrawer(){
        drawerLayout.openDrawer(Gravity.LEFT);
        // Opens the drawer (the menu button's action); feeds are refreshed on every opening, even
        // when nothing changed.
        sideMenu.refreshFeeds();
        // Each opening of the drawer also counts as one action for the ad manager.
        addAction();
    }


    /**
     * Shares this package's Play Store link as plain text, passing the intent straight to
     * startActivity without a chooser.
     */
    public void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String urlToShare = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        startActivity(sharingIntent);
    }


}
