/*
 * Tests MessageSender: a sent message reaches its client on a thread other than the main one, and
 * an IOException from the client is logged under DEBUG with its message instead of reaching the
 * caller.
 */
package app.loader;

import static org.junit.Assert.*;
import static rss.digitutile.astro.AppTestBase.runUntil;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    @Test
    public void sendsThroughItsClientOffTheMainThread() throws Exception {
        // Copy-on-write because the client writes from a worker thread while the test thread polls
        // the list.
        List<Object> sent = new CopyOnWriteArrayList<>();
        new MessageSender(message -> {
            sent.add(message);
            sent.add(Thread.currentThread());
        }).send("hello");
        assertTrue(runUntil(5, () -> sent.size() == 2));
        assertEquals("hello", sent.get(0));
        assertNotSame(Looper.getMainLooper().getThread(), sent.get(1));
    }

    @Test
    public void aFailureIsLoggedAndDropped() throws Exception {
        new MessageSender(message -> {
            throw new IOException("no route to host");
        }).send("hello");
        // Waits for the exception's message to be logged, which shows the failure was caught.
        assertTrue(runUntil(5, () -> ShadowLog.getLogsForTag("DEBUG").stream()
                .anyMatch(log -> "no route to host".equals(log.msg))));
    }
}
