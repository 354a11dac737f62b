/*
 * Robolectric tests of push handling. Data maps are wrapped in RemoteMessage and passed to fresh
 * GcmIntentService instances, and the results are read back through the shadow of the app's
 * NotificationManager. A notification's tap intent is replayed into GestionActivity to check that
 * it forwards to ViewActivity. Token sending is checked against `server` in three places: at
 * launch, through SourceRemover, and through GcmInstanceIDListenerService. FirstAlertValues keeps
 * a static list that persists across pushes within a test, so it is cleared before each case.
 */
package rss.digitutile.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feed.SourceRemover;

import rss.digitutile.astro.AppTestBase;
import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.ViewActivity;
import rss.digitutile.objet.Article;
import rss.digitutile.utils.AppDatabase;
import rss.digitutile.utils.AppSettings;

public class PushTest extends AppTestBase {
    final NotificationManager manager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Reads the arguments as key/value pairs. An odd count throws ArrayIndexOutOfBoundsException
     * on the last key; no arguments give an empty map.
     */
    static Map<String, String> data(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The base is a valid astro NEW_ARTICLE. Since `more` is applied last, it overrides the base:
     * article("CODE_APP", "other") replaces "astro".
     */
    static Map<String, String> article(String... more) {
        Map<String, String> map = data("CODE_APP", "astro", "TYPE", "NEW_ARTICLE", "TITRE_TOP", "", "TITRE", "Comet <b>tonight</b>", "ID", "6", "URL", "http://127.0.0.1:8765/a/6");
        map.putAll(data(more));
        return map;
    }

    /** A new service, as the push host makes one, receives one message. */
    static void push(Map<String, String> data) {
        Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    CharSequence text(int id, String key) {
        return notifications.getNotification(id).extras.getCharSequence(key).toString();
    }

    /**
     * Returns the first activity that GestionActivity started for the tap, or null if it started
     * none.
     */
    static Intent articleOpened(Intent tap) {
        GestionActivity activity = Robolectric.buildActivity(GestionActivity.class, tap).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newArticlePushNotifiesAndTapOpensArticle() {
        push(article("ID_FLUX", "4"));
        // With ID_FLUX "4" the notification id is 1004, that is 1000 plus the feed id; a missing
        // or non-numeric feed gives 1000.
        Notification n = notifications.getNotification(1004);
        assertEquals("new_article", n.getChannelId());
        assertNotNull(manager.getNotificationChannel("new_article"));
        // An empty TITRE_TOP leaves the app's own title; a non-empty one replaces it, as "Top"
        // does below.
        assertEquals("Astro News", text(1004, Notification.EXTRA_TITLE));
        // The HTML tags are stripped from TITRE: "Comet <b>tonight</b>" becomes "Comet tonight".
        assertEquals("Comet tonight", text(1004, Notification.EXTRA_TEXT));

        // getSavedIntent recovers the intent wrapped in the PendingIntent, as a tap would deliver
        // it.
        Intent view = articleOpened(shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(ViewActivity.class.getName(), view.getComponent().getClassName());
        Article opened = new Gson().fromJson(view.getStringExtra("OBJ_ART"), Article.class);
        assertEquals("6", opened.ID);
        assertEquals("http://127.0.0.1:8765/a/6", opened.LIEN);
    }

    @Test
    public void onlyMatchingCodeAndNewArticleTypeNotify() {
        push(article("CODE_APP", "other"));
        push(article("TYPE", "BREAKING_NEWS"));
        push(data());
        // None of the three pushes notifies: the first has the wrong app code, the second the
        // wrong type, and the third is an empty map.
        assertEquals(0, notifications.size());
    }

    @Test
    public void idIs1000WhenFeedMissingOrNotANumber() {
        push(article("TITRE_TOP", "Top"));
        assertEquals("Top", text(1000, Notification.EXTRA_TITLE));
        push(article("ID_FLUX", "x", "TITRE", "Other"));
        assertEquals("Other", text(1000, Notification.EXTRA_TEXT));
        // Both pushes used id 1000, so the second replaced the first and only one notification
        // remains.
        assertEquals(1, notifications.size());
    }

    /**
     * From SDK 26 NotificationCompat clears sound, defaults and vibration once a channel is given
     * (the channel rules them), so the values the app sets are read where they reach the platform
     * builder, before that clearing.
     */
    @Implements(Notification.Builder.class)
    public static class FirstAlertValues {
        static List<Object> seen = new ArrayList<>();
        @RealObject Notification.Builder real;

        @Implementation
        protected Notification.Builder setDefaults(int defaults) {
            seen.add(defaults);
            // Returns the real builder so that chained calls keep working.
            return real;
        }

        @Implementation
        protected Notification.Builder setVibrate(long[] pattern) {
            // Only the first element of the pattern is kept, so patterns compare by value; a null
            // pattern is recorded as null.
            seen.add(pattern == null ? null : pattern[0]);
            return real;
        }
    }

    @Test
    @Config(shadows = FirstAlertValues.class)
    public void soundAndVibrationFollowTheTwoSettings() {
        AppSettings settings = new AppSettings(new AppDatabase(RuntimeEnvironment.getApplication()).getDatabase());
        settings.initialize();
        // Setting 10 drives sound and setting 12 drives vibration. For example, "1","0" gives a
        // pattern starting 0 and DEFAULT_SOUND, while "0","0" leaves DEFAULT_LIGHTS.
        String[][] cases = {{"1", "1"}, {"1", "0"}, {"0", "1"}, {"0", "0"}};
        Object[][] expected = {{100L, Notification.DEFAULT_ALL}, {0L, Notification.DEFAULT_SOUND},
                {100L, Notification.DEFAULT_VIBRATE}, {0L, Notification.DEFAULT_LIGHTS}};
        for (int i = 0; i < cases.length; i++) {
            settings.setValue(10, cases[i][0]);
            settings.setValue(12, cases[i][1]);
            FirstAlertValues.seen.clear();
            push(article());
            // Only the first two values are compared: the vibrate value, then the defaults.
            // Anything the builder records after them is ignored.
            assertEquals(Arrays.asList(expected[i]), FirstAlertValues.seen.subList(0, 2));
        }
    }

    @Test
    public void gestionActivityOpensArticleForThePushTypes() {
        for (String type : new String[]{"BREAKING_NEWS", "DAILY_NEWS", "OTHER"}) {
            Intent tap = new Intent(RuntimeEnvironment.getApplication(), GestionActivity.class);
            tap.putExtra("TYPE", type);
            tap.putExtra("ID", "3");
            Intent view = articleOpened(tap);
            // OTHER starts no activity; the two news types open ViewActivity with article ID "3".
            if (type.equals("OTHER")) {
                assertNull(view);
            } else {
                assertEquals("3", new Gson().fromJson(view.getStringExtra("OBJ_ART"), Article.class).ID);
            }
        }
    }

    @Test
    public void tokenReadAtLaunchIsSent() throws Exception {
        launch();
        assertTrue(runUntil(5, () -> server.token("device1") != null));
        // The token sent must be the value FirebaseInstanceId.getInstance().q() returns.
        assertEquals(FirebaseInstanceId.getInstance().q(), server.token("device1"));
    }

    @Test
    public void twoSourcesRemovedQuicklyAreEachSent() {
        // With the paused executor, AsyncTasks wait in a queue. runNext runs only the first
        // registration, so token-a is seen before token-b, which proves the second call was queued
        // and not dropped.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Context app = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(new AppDatabase(app).getDatabase());
        SourceRemover remover = new SourceRemover(app, "astro", "device1", settings);
        remover.register("token-a");
        remover.register("token-b");
        tasks.runNext();
        assertEquals("token-a", server.token("device1"));
        tasks.runAll();
        assertEquals("token-b", server.token("device1"));
    }

    @Test
    public void newTokenSentOncePerServiceObject() throws Exception {
        GcmInstanceIDListenerService service = Robolectric.buildService(GcmInstanceIDListenerService.class).create().get();
        service.onNewToken("token-a");
        assertTrue(runUntil(5, () -> "token-a".equals(server.token("device1"))));
        service.onNewToken("token-b");
        // Always false: the wait uses its full time so that a late second request would still
        // arrive before the checks.
        runUntil(1, () -> false);
        assertEquals("token-a", server.token("device1"));
        assertEquals(1, server.requestCount("user/config/gcm"));

        // A new service object sends again, so the once-only rule holds per object.
        Robolectric.buildService(GcmInstanceIDListenerService.class).create().get().onNewToken("token-c");
        assertTrue(runUntil(5, () -> "token-c".equals(server.token("device1"))));
    }
}
