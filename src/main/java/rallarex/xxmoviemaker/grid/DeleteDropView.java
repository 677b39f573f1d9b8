package rallarex.xxmoviemaker.grid;

import android.content.Context;
import android.widget.ImageView;

/** The drop target that removes a dragged cell: drawable level 2 while a drag is over it, else 0. */
public class DeleteDropView extends ImageView {
    public DeleteDropView(Context context) {
        super(context);
    }

    boolean isUnder(int windowX, int windowY) {
        int[] loc = new int[2];
        getLocationInWindow(loc);
        return isShown() && windowX >= loc[0] && windowX < loc[0] + getWidth()
                && windowY >= loc[1] && windowY < loc[1] + getHeight();
    }

    void setDragOver(boolean over) {
        setImageLevel(over ? 2 : 0);
    }
}
