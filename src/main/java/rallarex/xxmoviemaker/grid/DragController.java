/*
 * Draws a lifted grid cell into a bitmap and shows it, semi-transparent, in the root view's
 * overlay so it floats above all content. startDrag must come first, because it sets the picture,
 * the host and the grab offset that moveDrag uses. endDrag removes the picture again.
 */
package rallarex.xxmoviemaker.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Lifts a cell: a picture of it that follows the finger in the window's overlay until dropped. */
public class DragController {
    private final Context context;
    private ViewGroup host;
    private ImageView dragView;
    private int offsetX, offsetY;

    public DragController(Context context) {
        this.context = context;
    }

    /** x, y: the finger in window coordinates; host: the window's root view. */
    View startDrag(View cell, ViewGroup host, int x, int y) {
        // At least 1x1, because Bitmap.createBitmap rejects a zero width or height, which a cell
        // not yet laid out would have.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()),
                Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(picture));
        dragView = new ImageView(context);
        dragView.setImageBitmap(picture);
        dragView.setAlpha(0.7f);
        // Measured to the bitmap's size, because moveDrag lays the picture out from its measured
        // width and height.
        dragView.measure(View.MeasureSpec.makeMeasureSpec(picture.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(picture.getHeight(), View.MeasureSpec.EXACTLY));
        int[] loc = new int[2];
        cell.getLocationInWindow(loc);
        // Keeps the grab point under the finger. A cell at 100,200 grabbed at 130,260 gives an
        // offset of 30,60, so the finger at 150,300 puts the picture at 120,240.
        offsetX = x - loc[0];
        offsetY = y - loc[1];
        this.host = host;
        host.getOverlay().add(dragView);
        moveDrag(x, y);
        return dragView;
    }

    void moveDrag(int x, int y) {
        int left = x - offsetX, top = y - offsetY;
        dragView.layout(left, top, left + dragView.getMeasuredWidth(), top + dragView.getMeasuredHeight());
        host.invalidate();
    }

    void endDrag() {
        host.getOverlay().remove(dragView);
        dragView = null;
    }
}
