/*
 * Drives CloseClickListener with a real click on a plain View inside a Robolectric-built
 * InMobiAdActivity. One test checks that a click runs the activity's close request and finishes
 * the activity. The other checks that an exception thrown by the request is caught and logged
 * under the "InMobi" tag, and that the activity keeps running.
 */
package com.inmobi.ads.rendering;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CloseClickListenerTest {

    /**
     * A null request keeps the close request the activity set up itself. Any other request
     * replaces field k before the listener is attached, so the click runs the replacement.
     */
    InMobiAdActivity clickClose(InMobiAdActivity.CloseRequest request) {
        InMobiAdActivity activity = Robolectric.buildActivity(InMobiAdActivity.class).setup().get();
        if (request != null) activity.k = request;
        View close = new View(activity);
        close.setOnClickListener(new CloseClickListener(activity));
        close.performClick();
        return activity;
    }

    @Test
    public void closeClickRunsTheCloseRequestAndClosesItsActivity() {
        InMobiAdActivity activity = clickClose(null);
        assertTrue(activity.closeRequested);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailingCloseRequestIsLoggedAndDoesNotEscape() {
        InMobiAdActivity activity = clickClose(new InMobiAdActivity.CloseRequest(null) {
            // Overriding b() to throw is what sends the click down the listener's failure path
            // that the assertions below check.
            @Override public void b() {
                throw new IllegalStateException("renderer gone");
            }
        });
        assertFalse(activity.isFinishing());
        assertEquals("SDK encountered unexpected error in processing close request",
                ShadowLog.getLogsForTag("InMobi").get(0).msg);
    }
}
