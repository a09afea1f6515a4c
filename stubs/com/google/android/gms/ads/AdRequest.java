// Stand-in for the mobile ads service's AdRequest: the ad service is not rebuilt here. A request
// carries nothing; only the members that the app calls are here.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
