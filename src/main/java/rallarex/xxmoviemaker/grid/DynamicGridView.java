/*
 * Grid of GridItems whose cells can be dragged after a long press. onTouchEvent records each
 * touch, and onItemLongClick lifts the cell through the DragController. Moves then go to the
 * controller until the finger lifts or the gesture is cancelled. During a drag the grid consumes
 * every touch itself, scrolls near its top and bottom edges, and lights the delete view under the
 * finger. The adapter must be a DynamicGridAdapter holding GridItems.
 */
package rallarex.xxmoviemaker.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose cells are lifted by a long press and dragged: dropped on another cell the two swap
 * places, dropped on the delete view the cell is removed. Positions are adapter positions.
 */
public class DynamicGridView extends GridView implements AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener {

    public interface DynamicGridListener {
        void onDragStart();

        void onDragEnd();

        /** to is -1 when the drop hit no cell. */
        void onItemReordered(int from, int to);

        void onItemRemoved(int deletedItem, int visiblePosition);

        void onScrollStart();

        void onScrollEnd();

        void onItemDropped(View dragView, int dropX, int dropY);

        void onItemDragging(View dragView, int dropX, int dropY);

        void onLayoutChanged();

        void onItemsChanged();
    }

    private DynamicGridListener listener;
    private DeleteDropView deleteView;
    private DragController dragController;
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragView, liftedCell;
    /**
     * The last touch, in this view's coordinates, recorded before any other handling of each
     * event.
     */
    private int touchX, touchY;
    private boolean scrolling;
    private final DataSetObserver itemsObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (listener != null) listener.onItemsChanged();
        }
    };

    public DynamicGridView(Context context) {
        super(context);
        setOnItemLongClickListener(this);
        setOnScrollListener(this);
    }

    public void setDeleteView(DeleteDropView deleteView) {
        this.deleteView = deleteView;
    }

    public void setDynGridViewListener(DynamicGridListener listener) {
        this.listener = listener;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // reports changes.
        if (getAdapter() != null) getAdapter().unregisterDataSetObserver(itemsObserver);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerDataSetObserver(itemsObserver);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View cell, int position, long id) {
        GridItem item = (GridItem) getAdapter().getItem(position);
        // Returning false lets the long press go unhandled when no controller is set or the item
        // is not draggable.
        if (dragController == null || !item.draggable) return false;
        int[] loc = new int[2];
        getLocationInWindow(loc);
        dragPosition = position;
        liftedCell = cell;
        // The recorded touch is view-local, so the grid's window position is added for the
        // controller.
        dragView = dragController.startDrag(cell, (ViewGroup) getRootView(), loc[0] + touchX, loc[1] + touchY);
        cell.setBackgroundResource(item.liftedRes);
        // Stops parent views from taking over the gesture once the drag has started.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) listener.onDragStart();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        if (dragPosition == INVALID_POSITION) return super.onTouchEvent(ev);
        int[] loc = new int[2];
        getLocationInWindow(loc);
        int x = loc[0] + touchX, y = loc[1] + touchY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragController.moveDrag(x, y);
                if (deleteView != null) deleteView.setDragOver(deleteView.isUnder(x, y));
                // Each edge band is an eighth of the height. At 800 px, a touch above y 100
                // scrolls up 100 px and one below y 700 scrolls down, each over 100 ms.
                int edge = getHeight() / 8;
                if (touchY >= 0 && touchY < edge && canScrollVertically(-1)) smoothScrollBy(-edge, 100);
                else if (touchY <= getHeight() && touchY > getHeight() - edge && canScrollVertically(1))
                    smoothScrollBy(edge, 100);
                if (listener != null) listener.onItemDragging(dragView, touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // A release over the delete view counts as a delete drop; a release anywhere else
                // is a reorder.
                drop(deleteView != null && deleteView.isUnder(x, y));
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                if (listener != null) listener.onDragEnd();
                break;
        }
        return true;
    }

    private void drop(boolean onDelete) {
        int from = dragPosition;
        DynamicGridAdapter adapter = (DynamicGridAdapter) getAdapter();
        if (listener != null) listener.onItemDropped(dragView, touchX, touchY);
        // endDrag runs before the adapter changes, so it still restores the background of the
        // lifted item at dragPosition. from keeps that position after endDrag resets it.
        endDrag();
        // A drop on the delete view of an item that is not deletable is handled as a reorder
        // instead.
        if (onDelete && adapter.getItem(from).deletable) {
            // The listener hears of the removal before it happens. For example, from 12 with first
            // visible 9 gives visible position 3.
            if (listener != null) listener.onItemRemoved(from, from - getFirstVisiblePosition());
            adapter.remove(from);
        } else {
            // pointToPosition takes view coordinates, as touchX and touchY are, and gives
            // INVALID_POSITION when no cell is under the point.
            int to = pointToPosition(touchX, touchY);
            if (listener != null) listener.onItemReordered(from, to);
            if (to != INVALID_POSITION) adapter.swap(from, to);
        }
        if (listener != null) listener.onDragEnd();
    }

    private void endDrag() {
        dragController.endDrag();
        liftedCell.setBackgroundResource(((GridItem) getAdapter().getItem(dragPosition)).backgroundRes);
        if (deleteView != null) deleteView.setDragOver(false);
        dragPosition = INVALID_POSITION;
        dragView = null;
        liftedCell = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && listener != null) listener.onLayoutChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Only idle versus moving matters, so a touch scroll followed by a fling counts as one
        // scroll that ends at idle. The flag flips even with no listener, so it stays in step.
        if (scrolling == (state != SCROLL_STATE_IDLE)) return;
        scrolling = !scrolling;
        if (listener == null) return;
        if (scrolling) listener.onScrollStart();
        else listener.onScrollEnd();
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
    }
}
