/*
 * Lets the user reorder and delete the images queued for editing. onCreate builds a three-column
 * DynamicGridView with one GridItem per AppData.editingImages entry, each a third of the screen
 * width square, and places a DeleteDropView in the title bar as the delete target. The grid's
 * reorder and remove callbacks apply the same change to AppData.editingImages, which keeps that
 * shared list in the grid's order; its other callbacks do nothing here.
 */
package rallarex.xxmoviemaker.Activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import rallarex.xxmoviemaker.grid.DeleteDropView;
import rallarex.xxmoviemaker.grid.DragController;
import rallarex.xxmoviemaker.grid.DynamicGridAdapter;
import rallarex.xxmoviemaker.grid.DynamicGridView;
import rallarex.xxmoviemaker.grid.GridItem;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.DisplayUtils;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class Vidphotozone_ChangePositionsActivity extends Activity implements View.OnClickListener, DynamicGridView.DynamicGridListener {
    LinearLayout container;
    DeleteDropView deleteView = null;
    DynamicGridView dynGrid;
    DynamicGridAdapter gridAdapter = null;
    BitmapFactory.Options decodeOptions;
    ArrayList<GridItem> items = null;
    RelativeLayout titleBar;

    /**
     * getDimension returns pixels, so dividing by display density gives dp, truncated by the int
     * cast: 16 px at density 2.0 gives 8.
     */
    private int dpFromDimen(int dimens_resId) {
        return (int) (getResources().getDimension(dimens_resId) / getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onItemReordered(int from, int to) {
        // A target of -1 means no valid drop position, so the list is left alone; otherwise the
        // two entries trade places, turning [A, B, C] into [C, B, A] for a move from 0 to 2.
        if (to != -1) {
            Collections.swap(AppData.editingImages, from, to);
        }
    }

    @Override
    public void onItemRemoved(int deletedItem, int visiblePosition) {
        // Removes by the item's index in the list; visiblePosition is not needed for that.
        AppData.editingImages.remove(deletedItem);
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onItemDropped(View dragView, int dropX, int dropY) {
    }

    @Override
    public void onItemDragging(View dragView, int dropX, int dropY) {
    }

    @Override
    public void onLayoutChanged() {
    }

    @Override
    public void onItemsChanged() {
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_main_back:
                finish();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_position);
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inPurgeable = true;
        this.decodeOptions.inSampleSize = 2;
        this.titleBar = (RelativeLayout) findViewById(R.id.main_title);
        this.container = (LinearLayout) findViewById(R.id.ll_main);
        this.deleteView = new DeleteDropView(this);
        // The delete icon uses levels 0 to 1 for the deselected drawable and 1 to 2 for the
        // selected one.
        LevelListDrawable leveldrawables = new LevelListDrawable();
        leveldrawables.addLevel(0, 1, getResources().getDrawable(R.drawable.delete_list_item_deselected));
        leveldrawables.addLevel(1, 2, getResources().getDrawable(R.drawable.delete_list_item_selected));
        this.deleteView.setImageDrawable(leveldrawables);
        // Sizes are raw pixels.
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(50, 50);
        pm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pm.addRule(RelativeLayout.CENTER_VERTICAL);
        this.titleBar.addView(this.deleteView, pm);
        findViewById(R.id.btn_main_back).setOnClickListener(this);
        this.dynGrid = new DynamicGridView(this);
        RelativeLayout.LayoutParams tableBlockParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tableBlockParams.addRule(RelativeLayout.BELOW, R.id.main_title);
        this.container.addView(this.dynGrid, tableBlockParams);
        this.items = new ArrayList();
        for (int i = 0; i < AppData.editingImages.size(); i++) {
            // Width and height are both a third of the screen width to fill the three columns;
            // each item carries the editing image's id, its index and its path.
            GridItem gridItem = new GridItem(" ", DisplayUtils.getScreenWidth(this) / 3, DisplayUtils.getScreenWidth(this) / 3, dpFromDimen(R.dimen._8sdp), R.drawable.trans, R.drawable.trans, R.drawable.trans, true, true, AppData.editingImages.get(i).id, i, AppData.editingImages.get(i).path);
            this.items.add(gridItem);
        }
        this.gridAdapter = new DynamicGridAdapter(this, this.items);
        this.dynGrid.setAdapter(this.gridAdapter);
        this.dynGrid.setNumColumns(3);
        this.dynGrid.setDeleteView(this.deleteView);
        // This listener link is what lets reorders and deletions reach AppData.editingImages.
        this.dynGrid.setDynGridViewListener(this);
        DragController dragdropController = new DragController(this);
        this.dynGrid.setDragController(dragdropController);
    }
}
