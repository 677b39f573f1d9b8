/*
 * Shows the promoted-apps grid in a tab, deciding from network state and the static SplashActivity
 * lists. Offline with no loaded apps it hides the grid and shows a no-internet message; online it
 * binds a two-column TopAppsAdapter, first filling an empty topApps from fallbackApps. Because the
 * adapter reads topApps directly, the list has to be filled before setupRecyclerView runs.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Random;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class TopAppsFragment2 extends android.support.v4.app.Fragment {


    TopAppsAdapter adapter;
    RecyclerView recyclerView;
    TextView noInternetText;

    /**
     * Builds the arguments bundle that onViewCreated expects; a fragment created without arguments
     * throws NullPointerException there.
     */
    public static Bundle createArguments(String text) {
        return new com.ogaclejapan.smarttablayout.utils.v4.Bundler()
                .putString("key_param", text)
                .get();
    }

    /**
     * Two columns; the adapter is created here so it reads topApps as it stands at this point.
     */
    private void setupRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        adapter = new TopAppsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_frag_top_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The value is read and discarded; the call only requires that arguments were set.
        getArguments().getString("key_param");
        Random r = new Random();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_top_apps);
        noInternetText = (TextView) view.findViewById(R.id.txt_no_internet);

        // When offline, the grid is replaced only if nothing was loaded; with a non-empty list
        // neither the message nor the adapter is set up.
        if (!AppListUtils.isNetworkAvailable(getActivity())) {

            if(SplashActivity.topApps == null || SplashActivity.topApps.size() == 0){
                noInternetText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        } else if (SplashActivity.topApps != null && SplashActivity.topApps.size() != 0) {
            setupRecyclerView();
        } else {
            // Online but empty: this adds eleven random picks from the first ten fallback apps (or
            // all of them, when fewer), so duplicates are likely, and shows them. It needs topApps
            // non-null; with no fallback apps the grid stays empty.
            for(int i=0;i<11 && SplashActivity.fallbackApps.size() > 0;i++){
                SplashActivity.topApps.add(SplashActivity.fallbackApps.get(r.nextInt(Math.min(10, SplashActivity.fallbackApps.size()))));
            }
            setupRecyclerView();
        }
    }
}
