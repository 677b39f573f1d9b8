/*
 * Filters and buckets the app entries that SplashActivity keeps in shared static lists, and checks
 * network state. excludeOwnPackage builds a new list and leaves its input alone. splitAppsByGroup
 * rebuilds the four group lists from allApps on every call, so allApps must be filled first.
 * isNetworkAvailable is a plain connectivity query.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class AppListUtils {
	
	   /**
	    * Matching is on exact equality with the running app's package name, so a list without that
	    * entry comes back as a copy of the same length.
	    */
	   public static ArrayList<com.apps.model.AppInfo> excludeOwnPackage(Context context, ArrayList<com.apps.model.AppInfo> list){
	    	ArrayList<com.apps.model.AppInfo> tempList = new ArrayList<>();
	    	String packageName = context.getPackageName();
	    	for(com.apps.model.AppInfo entry : list){
	    		if(!entry.getPackageName().equals(packageName)){
	    			tempList.add(entry);
	    		}
	    	}
	    	return tempList;
	    }
/**
 * Only the group strings "1" to "4" are sorted, and an entry with any other value lands in no
 * group. With allApps holding groups {1, 1, 3}, group one gets two entries and group three gets
 * one, while groups two and four each become full copies of all three entries.
 */
public static void splitAppsByGroup() {
        SplashActivity.groupOneApps.clear();
        SplashActivity.groupTwoApps.clear();
        SplashActivity.groupThreeApps.clear();
        SplashActivity.groupFourApps.clear();
		
        for (int i = 0; i < SplashActivity.allApps.size(); i++) {
            String s = SplashActivity.allApps.get(i).getGroup();
            if (s.equals("1"))
                SplashActivity.groupOneApps.add(SplashActivity.allApps.get(i));
            else if (s.equals("2"))
                SplashActivity.groupTwoApps.add(SplashActivity.allApps.get(i));
            else if (s.equals("3"))
                SplashActivity.groupThreeApps.add(SplashActivity.allApps.get(i));
            else if (s.equals("4"))
                SplashActivity.groupFourApps.add(SplashActivity.allApps.get(i));
        }
		
        // an empty group falls back to the full app list
        if (SplashActivity.groupOneApps.size() == 0) {
            // A copy, so clearing the group on a later call leaves allApps as it is.
            SplashActivity.groupOneApps = new ArrayList<>(SplashActivity.allApps);
        }
        if (SplashActivity.groupTwoApps.size() == 0) {
            SplashActivity.groupTwoApps = new ArrayList<>(SplashActivity.allApps);
        }
        if (SplashActivity.groupThreeApps.size() == 0) {
            SplashActivity.groupThreeApps = new ArrayList<>(SplashActivity.allApps);
        }
        if (SplashActivity.groupFourApps.size() == 0) {
            SplashActivity.groupFourApps = new ArrayList<>(SplashActivity.allApps);
        }
    }

  
    /**
     * Returns true only when an active network exists and reports itself connected, and false when
     * there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
