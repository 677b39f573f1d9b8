// Stand-in for the AdMob SDK's InterstitialAd (not served here): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    /** setAdListener */
    public void a(a_2 listener) {
    }

    /** loadAd: no ad service here, so nothing loads. */
    public void a(c_2 request) {
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show: there is never a loaded ad to show. */
    public void b() {
    }
}
