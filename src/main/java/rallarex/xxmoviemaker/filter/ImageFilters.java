package rallarex.xxmoviemaker.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Photo filters for the editor. Each returns a new ARGB_8888 bitmap and leaves its source as it is.
 */
public class ImageFilters {

    private interface PixelOp {
        /** Gets r, g, b of one pixel in rgb and writes the new values back into it. */
        void apply(int x, int y, double[] rgb);
    }

    private static Bitmap map(Bitmap src, PixelOp op) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        double[] rgb = new double[3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                rgb[0] = Color.red(c);
                rgb[1] = Color.green(c);
                rgb[2] = Color.blue(c);
                op.apply(x, y, rgb);
                px[y * w + x] = Color.argb(Color.alpha(c), clamp(rgb[0]), clamp(rgb[1]), clamp(rgb[2]));
            }
        }
        return make(px, w, h);
    }

    private static Bitmap make(int[] px, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(double v) {
        return v < 0 ? 0 : (v > 255 ? 255 : (int) Math.round(v));
    }

    private static double luma(double[] rgb) {
        return 0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2];
    }

    /** 3x3 convolution of each channel (edges repeat), then divisor and offset; grey keeps only luma. */
    private static Bitmap convolve(Bitmap src, int[] k, double divisor, double offset, boolean grey) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = 0, g = 0, b = 0;
                for (int j = -1; j <= 1; j++) {
                    for (int i = -1; i <= 1; i++) {
                        int c = in[Math.min(h - 1, Math.max(0, y + j)) * w + Math.min(w - 1, Math.max(0, x + i))];
                        int f = k[(j + 1) * 3 + i + 1];
                        r += f * Color.red(c);
                        g += f * Color.green(c);
                        b += f * Color.blue(c);
                    }
                }
                r = r / divisor + offset;
                g = g / divisor + offset;
                b = b / divisor + offset;
                if (grey) {
                    r = g = b = 0.299 * r + 0.587 * g + 0.114 * b;
                }
                out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), clamp(r), clamp(g), clamp(b));
            }
        }
        return make(out, w, h);
    }

    public static Bitmap toGrayscale(Bitmap src) {
        return map(src, (x, y, c) -> c[0] = c[1] = c[2] = luma(c));
    }

    /** Grey image with a tone on top: each channel gets depth times its factor added. */
    public static Bitmap applyColorDepth(Bitmap src, int depth, double red, double green, double blue) {
        return map(src, (x, y, c) -> {
            double l = luma(c);
            c[0] = l + depth * red;
            c[1] = l + depth * green;
            c[2] = l + depth * blue;
        });
    }

    /** Rotates every hue by the given degrees, keeping luminance. */
    public static Bitmap applyHueRotation(Bitmap src, double degrees) {
        double a = Math.toRadians(degrees), cos = Math.cos(a), sin = Math.sin(a);
        final double[] m = {
                0.213 + cos * 0.787 - sin * 0.213, 0.715 - cos * 0.715 - sin * 0.715, 0.072 - cos * 0.072 + sin * 0.928,
                0.213 - cos * 0.213 + sin * 0.143, 0.715 + cos * 0.285 + sin * 0.140, 0.072 - cos * 0.072 - sin * 0.283,
                0.213 - cos * 0.213 - sin * 0.787, 0.715 - cos * 0.715 + sin * 0.715, 0.072 + cos * 0.928 + sin * 0.072};
        return matrix(src, m);
    }

    private static Bitmap matrix(Bitmap src, final double[] m) {
        return map(src, (x, y, c) -> {
            double r = c[0], g = c[1], b = c[2];
            c[0] = m[0] * r + m[1] * g + m[2] * b;
            c[1] = m[3] * r + m[4] * g + m[5] * b;
            c[2] = m[6] * r + m[7] * g + m[8] * b;
        });
    }

    public static Bitmap applyBrightness(Bitmap src, int value) {
        return map(src, (x, y, c) -> {
            c[0] += value;
            c[1] += value;
            c[2] += value;
        });
    }

    /** Gamma per channel: out = 255 * (in / 255) ^ (1 / gamma), so a gamma above 1 lightens. */
    public static Bitmap applyChannelGamma(Bitmap src, double red, double green, double blue) {
        final double[] g = {red, green, blue};
        return map(src, (x, y, c) -> {
            for (int i = 0; i < 3; i++) {
                c[i] = 255 * Math.pow(c[i] / 255, 1 / g[i]);
            }
        });
    }

    public static Bitmap invertColors(Bitmap src) {
        return map(src, (x, y, c) -> {
            c[0] = 255 - c[0];
            c[1] = 255 - c[1];
            c[2] = 255 - c[2];
        });
    }

    /** Value in percent: values spread from mid grey by ((100 + value) / 100) squared. */
    public static Bitmap applyContrast(Bitmap src, double value) {
        final double f = Math.pow((100 + value) / 100, 2);
        return map(src, (x, y, c) -> {
            for (int i = 0; i < 3; i++) {
                c[i] = (c[i] - 128) * f + 128;
            }
        });
    }

    /** Mixes each pixel half way toward the colour. */
    public static Bitmap applyColorTint(Bitmap src, int color) {
        final double[] t = {Color.red(color), Color.green(color), Color.blue(color)};
        return map(src, (x, y, c) -> {
            for (int i = 0; i < 3; i++) {
                c[i] = (c[i] + t[i]) / 2;
            }
        });
    }

    /** Level in percent added to the saturation: 100 doubles each channel's distance from grey. */
    public static Bitmap applySaturation(Bitmap src, int level) {
        final double f = 1 + level / 100.0;
        return map(src, (x, y, c) -> {
            double l = luma(c);
            for (int i = 0; i < 3; i++) {
                c[i] = l + (c[i] - l) * f;
            }
        });
    }

    public static Bitmap applySepia(Bitmap src) {
        return matrix(src, new double[]{0.393, 0.769, 0.189, 0.349, 0.686, 0.168, 0.272, 0.534, 0.131});
    }

    /** Relief around mid grey: flat areas turn grey, edges keep their colour. */
    public static Bitmap applyEmboss(Bitmap src) {
        return convolve(src, new int[]{-1, -1, 0, -1, 0, 1, 0, 1, 1}, 1, 128, false);
    }

    /** Dark grey relief cut from the top left. */
    public static Bitmap applyEngrave(Bitmap src) {
        return convolve(src, new int[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 1, 95, true);
    }

    public static Bitmap applySharpen(Bitmap src) {
        return convolve(src, new int[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, 1, 0, false);
    }

    public static Bitmap applySmooth(Bitmap src) {
        return convolve(src, new int[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0, false);
    }

    /** Adds a random grain of up to 40 levels, the same to all channels of a pixel. */
    public static Bitmap applyNoise(Bitmap src) {
        final Random random = new Random();
        return map(src, (x, y, c) -> {
            int n = random.nextInt(81) - 40;
            c[0] += n;
            c[1] += n;
            c[2] += n;
        });
    }

    /** Faded warm tone with corners darkened. */
    public static Bitmap applyVintage(Bitmap src) {
        final double cx = src.getWidth() / 2.0, cy = src.getHeight() / 2.0;
        final double max = cx * cx + cy * cy;
        return map(src, (x, y, c) -> {
            double r = c[0], g = c[1], b = c[2];
            double v = 1 - 0.6 * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
            c[0] = (0.5 * r + 0.5 * (0.393 * r + 0.769 * g + 0.189 * b)) * 0.85 * v + 30;
            c[1] = (0.5 * g + 0.5 * (0.349 * r + 0.686 * g + 0.168 * b)) * 0.85 * v + 20;
            c[2] = (0.5 * b + 0.5 * (0.272 * r + 0.534 * g + 0.131 * b)) * 0.85 * v + 5;
        });
    }

    /** Black and white with hard contrast. */
    public static Bitmap applyNoir(Bitmap src) {
        return map(src, (x, y, c) -> c[0] = c[1] = c[2] = (luma(c) - 128) * 1.8 + 128);
    }
}
