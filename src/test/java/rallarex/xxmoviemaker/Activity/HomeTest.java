/*
 * Tests the home screen built by Robolectric. Each test reads the intents it started, skipping the
 * system permission requests through nextIntent. The tests check the button labels, the storage
 * permission gate in front of Create and My work, the rate, privacy, share and back actions, and
 * the trending button, which waits for the splash screen's app list. They also check that the ad
 * gate returns every caller at once and hides the banner when revenue ads are off. The revenue
 * flag is kept in preferences, so it is switched back on after each test.
 */
package rallarex.xxmoviemaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rallarex.xxmoviemaker.BasicCommon.LAServices.AppLinks;
import rallarex.xxmoviemaker.BasicCommon.LAServices.Photovidzone_ExitActivity;
import rallarex.xxmoviemaker.BasicCommon.LAServices.Photovidzone_TrendingAppsAct;
import rallarex.xxmoviemaker.BasicCommon.LAServices.SplashActivity;
import rallarex.xxmoviemaker.BasicCommon.ads.AdManager;
import rallarex.xxmoviemaker.BasicCommon.ads.AdPreferences;
import rallarex.xxmoviemaker.TestEnv;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String PKG = "rallarex.xxmoviemaker.videoeditor.moviemaker";

    @After
    public void revenueBackOn() {
        // Turned back on because adGateReleasesTheCallerAtOnce turns it off, and the flag persists
        // beyond a single activity.
        AdPreferences.getInstance(RuntimeEnvironment.getApplication()).setRevenueAdEnabled(true);
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next screen started, passing over the system's permission dialogs. */
    private static Intent nextIntent(MainActivity a) {
        Intent i;
        // Permission requests also come out as started activities. This loop drops them until it
        // finds a real screen or runs out.
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    private static String next(MainActivity a) {
        Intent i = nextIntent(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    private static Intent click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        return nextIntent(a);
    }

    @Test
    public void buttonsShowTheirWords() {
        MainActivity a = home();
        String[] words = {"Create", "My work", "Rate", "Privacy", "Share app", "Trending apps"};
        int[] ids = {R.id.iv_create, R.id.iv_mywok, R.id.iv_rate, R.id.iv_privacy, R.id.iv_share, R.id.iv_ad};
        for (int i = 0; i < ids.length; i++) {
            // Each button sits in a FrameLayout whose second child is its visible text label.
            FrameLayout cell = (FrameLayout) a.findViewById(ids[i]).getParent();
            assertEquals(words[i], ((TextView) cell.getChildAt(1)).getText().toString());
            assertEquals(View.VISIBLE, cell.getChildAt(1).getVisibility());
        }
    }

    @Test
    public void createAndMyWorkOpenThroughTheAdGateWithStorage() {
        // With storage granted beforehand, both buttons pass the permission check and the ad gate
        // and open their screens.
        TestEnv.grantStorage();
        MainActivity a = home();
        a.findViewById(R.id.iv_create).performClick();
        assertEquals(MainActivityfinal.class.getName(), next(a));
        a.findViewById(R.id.iv_mywok).performClick();
        assertEquals(Vidphotozone_MyWorkActivity.class.getName(), next(a));
    }

    @Test
    public void withoutStorageThePermissionIsAskedAndNothingOpens() {
        MainActivity a = home();
        ShadowActivity sa = shadowOf(a);
        // At start the screen requests six permissions under code 100. Each later click without
        // storage asks again for just the storage pair under code 3, and no screen opens.
        assertEquals(100, sa.getLastRequestedPermission().requestCode);
        assertEquals(6, sa.getLastRequestedPermission().requestedPermissions.length);
        for (int id : new int[]{R.id.iv_create, R.id.iv_mywok}) {
            a.findViewById(id).performClick();
            assertEquals(3, sa.getLastRequestedPermission().requestCode);
            assertArrayEquals(AppData.storagePermissions, sa.getLastRequestedPermission().requestedPermissions);
            assertNull(next(a));
        }
        // Once the system would show a rationale, a Snackbar asks first and its OK sends the request.
        a = home();
        sa = shadowOf(a);
        // When a rationale is due, the click shows a Snackbar instead of requesting. The last
        // request stays at code 100 until OK is pressed, and then the code-3 request goes out.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE", true);
        a.findViewById(R.id.iv_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, sa.getLastRequestedPermission().requestCode);
        TextView action = a.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("OK", action.getText().toString());
        action.performClick();
        assertEquals(3, sa.getLastRequestedPermission().requestCode);
        assertNull(next(a));
    }

    @Test
    public void ratePrivacyShareAndBack() {
        MainActivity a = home();
        // Rate opens the store page for this package, and privacy opens AppLinks.privacyPolicyUrl,
        // both as ACTION_VIEW.
        Intent rate = click(a, R.id.iv_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + PKG, rate.getDataString());
        Intent privacy = click(a, R.id.iv_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(AppLinks.privacyPolicyUrl, privacy.getDataString());
        Intent chooser = click(a, R.id.iv_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, so the plain-text intent is read from the
        // chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Movie Maker Application: https://play.google.com/store/apps/details?id=" + PKG));
        // Back does not just close the screen: it starts the exit screen and finishes this one.
        a.onBackPressed();
        assertEquals(Photovidzone_ExitActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void trendingOpensOnlyOnceTheAppListIsLoaded() throws Exception {
        MainActivity a = home();
        // Before any app list has loaded, the trending button starts nothing.
        assertNull(click(a, R.id.iv_ad));
        TestEnv.promoServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls for at most 200 rounds of 50 ms, about 10 s. Running the looper each round lets
        // the splash screen's load from the test server finish.
        for (int i = 0; i < 200 && !SplashActivity.isAppListLoaded(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Photovidzone_TrendingAppsAct.class.getName(), click(a, R.id.iv_ad).getComponent().getClassName());
    }

    @Test
    public void adGateReleasesTheCallerAtOnce() {
        final List<Integer> released = new ArrayList<>();
        AdManager.AdDismissListener listener = new AdManager.AdDismissListener() {
            public void onAdDismissed(int type) {
                released.add(type);
            }
        };
        AdManager ads = new AdManager(RuntimeEnvironment.getApplication(), listener);
        // Each showInterstitial call, with the flag false or true and revenue ads on or off, is
        // expected to call onAdDismissed at once with its own type.
        ads.loadInterstitial(false);
        ads.showInterstitial(5, false);
        ads.showInterstitial(6, true);
        MainActivity a = home();
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
        AdPreferences.getInstance(a).setRevenueAdEnabled(false);
        new AdManager(a, listener).showInterstitial(7, false);
        assertEquals(Arrays.asList(5, 6, 7), released);
        a = home();
        // After revenue ads are turned off, a new home screen hides both the banner and its
        // container.
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.adViewContainer).getVisibility());
    }
}
