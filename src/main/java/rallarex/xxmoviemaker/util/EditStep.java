package rallarex.xxmoviemaker.util;

import android.graphics.Bitmap;

/** One photo of the slideshow: its bitmap, the file it came from and an id unique to the step. */
public class EditStep {
    private static int nextId;

    public Bitmap bitmap;
    public String path;
    public int id = nextId++;
}
