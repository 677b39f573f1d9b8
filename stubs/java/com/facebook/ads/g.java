// Stand-in for the Facebook Audience Network SDK's banner AdView (not served here): loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class g extends View {
    public g(Context context, String placementId, f size) {
        super(context);
    }

    /** loadAd: no ad service here, so nothing loads. */
    public void a() {
    }
}
