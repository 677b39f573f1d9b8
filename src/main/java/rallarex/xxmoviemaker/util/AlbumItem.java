package rallarex.xxmoviemaker.util;

/** An image bucket (album): its id, name and the path of the image shown as its cover. */
public class AlbumItem {
    public int bucketId;
    public String bucketName;
    public String coverPath;

    public AlbumItem(int bucketId, String bucketName, String coverPath) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPath = coverPath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlbumItem && ((AlbumItem) o).bucketId == bucketId;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }
}
