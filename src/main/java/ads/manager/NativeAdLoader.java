/*
 * Loads AdMob unified native ads for one request and hands each one to a NativeLoadListener,
 * wrapped as an ObjRecyclerViewAdmob. A call replaces the listener, empties nativeAds, builds a
 * fresh AdLoader and asks it for up to maxNativeAds ads. Each ad that arrives is recorded in
 * nativeAds and reported at once in its own one-element list. A missing native ID, or any
 * exception while the request is set up, is reported to the listener straight away. AdmobProvider
 * creates a new instance for each load, so these fields belong to a single request there.
 */
package ads.manager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ravencorp.ravenesslibrary.divers.NoProviderException;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAdmob;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {


    /**
     * Callbacks the caller supplies with each load; AdmobProvider forwards them to its manager.
     */
    public interface NativeLoadListener {

        void onNativeLoaded(boolean isForNativeInter, List<ObjRecyclerViewAbstract> nativeAdUnifiedList);

        void onNativeError(boolean isForNativeInter, String error);

        void onClickNative();

    }

    /**
     * Keeps the ads received for the current load; it is emptied when a load starts. The error
     * check below uses it, so a failure after at least one success of that load is not reported.
     */
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Set on each loadNativeAds call. The ad callbacks read this field, not the parameter, so a
     * later call on the same instance redirects callbacks still pending from an earlier load to
     * the new listener.
     */
    protected NativeLoadListener listener = null;
    /**
     * Assigned before loadAds runs, so the loaded callback that logs isLoading() finds it set.
     */
    AdLoader adLoader = null;


    /**
     * Both test device IDs are added to the request, so the order they are passed in makes no
     * difference.
     */
    public void loadNativeAds(
            final boolean isForNativeInter,
            String nativeId ,
            int adChoicesPlacement,
            Context context,
            String testDeviceId1,
            String testDeviceId2,
            int maxNativeAds,
            NativeLoadListener listener){






        try {
            // Initialization failures are printed, and the load goes ahead anyway.
            MobileAds .initialize(context);
            MobileAds.setAppMuted(true);
        } catch (Exception e) {
            e.printStackTrace();
        }




        Log.i("MY_DEBUG_G_PUB", "MyAdmob: getNative isForNativeInter=" + isForNativeInter);
        this.listener = listener;
        // Cleared before the new AdLoader is built, so the failure check only counts ads from this
        // load.
        nativeAds.clear();
        try {
            if (nativeId.equals("")) {
                throw new NoProviderException("pas native_id Admob ");
            }

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()

                    .setVideoOptions(videoOptions)// VideoOptions

                    .setAdChoicesPlacement(adChoicesPlacement)
                    .build();



            this.adLoader = new AdLoader.Builder(context, nativeId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            Log.i("MY_DEBUG_G_PUB", "MyAdmob: getNative onAdLoaded  isForNativeInter=" + isForNativeInter + "  adLoader.isLoading=" + adLoader.isLoading());
                            // Recorded before the listener is notified, so a failure reported
                            // later in the same load is suppressed.
                            nativeAds.add(ad);


                            List<ObjRecyclerViewAbstract> wrappedAds = new ArrayList<>();
                            ObjRecyclerViewAbstract nt = new ObjRecyclerViewAdmob();
                            nt.adNative = ad;
                            wrappedAds.add(nt);


                            NativeAdLoader.this.listener.onNativeLoaded(isForNativeInter, wrappedAds);


                        }


                    })

                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.e("MY_DEBUG_G_PUB", "MyAdmob: getNative  isForNativeInter=" + isForNativeInter + "   onError=" + errorCode);


                            if (nativeAds.isEmpty()) {
                                NativeAdLoader.this.listener.onNativeError(isForNativeInter, String.valueOf(errorCode));
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            NativeAdLoader.this.listener.onClickNative();
                        }
                    })
                    .withNativeAdOptions(nativeAdOptions)
                    .build();


            adLoader.loadAds(
                    new AdRequest.Builder()

                            .addTestDevice(testDeviceId1)

                            .addTestDevice(testDeviceId2)

                            .build(),
                    maxNativeAds
            );

            Log.i("MY_DEBUG_G_PUB", "MyAdmob: getNative  isForNativeInter=" + isForNativeInter + "   loadAd");
        } catch (NoProviderException noProvider) {
            // listener here is the parameter, the same object that was just stored in the field.
            if (listener != null) {
                listener.onNativeError(isForNativeInter, noProvider.getMessage());
            }
        } catch (Exception e) {
            Log.e("MY_DEBUG_G_PUB", "MyAdmob: Native  isForNativeInter=" + isForNativeInter + "   Exception:" + e.getMessage());
            if (listener != null) {
                listener.onNativeError(isForNativeInter, e.getMessage());
            }
        }

    }


}
