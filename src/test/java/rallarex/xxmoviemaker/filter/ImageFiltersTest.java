/*
 * Checks the pixel filters of ImageFilters on tiny bitmaps under native graphics, so that real
 * pixel values can be read. The colour filters are checked on one pixel against worked values or
 * directions of change. The kernel filters are checked on an 8 by 3 image split into dark and
 * light halves: flat areas must keep or take a fixed value, and the two pixels beside the edge
 * must change.
 */
package rallarex.xxmoviemaker.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {
    /**
     * The sample colour: red 200, green 100, blue 40.
     */
    private static final int C = Color.rgb(200, 100, 40);

    /**
     * A one-row bitmap with one pixel for each colour given.
     */
    private static Bitmap image(int... colours) {
        Bitmap b = Bitmap.createBitmap(colours.length, 1, Bitmap.Config.ARGB_8888);
        b.setPixels(colours, 0, colours.length, 0, 0, colours.length, 1);
        return b;
    }

    /** Left half dark grey, right half light grey: flat areas and one edge. */
    private static Bitmap edge() {
        Bitmap b = Bitmap.createBitmap(8, 3, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 3; y++) b.setPixel(x, y, x < 4 ? Color.rgb(40, 40, 40) : Color.rgb(200, 200, 200));
        return b;
    }

    private static int[] rgb(Bitmap b, int x) {
        int c = b.getPixel(x, 0);
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    private static boolean grey(int[] c) {
        return c[0] == c[1] && c[1] == c[2];
    }

    @Test
    public void colourFiltersChangeEachPixelAsNamed() {
        Bitmap src = image(C);
        int[] g = rgb(ImageFilters.toGrayscale(src), 0);
        assertTrue(grey(g));
        // Luma weights: 0.299 times 200 plus 0.587 times 100 plus 0.114 times 40 is about 123.06,
        // checked to within 1.
        assertEquals(0.299 * 200 + 0.587 * 100 + 0.114 * 40, g[0], 1);
        int[] inv = rgb(ImageFilters.invertColors(src), 0);
        // Each channel becomes 255 minus its value: 55, 155 and 215.
        assertEquals(55, inv[0]); assertEquals(155, inv[1]); assertEquals(215, inv[2]);
        int[] br = rgb(ImageFilters.applyBrightness(src, 80), 0);
        // Adding 80 gives 280, 180 and 120, and red is clamped to 255.
        assertEquals(255, br[0]); assertEquals(180, br[1]); assertEquals(120, br[2]);
        int[] gamma = rgb(ImageFilters.applyChannelGamma(src, 3.0, 1.0, 1.0), 0);
        // A gamma of 3 on red alone raises red, and green and blue stay exactly as they were.
        assertTrue(gamma[0] > 200); assertEquals(100, gamma[1]); assertEquals(40, gamma[2]);
        int[] con = rgb(ImageFilters.applyContrast(src, 10), 0);
        assertTrue(con[0] > 200 && con[1] < 100 && con[2] < 40);
        int[] tint = rgb(ImageFilters.applyColorTint(src, Color.CYAN), 0);
        assertTrue(tint[0] < 200 && tint[1] > 100 && tint[2] > 40);
        int[] sat = rgb(ImageFilters.applySaturation(src, 100), 0);
        assertTrue(sat[0] - sat[2] > 160);
        int[] sepia = rgb(ImageFilters.applySepia(image(Color.rgb(90, 120, 160))), 0);
        assertTrue(sepia[0] > sepia[1] && sepia[1] > sepia[2]);
        int[] depth = rgb(ImageFilters.applyColorDepth(src, 10, 1.5, 0.6, 0.12), 0);
        // The depth adds 10 times each factor to the grey value: 15, 6 and 1.2, which rounds to 1.
        assertEquals(g[0] + 15, depth[0], 1); assertEquals(g[0] + 6, depth[1], 1); assertEquals(g[0] + 1, depth[2], 1);
        int[] hue = rgb(ImageFilters.applyHueRotation(image(Color.RED), 120), 0);
        assertTrue(hue[1] > hue[0] && hue[1] > hue[2]);
        // Only the first pixel (150 grey) is read; it must stay grey and get brighter.
        int[] noir = rgb(ImageFilters.applyNoir(image(Color.rgb(150, 150, 150), C)), 0);
        assertTrue(grey(noir) && noir[0] > 150);
        int[] vintage = rgb(ImageFilters.applyVintage(image(Color.rgb(120, 120, 120))), 0);
        assertTrue(vintage[0] > vintage[2]);
        Bitmap noisy = ImageFilters.applyNoise(image(C, C, C, C, C, C, C, C));
        boolean changed = false;
        for (int x = 0; x < 8; x++) {
            int[] n = rgb(noisy, x);
            // Noise must move green and blue by the same amount. Since it is random, the test only
            // requires that at least one of the eight pixels changed.
            assertTrue(n[1] - 100 == n[2] - 40);
            changed |= n[1] != 100;
        }
        assertTrue(changed);
        // The source is unchanged, so the filters return new bitmaps.
        assertEquals(C, src.getPixel(0, 0));
    }

    @Test
    public void kernelFiltersWorkOnEdgesAndKeepOrFlattenFlatAreas() {
        Bitmap src = edge();
        int[] emboss = rgb(ImageFilters.applyEmboss(src), 0);
        // On a flat area, emboss gives 128 and engrave gives 95; at x 4, just right of the edge,
        // both must differ from those values.
        assertEquals(128, emboss[0]);
        assertTrue(rgb(ImageFilters.applyEmboss(src), 4)[0] > 128);
        int[] engrave = rgb(ImageFilters.applyEngrave(src), 0);
        assertEquals(95, engrave[0]);
        assertFalse(rgb(ImageFilters.applyEngrave(src), 4)[0] == 95);
        Bitmap sharp = ImageFilters.applySharpen(src);
        assertEquals(40, rgb(sharp, 0)[0]);
        // Pixels 3 and 4 lie on either side of the edge: sharpening pushes them apart past both
        // greys, and smoothing pulls them together.
        assertTrue(rgb(sharp, 3)[0] < 40 && rgb(sharp, 4)[0] > 200);
        Bitmap smooth = ImageFilters.applySmooth(src);
        assertEquals(40, rgb(smooth, 0)[0]);
        assertTrue(rgb(smooth, 3)[0] > 40 && rgb(smooth, 4)[0] < 200);
    }
}
