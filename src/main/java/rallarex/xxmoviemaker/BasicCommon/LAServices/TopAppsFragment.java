/*
 * Shows all apps in a single-column list ordered by sort key from high to low, kept in the static
 * topApps that NewAppsAdapter reads. The list is rebuilt only when the network is available and
 * SplashActivity.allApps has entries. Otherwise topApps keeps its earlier contents, and the
 * no-internet text replaces the list only if those are empty.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class TopAppsFragment extends android.support.v4.app.Fragment {

	RecyclerView topAppsRecycler;
	NewAppsAdapter adapter;
	TextView noInternetText;
	/**
	 * Starts empty. After a successful load it is the same object as SplashActivity.allApps, not a
	 * copy, so the sort here reorders that list too, and a later shuffle there reorders this one.
	 */
	public static ArrayList<com.apps.model.AppInfo> topApps = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ad_frag_top_apps, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (AppListUtils.isNetworkAvailable(getActivity()) && SplashActivity.allApps != null && SplashActivity.allApps.size() > 0) {
			topApps = SplashActivity.allApps;
			// Sorted ascending by sort key, then reversed to show the highest first
			java.util.Collections.sort(topApps, new java.util.Comparator() { 
				public int compareApps(com.apps.model.AppInfo e1, com.apps.model.AppInfo e2) {
							  return e1.getSortKey().compareTo(e2.getSortKey());
								}
								public int compare(Object o, Object o1) {
									 return compareApps((com.apps.model.AppInfo) o, (com.apps.model.AppInfo) o1);
									 } 
									});
									// Example: keys 3, 1, 2 sort to 1, 2, 3 and reverse to 3, 2,
									// 1. Because the sort is stable, apps with equal keys end up
									// in the opposite of their prior order.
									Collections.reverse(topApps);
		}
		topAppsRecycler = (RecyclerView) view.findViewById(R.id.recycler_top_apps);
		noInternetText = (TextView) view.findViewById(R.id.txt_no_internet);
		if ( topApps == null || topApps.size() == 0 ) {
			noInternetText.setVisibility(View.VISIBLE);
			topAppsRecycler.setVisibility(View.GONE);
		} else {
			setupList();
		}
	}

	private void setupList() {
		// A grid with span 1 lays rows out as a plain vertical list.
		GridLayoutManager gridLinearLayoutManager = new GridLayoutManager(getActivity(), 1);
		topAppsRecycler.setLayoutManager(gridLinearLayoutManager);
		adapter = new NewAppsAdapter(getActivity());
		topAppsRecycler.setAdapter(adapter);
	}
}
