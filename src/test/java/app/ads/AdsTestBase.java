/*
 * Test base that launches the app as a later run would. prefs opens the app's settings store
 * directly. launchStored marks the app started, stores the given parameters, and makes the test
 * server fail the next params request, so the launch has to use the stored copy. text, click and
 * logged read views and the MY_DEBUG log.
 */
package app.ads;

import android.view.View;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import rss.digitutile.astro.AppTestBase;
import rss.digitutile.astro.GestionActivity;
import rss.digitutile.utils.AppDatabase;
import rss.digitutile.utils.AppSettings;

/** Launches with stored management parameters (the API failing once) and reads views. */
public abstract class AdsTestBase extends AppTestBase {
    protected static final String LINK = "http://127.0.0.1:8765/gestion/";

    protected static AppSettings prefs() {
        AppSettings s = new AppSettings(new AppDatabase(RuntimeEnvironment.getApplication()).getDatabase());
        s.initialize();
        return s;
    }

    /** A later launch: the parameters an earlier one stored, the management API failing now. */
    protected GestionActivity launchStored(ParamGestionApp p) {
        AppSettings s = prefs();
        s.markStarted();
        s.saveParamGestionApp(p);
        server.failNext("gestion/params");
        return launch();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static boolean logged(String message) {
        // Matches a whole log message under MY_DEBUG, not a substring.
        return ShadowLog.getLogsForTag("MY_DEBUG").stream().anyMatch(l -> l.msg.equals(message));
    }
}
