// Stand-in for the ad service: a plain placeholder banner, and an interstitial that loads at once.
package banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import ads.AdBanner;

/**
 * Nothing is fetched: initialize() reports ready, loadInterstitial() reports loaded and
 * showInterstitial() reports closed, each at once.
 */
public class BannerAds implements BannerAdController {
    private static final String TAG = "BannerAds";

    private final Activity activity;
    private final TextView bannerView;
    private Listener onInitialized;
    private Listener onInterstitialLoaded;
    private Listener onInterstitialClosed;
    private boolean interstitialLoaded;

    public BannerAds(Activity activity) {
        this.activity = activity;
        bannerView = AdBanner.placeholder(activity, "Ad");
    }

    @Override
    public void setOnInitializedListener(Listener listener) {
        onInitialized = listener;
    }

    @Override
    public void setOnInterstitialLoadedListener(Listener listener) {
        onInterstitialLoaded = listener;
    }

    @Override
    public void setOnInterstitialClosedListener(Listener listener) {
        onInterstitialClosed = listener;
    }

    @Override
    public void initialize() {
        if (onInitialized != null)
            onInitialized.on(activity);
    }

    /** Nothing is fetched, so the unit ids go unused. */
    @Override
    public void setBannerUnitId(char[] unitId) {
    }

    @Override
    public void setInterstitialUnitId(char[] unitId) {
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void showBanner() {
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        bannerView.setVisibility(View.GONE);
    }

    @Override
    public void loadInterstitial() {
        interstitialLoaded = true;
        if (onInterstitialLoaded != null)
            onInterstitialLoaded.on(activity);
    }

    @Override
    public void showInterstitial() {
        if (!interstitialLoaded)
            return;
        interstitialLoaded = false;
        Log.i(TAG, "interstitial shown");
        if (onInterstitialClosed != null)
            onInterstitialClosed.on(activity);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
