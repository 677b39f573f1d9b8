/*
 * Sets up the shared image loader once when the process starts, and publishes two sets of display
 * options for other screens. Both static fields stay null until onCreate has run. displayOptions
 * caches in memory and on disk, while imageOptions caches only on disk and decodes in full 32-bit
 * colour.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApp extends Application {
    public static DisplayImageOptions displayOptions, imageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }
}
