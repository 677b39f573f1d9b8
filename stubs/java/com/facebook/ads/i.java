// Stand-in for the Facebook Audience Network SDK's InterstitialAd (not served here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class i {
    public i(Context context, String placementId) {
    }

    /** loadAd: no ad service here, so nothing loads. */
    public void a() {
    }

    /** setAdListener */
    public void a(k listener) {
    }

    /** isAdLoaded */
    public boolean b() {
        return false;
    }

    /** show: there is never a loaded ad to show. */
    public void c() {
    }
}
