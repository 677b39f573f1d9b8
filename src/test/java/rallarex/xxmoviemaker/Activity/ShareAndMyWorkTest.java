/*
 * Checks the share screen and the list of finished videos against empty files placed in the folder
 * DisplayUtils.getVideoDir returns. Tests build each activity, click its buttons and check toasts,
 * view states, file existence and the intents it starts. The sent helper unwraps share choosers.
 * Empty files are enough because only paths, names and existence are checked here.
 */
package rallarex.xxmoviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import rallarex.xxmoviemaker.util.DisplayUtils;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

@RunWith(RobolectricTestRunner.class)
public class ShareAndMyWorkTest {

    /**
     * Opening and closing a stream leaves an empty file, replacing any file of that name.
     */
    private static File video(String name) throws Exception {
        File f = new File(DisplayUtils.getVideoDir(RuntimeEnvironment.getApplication()), name);
        new FileOutputStream(f).close();
        return f;
    }

    /** The intent a chooser started by the activity carries, after checking it is a video/mp4 send. */
    private static Intent sent(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        return send;
    }

    /**
     * Robolectric records which resource a drawable was created from; this returns that id.
     */
    private static int drawable(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shareScreenTogglesPlaySavesAndShares() throws Exception {
        String path = video("VID_1.mp4").getPath();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Vidphotozone_ShareActivity.class);
        // The screen reads the video to show from the "path" extra.
        Vidphotozone_ShareActivity a = Robolectric.buildActivity(Vidphotozone_ShareActivity.class,
                start.putExtra("path", path)).setup().get();
        ImageView playPause = (ImageView) a.findViewById(R.id.img_play_pause);
        VideoView video = (VideoView) a.findViewById(R.id.videoview);

        // The first click starts playback, shows the pause icon and hides the thumbnail; the
        // second click pauses and restores the play icon.
        playPause.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause, drawable(playPause));
        assertEquals(View.GONE, a.findViewById(R.id.img_thumbnail).getVisibility());
        playPause.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play, drawable(playPause));

        a.findViewById(R.id.btn_save).performClick();
        // Save only reports the path it already has in a toast.
        assertEquals("Saved to : " + path, ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_more).performClick();
        // More shares the same file as a file URI.
        assertEquals(Uri.fromFile(new File(path)), sent(a).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myWorkListsPlaysSharesAndDeletesAfterConfirming() throws Exception {
        File first = video("VID_1.mp4");
        video("VID_2.mp4");
        Vidphotozone_MyWorkActivity a = Robolectric.buildActivity(Vidphotozone_MyWorkActivity.class).setup().get();
        // Two files hide the empty text and give two rows.
        assertEquals(View.GONE, a.findViewById(R.id.txt_no_video).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.list_all_videos);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("VID_1.mp4", ((TextView) row.findViewById(R.id.txt_video_name)).getText().toString());

        // Tapping a row opens the file for viewing as video/mp4.
        row.findViewById(R.id.ll_video_item).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(first), play.getData());
        assertEquals("video/mp4", play.getType());

        row.findViewById(R.id.btn_share).performClick();
        assertEquals(Uri.fromFile(first), sent(a).getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete only asks first; the file stays until the positive button is pressed.
        row.findViewById(R.id.btn_delete).performClick();
        assertTrue(first.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work so the deletion and list refresh finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getCount());
        // The list is rebuilt with the remaining name only.
        assertEquals("VID_2.mp4", list.getAdapter().getItem(0));
    }

    @Test
    public void myWorkWithNoVideosShowsItsEmptyText() {
        Vidphotozone_MyWorkActivity a = Robolectric.buildActivity(Vidphotozone_MyWorkActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_video).getVisibility());
        // With no videos the empty text shows and no adapter is set on the list at all.
        assertNull(((ListView) a.findViewById(R.id.list_all_videos)).getAdapter());
    }
}
