// Stand-in for the Facebook Audience Network SDK's InterstitialAd (not served here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /** No ad service here, so nothing loads. */
    public void loadAd() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** There is never a loaded ad to show. */
    public void show() {
    }
}
