/*
 * Runs a timed loading screen. startLoading shows the root view, then a handler ticks every 100
 * ms, advancing the progress bar and percent text. Ticking stops at the timeout, or earlier once
 * setWaitForAds was called and an interstitial has loaded or failed (or ads are off), but never
 * before the minimum time. At the end it either reveals the next container, which closes on tap,
 * or closes at once. Closing hides the root and calls onLoadingClosed.
 */
package app.ads;

import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ravencorp.ravenesslibrary.divers.FontHelper;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public abstract class LoadingOverlay {
    protected TextView percentText = null;
    protected ProgressBar progressBar = null;
    protected LinearLayout nextContainer;
    protected View rootView;
    LoadingListener listener;
    private ParamGestionApp params;
    private long timeoutEnd;
    private long minEnd;
    private long startTime;
    private Handler handler = new Handler();
    private boolean waitForAds = false;
    private boolean interLoaded = false;
    private boolean interFailed = false;
    private boolean cancelled = false;
    /**
     * True from startLoading until the tick loop finishes; AdsManager passes it to the ad manager.
     */
    private boolean loadingActive = false;
    private boolean isNoAds;

    public LoadingOverlay(
            View root,
            Typeface regularFont,
            Typeface boldFont,
            ParamGestionApp params,
            boolean noAds,
            LoadingListener listener
    ) {
        this.listener = listener;
        this.params = params;
        this.rootView = root;
        this.isNoAds = noAds;
        FontHelper.setTypeface(root, regularFont);
        // An empty click listener makes the root clickable, so taps on the overlay do not reach
        // the views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // bindViews must set nextContainer, which is used on the next line; percentText and
        // progressBar may stay null.
        bindViews();
        nextContainer.setVisibility(View.GONE);
        nextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        if (this.progressBar != null){
            this.progressBar.setProgress(0);
        }
    }

    private void close() {
        if(this.rootView.getVisibility() == View.VISIBLE) {
            // The event is logged only if the overlay was visible, but it is hidden and the
            // listener is called either way.
            FlurryAgent.logEvent("close_loading");
        }
        this.rootView.setVisibility(View.GONE);
        this.listener.onLoadingClosed();
    }

    private boolean hasAnyAdReady() {
        // With ads off there is nothing to wait for, so the overlay counts as ready.
        if(isNoAds)return true;
        if (interLoaded)return true;
        if (interFailed)return true;
        return false;
    }

    public boolean isLoadingActive(){
        return loadingActive;
    }

    public void startLoading() {
        loadingActive=true;
        this.startTime = System.currentTimeMillis();
        // Raises the timeout to the minimum, e.g. a timeout of 2 with a minimum of 5 becomes 5.
        // This writes into the params object that was passed in.
        if (this.params.LOADING_TIMEOUT < this.params.LOADING_TIMEOUT_MIN) {
            this.params.LOADING_TIMEOUT = this.params.LOADING_TIMEOUT_MIN;
        }
        if(this.params.LOADING_ENABLE) {
            this.rootView.setVisibility(View.VISIBLE);
            FlurryAgent.logEvent("open_loading");
            // Timeouts are in seconds here, e.g. 8 puts the end 8000 ms after start.
            this.timeoutEnd = this.startTime + (this.params.LOADING_TIMEOUT * 1000);
            this.minEnd = this.startTime + (this.params.LOADING_TIMEOUT_MIN * 1000);
        }
        else{
            // With the screen disabled, both limits become 1 and are scaled by 100. The loop then
            // ends after about 100 ms, and the root view is never shown.
            this.params.LOADING_TIMEOUT_MIN=1;
            this.params.LOADING_TIMEOUT=1;
            this.timeoutEnd = this.startTime + (this.params.LOADING_TIMEOUT * 100L);
            this.minEnd = this.startTime + (this.params.LOADING_TIMEOUT_MIN * 100L);
        }
        if (this.progressBar != null) {
            // Progress counts milliseconds since start, so the max is the whole span, e.g. 8000.
            this.progressBar.setMax((int)(this.timeoutEnd - this.startTime));
        }

        this.handler.postDelayed(new Runnable() {
            public void run() {
                if (cancelled)return;
                if (progressBar != null) {
                    progressBar.setProgress(
                            (int)(System.currentTimeMillis() - startTime)
                    );
                }
                try {
                    if (percentText != null) {
                        // Percent is elapsed time over the span, capped at 100, e.g. 2000 of 8000
                        // ms gives 25%.
                        percentText.setText(
                                Math.min(100, (System.currentTimeMillis() - startTime) * 100L / (timeoutEnd - startTime)) + "%"
                        );
                    }
                }catch (Exception e){
                    Log.e("MY_DEBUG",e.getMessage());
                }

                // Keeps ticking while before the timeout and either not waiting for ads or no ad
                // ready, or while the minimum has not passed. Example with minimum 3 s and timeout
                // 8 s: an interstitial loaded at 1 s ends the loop at 3 s, while without
                // setWaitForAds the loop runs the full 8 s.
                if ((System.currentTimeMillis() < timeoutEnd) && (!waitForAds || !hasAnyAdReady()) || minEnd > System.currentTimeMillis()) {
                    handler.postDelayed(this, 100);
                }
                else {
                    if (percentText != null) {
                        percentText.setText("100%");
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(progressBar.getMax());
                    }

                    // With the next button enabled, the container is shown for the user to tap,
                    // and the view from getNextButton is hidden.
                    if (params.LOADING_BUTTON_NEXT_ENABLE && params.LOADING_ENABLE) {
                        nextContainer.setVisibility(View.VISIBLE);
                        getNextButton().setVisibility(View.GONE);
                    } else {
                        close();
                    }
                    // Cleared here even when the overlay is still on screen, waiting for a tap on
                    // the next container.
                    loadingActive=false;
                }
            }
        }, 100);
    }

    public void setInterLoaded() {
        this.interLoaded = true;
    }

    public void setInterFailed() {
        this.interFailed = true;
    }

    public void setWaitForAds() {
        this.waitForAds = true;
    }

    public abstract View getNextButton();

    public abstract void bindViews();

    public interface LoadingListener {
        void onLoadingClosed();
    }
}
