// Stand-in for the ads SDK's full-screen InterstitialAd. No ad network is behind it: loadAd loads
// at once (onAdLoaded), and show() reports the ad displayed and then dismissed, after which it is
// no longer loaded. Callbacks run before the call returns.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;
    private boolean adLoaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        adLoaded = true;
        adListener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Returns nothing here; the SDK's show() returns whether the ad was shown.
     */
    public void show() {
        adLoaded = false;
        adListener.onInterstitialDisplayed(this);
        adListener.onInterstitialDismissed(this);
    }
}
