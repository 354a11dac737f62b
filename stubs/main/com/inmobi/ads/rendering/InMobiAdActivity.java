// Stand-in for the InMobi SDK (not served): the activity a full-screen InMobi ad is shown in.
// Only what the close button path needs (see CloseClickListener):
//   access$2900(activity)  the pre-close step: marks the close as requested (closeRequested);
//   k.b()                  the close request: finishes the activity k belongs to.
// k is a plain non-final field, so a test can swap in a CloseRequest whose b() throws.
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {

    /** Log tag. */
    public static String g = "InMobiAdActivity";

    /** Handles the close request of one activity. */
    public static class CloseRequest {
        private final Activity activity;

        public CloseRequest(Activity activity) {
            this.activity = activity;
        }

        /** The close request: finishes the activity. */
        public void b() {
            activity.finish();
        }
    }

    /** The close request handler; replaceable. */
    public CloseRequest k = new CloseRequest(this);

    /** Set by the pre-close step. */
    public boolean closeRequested;

    /** The pre-close step: marks the close as requested. */
    public static void access$2900(InMobiAdActivity activity) {
        activity.closeRequested = true;
    }
}
