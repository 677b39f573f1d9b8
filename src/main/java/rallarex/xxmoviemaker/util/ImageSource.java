package rallarex.xxmoviemaker.util;

/** Where ImageLoader reads an image from. */
public enum ImageSource {
    FILE
}
