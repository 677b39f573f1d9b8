// Stand-in for the maker's own full-screen ad (its ad server can't be had here): closes at once.
package rallarex.xxmoviemaker.BasicCommon.AdFormat;

import android.app.Activity;
import android.os.Bundle;

public class LASInterstitialAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
