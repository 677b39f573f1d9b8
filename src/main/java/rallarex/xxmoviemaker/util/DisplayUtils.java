package rallarex.xxmoviemaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen sizes, bitmap sizing, and the app's folders on external storage: "images" holds the JPEG
 * frames of the video being made (IMG_000.jpg, IMG_001.jpg, ...), "videos" the finished VID_<n>.mp4.
 */
public class DisplayUtils {
    private static final String APP_FOLDER = "MovieMaker";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getThumbnailSize(Context context) {
        return getScreenWidth(context);
    }

    private static String getFolder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER + "/" + name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static String getImageFolder(Context context) {
        return getFolder("images");
    }

    public static String getVideoDir(Context context) {
        return getFolder("videos");
    }

    public static List<String> getSavedVideos(Context context) {
        String[] names = new File(getVideoDir(context)).list();
        List<String> videos = new ArrayList<String>();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (name.endsWith(".mp4")) {
                    videos.add(name);
                }
            }
        }
        return videos;
    }

    /** The highest n of the VID_<n>.mp4 files, so the next video never takes a kept one's name. */
    public static int getVideoCount(Context context) {
        int count = 0;
        for (String name : getSavedVideos(context)) {
            if (name.matches("VID_\\d+\\.mp4")) {
                count = Math.max(count, Integer.parseInt(name.substring(4, name.length() - 4)));
            }
        }
        return count;
    }

    /** The number of frames saved for the video being made. */
    public static int getCount(Context context) {
        String[] names = new File(getImageFolder(context)).list();
        return names == null ? 0 : names.length;
    }

    /**
     * Writes IMG_<name>.jpg into the image folder. Frame "000" starts a new video, so the frames
     * of an earlier one are removed first.
     */
    public static void saveImage(Bitmap bitmap, String name, Context context) {
        File folder = new File(getImageFolder(context));
        if (name.equals("000")) {
            for (File old : folder.listFiles()) {
                old.delete();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, "IMG_" + name + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Scales the photo to fit a square as wide as the screen, keeping its aspect ratio. */
    public static Bitmap resizePhoto(Bitmap bitmap, Context context) {
        int size = getScreenWidth(context);
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Stretches the frame over the square canvas, as wide as the screen. */
    public static Bitmap resizeFrame(Bitmap bitmap, Context context) {
        int size = getScreenWidth(context);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
