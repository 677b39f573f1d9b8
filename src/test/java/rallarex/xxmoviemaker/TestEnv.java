package rallarex.xxmoviemaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import rallarex.xxmoviemaker.BasicCommon.LAServices.AdConstants;
import standin.MediaStoreProvider;
import standin.PromoServer;

/** The host's parts for tests: the stand-ins of stubs/ and the files a device would hold. */
public final class TestEnv {
    public static final String DATA_DIR = "/data/data/rallarex.xxmoviemaker.videoeditor.moviemaker";

    private TestEnv() {
    }

    /** Registers the MediaStore stand-in for authority "media". */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Grants the storage permissions the home screen asks for. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a real JPEG of one colour under external storage, e.g. image("DCIM/a.jpg", 0xff0000). */
    public static File image(String relativePath, int rgb) throws IOException {
        File file = external(relativePath);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(img, "jpg", file);
        return file;
    }

    /** Makes a real MP3 of the given seconds with Debian's ffmpeg and tells the media shadows of it. */
    public static File audio(String relativePath, int seconds) throws Exception {
        File file = external(relativePath);
        run("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, file.getAbsolutePath());
        registerMedia(file.getAbsolutePath(), seconds * 1000);
        return file;
    }

    /** Tells MediaPlayer and MediaMetadataRetriever that the file holds the given milliseconds. */
    public static void registerMedia(String path, int millis) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(millis));
    }

    /** Starts the promo server stand-in and points AdConstants.baseUrl at it. */
    public static String promoServer() throws IOException {
        AdConstants.baseUrl = PromoServer.start();
        return AdConstants.baseUrl;
    }

    /** The device paths that stubs/device-paths.sh lays out (the app installs ffmpeg there). */
    public static void devicePaths() {
        if (!new File(DATA_DIR).isDirectory() || !new File("/system/bin/chmod").exists()) {
            throw new IllegalStateException("run stubs/device-paths.sh as root first");
        }
    }

    /** Runs a command and fails unless it exits 0; returns its output. */
    public static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + out);
        }
        return out;
    }

    private static File external(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        return file;
    }
}
