/*
 * Drives the photo editing screen under Robolectric with native graphics, over two generated
 * two-tone photos queued in AppData.imagePaths before the screen is built. Each test clicks
 * buttons and tiles on the live activity. Where an edit is applied off the main thread, the test
 * waits on the main looper until the preview bitmap changes. It then checks preview pixels, the
 * frame view, the sticker layer or the entries saved in AppData.editingImages. start must run
 * first because every helper reads act and stickers, and it clears the shared AppData lists so an
 * earlier test leaves nothing behind.
 */
package rallarex.xxmoviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import rallarex.xxmoviemaker.TestEnv;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditingTest {
    /**
     * Absolute paths of the two generated photos, in the order they are queued for editing.
     */
    private String a, b;
    /**
     * Built fresh by start for every test.
     */
    private Vidphotozone_PhotoEditingActivity act;
    /**
     * Each sticker or finished text becomes one child of this layout, so its child count is how
     * tests see stickers appear and disappear.
     */
    private FrameLayout stickers;

    /** A photo of two colours (left half inverted), so that edge filters have an edge to work on. */
    private static String photo(String path, int rgb) throws Exception {
        // TestEnv.image writes a one-colour image; the lines below repaint part of it and write it
        // back to the same file.
        File f = TestEnv.image(path, rgb);
        BufferedImage img = ImageIO.read(f);
        // Colours the block x 0–31, y 0–47 with ~rgb, the bitwise complement of each channel, so
        // the image has a sharp border between two very different colours.
        for (int y = 0; y < 48; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, ~rgb);
        // JPEG is lossy, so later pixel checks against the base colours go through near() with a
        // tolerance rather than exact equality.
        ImageIO.write(img, "jpg", f);
        return f.getAbsolutePath();
    }

    @Before
    public void start() throws Exception {
        a = photo("DCIM/Edit/a.jpg", 0x2040c0);
        b = photo("DCIM/Edit/b.jpg", 0xc08020);
        AppData.imagePaths.clear();
        AppData.imagePaths.add(a);
        AppData.imagePaths.add(b);
        AppData.editingImages.clear();
        act = Robolectric.buildActivity(Vidphotozone_PhotoEditingActivity.class).setup().get();
        // The preview may still be empty when setup returns, and every helper below casts its
        // drawable, so nothing runs until it holds one.
        waitFor(() -> ((ImageView) act.findViewById(R.id.img_preview)).getDrawable() != null);
        stickers = act.findViewById(R.id.fl_stickerview);
    }

    /**
     * Polls up to 400 rounds; each sleeps 5 ms of real time for background threads, then moves the
     * looper clock 20 ms to run posted work, about 2 s real and 8 s looper time at most. The final
     * assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the preview's bitmap object itself, so callers can compare by identity as well as by
     * pixels.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) act.findViewById(R.id.img_preview)).getDrawable()).getBitmap();
    }

    /**
     * Waits on object identity, not pixels: a tile that left the same bitmap object in the preview
     * would make waitFor fail, even if its pixels had changed.
     */
    private Bitmap tap(View tile) throws InterruptedException {
        Bitmap before = shown();
        tile.performClick();
        waitFor(() -> shown() != before);
        return shown();
    }

    private void click(int id) {
        act.findViewById(id).performClick();
    }

    private boolean touch(View v, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0; the return value tells whether
        // the view consumed the event.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha; for example (30,60,200)
     * against (32,64,192) gives 2+4+8 = 14, which passes the under-40 test.
     */
    private static boolean near(int c, int rgb) {
        return Math.abs(Color.red(c) - Color.red(rgb)) + Math.abs(Color.green(c) - Color.green(rgb))
                + Math.abs(Color.blue(c) - Color.blue(rgb)) < 40;
    }

    @Test
    public void eachFilterTileShowsItsChangeOnThePhoto() throws Exception {
        click(R.id.btn_effects);
        assertEquals(View.VISIBLE, act.findViewById(R.id.include_filters).getVisibility());
        LinearLayout tiles = act.findViewById(R.id.ll_filters);
        // Tile 0 brings back the untouched photo at the end, so only tiles 1 to 25 are checked as
        // filters.
        assertEquals(26, tiles.getChildCount());
        Bitmap photo = shown();
        // sameAs compares pixel content, so each filter must change at least one pixel of the
        // photo.
        for (int i = 1; i < 26; i++) {
            assertFalse("tile " + i, tap(tiles.getChildAt(i)).sameAs(photo));
        }
        // Column 200 lies outside the 32 inverted columns; tile 1 must leave this pixel grey, with
        // equal red, green and blue.
        int c = tap(tiles.getChildAt(1)).getPixel(200, 100);
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        Bitmap inverted = tap(tiles.getChildAt(8));
        // Tile 8 must invert: a blue of 200 in the photo becomes 55.
        assertEquals(255 - Color.blue(photo.getPixel(200, 100)), Color.blue(inverted.getPixel(200, 100)));
        // A second tap on tile 8 gives a new object with the same pixels, so the filter starts
        // from the photo each time; inverting the inverted result would have brought back the
        // photo instead.
        assertTrue(tap(tiles.getChildAt(8)).sameAs(inverted));
        // Tile 0 puts back the very bitmap object shown before any filter, checked by identity.
        assertSame(photo, tap(tiles.getChildAt(0)));
    }

    @Test
    public void frameTileLaysItsFrameAndStickerTileAddsAMovableSticker() throws Exception {
        click(R.id.btn_frames1);
        LinearLayout frames = act.findViewById(R.id.ll_frames);
        ImageView frame = act.findViewById(R.id.img_frame);
        // Frame tile 1 sets a drawable on the frame view and tile 0 clears it.
        frames.getChildAt(1).performClick();
        assertNotNull(frame.getDrawable());
        frames.getChildAt(0).performClick();
        assertNull(frame.getDrawable());

        click(R.id.btn_stickers);
        ((LinearLayout) act.findViewById(R.id.ll_scroll_sticker_category)).getChildAt(0).performClick();
        // Choosing a sticker closes the sticker panel and adds exactly one view to the sticker
        // layer.
        assertEquals(View.GONE, act.findViewById(R.id.include_stickers).getVisibility());
        assertEquals(1, stickers.getChildCount());
        // Lets posted work run before the sticker's width and height are read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View s = stickers.getChildAt(0);
        Bitmap icon = BitmapFactory.decodeResource(act.getResources(), AppData.stickerResIds[0]);
        // l and t are the top-left of the icon when it is drawn centred in the sticker view; for a
        // 400×300 view and a 100×80 icon, l = 150 and t = 110.
        float l = (s.getWidth() - icon.getWidth()) / 2f, t = (s.getHeight() - icon.getHeight()) / 2f;
        // A down 30 px inside the icon is consumed, and the move drags it by 40 across and 30
        // down.
        assertTrue(touch(s, MotionEvent.ACTION_DOWN, l + 30, t + 30));
        touch(s, MotionEvent.ACTION_MOVE, l + 70, t + 60);
        touch(s, MotionEvent.ACTION_UP, l + 70, t + 60);
        // After the drag the icon no longer covers its old top-left corner, so a down there is not
        // consumed and the sticker stays.
        assertFalse(touch(s, MotionEvent.ACTION_DOWN, l, t));
        assertEquals(1, stickers.getChildCount());
        // A down on the moved icon's top-left corner, (l+40, t+30), removes the sticker from the
        // layer.
        touch(s, MotionEvent.ACTION_DOWN, l + 40, t + 30);
        assertEquals(0, stickers.getChildCount());
    }

    @Test
    public void styledTextBecomesAStickerOnDone() throws Exception {
        click(R.id.btn_texts);
        // Done with empty text only shows a toast and adds no sticker.
        click(R.id.txt_done);
        assertEquals("Add text first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickers.getChildCount());
        ((EditText) act.findViewById(R.id.edt_txt_text)).setText("Hello");
        // Picks item 2 in each of the five style grids, handing performItemClick a freshly built
        // view for position 2 and id 2.
        for (int id : new int[]{R.id.grid_text_styles, R.id.grid_text_color, R.id.grid_text_gradient,
                R.id.grid_text_pattern, R.id.grid_text_shadow_color}) {
            GridView grid = act.findViewById(id);
            grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        }
        ((SeekBar) act.findViewById(R.id.seekbar_txt_shadow)).setProgress(6);
        ((SeekBar) act.findViewById(R.id.seekbar_txt_opacity)).setProgress(5);
        ((SeekBar) act.findViewById(R.id.seekbar_txt_size)).setProgress(40);
        TextView preview = act.findViewById(R.id.txt_preview);
        assertEquals("Hello", preview.getText().toString());
        // Colour 2 is used both for the text and, through the shadow colour grid, for its shadow.
        assertEquals(AppData.colors[2], preview.getCurrentTextColor());
        // The gradient or pattern choice shows up as a shader on the text paint.
        assertNotNull(preview.getPaint().getShader());
        assertEquals(6f, preview.getShadowDx(), 0);
        assertEquals(AppData.colors[2], preview.getShadowColor());
        // Opacity progress 5 maps to alpha 0.5, and size progress 40 is taken in sp, so 40 times
        // scaledDensity in pixels.
        assertEquals(0.5f, preview.getAlpha(), 0.001);
        assertEquals(40 * act.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        click(R.id.txt_done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, stickers.getChildCount());
        assertEquals(View.GONE, act.findViewById(R.id.include_text).getVisibility());
        click(R.id.fl_main);
        View sticker = stickers.getChildAt(0);
        // Draws the finished sticker into its own ARGB bitmap and takes the strongest alpha along
        // its middle row.
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        int alpha = 0;
        for (int x = 0; x < drawn.getWidth(); x++) alpha = Math.max(alpha, Color.alpha(drawn.getPixel(x, drawn.getHeight() / 2)));
        // Opacity 0.5 of 255 is about 128, so the chosen opacity is carried into the sticker
        // itself.
        assertEquals(128, alpha, 2);
    }

    @Test
    public void nextSavesEachComposedPhotoAndFinishOpensTheVideoMaker() throws Exception {
        TextView next = act.findViewById(R.id.btn_next);
        click(R.id.btn_frames1);
        ((LinearLayout) act.findViewById(R.id.ll_frames)).getChildAt(1).performClick();
        // With two photos queued, the first Next saves photo one and renames the button Finish.
        next.performClick();
        assertEquals("Finish", next.getText().toString());
        assertEquals(1, AppData.editingImages.size());
        // The second Next saves photo two, starts the video maker and finishes this screen.
        next.performClick();
        assertEquals(Vidphotozone_VideoMakingActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
        assertEquals(2, AppData.editingImages.size());
        // The frame's own colour, sampled at its top-left pixel, is what the edge of each saved
        // image is compared with.
        int frameColour = BitmapFactory.decodeResource(act.getResources(), AppData.frameResIds[1]).getPixel(0, 0);
        String[] paths = {a, b};
        int[] colours = {0x2040c0, 0xc08020};
        for (int i = 0; i < 2; i++) {
            // The frame was chosen once before the first Next, yet both saved images must carry it
            // at their left edge, so the choice stays for the next photo.
            Bitmap saved = AppData.editingImages.get(i).bitmap;
            assertEquals(paths[i], AppData.editingImages.get(i).path);
            // The saved bitmap is as wide as the main layout, so it is the composed view and not
            // the photo file.
            assertEquals(act.findViewById(R.id.fl_main).getWidth(), saved.getWidth());
            assertTrue(near(saved.getPixel(1, saved.getHeight() / 2), frameColour));
            // Three quarters across, at mid-height, each saved image must still show its own
            // photo's base colour.
            assertTrue(near(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2), colours[i]));
        }
    }
}
