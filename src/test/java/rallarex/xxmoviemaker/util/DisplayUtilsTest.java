/*
 * Robolectric tests of DisplayUtils' on-disk layout. The first test saves two runs of frames and
 * checks that the image folder then holds only the second run's frames, and that ffmpeg's
 * numbered-image input reads exactly those. The second test checks the saved-video listing and
 * count as video files appear and are removed.
 */
package rallarex.xxmoviemaker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import rallarex.xxmoviemaker.TestEnv;

/**
 * Native graphics mode gives bitmaps real pixel data, so the colour read back from the saved JPEG
 * is meaningful.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Writes count solid 16x16 frames named by zero-padded index, so i = 1 is saved as "001",
     * which the test expects to find as IMG_001.jpg.
     */
    private void saveVideoFrames(int count, int color) {
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            DisplayUtils.saveImage(bitmap, String.format("%03d", i), ctx);
        }
    }

    @Test
    public void secondVideoHoldsOnlyItsOwnFrames() throws Exception {
        saveVideoFrames(3, 0xffff0000);
        // Three red frames (000 to 002) are followed by two blue ones (000, 001); the expected
        // listing has no IMG_002, so the second save must leave none of the first run's frames.
        saveVideoFrames(2, 0xff0000ff);
        String folder = DisplayUtils.getImageFolder(ctx);
        String[] names = new File(folder).list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"IMG_000.jpg", "IMG_001.jpg"}, names);
        int pixel = BitmapFactory.decodeFile(folder + "/IMG_001.jpg").getPixel(8, 8);
        // The pixel is ARGB, so the low byte is blue and bits 16 to 23 are red; thresholds rather
        // than exact values allow for lossy JPEG.
        assertTrue((pixel & 0xff) > 200 && (pixel >> 16 & 0xff) < 50);
        // ffmpeg's IMG_%3d.jpg pattern (the video maker's input) reads exactly these two frames.
        String crc = TestEnv.run("ffmpeg", "-nostdin", "-loglevel", "error", "-framerate", "1",
                "-i", folder + "/IMG_%3d.jpg", "-f", "framecrc", "-");
        // framecrc marks header lines with "#", and each remaining line is one decoded frame.
        assertEquals(2, crc.lines().filter(l -> !l.startsWith("#")).count());
    }

    @Test
    public void videosAreListedAndNumberedPastTheHighestKept() throws Exception {
        String dir = DisplayUtils.getVideoDir(ctx);
        assertEquals(0, DisplayUtils.getVideoCount(ctx));
        new File(dir, "VID_1.mp4").createNewFile();
        new File(dir, "VID_2.mp4").createNewFile();
        assertEquals(Arrays.asList("VID_1.mp4", "VID_2.mp4"), DisplayUtils.getSavedVideos(ctx));
        assertEquals(2, DisplayUtils.getVideoCount(ctx));
        // After a delete in My work the next video is VID_3, not a second VID_2.
        new File(dir, "VID_1.mp4").delete();
        assertEquals(Arrays.asList("VID_2.mp4"), DisplayUtils.getSavedVideos(ctx));
        // Only one file remains, yet the count stays at 2, the highest number still kept.
        assertEquals(2, DisplayUtils.getVideoCount(ctx));
    }
}
