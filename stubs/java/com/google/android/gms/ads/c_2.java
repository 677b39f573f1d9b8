// Stand-in for the AdMob SDK's AdRequest and its Builder (not served here).
package com.google.android.gms.ads;

public class c_2 {
    public static class a {
        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
