// Stand-in for the mobile ads service's banner AdView: the ad service is not rebuilt here. It is a
// view that the layouts can hold, and loading an ad into it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real AdView requests a banner from the ad service and shows it.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
