// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (not served here).
package com.facebook.ads;

public interface k {
    /** onAdLoaded */
    void a(a_2 ad);

    /** onError */
    void a(a_2 ad, c error);

    /** onAdClicked */
    void b(a_2 ad);

    /** onLoggingImpression */
    void c(a_2 ad);

    /** onInterstitialDisplayed */
    void d(a_2 ad);

    /** onInterstitialDismissed */
    void e(a_2 ad);
}
