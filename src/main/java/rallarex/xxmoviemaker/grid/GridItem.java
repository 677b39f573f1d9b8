/*
 * Mutable holder for one grid cell, read through its public fields. width and height are the
 * cell's size in pixels, and width is also passed to the photo decoder. backgroundRes is shown
 * normally, liftedRes while the cell is dragged, and placeholderRes when there is no photo. id is
 * the adapter's item id.
 */
package rallarex.xxmoviemaker.grid;

/** One cell of the reorder grid: the photo at path, its size in pixels and padding in dp. */
public class GridItem {
    public String label;
    public int width;
    public int height;
    public int paddingDp;
    public int backgroundRes;
    public int liftedRes;
    public int placeholderRes;
    public boolean draggable;
    public boolean deletable;
    public long id;
    public int position;
    public String path;

    public GridItem(String label, int width, int height, int paddingDp, int backgroundRes, int liftedRes,
                    int placeholderRes, boolean draggable, boolean deletable, long id, int position, String path) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.paddingDp = paddingDp;
        this.backgroundRes = backgroundRes;
        this.liftedRes = liftedRes;
        this.placeholderRes = placeholderRes;
        this.draggable = draggable;
        this.deletable = deletable;
        this.id = id;
        this.position = position;
        this.path = path;
    }
}
