/*
 * Covers the music list screen, the dialog each row opens, its Done button, the audio cutter it
 * can launch, and RingtoneAdapter's duration text. Tests write audio files through TestEnv with
 * lengths in seconds and build Vidphotozone_SelectAudioActivity. They then read the outcome from
 * the static AppData.selectedAudioPath and AppData.audioSelected or from the activity result.
 * setUp resets those statics and the selected index, so one test's choice cannot leak into the
 * next.
 */
package rallarex.xxmoviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import rallarex.xxmoviemaker.TestEnv;
import rallarex.xxmoviemaker.adapter.RingtoneAdapter;
import rallarex.xxmoviemaker.ringdroid.RingdroidEditActivity;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.DisplayUtils;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

@RunWith(RobolectricTestRunner.class)
public class SelectAudioTest {

    @Before
    public void setUp() {
        TestEnv.mediaStore();
        AppData.selectedAudioPath = null;
        AppData.audioSelected = false;
        AppData.selectedAudioIndex = 0;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the music list and taps row i; returns the list screen with its dialog showing. */
    private static Vidphotozone_SelectAudioActivity tapRow(int i) {
        Vidphotozone_SelectAudioActivity a = Robolectric.buildActivity(Vidphotozone_SelectAudioActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_audio);
        list.getAdapter().getView(i, null, list).findViewById(R.id.ll_audio).performClick();
        return a;
    }

    /**
     * Presses a button on the latest AlertDialog, then runs posted main-thread work so finishing
     * or starting the next screen takes effect.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsNamesAndDurationsAndSaveMakesTheMusic() throws Exception {
        // b is written before a, yet a is row 0, so row order does not follow creation order.
        TestEnv.audio("Music/b.mp3", 3);
        File first = TestEnv.audio("Music/a.mp3", 2);
        Vidphotozone_SelectAudioActivity a = Robolectric.buildActivity(Vidphotozone_SelectAudioActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_audio);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.txt_no_audio).getVisibility());
        View row = adapter.getView(0, null, list);
        assertEquals("a.mp3", text(row, R.id.text_audio_name));
        // A 2-second file shows as 00:00:02.
        assertEquals("00:00:02", text(row, R.id.audio_size));
        assertEquals("b.mp3", text(adapter.getView(1, null, list), R.id.text_audio_name));
        assertEquals("00:00:03", text(adapter.getView(1, null, list), R.id.audio_size));

        row.findViewById(R.id.ll_audio).performClick();
        // The neutral button stores the row's path as the chosen music and closes the list.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(first.getPath(), AppData.selectedAudioPath);
        assertTrue(AppData.audioSelected);
        assertTrue(a.isFinishing());
    }

    @Test
    public void doneHandsBackTheChosenPathOrNothingWhenThereIsNone() throws Exception {
        Vidphotozone_SelectAudioActivity a = Robolectric.buildActivity(Vidphotozone_SelectAudioActivity.class).setup().get();
        // With no audio files, Done finishes with RESULT_CANCELED.
        a.findViewById(R.id.btn_audio_done).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // selectedAudioIndex was reset to 0 in setUp, so Done hands back the only file's path
        // under the "result" extra with RESULT_OK.
        File song = TestEnv.audio("Music/a.mp3", 2);
        a = Robolectric.buildActivity(Vidphotozone_SelectAudioActivity.class).setup().get();
        a.findViewById(R.id.btn_audio_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(song.getPath(), shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void cutOpensTheCutterWhichRefusesABadSpanAndSavesAShorterCut() throws Exception {
        File song = TestEnv.audio("Music/song.mp3", 4);
        TestEnv.devicePaths();
        // As the video maker installs it.
        String ffmpeg = TestEnv.DATA_DIR + "/ffmpeg";
        // Copies the ffmpeg binary from the app's assets into the data folder; chmod 755 then lets
        // the cutter run it.
        new StreamFileCopier(RuntimeEnvironment.getApplication().getAssets().open("ffmpeg"), ffmpeg).copyToFile();
        TestEnv.run("chmod", "755", ffmpeg);

        Vidphotozone_SelectAudioActivity a = tapRow(0);
        // The positive button opens the cutter with the song's path in the "path" extra and
        // finishes the list.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(song.getPath(), next.getStringExtra("path"));

        RingdroidEditActivity cut = Robolectric.buildActivity(RingdroidEditActivity.class, next).setup().get();
        assertEquals("song.mp3", text(cut.getWindow().getDecorView(), R.id.txt_cut_name));
        // The 4-second song's length text must contain 4.
        assertTrue(text(cut.getWindow().getDecorView(), R.id.txt_cut_length).contains("4"));
        ((TextView) cut.findViewById(R.id.edt_cut_start)).setText("2");
        ((TextView) cut.findViewById(R.id.edt_cut_end)).setText("2");
        // Start equal to end is an empty span: the cutter shows its bad-span toast, stays open and
        // sets no music.
        cut.findViewById(R.id.btn_cut_save).performClick();
        assertEquals(cut.getString(R.string.cut_bad_span), ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing());
        assertNull(AppData.selectedAudioPath);

        ((TextView) cut.findViewById(R.id.edt_cut_start)).setText("1");
        ((TextView) cut.findViewById(R.id.edt_cut_end)).setText("2.5");
        // Cutting 1 to 2.5 should give a 1.5-second file.
        cut.findViewById(R.id.btn_cut_save).performClick();
        // The cut finishes out of step with the click, so this polls up to 300 times at 100 ms of
        // real time, running posted work each round.
        for (int i = 0; i < 300 && !cut.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cut.isFinishing());
        assertTrue(AppData.audioSelected);
        File out = new File(AppData.selectedAudioPath);
        // The cut lands in the folder that holds the video folder.
        assertEquals(new File(DisplayUtils.getVideoDir(cut)).getParent(), out.getParent());
        double seconds = Double.parseDouble(TestEnv.run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", out.getPath()).trim());
        // ffprobe's reported length must be 1.5 s, within 0.2 s.
        assertEquals(1.5, seconds, 0.2);
    }

    @Test
    public void durationsShowAsHoursMinutesSecondsWithHoursWrappingAt24() {
        // A plain activity is enough as the adapter's host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] paths = {"/x/a.mp3", "/x/b.mp3", "/x/c.mp3"};
        // 59999 ms is 59.999 s and must show 59, not 60; 3725000 ms is 1 h 2 min 5 s; 25 h 1 min 1
        // s shows its hours as 01.
        int[] millis = {59999, 3725000, 25 * 3600000 + 61000};
        String[] shown = {"00:00:59", "01:02:05", "01:01:01"};
        RingtoneAdapter adapter = new RingtoneAdapter(host, paths);
        for (int i = 0; i < paths.length; i++) {
            // Each duration is registered after the adapter exists, so the adapter looks it up
            // when the row view is built.
            TestEnv.registerMedia(paths[i], millis[i]);
            assertEquals(shown[i], text(adapter.getView(i, null, null), R.id.audio_size));
        }
    }
}
