/*
 * Previews the photos in AppData.editingImages as a looping slideshow, with optional audio, and
 * turns them into an MP4 by running an ffmpeg binary that onCreate copies out of the app's assets.
 * Each button tap goes through onClick, which counts taps and either shows an interstitial or
 * calls onAdDismissed directly, so onAdDismissed is where every action actually runs. A
 * Handler-posted ticker advances the preview, and every pause path has to remove it. Done stops
 * playback and starts EncodeTask, which saves the photos, runs ffmpeg and opens the share screen.
 * onResume picks up audio chosen on the audio screen through AppData.
 */
package rallarex.xxmoviemaker.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import rallarex.xxmoviemaker.BasicCommon.AdFormat.LASFlotingAdsView;
import rallarex.xxmoviemaker.BasicCommon.ads.AdManager;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.AudioPlayer;
import rallarex.xxmoviemaker.util.DisplayUtils;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/**
 * Editor screen that previews the chosen photos as a slideshow with optional audio and encodes
 * them into an MP4 using a bundled ffmpeg binary. AppData.editingImages must hold at least one photo
 * before this screen opens.
 */
public class Vidphotozone_VideoMakingActivity extends Activity implements View.OnClickListener,
        AdManager.AdDismissListener {
    /**
     * Initializations
     */
    FrameLayout mainLayout;
    ImageView previewImage, playPauseButton;
    ProgressBar progressBar;
    /**
     * selectedTimeView is the time option currently highlighted. Tapping another option restores
     * this view's default colors before the new view is highlighted.
     */
    TextView selectedTimeView, extraTimeText;
    ViewGroup.LayoutParams mainLayoutParams;
    File appFolder;
    BitmapFactory.Options bitmapOptions;
    Animation slideLeftAnim, slideRightAnim, slideDownAnim, slideUpAnim;
    /**
     * Null means no audio was chosen. A null value makes encodeVideo use the images-only command,
     * and play/pause skips the MediaPlayer entirely.
     */
    String audioPath;
    /**
     * Asset names that installFfmpeg copies into the app's data directory under the same name. The
     * command builders run the copy named ffmpeg from that directory.
     */
    String[] assetNames = {"ffmpeg"};
    int mode = 0;
    /**
     * Custom seconds per photo, set only when the manual dialog accepts a value. It stays 0 until
     * then.
     */
    int extraTime;
    /**
     * Shared AudioPlayer from getInstance. Its player field is created, released and set back to
     * null by several methods here, so every use first checks it for null.
     */
    private AudioPlayer playerHolder;
    /**
     * Playback position in milliseconds saved when audio is paused. A value of 0 makes the next
     * play reset and reload the file from the start instead of seeking.
     */
    int audioPosition;
    /**
     * Calls back onAdDismissed with the action code passed to showInterstitial.
     */
    AdManager adManager;
    EditText manualTimeInput;
    Dialog timeDialog;
    private boolean isReady = false;
    /**
     * CONSTANTS
     */
    final int actionDone = 5;
    final int actionAddPhotos = 6;
    final int actionTimeSlot = 7;
    final int actionPlayPause = 8;
    final int actionMusic = 9;
    /**
     * Slideshow related variables
     */
    final Handler uiHandler = new Handler();
    /**
     * Handler based timer
     */
    int tickDelayMs = 100;
    /**
     * Whole seconds each photo stays on screen. The preview ticker uses it, and so do the ffmpeg
     * commands as framerate 1/N; for example, 2 gives "1/2", one image every two seconds.
     */
    int secondsPerPhoto = 2;
    /**
     * Index of the photo on screen. It wraps to 0 after the last photo and is not reset when
     * playback restarts.
     */
    int photoIndex = 0;
    int tickCount = 0;
    /**
     * Time of the last counted second. Play resets it so counting starts fresh.
     */
    long lastTickMillis;
    boolean playing = false;
    /**
     * Runnable to manage interval between consecutive photo view
     */
    Runnable slideshowTicker = new Runnable() {
        @Override
        public void run() {
            long millis = System.currentTimeMillis();
            if (millis - lastTickMillis > 1000) {
                tickCount++;
                if (tickCount >= secondsPerPhoto) {
                    photoIndex++;
                    if (photoIndex >= AppData.editingImages.size())
                        photoIndex = 0;
                    // A null entry is skipped without changing the image, but tickCount is still
                    // reset, so it takes a full interval on screen.
                    if (AppData.editingImages.get(photoIndex) != null) {
                        previewImage.setImageBitmap(AppData.editingImages.get(photoIndex).bitmap);
                    }
                    tickCount = 0;
                }
                lastTickMillis = millis;
            }
            // The ticker reposts itself, so it runs until removeCallbacks is called. Pause, Done,
            // the exit dialog and onPause all do this.
            uiHandler.postDelayed(this, tickDelayMs);
        }
    };
    /**
     * The time panel that was shown last. It is hidden before the panel is shown again with the
     * slide-up animation.
     */
    View includeTimeView = null;
    View previousView = null;

    // Counts clicks; every third one shows an interstitial before the action
    int clickCount = 1;

    /**
     * Copies each asset to /data/data/<package>/<name>, then runs chmod 755 on the ffmpeg copy so
     * ProcessBuilder can execute it. A failed copy is only printed, and chmod still runs. This
     * runs on the UI thread from onCreate, copies again on every creation, and blocks until chmod
     * exits.
     */
    private void installFfmpeg() {
        int i;
        InputStream in = null;
        for (i = 0; i < assetNames.length; i++) {
            try {
                in = getAssets().open(assetNames[i]);
                StreamFileCopier sfc = new StreamFileCopier(in, "/data/data/"
                        + getPackageName() + "/" + assetNames[i]);
                sfc.copyToFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            String[] cmds = new String[]{"/system/bin/chmod", "755", "/data/data/" + getPackageName() + "/ffmpeg"};
            ProcessBuilder pb = new ProcessBuilder(cmds);
            Process p = pb.start();
            try {
                // Waits for chmod to finish so the binary is executable before any encode can
                // start.
                p.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initAds() {
        // This activity is both the context and the listener that receives the action code when an
        // interstitial closes.
        adManager = new AdManager(this, this);
        adManager.loadInterstitial(false);
    }

    /**
     * Runs on EncodeTask's background thread. Each bitmap is saved under its three-digit index (0
     * as "000", 12 as "012"). ffmpeg is then run and its merged output logged line by line, and
     * the share screen opens only after a clean exit. Any failure is printed and reported by a
     * toast posted through runOnUiThread, because this thread cannot touch views.
     */
    private void encodeVideo() {
        for (int i = 0; i < AppData.editingImages.size(); i++) {
            DisplayUtils.saveImage(AppData.editingImages.get(i).bitmap,
                    String.format("%03d", i), this);
        }

        Process process = null;
        try {
            // Image-sequence input pattern inside the folder DisplayUtils provides. ffmpeg
            // substitutes the frame number into the pattern.
            String format = DisplayUtils.getImageFolder(this) + "/IMG_%3d.jpg";
            // The new file is numbered one past the current video count; for example, 4 existing
            // videos give VID_5.mp4.
            String outputPath = DisplayUtils.getVideoDir(this)
                    + "/VID_"
                    + (DisplayUtils.getVideoCount(this) + 1)
                    + ".mp4";
            String rate = String.valueOf(DisplayUtils.getCount(this));
            String[] commands = null;
            if (audioPath != null) {
                commands = buildCommandWithAudio(format, outputPath);
            } else {
                commands = buildCommandImagesOnly(format, outputPath);
            }
            ProcessBuilder pb = new ProcessBuilder(commands);
            // Merging stderr into stdout lets one reader drain all of ffmpeg's log. Draining it
            // keeps the process from stalling on a full output pipe.
            pb.redirectErrorStream(true);
            process = pb.start();
            OutputStream stdin = process.getOutputStream();
            InputStream stderr = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(stderr);
            BufferedReader br = new BufferedReader(isr);
            String line = null;

            Log.e("Photo to video", "***Starting FFMPEG***");
            // readLine returns null once ffmpeg closes its output, which normally happens as it
            // exits. waitFor below then returns right away.
            while ((line = br.readLine()) != null) {
                Log.e("Photo to video", "***" + line + "***");
            }
            Log.e("Photo to video", "***Ending FFMPEG***");
            // A failed run leaves no usable video, so the share screen opens only after exit 0.
            if (process.waitFor() != 0) {
                throw new IOException("ffmpeg exited with " + process.exitValue());
            }
            Intent intent = new Intent(this, Vidphotozone_ShareActivity.class);
            intent.putExtra("path", outputPath);
            startActivity(intent);
        } catch (IOException | InterruptedException ioe) {
            ioe.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Vidphotozone_VideoMakingActivity.this, "Video could not be made", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (process != null) {
            // The process is destroyed on both the success path and the failure path.
            process.destroy();
        }
    }

    /**
     * Builds and shows the custom-time dialog each time it is called. Cancel only closes the
     * dialog, and Create applies a valid number of whole seconds.
     */
    public void showTimeDialog() {
        timeDialog = new Dialog(this, R.style.Theme_Dialog);
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.setContentView(R.layout.dialog_time_slot);
        manualTimeInput = (EditText) timeDialog.findViewById(R.id.edt_txt_new_playlist);
        TextView cancel = (TextView) timeDialog.findViewById(R.id.txt_new_playlist_cancel);
        TextView create = (TextView) timeDialog.findViewById(R.id.txt_new_playlist_create);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int seconds;
                try {
                    // Input that is not a number above zero leaves the dialog open and keeps every
                    // setting unchanged.
                    seconds = Integer.parseInt(manualTimeInput.getText()
                            .toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (seconds < 1) {
                    return;
                }
                // The value becomes the current setting and is also stored in extraTime and shown
                // on the extra-time option. That option's row is made visible so the same value
                // can be picked again later.
                secondsPerPhoto = seconds;
                extraTime = secondsPerPhoto;
                extraTimeText.setText("" + extraTime);
                findViewById(R.id.ll_extra_time).setVisibility(View.VISIBLE);
                timeDialog.dismiss();
            }
        });
        timeDialog.show();
    }

    /**
     * For secondsPerPhoto 3, the images enter at one frame per 3 s. The output is H.264 in
     * yuv420p, resampled to 30 fps and scaled to 320x320. -shortest ends the file when the shorter
     * of images and audio runs out, and -strict -2 lets ffmpeg use experimental encoders.
     */
    public String[] buildCommandWithAudio(String imagesPath, String outputPath) {
        String[] command = {
                "/data/data/" + getPackageName() + "/ffmpeg",
                "-framerate",
                "1/" + secondsPerPhoto,
                "-i", imagesPath,
                "-i", audioPath,
                "-c:v", "libx264",
                "-pix_fmt",
                "yuv420p",
                "-r",
                "30",
                "-vf",
                "scale=320:320",
                "-strict",
                "-2",
                "-shortest",
                outputPath};
        return command;
    }

    /**
     * Asks for confirmation before leaving. From Lollipop on, the dialog uses the custom style;
     * older devices get the default style.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        else
            builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit ??")
                .setMessage("Are you sure you want to exit the screen?")
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The player is released here only if it is playing. A paused
                                // player is left for onDestroy to stop and release.
                                if (playerHolder.player != null) {
                                    if (playerHolder.player.isPlaying()) {
                                        playerHolder.player.stop();
                                        playerHolder.player.release();
                                        playerHolder.player = null;
                                    }
                                }
                                if (uiHandler != null)
                                    uiHandler.removeCallbacks(slideshowTicker);
                                dialog.dismiss();
                                finish();
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Only the framerate and the image input are set, so ffmpeg picks the codec and frame rate
     * from the output's .mp4 extension.
     */
    public String[] buildCommandImagesOnly(String imagesPath, String outputPath) {
        String[] command = {
                "/data/data/" + getPackageName() + "/ffmpeg",
                "-framerate",
                "1/" + secondsPerPhoto,
                "-i", imagesPath,
                outputPath};
        return command;
    }

    /**
     * Performs the action for a code, either straight from onClick or from AdManager after an
     * interstitial closes. Any code not listed does nothing.
     */
    @Override
    public void onAdDismissed(int action) {
        switch (action) {
            case actionAddPhotos:
                startActivity(new Intent(this,
                        Vidphotozone_ChangePositionsActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case actionTimeSlot:
                if (includeTimeView != null) {
                    includeTimeView.setVisibility(View.GONE);
                }
                includeTimeView = findViewById(R.id.include_time);
                findViewById(R.id.include_time).startAnimation(slideUpAnim);
                findViewById(R.id.include_time).setVisibility(View.VISIBLE);
                break;
            case actionMusic:
                // Music is paused before the audio picker opens. onResume later takes the new path
                // and resets audioPosition, so the next play starts the new file from the
                // beginning.
                if (playerHolder.player != null) {
                    if (playerHolder.player.isPlaying()) {
                        playerHolder.player.pause();
                    }
                }
                startActivity(new Intent(this,
                        Vidphotozone_SelectAudioActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case actionPlayPause:
                // Pausing saves the audio position only if audio was actually playing, then stops
                // the ticker and shows the play icon.
                if (playing) {
                    if (audioPath != null) {
                        if (AppData.audioSelected) {
                            if (playerHolder.player != null) {
                                if (playerHolder.player.isPlaying()) {
                                    playerHolder.player.pause();
                                    audioPosition = playerHolder.player.getCurrentPosition();
                                }
                            }
                        }
                    }
                    playing = false;
                    uiHandler.removeCallbacks(slideshowTicker);
                    playPauseButton.setImageResource(R.drawable.play);
                } else {
                    if (audioPath != null) {
                        if (AppData.audioSelected) {
                            try {
                                // With no player yet, one is created, prepared synchronously from
                                // audioPath and started. An IOException from a bad file is
                                // printed, but the slideshow still starts.
                                if (playerHolder.player == null) {
                                    playerHolder.player = new MediaPlayer();
                                    playerHolder.player.reset();
                                    playerHolder.player.setDataSource(audioPath);
                                    playerHolder.player.prepare();
                                    playerHolder.player.start();
                                } else {
                                    // A saved position resumes by seeking. Position 0 resets the
                                    // player and loads audioPath again, which is how newly
                                    // selected audio takes effect.
                                    if (audioPosition != 0) {
                                        playerHolder.player.seekTo(audioPosition);
                                        playerHolder.player.start();
                                    } else {
                                        playerHolder.player.reset();
                                        playerHolder.player.setDataSource(audioPath);
                                        playerHolder.player.prepare();
                                        playerHolder.player.start();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    playing = true;
                    // Resetting the timer gives the current photo a full secondsPerPhoto before
                    // the next change. photoIndex is kept, so playback continues from the photo on
                    // screen.
                    lastTickMillis = System.currentTimeMillis();
                    tickCount = 0;
                    uiHandler.postDelayed(slideshowTicker, tickDelayMs);
                    playPauseButton.setImageResource(R.drawable.pause);
                }
                break;
            case actionDone:
                if (playerHolder.player != null) {
                    if (playerHolder.player != null) {
                        if (playerHolder.player.isPlaying()) {
                            playerHolder.player.pause();
                            playPauseButton.setImageResource(R.drawable.play);
                        }
                    }
                }
                uiHandler.removeCallbacks(slideshowTicker);
                // The ticker is stopped before encoding. EncodeTask shows a progress dialog that
                // cannot be cancelled while ffmpeg runs.
                new EncodeTask().execute();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // The five action buttons set mode and go through the interstitial check. Time-option taps
        // change settings directly but still increment clickCount.
        switch (view.getId()) {
            case R.id.btn_add_photos:
                // clickCount starts at 1 and is incremented before the check. The first action tap
                // makes it 2 and runs the action at once; the next makes it 3, which shows an
                // interstitial first. Time-option taps also raise the count, which moves where the
                // next interstitial falls.
                clickCount++;
                mode = 1;
                if (clickCount % 3 == 0)
                    adManager.showInterstitial(actionAddPhotos, false);
                else
                    onAdDismissed(actionAddPhotos);
                break;
            case R.id.btn_done:
                clickCount++;
                mode = 0;
                if (clickCount % 3 == 0)
                    adManager.showInterstitial(actionDone, false);
                else
                    onAdDismissed(actionDone);
                break;
            case R.id.btn_time_slote:
                clickCount++;
                mode = 3;
                if (clickCount % 3 == 0)
                    adManager.showInterstitial(actionTimeSlot, false);
                else
                    onAdDismissed(actionTimeSlot);
                break;
            case R.id.btn_music:
                clickCount++;
                mode = 2;
                if (clickCount % 3 == 0)
                    adManager.showInterstitial(actionMusic, false);
                else
                    onAdDismissed(actionMusic);
                break;
            case R.id.btn_play_pause:
                clickCount++;
                mode = 4;
                if (clickCount % 3 == 0)
                    adManager.showInterstitial(actionPlayPause, false);
                else
                    onAdDismissed(actionPlayPause);
                break;
            case R.id.txt_1:
                clickCount++;
                if (selectedTimeView != null) {
                    selectedTimeView.setTextColor(Color.parseColor("#242424"));
                    selectedTimeView.setBackgroundColor(Color
                            .parseColor("#bebebe"));

                }
                // Each preset sets seconds per photo, hides the time panel and moves the highlight
                // to the tapped option. The change applies to the running preview at its next
                // counted second.
                secondsPerPhoto = 1;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                selectedTimeView = (TextView) view;
                selectedTimeView.setTextColor(Color.WHITE);
                selectedTimeView.setBackgroundColor(Color
                        .parseColor("#242424"));
                break;
            case R.id.txt_2:
                clickCount++;
                if (selectedTimeView != null) {
                    selectedTimeView.setTextColor(Color.parseColor("#242424"));
                    selectedTimeView.setBackgroundColor(Color
                            .parseColor("#bebebe"));

                }
                secondsPerPhoto = 2;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                selectedTimeView = (TextView) view;
                selectedTimeView.setTextColor(Color.WHITE);
                selectedTimeView.setBackgroundColor(Color
                        .parseColor("#242424"));
                break;
            case R.id.txt_3:
                clickCount++;
                if (selectedTimeView != null) {
                    selectedTimeView.setTextColor(Color.parseColor("#242424"));
                    selectedTimeView.setBackgroundColor(Color
                            .parseColor("#bebebe"));

                }
                secondsPerPhoto = 3;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                selectedTimeView = (TextView) view;
                selectedTimeView.setTextColor(Color.WHITE);
                selectedTimeView.setBackgroundColor(Color
                        .parseColor("#242424"));
                break;
            case R.id.txt_4:
                clickCount++;
                if (selectedTimeView != null) {
                    selectedTimeView.setTextColor(Color.parseColor("#242424"));
                    selectedTimeView.setBackgroundColor(Color
                            .parseColor("#bebebe"));
                }
                secondsPerPhoto = 4;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                selectedTimeView = (TextView) view;
                selectedTimeView.setTextColor(Color.WHITE);
                selectedTimeView.setBackgroundColor(Color
                        .parseColor("#242424"));
                break;
            case R.id.txt_manual:
                clickCount++;
                if (selectedTimeView != null) {
                    selectedTimeView.setTextColor(Color.parseColor("#242424"));
                    selectedTimeView.setBackgroundColor(Color
                            .parseColor("#bebebe"));
                }
                // The highlight moves to the extra-time option at once, even if the dialog is
                // later cancelled. secondsPerPhoto changes only when the dialog accepts a value.
                showTimeDialog();
                findViewById(R.id.include_time).setVisibility(View.GONE);
                selectedTimeView = (TextView) findViewById(R.id.txt_extra);
                selectedTimeView.setTextColor(Color.WHITE);
                selectedTimeView.setBackgroundColor(Color
                        .parseColor("#242424"));
                break;
            case R.id.txt_extra:
                clickCount++;
                if (selectedTimeView != null) {
                    selectedTimeView.setTextColor(Color.parseColor("#242424"));
                    selectedTimeView.setBackgroundColor(Color
                            .parseColor("#bebebe"));
                }
                // Reuses the last custom value from the dialog, which is 0 if none was accepted
                // yet.
                secondsPerPhoto = extraTime;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                selectedTimeView = (TextView) view;
                selectedTimeView.setTextColor(Color.WHITE);
                selectedTimeView.setBackgroundColor(Color
                        .parseColor("#242424"));
                break;
            case R.id.btn_cancel_time:
                clickCount++;
                findViewById(R.id.include_time).startAnimation(slideDownAnim);
                findViewById(R.id.include_time).setVisibility(View.GONE);
                break;
            case R.id.btn_video_maker_back:
                clickCount++;
                showExitDialog();
                break;
        }
    }

    /**
     * Clears any audio selection left in AppData, sizes the preview, shows the first photo, wires
     * the click listeners, then loads ads and installs ffmpeg. AppData.editingImages must be
     * filled before this screen starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        LASFlotingAdsView lasFlotingAdsView = (LASFlotingAdsView) findViewById(R.id.lasfloat);
        lasFlotingAdsView.loadAds(0x1);
        AppData.audioSelected = false;
        AppData.selectedAudioPath = null;
        playerHolder = AudioPlayer.getInstance();
        // txt_2 starts highlighted because secondsPerPhoto starts at 2.
        selectedTimeView = (TextView) findViewById(R.id.txt_2);
        // The app-named folder on external storage is created if it does not exist yet.
        appFolder = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_name));
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inSampleSize = 2;
        mainLayout = (FrameLayout) findViewById(R.id.fl_main);
        mainLayoutParams = mainLayout.getLayoutParams();
        // Width and height both come from getScreenWidth, giving a square preview area.
        mainLayoutParams.width = DisplayUtils.getScreenWidth(this);
        mainLayoutParams.height = DisplayUtils.getScreenWidth(this);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        slideRightAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_right);
        slideLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_left);
        previewImage = (ImageView) findViewById(R.id.img_preview);
        playPauseButton = (ImageView) findViewById(R.id.btn_play_pause);
        // Throws if editingImages is empty.
        previewImage.setImageBitmap(AppData.editingImages.get(0).bitmap);
        playPauseButton.setOnClickListener(this);
        extraTimeText = (TextView) findViewById(R.id.txt_extra);
        extraTimeText.setOnClickListener(this);
        findViewById(R.id.btn_video_maker_back).setOnClickListener(this);
        findViewById(R.id.btn_time_slote).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_add_photos).setOnClickListener(this);
        findViewById(R.id.btn_music).setOnClickListener(this);
        findViewById(R.id.txt_manual).setOnClickListener(this);
        findViewById(R.id.txt_1).setOnClickListener(this);
        findViewById(R.id.txt_2).setOnClickListener(this);
        findViewById(R.id.txt_3).setOnClickListener(this);
        findViewById(R.id.txt_4).setOnClickListener(this);
        findViewById(R.id.btn_cancel_time).setOnClickListener(this);
        initAds();
        installFfmpeg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases any player still held, including a paused one, and clears the shared
        // field so the next screen starts without a player.
        if (playerHolder != null) {
            if (playerHolder.player != null) {
                playerHolder.player.stop();
                playerHolder.player.release();
                playerHolder.player = null;
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending post on uiHandler, including the
     * ticker. With playing false, the next play tap restarts the slideshow and audio.
     */
    @Override
    protected void onPause() {
        super.onPause();
        playing = false;
        if (playerHolder != null && playerHolder.player != null) {
            if (playerHolder.player.isPlaying()) {
                playerHolder.player.pause();
            }
        }
        uiHandler.removeCallbacksAndMessages(null);
        playPauseButton.setImageResource(R.drawable.play);
    }

    /**
     * Takes audio chosen on the selection screen only when both the flag and the path are set.
     * Resetting audioPosition to 0 makes the next play load the new file from the start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppData.audioSelected) {
            if (AppData.selectedAudioPath != null) {
                audioPath = AppData.selectedAudioPath;
                audioPosition = 0;
            }
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, runs encodeVideo off the UI thread and
     * dismisses the dialog when it returns. The result is always null, and the share screen or
     * failure toast is handled inside encodeVideo.
     */
    private class EncodeTask extends AsyncTask<Void, Integer, Integer> {
        ProgressDialog mProcessDialog;

        protected Integer doInBackground(Void... arg0) {
            encodeVideo();
            return null;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mProcessDialog != null) {
                mProcessDialog.dismiss();
            }
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (mProcessDialog != null) {
                mProcessDialog.setProgress(values[0]);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProcessDialog = new ProgressDialog(Vidphotozone_VideoMakingActivity.this);
            mProcessDialog.setMessage("Please wait..");
            mProcessDialog.setCancelable(false);
            mProcessDialog.show();
        }
    }

}
