/*
 * Builds a four-tab pager of promo app lists: Featured, Categories, New and Top. Each tab is a
 * fragment class with its own arguments Bundle, except New, which gets none. The adapter is set on
 * the ViewPager before the SmartTabLayout is bound to it, so the tab strip finds the pages when it
 * reads the pager. The order of the add calls is the page order.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class Photovidzone_TrendingAppsAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_trending_apps);
        // Each add pairs a title resource with a fragment class. The adapter creates the fragments
        // later from that class and its Bundle.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(R.string.promo_tab_featured, FeaturedAppsFragment.class, FeaturedAppsFragment.makeArgs("featured"))
                        .add(R.string.promo_tab_categories, CategoryAppsFragment.class, CategoryAppsFragment.newInstanceArgs("categories"))
                        .add(R.string.promo_tab_new, TopAppsFragment.class)
                        .add(R.string.promo_tab_top, TopAppsFragment2.class, TopAppsFragment2.createArguments("top"))
                        .create());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_trending);
        viewPager.setAdapter(adapter);
        ((SmartTabLayout) findViewById(R.id.tabs_trending)).setViewPager(viewPager);
    }
}
