/*
 * Holds app-wide static state that the screens read and write directly: the storage permissions to
 * request, the picked and edited photo lists, the music selection, and the resource lists for the
 * editor's colour, font, sticker, pattern and frame tiles. Nothing here is synchronised, so these
 * fields are meant to be touched on the UI thread.
 */
package rallarex.xxmoviemaker.util;

import java.util.ArrayList;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/**
 * State shared by the screens: the picked photos, the edited photos (the slideshow), the chosen
 * music, and the tiles the editor offers.
 */
public class AppData {
    /**
     * Asked for together. The home screen test expects exactly this array in the request made when
     * storage is missing.
     */
    public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static ArrayList<SelectedImage> selectedImages = new ArrayList<SelectedImage>();
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    public static ArrayList<EditStep> imageSteps = new ArrayList<EditStep>();
    /**
     * The ordered slideshow. The position screen swaps and removes its entries in place.
     */
    public static ArrayList<EditStep> editingImages = new ArrayList<EditStep>();

    /**
     * Starts at -1, which is outside any list index. The other audio fields start at their type
     * defaults.
     */
    public static int ringtoneIndex = -1;
    public static int selectedAudioIndex;
    public static String selectedAudioPath;
    public static boolean audioSelected;

    /**
     * Fully opaque ARGB colour ints for the colour tiles.
     */
    public static int[] colors = {0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548,
            0xFF9E9E9E};
    /**
     * Font paths relative to the app's assets.
     */
    public static String[] fonts = {"fonts/font1.ttf", "fonts/font2.ttf", "fonts/font3.ttf", "fonts/font4.ttf", "fonts/font5.ttf"};
    /**
     * The array named stickers holds the gradient drawables, and stickerResIds holds the sticker
     * drawables.
     */
    public static int[] stickers = {R.drawable.gradient_1, R.drawable.gradient_2, R.drawable.gradient_3,
            R.drawable.gradient_4, R.drawable.gradient_5, R.drawable.gradient_6};
    public static int[] patterns = {R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3,
            R.drawable.pattern_4, R.drawable.pattern_5, R.drawable.pattern_6};
    public static int[] stickerResIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6};
    // Tile 0 stands for "no frame".
    public static int[] frameResIds = {R.drawable.frame_none, R.drawable.frame_1, R.drawable.frame_2,
            R.drawable.frame_3, R.drawable.frame_4};
}
