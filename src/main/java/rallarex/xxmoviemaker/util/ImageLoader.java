package rallarex.xxmoviemaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes an image file scaled down to about the asked size off the UI thread and shows it in the
 * ImageView. A recycled view shows only the image it was last asked for.
 */
public class ImageLoader {
    private final ImageView imageView;
    private final int size;

    public ImageLoader(Context context, ImageView imageView, int size) {
        this.imageView = imageView;
        this.size = size;
    }

    public void load(ImageSource source, String[] paths) {
        final String path = paths[0];
        imageView.setTag(path);
        imageView.setImageDrawable(null);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decode(path, size);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Decodes the file at the largest power-of-two sample that keeps both sides at least size. */
    public static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
