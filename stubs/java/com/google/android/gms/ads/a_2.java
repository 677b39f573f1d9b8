// Stand-in for the AdMob SDK's AdListener (not served here).
package com.google.android.gms.ads;

public abstract class a_2 {
    /** onAdClosed */
    public void c() {
    }
}
