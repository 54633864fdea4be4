// Stand-in for the ad service's interstitial callbacks.
package interstitial;

public interface InterstitialListener {
    void onClosed();

    void onShown();

    void onFailed(Exception e);

    void onClicked();

    void onLoaded();
}
