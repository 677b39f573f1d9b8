/*
 * Exercises the image picker screen over three generated images in two folders of a test media
 * store. Tests open an album from the list, tap grid cells through the grid adapter, and read the
 * shared AppData.selectedImages, AppData.imagePaths and SelectionLimit.selectedCount together with
 * the count text and the thumbnail strip. setUp resets those statics before building the activity,
 * because they outlive each activity and every test starts its count from zero.
 */
package rallarex.xxmoviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import rallarex.xxmoviemaker.BasicCommon.AdFormat.LASInterstitialAdActivity;
import rallarex.xxmoviemaker.TestEnv;
import rallarex.xxmoviemaker.util.AlbumItem;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.SelectionLimit;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Paths of the three generated images; a and b share the Camera folder, c sits alone in Trip.
     */
    private String a;
    private String b;
    private String c;
    private MainActivityfinal picker;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        // Static selection state is cleared first, so counts and limits in each test start from
        // zero.
        AppData.selectedImages.clear();
        AppData.imagePaths.clear();
        SelectionLimit.selectedCount = 0;
        TestEnv.mediaStore();
        a = TestEnv.image("DCIM/Camera/a.jpg", 0xff0000).getAbsolutePath();
        b = TestEnv.image("DCIM/Camera/b.jpg", 0x00ff00).getAbsolutePath();
        c = TestEnv.image("Pictures/Trip/c.jpg", 0x0000ff).getAbsolutePath();
        // The images already exist when the picker is built, since its album list is filled during
        // setup.
        picker = Robolectric.buildActivity(MainActivityfinal.class).setup().get();
        grid = picker.findViewById(R.id.grid_images);
    }

    /**
     * Clicks every album whose bucket name matches, passing a null view with position and id i; a
     * name with no match clicks nothing.
     */
    private void openAlbum(String name) {
        ListView albums = picker.findViewById(R.id.list_album);
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            if (((AlbumItem) albums.getAdapter().getItem(i)).bucketName.equals(name)) {
                albums.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Builds a fresh cell for the path's position and passes it to performItemClick, so the
     * listener updates that same view and the test can read its badge; an absent path fails the
     * test.
     */
    private View tap(String path) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(path)) {
                View cell = grid.getAdapter().getView(i, null, grid);
                grid.performItemClick(cell, i, i);
                return cell;
            }
        }
        throw new AssertionError("not in grid: " + path);
    }

    private String text(int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    private LinearLayout strip() {
        return picker.findViewById(R.id.ll_scroll_view);
    }

    /**
     * Each call takes the next started intent off the queue, so two calls never see the same
     * start; returns null when none was started.
     */
    private String next() {
        Intent i = shadowOf(picker).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void albumsListOncePerFolderAndFillTheGrid() {
        ListView albums = picker.findViewById(R.id.list_album);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            names.add(((AlbumItem) albums.getAdapter().getItem(i)).bucketName);
        }
        // Three images make only two albums, one row per folder.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals(new HashSet<>(Arrays.asList("Camera", "Trip")), names);
        openAlbum("Camera");
        // Order inside an album is not relied on, so the two paths are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList(a, b)),
                new HashSet<>(Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1))));
        assertEquals(2, grid.getAdapter().getCount());
        openAlbum("Trip");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(c, grid.getAdapter().getItem(0));
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Intent view = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + c, view.getDataString());
        assertEquals("image/*", view.getType());
    }

    @Test
    public void tapsCountPerImageStripRemovesAndOkOpensTheEditorInOrder() {
        openAlbum("Camera");
        // b is tapped once and a twice, so the selection counts taps per image rather than
        // toggling.
        tap(b);
        tap(a);
        View cell = tap(a);
        TextView badge = cell.findViewById(R.id.txt_selected_item_num);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The total counts picks, 3 here, against the limit of 40.
        assertEquals("3 selected / 40", text(R.id.txt_total_count));
        // One strip thumbnail per pick, so a appears twice.
        assertEquals(3, strip().getChildCount());
        picker.findViewById(R.id.img_selected_items_okay).performClick();
        // OK rebuilds imagePaths in tap order, repeating a once per pick.
        assertEquals(Arrays.asList(b, a, a), AppData.imagePaths);
        assertEquals(Vidphotozone_PhotoEditingActivity.class.getName(), next());
        // The second thumbnail belongs to a (picked twice): one tap takes one pick away.
        strip().getChildAt(1).findViewById(R.id.img_scroll_close).performClick();
        // Index 1 holds a because b was picked first; removing one of its thumbnails drops its
        // count from 2 to 1.
        assertEquals(1, AppData.selectedImages.get(1).count);
        assertEquals("2 selected", text(R.id.txt_total_count));
        assertEquals(2, strip().getChildCount());
        // b had a single pick, so its whole entry goes, leaving a at index 0 and the counter at 1.
        strip().getChildAt(0).findViewById(R.id.img_scroll_close).performClick();
        assertEquals(1, AppData.selectedImages.size());
        assertEquals(a, AppData.selectedImages.get(0).path);
        assertEquals(1, SelectionLimit.selectedCount);
        picker.findViewById(R.id.img_selected_items_okay).performClick();
        // A second OK rebuilds imagePaths from the current selection only.
        assertEquals(Arrays.asList(a), AppData.imagePaths);
        assertEquals(Vidphotozone_PhotoEditingActivity.class.getName(), next());
    }

    @Test
    public void clearThenOkWithNothingShowsTheToast() {
        openAlbum("Camera");
        tap(a);
        tap(b);
        // The clear button empties the selection list, the strip and the count.
        picker.findViewById(R.id.img_empty_selected_imgs).performClick();
        assertTrue(AppData.selectedImages.isEmpty());
        assertEquals(0, strip().getChildCount());
        assertEquals("0 selected", text(R.id.txt_total_count));
        picker.findViewById(R.id.img_selected_items_okay).performClick();
        // OK with nothing selected only shows this toast and starts no activity.
        assertEquals("Please select atleast one image", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        picker.findViewById(R.id.btn_main_back).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void selectionStopsAtFortyWithTheToast() {
        openAlbum("Camera");
        // 39 picks of a stay under the limit, so no toast has been shown.
        for (int i = 0; i < 39; i++) {
            tap(a);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        // The 40th pick, on b, reaches the limit and is still accepted.
        tap(b);
        assertEquals(40, SelectionLimit.selectedCount);
        // The 41st pick is refused with a toast; the counter stays at 40 and b's own count stays
        // at 1.
        tap(b);
        assertEquals("Sorry Max limit is   40 files", ShadowToast.getTextOfLatestToast());
        assertEquals(40, SelectionLimit.selectedCount);
        assertEquals(1, AppData.selectedImages.get(1).count);
        assertEquals(40, strip().getChildCount());
        // Back from the picker starts LASInterstitialAdActivity.
        picker.onBackPressed();
        assertEquals(LASInterstitialAdActivity.class.getName(), next());
    }
}
