// Stand-in for the mobile ads service's InterstitialAd: the ad service is not rebuilt here. Loading
// tells the listener at once that the ad loaded; showing shows nothing and tells it that the ad
// closed, so that the app's own listener code runs.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The real one loads over the network, then calls onAdLoaded or onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void show() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
