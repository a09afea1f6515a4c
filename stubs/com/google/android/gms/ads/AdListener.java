// Stand-in for the mobile ads service's AdListener: the ad service is not rebuilt here. The app
// overrides these callbacks; InterstitialAd calls them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
