package rallarex.xxmoviemaker.util;

import android.media.MediaPlayer;

/** Holds the one MediaPlayer that plays music across screens. */
public class AudioPlayer {
    private static AudioPlayer instance;

    public MediaPlayer player;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }
}
