/*
 * Shows promo apps in a vertical RecyclerView, titled from the intent extra named by titleKey.
 * selectedApps is a static list shared across the process, so it outlives each launch of the
 * screen. When that extra is absent the title is null.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.apps.model.AppInfo;

import java.util.ArrayList;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/** Lists selectedApps under the title passed in the titleKey extra. */
public class Photovidzone_ExploreAppsAct extends AppCompatActivity {
    public static ArrayList<AppInfo> selectedApps = new ArrayList<>();
    public static String titleKey = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_explore_apps);
        setTitle(getIntent().getStringExtra(titleKey));
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_explore_apps);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new ExploreAppsAdapter(this));
    }
}
