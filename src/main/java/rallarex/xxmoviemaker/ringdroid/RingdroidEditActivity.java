/*
 * Screen for trimming an audio file. onCreate reads the file's length and fills the start and end
 * fields in seconds. Save runs the app's ffmpeg binary on a worker thread to write the chosen span
 * to a new .m4a file. The result comes back to the UI thread: on success it stores the cut as the
 * selected audio and closes, otherwise it re-enables Save and shows an error.
 */
package rallarex.xxmoviemaker.ringdroid;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.DisplayUtils;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/**
 * Audio cutter: opened with the extra "path"; Save cuts the span from start to end (seconds) with
 * the app's ffmpeg into the app's folder, makes the cut the video's music and closes.
 */
public class RingdroidEditActivity extends Activity implements View.OnClickListener {

    /**
     * The source file from the intent extra; also read by cut on the worker thread.
     */
    String path;
    EditText startInput;
    EditText endInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        path = getIntent().getStringExtra("path");
        startInput = (EditText) findViewById(R.id.edt_cut_start);
        endInput = (EditText) findViewById(R.id.edt_cut_end);
        ((TextView) findViewById(R.id.txt_cut_name)).setText(new File(path).getName());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        // The duration metadata is in milliseconds, so 95300 becomes 95.3 s, which also prefills
        // the end field.
        double seconds = Long.parseLong(retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
        // The catch exists only for the checked IOException that release declares.
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
        ((TextView) findViewById(R.id.txt_cut_length)).setText(getString(R.string.cut_length, seconds));
        startInput.setText("0");
        endInput.setText(String.valueOf(seconds));
        findViewById(R.id.btn_cut_save).setOnClickListener(this);
        findViewById(R.id.btn_cut_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than Cancel is treated as Save.
        if (v.getId() == R.id.btn_cut_cancel) {
            finish();
            return;
        }
        final double start = seconds(startInput);
        final double end = seconds(endInput);
        // Also false when either field is not a number.
        if (!(end > start)) {
            Toast.makeText(this, R.string.cut_bad_span, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so a second cut cannot start while one is running; it is re-enabled only on
        // failure.
        v.setEnabled(false);
        // The app's folder on external storage, which holds the videos folder.
        File appFolder = new File(DisplayUtils.getVideoDir(this)).getParentFile();
        // The time in milliseconds gives each cut a new name.
        final File out = new File(appFolder, "CUT_" + System.currentTimeMillis() + ".m4a");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = cut(start, end, out);
                // Views and AppData are touched only after returning to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            AppData.selectedAudioPath = out.getPath();
                            AppData.audioSelected = true;
                            finish();
                        } else {
                            findViewById(R.id.btn_cut_save).setEnabled(true);
                            Toast.makeText(RingdroidEditActivity.this, R.string.cut_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns NaN for text that is not a number, such as an empty field or 1:30, so the span check
     * rejects it.
     */
    private static double seconds(EditText input) {
        try {
            return Double.parseDouble(input.getText().toString());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Runs ffmpeg (blocking, off the UI thread); true when it wrote the cut. */
    private boolean cut(double start, double end, File out) {
        // -y overwrites the output and -ss and -to bound the span in seconds; start 10 and end
        // 25.5 are passed as "10.0" and "25.5". -vn drops any video stream.
        String[] command = {"/data/data/" + getPackageName() + "/ffmpeg", "-y", "-i", path,
                "-ss", String.valueOf(start), "-to", String.valueOf(end), "-vn", out.getPath()};
        try {
            // stderr is merged into stdout so that one drain loop covers both streams.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream output = process.getInputStream();
            byte[] buf = new byte[4096];
            while (output.read(buf) >= 0) {
                // Drained so a full pipe cannot stall ffmpeg.
            }
            // Success needs exit code 0 and a non-empty output file; an exception counts as
            // failure.
            return process.waitFor() == 0 && out.length() > 0;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
