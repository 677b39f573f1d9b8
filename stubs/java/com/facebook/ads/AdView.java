// Stand-in for the Facebook Audience Network SDK's banner AdView (not served here): loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** No ad service here, so nothing loads. */
    public void loadAd() {
    }
}
