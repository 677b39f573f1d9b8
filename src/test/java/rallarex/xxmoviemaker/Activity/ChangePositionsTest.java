/*
 * Drives the photo reorder screen with synthetic touches on its grid. touch() sends events
 * relative to the grid, centre() finds where a child sits inside the grid, and drag() combines
 * them into a long press, a move and a lift, then lets the main looper run. The test checks order
 * through the step ids in AppData.editingImages before and after each drag.
 */
package rallarex.xxmoviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rallarex.xxmoviemaker.TestEnv;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.EditStep;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

@RunWith(RobolectricTestRunner.class)
public class ChangePositionsTest {
    private Vidphotozone_ChangePositionsActivity a;

    /**
     * The coordinates must be relative to dynGrid, because the event goes straight to the grid and
     * not to the window.
     */
    private void touch(int action, int[] at) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        a.dynGrid.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Converts both window positions to an offset from the grid, then adds half the view's size to
     * reach its centre.
     */
    private int[] centre(View v) {
        int[] grid = new int[2], view = new int[2];
        a.dynGrid.getLocationInWindow(grid);
        v.getLocationInWindow(view);
        return new int[]{view[0] - grid[0] + v.getWidth() / 2, view[1] - grid[1] + v.getHeight() / 2};
    }

    /** Long press on cell from, move over the target, lift there; returns the delete view's level while over it. */
    private int drag(int from, View target) {
        // Runs pending layout and messages, so the children have their final positions before the
        // press.
        shadowOf(Looper.getMainLooper()).idle();
        touch(MotionEvent.ACTION_DOWN, centre(a.dynGrid.getChildAt(from)));
        // Advancing the clock by a second lets the long-press timeout fire, which starts the drag
        // mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] to = centre(target);
        touch(MotionEvent.ACTION_MOVE, to);
        // Read before the lift, while the finger still hovers over the target.
        int level = a.deleteView.getDrawable().getLevel();
        touch(MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idle();
        return level;
    }

    private static List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (EditStep s : AppData.editingImages) ids.add(s.id);
        return ids;
    }

    @Test
    public void dragSwapsPhotosAndDeleteViewRemovesOne() throws Exception {
        // editingImages is static, so it is cleared to keep entries from other tests out.
        AppData.editingImages.clear();
        for (int i = 0; i < 4; i++) {
            EditStep step = new EditStep();
            step.path = TestEnv.image("DCIM/p" + i + ".jpg", 0x404040 * i).getAbsolutePath();
            step.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            AppData.editingImages.add(step);
        }
        List<Integer> ids = ids();
        a = Robolectric.buildActivity(Vidphotozone_ChangePositionsActivity.class).setup().get();
        assertEquals(4, a.dynGrid.getChildCount());
        assertTrue(((ImageView) a.dynGrid.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // Dropping cell 0 on cell 2 swaps the two, ids [0,1,2,3] becoming [2,1,0,3], rather than
        // shifting the cells between them.
        drag(0, a.dynGrid.getChildAt(2));
        assertEquals(List.of(ids.get(2), ids.get(1), ids.get(0), ids.get(3)), ids());
        // The adapter's item ids follow the new order, so row 0 now reports the step id that came
        // from position 2.
        assertEquals((long) ids.get(2), a.dynGrid.getAdapter().getItemId(0));

        // While it hovers over the delete view, that view's drawable shows level 2. After the drop
        // the level goes back to 0, and the step at position 1 (id 1) is removed.
        assertEquals(2, drag(1, a.deleteView));
        assertEquals(0, a.deleteView.getDrawable().getLevel());
        assertEquals(List.of(ids.get(2), ids.get(0), ids.get(3)), ids());
        assertEquals(3, a.dynGrid.getChildCount());

        // A drop on a view that is neither a cell nor the delete target leaves the order as it
        // was.
        drag(0, a.findViewById(R.id.btn_main_back));
        assertEquals(List.of(ids.get(2), ids.get(0), ids.get(3)), ids());
    }
}
