/*
 * Abstract interstitial view that the presenter builds from a promo ad, then wires with a callback
 * and the loader.
 */
package app.garletia;

import app.loader.InterstitialLoader;

public abstract class GarleTiaInter {


    public interface InterCallback {
    }

    public abstract void setAdLoader(InterstitialLoader adLoader);

    public abstract void setCallback(InterCallback callback);
}
