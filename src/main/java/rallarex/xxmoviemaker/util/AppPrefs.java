/*
 * Keeps one process-wide SharedPreferences holder, created lazily on first request.
 */
package rallarex.xxmoviemaker.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's SharedPreferences, one instance for the process. */
public class AppPrefs {
    private static AppPrefs instance;

    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        // Using the application context keeps this singleton from holding on to the activity that
        // created it.
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads asking at once still get the same single instance.
     */
    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }
}
