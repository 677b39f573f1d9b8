// Stand-in for the maker's own floating ad view (its ad server can't be had here): shows nothing.
package rallarex.xxmoviemaker.BasicCommon.AdFormat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LASFlotingAdsView extends FrameLayout {
    public LASFlotingAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAds(int type) {
    }
}
