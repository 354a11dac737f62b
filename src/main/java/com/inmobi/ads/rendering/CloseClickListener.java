/*
 * Handles a click on the ad activity's close view by running an activity helper and then a close
 * request, catching any exception from the close request.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.gr;

final class CloseClickListener implements View.OnClickListener {
    final InMobiAdActivity activity;

    CloseClickListener(InMobiAdActivity inMobiAdActivity) {
        this.activity = inMobiAdActivity;
    }

    @Override
    public final void onClick(View view) {
        // This call sits outside the try block, so an exception thrown here reaches the caller.
        InMobiAdActivity.access$2900(this.activity);
        try {
            this.activity.k.b();
        } catch (Exception e) {
            // Errors during the close request are only logged
            gr.a((byte) 2, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }
}
