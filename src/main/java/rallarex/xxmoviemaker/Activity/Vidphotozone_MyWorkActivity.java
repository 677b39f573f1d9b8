/*
 * Lists the videos returned by DisplayUtils.getSavedVideos in a ListView, or shows an empty-state
 * text when there are none; the back button finishes the screen.
 */
package rallarex.xxmoviemaker.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import rallarex.xxmoviemaker.adapter.VideoAdapter;
import rallarex.xxmoviemaker.util.DisplayUtils;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class Vidphotozone_MyWorkActivity extends Activity implements View.OnClickListener {
    TextView emptyText;
    ListView videoList;
    VideoAdapter videoAdapter;

    private void refreshVideos() {
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_mywork_back:
                finish();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        this.videoList = (ListView) findViewById(R.id.list_all_videos);
        this.emptyText = (TextView) findViewById(R.id.txt_no_video);
        findViewById(R.id.btn_mywork_back).setOnClickListener(this);
        List<String> videoPathList = DisplayUtils.getSavedVideos(this);
        if (videoPathList.size() == 0) {
            // The adapter is attached only when at least one video exists.
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.emptyText.setVisibility(View.GONE);
            // VideoAdapter gets this activity both as its context and as a second argument, along
            // with the list of saved video paths.
            this.videoAdapter = new VideoAdapter(this, this, videoPathList);
            this.videoList.setAdapter(this.videoAdapter);
        }
        refreshVideos();
    }
}
