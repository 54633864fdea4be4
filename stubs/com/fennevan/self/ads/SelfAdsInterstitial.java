// Stand-in for the self-promotion interstitial service: nothing is fetched, so it is loaded at once.
package com.fennevan.self.ads;

import android.app.Activity;
import android.util.Log;

import interstitial.InterstitialListener;

/** show() reports shown, then closed; an interstitial is shown once. */
public class SelfAdsInterstitial {
    private static final String TAG = "SelfAdsInterstitial";

    private final Activity activity;
    private InterstitialListener listener;
    private boolean loaded = true;

    /** Nothing is fetched from promoUrl. */
    public SelfAdsInterstitial(Activity activity, char[] promoUrl) {
        this.activity = activity;
    }

    /** The listener is told at once that the interstitial is loaded. */
    public void setListener(InterstitialListener listener) {
        this.listener = listener;
        if (listener != null && loaded)
            listener.onLoaded();
    }

    /** Asked to show on load, the loaded interstitial shows at once. */
    public void setShowOnLoad(boolean showOnLoad) {
        if (showOnLoad && loaded)
            show();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        Log.i(TAG, "interstitial shown in " + activity.getLocalClassName());
        if (listener != null) {
            listener.onShown();
            listener.onClosed();
        }
    }
}
