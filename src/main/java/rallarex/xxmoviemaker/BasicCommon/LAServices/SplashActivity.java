/*
 * Launch screen that hands straight on to MainActivity and, when a network is available, fetches
 * the promo app list on a separate thread. The list is downloaded and parsed off the main thread.
 * A posted task then swaps the shared static lists and sets the loaded flag on the main thread,
 * with the flag set last. On any failure the lists keep their previous contents and the flag stays
 * false.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.apps.model.AppInfo;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import rallarex.xxmoviemaker.Activity.MainActivity;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/**
 * Launcher: starts loading the promo app list in the background and opens the home screen. The
 * lists stay empty when there is no network or no answer.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * On a successful load these fields are given new references rather than filled, so code
     * holding an earlier reference keeps the old list.
     */
    public static ArrayList<AppInfo> allApps = new ArrayList<>(), groupOneApps = new ArrayList<>(),
            groupTwoApps = new ArrayList<>(), groupThreeApps = new ArrayList<>(),
            groupFourApps = new ArrayList<>(), specialApps = new ArrayList<>(),
            hotApps = new ArrayList<>(), topApps = new ArrayList<>(),
            fallbackApps = new ArrayList<>(), recommendedApps = new ArrayList<>();
    /**
     * Written on the main thread; volatile so a reader on another thread sees the latest value.
     */
    private static volatile boolean appListLoaded;

    public static boolean isAppListLoaded() {
        return appListLoaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_splash);
        if (AppListUtils.isNetworkAvailable(this)) {
            // The thread gets the application context because this activity finishes just below,
            // while the download may still be running.
            final Context app = getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadAppList(app);
                }
            }).start();
        }
        // MainActivity opens at once, without waiting for the download.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private static void loadAppList(final Context context) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(AdConstants.baseUrl + "apps.json").openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            // Throws for a failed connection or an HTTP error status; the catch below logs it and
            // leaves the lists as they were.
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            // The body must be a JSON array of objects; anything else throws and is logged the
            // same way.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            final ArrayList<AppInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(new AppInfo(array.getJSONObject(i)));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    allApps = AppListUtils.excludeOwnPackage(context, list);
                    AppListUtils.splitAppsByGroup();
                    // These four assignments alias the group lists, so specialApps and
                    // groupOneApps are the same object afterwards.
                    specialApps = groupOneApps;
                    hotApps = groupTwoApps;
                    topApps = groupThreeApps;
                    fallbackApps = groupFourApps;
                    appListLoaded = true;
                }
            });
        } catch (Exception e) {
            Log.e("SplashActivity", "app list not loaded", e);
        }
    }
}
