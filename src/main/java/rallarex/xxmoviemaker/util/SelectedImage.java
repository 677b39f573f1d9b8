package rallarex.xxmoviemaker.util;

/** A picked photo and how many times it was picked. */
public class SelectedImage {
    public String path;
    public int count;
}
