// Stand-in for the device's media database (the MediaStore provider, authority "media"), which
// Robolectric does not have. It indexes the image and audio files under external storage into an
// SQLite table at each query and answers the query (projection, selection with its arguments, sort
// order) from that table. Tests and runs register it with Robolectric; it is not in the manifest.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final String IMAGE_TYPES = "jpg jpeg png gif bmp webp";
    private static final String AUDIO_TYPES = "mp3 m4a aac wav ogg flac amr";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any Uri whose path lacks "/audio/" is answered from the images table, so video or file
        // Uris also get image rows, unlike MediaStore, which keeps them apart.
        String table = uri.getPath().contains("/audio/") ? "audio" : "images";
        index();
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    private synchronized void index() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            String common = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, "
                    + "_size INTEGER, date_added INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT";
            db.execSQL("CREATE TABLE images (" + common + ", datetaken INTEGER, width INTEGER, height INTEGER)");
            db.execSQL("CREATE TABLE audio (" + common + ", duration INTEGER, artist TEXT, album TEXT, is_music INTEGER)");
        }
        db.delete("images", null, null);
        db.delete("audio", null, null);
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            boolean image = (" " + IMAGE_TYPES + " ").contains(" " + ext + " ");
            boolean audio = (" " + AUDIO_TYPES + " ").contains(" " + ext + " ");
            if (ext.isEmpty() || !(image || audio)) {
                continue;
            }
            ContentValues row = new ContentValues();
            File parent = file.getParentFile();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", dot < 0 ? name : name.substring(0, dot));
            row.put("mime_type", (image ? "image/" : "audio/") + ("jpg".equals(ext) ? "jpeg" : "mp3".equals(ext) ? "mpeg" : ext));
            row.put("_size", file.length());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", parent.getName());
            if (image) {
                row.put("datetaken", file.lastModified());
                db.insert("images", null, row);
            } else {
                row.put("duration", duration(file));
                row.put("is_music", 1);
                db.insert("audio", null, row);
            }
        }
    }

    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every Uri, where MediaStore returns the MIME type of the item or
        // directory.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws, where MediaStore adds the row and returns its Uri.
        throw new UnsupportedOperationException("read-only media index");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and returns 0, where MediaStore deletes the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, where MediaStore updates the matching rows.
        return 0;
    }
}
