/*
 * Runs the app's start-up path under Robolectric: the splash screen loads the promo app list from
 * the local server in the background, then starts the home screen. The home screen's six buttons
 * must be visible and laid out. The splash and home screens are drawn into PNG files under target/
 * so they can be looked at.
 */
package rallarex.xxmoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import rallarex.xxmoviemaker.Activity.MainActivity;
import rallarex.xxmoviemaker.BasicCommon.LAServices.SplashActivity;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/** The README's start: splash, the promo list loading in the background, then home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashLoadsTheAppListAndOpensHome() throws Exception {
        TestEnv.promoServer();
        // The splash snapshot is taken at once, before the list has loaded.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        snapshot(splash, "target/start-splash.png");
        // Waits at most 10 seconds, 200 polls of 50 ms, idling the main looper so the load's
        // callbacks and the start of the next screen can run.
        for (int i = 0; i < 200 && !SplashActivity.isAppListLoaded(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SplashActivity.isAppListLoaded());
        assertTrue(SplashActivity.allApps.size() >= 12);

        // The home intent that the splash started is reused to build MainActivity, so home sees
        // what the splash passed on.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.iv_create, R.id.iv_mywok, R.id.iv_rate, R.id.iv_privacy, R.id.iv_share, R.id.iv_ad}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
            // A width above zero shows that the button was really laid out, not just marked
            // visible.
            assertTrue(home.findViewById(id).getWidth() > 0);
        }
        snapshot(home, "target/start-home.png");
    }

    /**
     * Draws the decor view into a bitmap of its own size and writes it as PNG. The window must
     * already be laid out, because a zero width or height makes createBitmap throw. An existing
     * file at the path is overwritten.
     */
    private static void snapshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
