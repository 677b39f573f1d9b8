/*
 * Picks images for a movie: it lists photo albums from MediaStore, shows the chosen album's images
 * in a grid, and lets the user pick images, each possibly more than once, up to the limit of 40
 * set in onCreate. Picks live in the shared AppData.selectedImages as path-and-count entries,
 * while SelectionLimit.selectedCount holds the sum of all counts; the preview strip repeats each
 * thumbnail once per count. Confirming flattens the picks into AppData.imagePaths and opens the
 * photo editing screen. AppData.editingImages is cleared both on confirm and on every resume, so
 * editing starts from the new selection.
 */
package rallarex.xxmoviemaker.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import rallarex.xxmoviemaker.BasicCommon.AdFormat.LASInterstitialAdActivity;
import rallarex.xxmoviemaker.adapter.AlbumAdapter;
import rallarex.xxmoviemaker.adapter.ImageAdapter;
import rallarex.xxmoviemaker.util.AlbumItem;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.SelectedImage;
import rallarex.xxmoviemaker.util.SelectionLimit;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class MainActivityfinal extends Activity implements View.OnClickListener {
    /**
     * Columns for the album query, read by index in loadAlbums: 0 is the bucket id, 1 the bucket
     * name and 2 the file path.
     */
    private static final String[] PROJECTION = new String[]{"bucket_id", "bucket_display_name", "_data"};
    private final int MODE_DEFAULT = 0;
    private final int MODE_MULTI = 2;
    private final int MODE_SELECT = 1;
    GridView imageGrid;
    ListView albumList;
    TextView selectedCountView;
    LinearLayout selectedContainer;
    private AlbumAdapter albumAdapter;
    private Cursor albumCursor;
    private Cursor cursor;
    private ArrayList<String> imagePaths;
    private ImageAdapter imageAdapter;

    /**
     * The cursor is closed once its rows are copied, or at once on an empty result, where
     * imagePaths and the grid keep the previous album. The listeners are set again on every call.
     */
    private void loadImagesFromCursor(Cursor cursor) {
        // Each row's _data path is copied by walking positions from 0 to count - 1.
        if (cursor.getCount() > 0) {
            this.imagePaths = new ArrayList();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                this.imagePaths.add(cursor.getString(cursor.getColumnIndex("_data")));
            }
            // Builds a fresh adapter over the new list rather than notifying the old one.
            refreshImageGrid();
        } else {
            Toast.makeText(this, "No media file available.", Toast.LENGTH_SHORT).show();
        }
        cursor.close();
        // Both listeners read the imagePaths field when they fire, so they always use the list
        // that is current at tap time.
        this.imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(MainActivityfinal.this.imagePaths.get(position))), "image/*");
                MainActivityfinal.this.startActivity(intent);
                return true;
            }
        });
        this.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // i only chooses the plural: with a limit of 1 and one pick, i becomes 0 and the
                // toast says "file"; at 40 of 40 it says "files".
                int i = 1;
                ImageAdapter madapter = (ImageAdapter) parent.getAdapter();
                // The limit counts repeats too, not distinct images; at the limit a tap changes
                // nothing but shows the toast.
                if (SelectionLimit.maxCount == SelectionLimit.selectedCount) {
                    if (SelectionLimit.selectedCount < 2) {
                        i = 0;
                    }
                    if (i != 0) {
                        Toast.makeText(MainActivityfinal.this, "Sorry Max limit is   " + SelectionLimit.selectedCount + " files", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Toast.makeText(MainActivityfinal.this, "Sorry Max limit is   " + SelectionLimit.selectedCount + " file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                TextView selectNo = (TextView) view.findViewById(R.id.txt_selected_item_num);
                selectNo.setVisibility(View.VISIBLE);
                // Tapping an image already picked adds another copy: the first tap stores count 1
                // and shows badge "1", a second tap raises the count to 2 and shows "2".
                int selectedIndex = MainActivityfinal.this.indexOfSelected(MainActivityfinal.this.imagePaths.get(position));
                if (selectedIndex == -1) {
                    SelectedImage temp = new SelectedImage();
                    temp.path = MainActivityfinal.this.imagePaths.get(position);
                    temp.count = 1;
                    AppData.selectedImages.add(temp);
                    selectNo.setText("1");
                } else {
                    SelectedImage selectedImage = AppData.selectedImages.get(selectedIndex);
                    selectedImage.count++;
                    selectNo.setText("" + AppData.selectedImages.get(selectedIndex).count);
                }
                madapter.notifyDataSetChanged();
                // The total is raised after the entry is updated, so the counter text and the
                // preview rebuilt next both reflect this tap.
                SelectionLimit.selectedCount++;
                MainActivityfinal.this.refreshSelectedPreview();
                MainActivityfinal.this.selectedCountView.setText(String.valueOf(SelectionLimit.selectedCount) + " selected / " + SelectionLimit.maxCount);
            }
        });
    }

    /**
     * Queries images whose bucket display name equals the given album name, newest first by date
     * taken; any exception is printed and swallowed, which leaves the grid showing its previous
     * album.
     */
    private void loadImagesForBucket(String albumName) {
        try {
            String selection = "bucket_display_name = ?";
            this.albumCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id"}, selection, new String[]{String.valueOf(albumName)}, "datetaken DESC");
            loadImagesFromCursor(this.albumCursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by path through the shared selections; -1 means the image is not picked yet.
     */
    private int indexOfSelected(String path) {
        for (int i = 0; i < AppData.selectedImages.size(); i++) {
            if (AppData.selectedImages.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each cursor row is one image; its AlbumItem is added only if the list does not already
     * contain an equal one, as AlbumItem.equals decides.
     */
    private void loadAlbums() {
        this.cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, "datetaken DESC");
        ArrayList<AlbumItem> albumItems = new ArrayList();
        try {
            while (this.cursor.moveToNext()) {
                AlbumItem albumItem = new AlbumItem(this.cursor.getInt(0), this.cursor.getString(1), this.cursor.getString(2));
                if (!albumItems.contains(albumItem)) {
                    albumItems.add(albumItem);
                }
            }
            // The adapter is set only when the query returned rows, but the album click listener
            // is attached either way.
            if (this.cursor.getCount() > 0) {
                this.albumAdapter = new AlbumAdapter(this, 0, albumItems);
                this.albumList.setAdapter(this.albumAdapter);
            } else {
                Toast.makeText(this, "No media file available", Toast.LENGTH_SHORT).show();
            }
            this.albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String name = ((AlbumItem) parent.getItemAtPosition(position)).bucketName;
                    MainActivityfinal.this.loadImagesForBucket(name);
                }
            });
        } finally {
            // Closing in finally releases the cursor even if reading a row throws; the adapter
            // holds the copied list, not the cursor.
            this.cursor.close();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        this.selectedCountView = (TextView) findViewById(R.id.txt_total_count);
        this.albumList = (ListView) findViewById(R.id.list_album);
        this.selectedContainer = (LinearLayout) findViewById(R.id.ll_scroll_view);
        this.imageGrid = (GridView) findViewById(R.id.grid_images);
        findViewById(R.id.img_empty_selected_imgs).setOnClickListener(this);
        findViewById(R.id.img_selected_items_okay).setOnClickListener(this);
        findViewById(R.id.btn_main_back).setOnClickListener(this);
        // The limit is set before albums load, so the grid click handler always compares against
        // 40 here.
        SelectionLimit.setMaxCount(40);
        loadAlbums();
    }

    public void refreshImageGrid() {
        this.imageAdapter = new ImageAdapter(this, 0, this.imagePaths);
        this.imageGrid.setAdapter(this.imageAdapter);
    }

    /**
     * Rebuilds the preview strip from scratch with one thumbnail per unit of count: an entry with
     * count 3 yields three thumbnails whose close buttons all carry the same index. Each bitmap is
     * decoded at half width and height through inSampleSize 2.
     */
    private void refreshSelectedPreview() {
        this.selectedContainer.removeAllViews();
        for (int i = 0; i < AppData.selectedImages.size(); i++) {
            for (int j = 0; j < AppData.selectedImages.get(i).count; j++) {
                View scrollItem = getLayoutInflater().inflate(R.layout.layout_scroll_selected_pics, null);
                File imgFile = new File(AppData.selectedImages.get(i).path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inSampleSize = 2;
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                ImageView imageSelected = (ImageView) scrollItem.findViewById(R.id.img_scroll_selected);
                ImageView closeButton = (ImageView) scrollItem.findViewById(R.id.img_scroll_close);
                closeButton.setTag(Integer.valueOf(i));
                imageSelected.setImageBitmap(myBitmap);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the index of the selected image this thumbnail belongs to
                        int index = Integer.parseInt(view.getTag().toString());
                        // Removes one copy; an entry whose count reaches 0 is dropped, which
                        // shifts the indexes of later entries, so the full rebuild that follows is
                        // needed to give every close button its new index.
                        AppData.selectedImages.get(index).count--;
                        if (AppData.selectedImages.get(index).count == 0) {
                            AppData.selectedImages.remove(index);
                        }
                        SelectionLimit.selectedCount--;
                        MainActivityfinal.this.selectedCountView.setText(String.valueOf(SelectionLimit.selectedCount) + " selected");
                        MainActivityfinal.this.refreshImageGrid();
                        MainActivityfinal.this.refreshSelectedPreview();
                    }
                });
                this.selectedContainer.addView(scrollItem);
            }
        }
    }

    /**
     * Flattens the picks in selection order, repeating each path by its count: entries {a, 2} and
     * {b, 1} give [a, a, b].
     */
    public void syncSelectedPaths() {
        AppData.imagePaths.clear();
        for (int i = 0; i < AppData.selectedImages.size(); i++) {
            for (int j = 0; j < AppData.selectedImages.get(i).count; j++) {
                AppData.imagePaths.add(AppData.selectedImages.get(i).path);
            }
        }
    }

    /**
     * The system back key starts LASInterstitialAdActivity before closing, while the on-screen
     * back button only finishes.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, LASInterstitialAdActivity.class));
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_back:
                finish();
                return;
            case R.id.img_empty_selected_imgs:
                // The total and the selection list are cleared together so they stay in step, then
                // the preview and grid are rebuilt to drop the old picks.
                SelectionLimit.selectedCount = 0;
                this.selectedCountView.setText(String.valueOf(SelectionLimit.selectedCount) + " selected");
                AppData.selectedImages.clear();
                refreshSelectedPreview();
                refreshImageGrid();
                return;
            case R.id.img_selected_items_okay:
                // Flattening comes first so the emptiness check below sees the current picks.
                syncSelectedPaths();
                if (AppData.editingImages.size() > 0) {
                    AppData.editingImages.clear();
                }
                if (AppData.imagePaths.size() == 0) {
                    Toast.makeText(this, "Please select atleast one image", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startActivity(new Intent(this, Vidphotozone_PhotoEditingActivity.class));
                    return;
                }
            default:
                return;
        }
    }

    protected void onResume() {
        super.onResume();
        if (AppData.editingImages.size() > 0) {
            AppData.editingImages.clear();
        }
    }
}
