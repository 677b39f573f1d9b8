/*
 * Plays back a finished video whose path arrives in the "path" intent extra and offers save and
 * share behind an interstitial ad. onCreate sets the VideoView to a square as wide as the screen,
 * covers it with a thumbnail until the first play, and sets up two banners and an interstitial.
 * The save and share buttons pass their action id to showInterstitial, and onAdDismissed switches
 * on that same id to either show a saved-path toast or open a share chooser for the file as
 * video/mp4.
 */
package rallarex.xxmoviemaker.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;

import java.io.File;

import rallarex.xxmoviemaker.BasicCommon.ads.AdManager;
import rallarex.xxmoviemaker.util.DisplayUtils;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class Vidphotozone_ShareActivity extends Activity implements View.OnClickListener,AdManager.AdDismissListener {

    VideoView videoView;
    ImageView playPauseButton;
    ImageView thumbnailView;
    String videoPath;

    AdManager adManager;

    /**
     * These ids go to showInterstitial and come back in onAdDismissed; being final with constant
     * values makes them usable as case labels there, and they must stay distinct.
     */
    final int saveAction = 2;
    final int shareAction = 3;

    private void setupAds() {
        adManager = new AdManager(this,this);
        // The interstitial is requested here, before any save or share tap calls showInterstitial.
        adManager.loadInterstitial(false);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdView adView = (AdView) findViewById(R.id.adView);
        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.adViewContainer1);
        AdView adView1 = (AdView) findViewById(R.id.adView1);
        adManager.showBanner(adView,relativeLayout,false);
        adManager.showBanner(adView1,relativeLayout1,false);
    }

    @Override
    public void onAdDismissed(int id) {
        switch (id)
        {
            case saveAction:

                // No file is copied or written in this case; it only reports videoPath.
                Toast.makeText(this,"Saved to : "+videoPath,Toast.LENGTH_SHORT).show();
                break;

            case shareAction:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Created by :"
                        + getResources().getString(R.string.app_name));
                // Uri.fromFile turns the plain path into a file URI; the read-permission flag
                // below is granted to the receiving app.
                intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(videoPath)));
                intent.setType("video/mp4");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the receiving app, titled "send".
                startActivity(Intent.createChooser(intent, "send"));
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_more:
                adManager.showInterstitial(shareAction,false);
                break;
            case R.id.btn_save:
                adManager.showInterstitial(saveAction,false);
                break;
            case R.id.img_play_pause:
                // The thumbnail is hidden on the first tap and never shown again; the icon then
                // shows the next action, pause while playing and play while paused.
                thumbnailView.setVisibility(View.GONE);
                if (videoView.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.play);
                    videoView.pause();

                } else {
                    playPauseButton.setImageResource(R.drawable.pause);
                    videoView.start();

                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        videoView = (VideoView) findViewById(R.id.videoview);
        playPauseButton = (ImageView) findViewById(R.id.img_play_pause);
        thumbnailView = (ImageView) findViewById(R.id.img_thumbnail);
        playPauseButton.setOnClickListener(this);
        // The same string serves as a URI for playback and as a file path for the thumbnail and
        // the share stream.
        videoPath = getIntent().getStringExtra("path");
        videoView.setVideoURI(Uri.parse(videoPath));
        // createVideoThumbnail grabs a full-screen-size frame, then extractThumbnail scales and
        // centre-crops it to a square whose sides are both DisplayUtils.getThumbnailSize.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(thumb,
                DisplayUtils.getThumbnailSize(this),
                DisplayUtils.getThumbnailSize(this));
        thumbnailView.setImageBitmap(ThumbImage);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Make the video view a square as wide as the screen.
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        // For a 1080-pixel-wide screen both sides become 1080 pixels, whatever the video's own
        // aspect ratio.
        params.width = metrics.widthPixels;
        params.height = metrics.widthPixels;
        videoView.setLayoutParams(params);

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // Ads are set up last, after the views and listeners they sit beside are in place.
        setupAds();
    }

}
