// Stand-in for the ad service's banner and interstitial controller (no ads are fetched here).
package banner;

import android.content.Context;
import android.view.View;

/** What Main drives of the ad service: a banner view and an interstitial. */
public interface BannerAdController {

    /** An ad event, with the context the ads run in. */
    interface Listener {
        void on(Context context);
    }

    void setOnInitializedListener(Listener listener);

    void setOnInterstitialLoadedListener(Listener listener);

    void setOnInterstitialClosedListener(Listener listener);

    void initialize();

    void setBannerUnitId(char[] unitId);

    void setInterstitialUnitId(char[] unitId);

    View getBannerView();

    void showBanner();

    void hideBanner();

    void loadInterstitial();

    void showInterstitial();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
