/*
 * Lists the device's external audio files by absolute path, sorted by title without regard to
 * case, and hands the chosen path back to the calling activity. onCreate loads the paths from
 * MediaStore once into audioPaths, gives them to the list adapter, and shows an empty-state label
 * when there are none. The Done button checks the shared AppData.selectedAudioIndex against that
 * array and returns the path under the "result" extra with RESULT_OK. Both buttons first stop and
 * release any player held by AudioPlayer.getInstance().
 */
package rallarex.xxmoviemaker.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import rallarex.xxmoviemaker.BasicCommon.ads.AdManager;
import rallarex.xxmoviemaker.adapter.RingtoneAdapter;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.AudioPlayer;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class Vidphotozone_SelectAudioActivity extends Activity implements  View.OnClickListener,AdManager.AdDismissListener
{

    ListView audioList;

    RingtoneAdapter audioAdapter;

    AdManager adManager;

    /**
     * Queries only the DATA column of external audio, ordered by lower-cased title, and copies
     * each row into an array sized by getCount, so array index matches row order; with no rows
     * moveToFirst is false and a zero-length array is returned.
     */
    private String[] loadAudioPaths() {
        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media.DATA
        }, null, null, "LOWER(title) ASC");

        String[] audios = new String[cursor.getCount()];

        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                audios[i] = cursor.getString(0);
                i++;
            } while (cursor.moveToNext());
        }
        // The strings are already copied out, so the cursor can be closed before returning.
        cursor.close();

        return audios;
    }

    private void stopAudio() {

        AudioPlayer audioPlayer = AudioPlayer.getInstance();

        // Stop, release, then null the field, so a second call finds no player and does nothing.
        if (audioPlayer.player != null) {
            audioPlayer.player.stop();
            audioPlayer.player.release();
            audioPlayer.player = null;

        }

    }

    private void setupAds() {
        // The activity is both the context and the dismiss listener; onAdDismissed is empty here
        // because this screen only shows a banner.
        adManager = new AdManager(this,this);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdView adView = (AdView) findViewById(R.id.adView);
        adManager.showBanner(adView,relativeLayout,false);
    }

    @Override
    public void onAdDismissed(int id) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with the system back key stops playback just as the Back button does.
        stopAudio();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_audio_back: {
                stopAudio();
                finish();
            }
            break;

            case R.id.btn_audio_done: {
                stopAudio();
                // An index outside audioPaths (an empty list, or an index left from a longer
                // list) returns no result.
                if (AppData.selectedAudioIndex >= 0 && AppData.selectedAudioIndex < audioPaths.length) {
                    // The DATA column already holds the absolute path.
                    String filepath = audioPaths[AppData.selectedAudioIndex];
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", filepath);
                    setResult(Activity.RESULT_OK, returnIntent);
                }
                // Finishing without a prior setResult gives the caller RESULT_CANCELED, which is
                // what happens when the index is out of range.
                finish();

            }
            break;

        }

    }

    /**
     * Filled once in onCreate; the Done handler indexes into it, so its order must match the list
     * rows.
     */
    private String[] audioPaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        audioList = (ListView) findViewById(R.id.list_audio);

        findViewById(R.id.btn_audio_back).setOnClickListener(this);
        findViewById(R.id.btn_audio_done).setOnClickListener(this);

        audioPaths = loadAudioPaths();

        audioAdapter = new RingtoneAdapter(this,audioPaths);
        audioList.setAdapter(audioAdapter);

        // Single-choice mode keeps at most one row checked at a time.
        audioList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Zero paths means the query found no external audio, so the empty-state label replaces
        // the blank list.
        if (audioPaths.length == 0) {
            findViewById(R.id.txt_no_audio).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txt_no_audio).setVisibility(View.GONE);
        }

        setupAds();
    }

}
