package rss.digitutile.astro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StubServer;

/** The host's part for the tests: the stub servers, a device id and Picasso's provider. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void setUpHost() {
        // Tests use port 8765 in their URLs. The reset clears state left by earlier tests.
        server = StubServer.start(8765);
        server.reset();
        // The consent and saved-state checks look up the server by this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        // The authority is the app package plus Picasso's suffix. Without the provider, Picasso
        // has no context.
        Robolectric.setupContentProvider(PicassoProvider.class, "rss.digitutile.astro.com.squareup.picasso");
    }

    /** Lets background tasks and the main looper run until the condition holds or the seconds run out. */
    public static boolean runUntil(double seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            // Each round advances the main looper by 50 ms, then sleeps 20 ms of real time so
            // background threads get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // One last check after the deadline, so a condition met at the very end still counts.
        return condition.getAsBoolean();
    }

    public static GestionActivity launch() {
        return Robolectric.buildActivity(GestionActivity.class).setup().get();
    }
}
