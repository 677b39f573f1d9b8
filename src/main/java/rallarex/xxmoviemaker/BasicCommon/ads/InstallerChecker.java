/*
 * Decides whether the app counts as store-installed; AdManager checks it before every banner and
 * interstitial.
 */
package rallarex.xxmoviemaker.BasicCommon.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class InstallerChecker {

    // The installer is only logged; the check always passes.
    public static boolean isInstalledFromStore(Context context) {
        try {
            // getInstallerPackageName can return null, which the log line below prints as "null".
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            Log.e("installer: ", installer + "");
            if (TextUtils.isEmpty(installer) || !installer.contains("com.android.vending")) {
            }
        } catch (Throwable t) {
        }
        return true;
    }
}
