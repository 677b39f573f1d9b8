/*
 * Keeps three ad-related boolean flags in the app's default SharedPreferences behind a lazily
 * created singleton shared by all callers.
 */
package rallarex.xxmoviemaker.BasicCommon.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdPreferences {

    private SharedPreferences prefs;

    private String revenueAdKey = "is_revenew_ad";

    private String localAdKey = "is_local_ad_show";

    private String oneSignalKey = "is_one_signal";

    private static AdPreferences instance;

    private AdPreferences(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Not synchronized; the preferences come from the first caller's context, and later calls
     * ignore their argument.
     */
    public static AdPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreferences(context);
        }

        return instance;
    }

    public void setRevenueAdEnabled(boolean enabled) {
        // commit writes synchronously; its success result is ignored, as in the other setters.
        prefs.edit().putBoolean(revenueAdKey, enabled).commit();
    }

    public boolean isRevenueAdEnabled() {
        // Defaults to true, so revenue ads stay on until explicitly disabled; the other two flags
        // default to false.
        return prefs.getBoolean(revenueAdKey, true);
    }

    public void setLocalAdShown(boolean shown) {
        prefs.edit().putBoolean(localAdKey, shown).commit();
    }

    public boolean isLocalAdShown() {
        return prefs.getBoolean(localAdKey, false);
    }

    public void setOneSignalEnabled(boolean enabled) {
        prefs.edit().putBoolean(oneSignalKey, enabled).commit();
    }

    public boolean isOneSignalEnabled() {
        return prefs.getBoolean(oneSignalKey, false);
    }
}
