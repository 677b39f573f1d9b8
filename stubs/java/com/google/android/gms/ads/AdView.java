// Stand-in for the AdMob SDK's banner AdView (not served here): a plain View that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service here, so nothing loads. */
    public void loadAd(AdRequest request) {
    }
}
