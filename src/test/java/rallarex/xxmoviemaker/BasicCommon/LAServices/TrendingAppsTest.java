/*
 * Robolectric tests of the promo-app flow: the splash screen loads an app list from a local promo
 * server into static lists on SplashActivity, and the trending screen's four pager pages, the
 * explore screen and the new and top lists read those lists. Because the lists, the load flag,
 * TopAppsFragment.topApps and the image loader singleton are shared static state, emptyLists
 * resets them around every test. HeldLoads takes the loader's place so that a test decides when
 * each image request completes and in what order. The helpers lay out lists so their rows exist,
 * read row texts, and take the store intent that a click started.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.model.AppInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rallarex.xxmoviemaker.Activity.MainActivity;
import rallarex.xxmoviemaker.TestEnv;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

@RunWith(RobolectricTestRunner.class)
public class TrendingAppsTest {
    /**
     * The app's own package; the grouping test puts an app with this name in the input to check
     * that it is removed.
     */
    private static final String PKG = "rallarex.xxmoviemaker.videoeditor.moviemaker";

    /**
     * Runs both before and after each test, so a test that fails part way cannot leave filled
     * lists, a set load flag or a swapped loader for the next test.
     */
    @Before
    @After
    public void emptyLists() throws Exception {
        // Each name must match a public static field of SplashActivity, or getField throws and
        // every test fails in setup.
        for (String f : new String[]{"allApps", "groupOneApps", "groupTwoApps", "groupThreeApps", "groupFourApps",
                "specialApps", "hotApps", "topApps", "fallbackApps", "recommendedApps"}) {
            SplashActivity.class.getField(f).set(null, new ArrayList<AppInfo>());
        }
        // The flag is private, so it is reached through getDeclaredField; clearing it makes the
        // splash wait loops really wait for a new load.
        Field loaded = SplashActivity.class.getDeclaredField("appListLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        TopAppsFragment.topApps = new ArrayList<>();
        // loader is non-null only after HeldLoads.install; putting it back and nulling it means
        // the real loader is restored exactly once.
        if (loader != null) {
            heldLoader().set(null, loader);
            loader = null;
        }
    }

    /**
     * The loader that held the singleton before HeldLoads replaced it, kept so that emptyLists can
     * restore it.
     */
    private static ImageLoader loader;

    /**
     * Handle on ImageLoader's private static field named instance; writing to it changes which
     * loader the screens under test get.
     */
    private static Field heldLoader() throws Exception {
        Field f = ImageLoader.class.getDeclaredField("instance");
        f.setAccessible(true);
        return f;
    }

    /** Takes the image loader's place and keeps each request, so that a test ends them in any order. */
    static class HeldLoads extends ImageLoader {
        /**
         * The two lists run in parallel: index i in both belongs to the i-th loadImage call, in
         * call order.
         */
        final List<String> uris = new ArrayList<>();
        final List<ImageLoadingListener> listeners = new ArrayList<>();

        /**
         * Saves the current loader before replacing it; this must be called before the screens
         * under test start loading images, or their requests go to the real loader.
         */
        static HeldLoads install() throws Exception {
            loader = ImageLoader.getInstance();
            HeldLoads held = new HeldLoads();
            heldLoader().set(null, held);
            return held;
        }

        /**
         * Records the request instead of loading it, so that nothing completes until the test
         * calls finish.
         */
        @Override
        public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
            uris.add(uri);
            listeners.add(listener);
        }

        /**
         * Completes request i with the given bitmap and a null view, as a finished download would;
         * finish(2) is the third request made.
         */
        void finish(int i, Bitmap image) {
            listeners.get(i).onLoadingComplete(uris.get(i), null, image);
        }
    }

    /**
     * Runs the tasks posted to the main looper, such as the load's main-thread callbacks or
     * fragment transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes one started intent, checks that it is a VIEW intent and returns its URI, so each
     * call must follow exactly one click that opens a store page.
     */
    private static String storePage(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /**
     * Measures and lays out the list at exactly 1080 by 4000 pixels so that it creates child views
     * for its rows; without a layout, getChildAt returns nothing. Only rows within the 4000 pixels
     * exist, and the new-apps check reads row 14.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Row indexes are child indexes, which match list positions only while the list is laid out
     * from its top.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static List<String> names(List<AppInfo> apps) {
        List<String> n = new ArrayList<>();
        for (AppInfo a : apps) n.add(a.getName());
        return n;
    }

    /**
     * Switches pages without animation and idles so that the page's fragment has created its view
     * before getPage returns it.
     */
    private static View page(ViewPager vp, int i) {
        vp.setCurrentItem(i, false);
        idle();
        return ((FragmentPagerItemAdapter) vp.getAdapter()).getPage(i).getView();
    }

    @Test
    public void splashLoadsTheListAndTrendingShowsIt() throws Exception {
        // Points the app at the local promo server before the splash starts its load.
        TestEnv.promoServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls for at most 200 times 50 ms, that is 10 seconds, idling the main looper each time
        // so that the load's callbacks can run.
        for (int i = 0; i < 200 && !SplashActivity.isAppListLoaded(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fifteen apps remain after the app's own package ("Own App") has been removed.
        assertEquals(15, SplashActivity.allApps.size());
        assertFalse(names(SplashActivity.allApps).contains("Own App"));
        assertEquals(Arrays.asList("Scan It", "Quiz Party", "Slow Motion Cam", "Pixel Collage"), names(SplashActivity.specialApps));
        assertEquals(Arrays.asList("Ringtone Lab", "Sunset Filters", "Pocket Torch"), names(SplashActivity.hotApps));
        assertEquals(Arrays.asList("Cartoon Maze", "Clip Trimmer", "Voice Changer", "Word Coach"), names(SplashActivity.topApps));
        assertEquals(Arrays.asList("Star Puzzle", "Frame Studio", "Beat Box Radio", "Note Keeper"), names(SplashActivity.fallbackApps));
        // The recommended list is still empty after the splash; the featured page is what fills
        // it.
        assertTrue(SplashActivity.recommendedApps.isEmpty());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad icon on the home screen opens the trending screen, and that intent is used to
        // build it.
        home.findViewById(R.id.iv_ad).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity t = Robolectric.buildActivity(Photovidzone_TrendingAppsAct.class, open).setup().get();
        idle();
        ViewPager vp = t.findViewById(R.id.viewpager_trending);
        // Four pages: featured, categories, new and top, at indexes 0 to 3.
        assertEquals(4, vp.getAdapter().getCount());

        View featured = page(vp, 0);
        String special = ((TextView) featured.findViewById(R.id.txt_main_app_title)).getText().toString();
        assertTrue(names(SplashActivity.specialApps).contains(special));
        featured.findViewById(R.id.rl_main_special_app).performClick();
        assertTrue(storePage(t).startsWith("market://details?id=com.example."));
        // The three hot banners carry the hot apps' packages as tags, in list order; the fourth
        // has no tag because there are only three hot apps.
        int[] hot = {R.id.ll_hot_app_banner_1, R.id.ll_hot_app_banner_2, R.id.ll_hot_app_banner_3};
        for (int i = 0; i < 3; i++) {
            assertEquals(SplashActivity.hotApps.get(i).getPackageName(), featured.findViewById(hot[i]).getTag());
        }
        assertNull(featured.findViewById(R.id.ll_hot_app_banner_4).getTag());
        featured.findViewById(R.id.ll_hot_app_banner_2).performClick();
        assertEquals("market://details?id=com.example.sunsetfilters", storePage(t));
        // The "more" link opens the explore screen with a title extra and sets its static
        // selectedApps to the very same list object, not to a copy.
        featured.findViewById(R.id.txt_hot_app_more).performClick();
        assertEquals("Hot Apps", shadowOf(t).getNextStartedActivity().getStringExtra(Photovidzone_ExploreAppsAct.titleKey));
        assertSame(SplashActivity.hotApps, Photovidzone_ExploreAppsAct.selectedApps);
        RecyclerView recomm = list(featured, R.id.recycler_recomm_apps);
        // Eleven recommended rows; get(0) in the next line works only because the featured page
        // has filled recommendedApps by now.
        assertEquals(11, recomm.getAdapter().getItemCount());
        assertEquals(SplashActivity.recommendedApps.get(0).getName(), text(recomm, 0, R.id.txt_recomm_app_name));
        recomm.getChildAt(0).performClick();
        assertEquals("market://details?id=" + SplashActivity.recommendedApps.get(0).getPackageName(), storePage(t));

        // Each category tile starts an explore screen, which is built from that intent to check
        // its title, row count and one expected app.
        View cats = page(vp, 1);
        int[] tiles = {R.id.ll_cate_photography, R.id.ll_cate_gaming, R.id.ll_cate_audio_video, R.id.ll_cate_tools};
        String[] titles = {"Photography Apps", "Gaming Apps", "Audio & Video Apps", "Tools Apps"};
        String[] firsts = {"Sunset Filters", "Cartoon Maze", "Clip Trimmer", "Scan It"};
        int[] counts = {3, 3, 5, 4};
        for (int i = 0; i < 4; i++) {
            cats.findViewById(tiles[i]).performClick();
            Intent e = shadowOf(t).getNextStartedActivity();
            Activity explore = Robolectric.buildActivity(Photovidzone_ExploreAppsAct.class, e).setup().get();
            assertEquals(titles[i], explore.getTitle().toString());
            RecyclerView rv = list(explore.getWindow().getDecorView(), R.id.recycler_explore_apps);
            assertEquals(counts[i], rv.getAdapter().getItemCount());
            List<String> shown = new ArrayList<>();
            for (int r = 0; r < counts[i]; r++) shown.add(text(rv, r, R.id.txt_explore_app_name));
            // The shown names serve as the failure message, so a mismatch prints what the list
            // really held.
            assertTrue(shown + "", shown.contains(firsts[i]));
            if (i == 3) {
                assertTrue(shown.containsAll(Arrays.asList("Word Coach", "Note Keeper")));
                rv.getChildAt(0).performClick();
                assertTrue(storePage(explore).startsWith("market://details?id=com.example."));
            }
        }

        // Page 2 uses the recycler_top_apps id too, but with new-app rows: all 15 apps, starting
        // with Cartoon Maze and Clip Trimmer and ending with Note Keeper.
        RecyclerView fresh = list(page(vp, 2), R.id.recycler_top_apps);
        assertEquals(15, fresh.getAdapter().getItemCount());
        assertEquals("Cartoon Maze", text(fresh, 0, R.id.txt_new_app_name));
        assertEquals("Clip Trimmer", text(fresh, 1, R.id.txt_new_app_name));
        assertEquals("Note Keeper", text(fresh, 14, R.id.txt_new_app_name));
        fresh.getChildAt(14).performClick();
        assertEquals("market://details?id=com.example.notekeeper", storePage(t));

        // The top page shows download counts in short form; row 1 opens Clip Trimmer, which is
        // also the second entry of topApps.
        RecyclerView top = list(page(vp, 3), R.id.recycler_top_apps);
        List<String> shown = new ArrayList<>();
        for (int r = 0; r < 4; r++) shown.add(text(top, r, R.id.txt_top_app_download_count));
        assertEquals(Arrays.asList("5.1M", "1B", "2K", "950"), shown);
        top.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.cliptrimmer", storePage(t));
    }

    @Test
    public void withoutNetworkThePagesSayNoInternet() {
        // Clearing the active network makes the app see no connection; no promo server is started
        // here.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity t = Robolectric.buildActivity(Photovidzone_TrendingAppsAct.class).setup().get();
        ViewPager vp = t.findViewById(R.id.viewpager_trending);
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, page(vp, i).findViewById(R.id.txt_no_internet).getVisibility());
        }
        // With no network the categories page also hides the tools tile.
        assertEquals(View.GONE, page(vp, 1).findViewById(R.id.ll_cate_tools).getVisibility());
    }

    @Test
    public void exitScreenButtons() {
        // After "yes" the screen finishes without starting anything; a new screen is built for
        // "no", because the first one is already finishing.
        Activity exit = Robolectric.buildActivity(Photovidzone_ExitActivity.class).setup().get();
        exit.findViewById(R.id.btn_exit_yes).performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
        exit = Robolectric.buildActivity(Photovidzone_ExitActivity.class).setup().get();
        exit.findViewById(R.id.btn_exit_no).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    /**
     * Builds an app from JSON that has only a package name and a group.
     */
    private static AppInfo app(String pkg, String group) throws Exception {
        return new AppInfo(new JSONObject().put("packageName", pkg).put("group", group));
    }

    /**
     * Removing the own package returns a new list and leaves the input list with all 4 apps.
     * Groups "1" and "2" get one app each, and no app has group "3" or "4" (the last one has "7"),
     * so groups three and four come back equal to allApps.
     */
    @Test
    public void groupsFallBackToAllAppsAndOwnPackageIsDropped() throws Exception {
        ArrayList<AppInfo> in = new ArrayList<>(Arrays.asList(app("com.example.a", "1"), app(PKG, "2"),
                app("com.example.b", "2"), app("com.example.c", "7")));
        SplashActivity.allApps = AppListUtils.excludeOwnPackage(RuntimeEnvironment.getApplication(), in);
        assertEquals(4, in.size());
        assertEquals(3, SplashActivity.allApps.size());
        AppListUtils.splitAppsByGroup();
        assertEquals("com.example.a", SplashActivity.groupOneApps.get(0).getPackageName());
        assertEquals(1, SplashActivity.groupOneApps.size());
        assertEquals("com.example.b", SplashActivity.groupTwoApps.get(0).getPackageName());
        assertEquals(1, SplashActivity.groupTwoApps.size());
        assertEquals(SplashActivity.allApps, SplashActivity.groupThreeApps);
        assertEquals(SplashActivity.allApps, SplashActivity.groupFourApps);
        // A second split empties the groups, not the full list that the empty ones fell back to.
        AppListUtils.splitAppsByGroup();
        assertEquals(3, SplashActivity.allApps.size());
        assertEquals(SplashActivity.allApps, SplashActivity.groupThreeApps);
    }

    @Test
    public void topPageOnlineWithNoTopAppsShowsPicksOfTheFallbackApps() throws Exception {
        // The server listed no apps: no fallback apps either, and an empty grid.
        ViewPager vp = Robolectric.buildActivity(Photovidzone_TrendingAppsAct.class).setup().get().findViewById(R.id.viewpager_trending);
        // With no apps from the server, the top page has zero rows.
        assertEquals(0, list(page(vp, 3), R.id.recycler_top_apps).getAdapter().getItemCount());
        // A new activity is built after the apps are added, so that the page is created again from
        // the filled list.
        SplashActivity.fallbackApps.addAll(Arrays.asList(app("com.example.a", "4"), app("com.example.b", "4")));
        vp = Robolectric.buildActivity(Photovidzone_TrendingAppsAct.class).setup().get().findViewById(R.id.viewpager_trending);
        RecyclerView top = list(page(vp, 3), R.id.recycler_top_apps);
        // The row count, 11, is more than the two fallback apps, and every entry of topApps must
        // come from fallbackApps.
        assertEquals(11, top.getAdapter().getItemCount());
        assertTrue(SplashActivity.fallbackApps.containsAll(SplashActivity.topApps));
    }

    @Test
    public void aRecycledRowShowsTheIconOfItsLatestApp() throws Exception {
        // Installed before any adapter binds, so that every icon request is held.
        HeldLoads loads = HeldLoads.install();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Photovidzone_ExploreAppsAct.selectedApps = new ArrayList<>();
        for (String image : new String[]{"a.png", "b.png"}) {
            Photovidzone_ExploreAppsAct.selectedApps.add(new AppInfo(new JSONObject().put("iconName", image).put("imageName", image)));
        }
        // Both statics refer to one list, so both adapters bind the same two apps.
        TopAppsFragment.topApps = Photovidzone_ExploreAppsAct.selectedApps;
        FrameLayout parent = new FrameLayout(host);
        ExploreAppsAdapter explore = new ExploreAppsAdapter(host);
        ExploreAppsAdapter.ExploreAppViewHolder e = (ExploreAppsAdapter.ExploreAppViewHolder) explore.onCreateViewHolder(parent, 0);
        NewAppsAdapter fresh = new NewAppsAdapter(host);
        NewAppsAdapter.NewAppViewHolder n = fresh.createHolder(parent, 0);
        // Each row shows the first app, then is reused for the second before any icon arrives.
        for (int pos = 0; pos < 2; pos++) {
            explore.onBindViewHolder(e, pos);
            fresh.onBindViewHolder(n, pos);
        }
        Bitmap now = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        Bitmap late = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        // The binds made their requests in the order explore 0, new 0, explore 1, new 1, so
        // requests 2 and 3 belong to the latest apps. They finish first with 72-pixel bitmaps,
        // then the older requests 0 and 1 finish with 144-pixel ones. The icons must still show
        // the 72-pixel result.
        loads.finish(2, now);
        loads.finish(3, now);
        loads.finish(0, late);
        loads.finish(1, late);
        // The expected width comes from the same scaling helper at 720, so the check does not
        // depend on screen density.
        int shown = BitmapUtils.scaleToScreenRatio(now, host, 720).getWidth();
        assertEquals(shown, ((BitmapDrawable) e.icon.getDrawable()).getBitmap().getWidth());
        assertEquals(shown, ((BitmapDrawable) n.appIcon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void featuredImagesThatArriveAfterThePageHasGoneAreDropped() throws Exception {
        HeldLoads loads = HeldLoads.install();
        SplashActivity.allApps.addAll(Arrays.asList(app("com.example.a", "1"), app("com.example.b", "2")));
        // The second app is also hot, so the featured page requests more than one image.
        SplashActivity.hotApps.add(SplashActivity.allApps.get(1));
        ActivityController<Photovidzone_TrendingAppsAct> c = Robolectric.buildActivity(Photovidzone_TrendingAppsAct.class).setup();
        idle();
        assertTrue(loads.uris.size() >= 3);
        // The screen is destroyed before any request completes; the test passes if delivering
        // every result afterwards throws nothing.
        c.pause().stop().destroy();
        for (int i = 0; i < loads.uris.size(); i++) {
            loads.finish(i, Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cornerMaskAndCircleCrop() {
        Context c = RuntimeEnvironment.getApplication();
        Bitmap src = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        // The output is 40 by 30. With these flags the top-left corner keeps its red pixel while
        // the top-right and bottom-left corners become transparent, and the centre stays red.
        Bitmap out = BitmapUtils.roundCornersWithMask(c, src, 8, 40, 30, false, false, true, false);
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        assertEquals(Color.RED, out.getPixel(0, 0));
        assertEquals(0, Color.alpha(out.getPixel(39, 0)));
        assertEquals(0, Color.alpha(out.getPixel(0, 29)));
        assertEquals(Color.RED, out.getPixel(20, 15));
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        // A 200 by 100 source gives a 100 by 100 circle, the size of the shorter side, with a
        // transparent corner and a blue centre. The source is recycled, so callers cannot use it
        // afterwards.
        Bitmap circle = BitmapUtils.cropToCircle(wide);
        assertEquals(100, circle.getWidth());
        assertEquals(100, circle.getHeight());
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
        assertEquals(Color.BLUE, circle.getPixel(50, 50));
        assertTrue(wide.isRecycled());
    }
}
