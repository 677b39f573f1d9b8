/*
 * Drives the video maker screen over three solid 320×320 bitmaps placed in AppData.editingImages.
 * It checks the slideshow timer, the seconds-per-photo choice, the confirmation on leaving, and
 * the video that Done writes. Playback tests move time only through idle(ms). Encoding tests also
 * poll in real time for the share screen to start, then inspect the written file with ffprobe
 * through TestEnv.run.
 */
package rallarex.xxmoviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import rallarex.xxmoviemaker.TestEnv;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.AudioPlayer;
import rallarex.xxmoviemaker.util.EditStep;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/** The ticker reads System.currentTimeMillis: instrumenting the screen ties it to the looper clock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "rallarex.xxmoviemaker.Activity.Vidphotozone_VideoMakingActivity")
public class VideoMakingTest {
    /**
     * Kept so a test can pause and resume the same screen.
     */
    private ActivityController<Vidphotozone_VideoMakingActivity> controller;
    private Vidphotozone_VideoMakingActivity a;

    @Before
    public void setUp() {
        TestEnv.devicePaths();
        AppData.editingImages.clear();
        // Each step gets only a bitmap, filled with one colour.
        for (int c : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            EditStep step = new EditStep();
            step.bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            step.bitmap.eraseColor(c);
            AppData.editingImages.add(step);
        }
        // The shared player is cleared before the screen is built, so a player left by an earlier
        // test can't answer the checks below.
        AudioPlayer.getInstance().player = null;
        controller = Robolectric.buildActivity(Vidphotozone_VideoMakingActivity.class).setup();
        a = controller.get();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Moves the main looper clock by ms and runs everything due; idle(0) runs only what is already
     * pending.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Finds the shown photo by bitmap identity among AppData.editingImages; -1 means the preview
     * holds none of those objects.
     */
    private int shown() {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_preview)).getDrawable()).getBitmap();
        for (int i = 0; i < AppData.editingImages.size(); i++) {
            if (AppData.editingImages.get(i).bitmap == b) return i;
        }
        return -1;
    }

    @Test
    public void playAdvancesAfterChosenSecondsAndPauseStops() {
        click(R.id.btn_time_slote);
        click(R.id.txt_3);
        click(R.id.btn_play_pause);
        // At 3 seconds per photo, photo 0 still shows at 2.9 s and photo 1 at 3.5 s.
        idle(2900);
        assertEquals(0, shown());
        idle(600);
        assertEquals(1, shown());
        // Pausing stops the timer, so 10 s later photo 1 still shows.
        click(R.id.btn_play_pause);
        idle(10000);
        assertEquals(1, shown());
    }

    @Test
    public void chipsAndCustomValueSetTheSeconds() {
        click(R.id.btn_time_slote);
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_time).getVisibility());
        // A chip closes the time panel and sets its value.
        click(R.id.txt_4);
        assertEquals(View.GONE, a.findViewById(R.id.include_time).getVisibility());
        assertEquals(4, a.secondsPerPhoto);
        click(R.id.txt_manual);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText input = d.findViewById(R.id.edt_txt_new_playlist);
        // A non-number is refused: the dialog stays open and neither the value nor the extra chip
        // changes.
        input.setText("abc");
        d.findViewById(R.id.txt_new_playlist_create).performClick();
        assertTrue(d.isShowing());
        assertEquals(4, a.secondsPerPhoto);
        assertEquals(View.GONE, a.findViewById(R.id.ll_extra_time).getVisibility());
        // 7 is accepted, closes the dialog and shows as an extra chip.
        input.setText("7");
        d.findViewById(R.id.txt_new_playlist_create).performClick();
        assertFalse(d.isShowing());
        assertEquals(7, a.secondsPerPhoto);
        assertEquals("7", ((TextView) a.findViewById(R.id.txt_extra)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_extra_time).getVisibility());
        // Choosing chip 1 and then the extra chip restores 7, so the custom value stays
        // selectable.
        click(R.id.txt_1);
        assertEquals(1, a.secondsPerPhoto);
        click(R.id.txt_extra);
        assertEquals(7, a.secondsPerPhoto);
    }

    /**
     * Polls up to 600 rounds, each moving the looper 10 ms and sleeping 100 ms of real time, about
     * 60 s in all. It requires the share screen to start with a VID_digits.mp4 path, and returns
     * ffprobe's CSV of stream types and format duration.
     */
    private String encode() throws Exception {
        click(R.id.btn_done);
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            idle(10);
            Thread.sleep(100);
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(Vidphotozone_ShareActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("path");
        assertTrue(path, new File(path).getName().matches("VID_\\d+\\.mp4"));
        return TestEnv.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "csv=p=0", path);
    }

    /**
     * Takes the last whitespace-separated token as the duration; for "video 6.000000" that is 6.0,
     * accepted within 0.3 s.
     */
    private static void assertDuration(double expected, String probe) {
        String[] lines = probe.trim().split("\\s+");
        assertEquals(probe, expected, Double.parseDouble(lines[lines.length - 1]), 0.3);
    }

    @Test
    public void doneWritesTheVideoWithMusicAndOpensShare() throws Exception {
        // Three photos making 6 s means 2 seconds per photo by default, and with no music the file
        // has no audio stream.
        String probe = encode();
        assertTrue(probe, probe.contains("video") && !probe.contains("audio"));
        assertDuration(6, probe);

        // A 30-second song, longer than the video, is chosen through AppData.
        File song = TestEnv.audio("Music/song.mp3", 30);
        AppData.selectedAudioPath = song.getAbsolutePath();
        AppData.audioSelected = true;
        // The screen is paused and resumed after the choice is set in AppData, and play then has a
        // running player.
        controller.pause().resume();
        click(R.id.btn_time_slote);
        click(R.id.txt_3);
        click(R.id.btn_play_pause);
        assertTrue(AudioPlayer.getInstance().player.isPlaying());
        // Encoding stops the player; three photos at 3 s give 9 s, and the file now has an audio
        // stream.
        probe = encode();
        assertFalse(AudioPlayer.getInstance().player.isPlaying());
        assertTrue(probe, probe.contains("video") && probe.contains("audio"));
        assertDuration(9, probe);
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back asks first; the negative button closes the dialog and keeps the screen open.
        a.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        // The on-screen back button opens the same dialog, and its positive button finishes the
        // screen.
        click(R.id.btn_video_maker_back);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.isFinishing());
    }
}
