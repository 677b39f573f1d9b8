/*
 * Shows image files as grid cells, each with a thumbnail and a badge. The badge holds the count
 * stored for that path in AppData.selectedImages. Paths come from the list given to the
 * constructor. Selection state is read from the shared list only when a cell is bound, so badges
 * change only when cells are drawn again. Cells are reused through a ViewHolder kept in the view
 * tag.
 */
package rallarex.xxmoviemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.ImageLoader;
import rallarex.xxmoviemaker.util.ImageSource;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class ImageAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<String> paths;
    private int screenWidth;
    LayoutInflater inflater;

    public ImageAdapter(Context context, int layoutResourceId, ArrayList<String> paths) {
        super(context, layoutResourceId, paths);
        this.paths = paths;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Linear search of AppData.selectedImages by name. Returns the count of the first match, or 0
     * when the path is not selected. The search runs for every bound cell.
     */
    private int countOf(String path) {
        // equals needs an exact string match, so a path spelled differently in the selection list
        // counts as not selected.
        for (int i = 0; i < AppData.selectedImages.size(); i++) {
            if (AppData.selectedImages.get(i).path.equals(path)) {
               return AppData.selectedImages.get(i).count;
            }
        }
        return 0;
    }

    public String getPath(int position) {
        return paths.get(position);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // The screen width is read only when a new cell is inflated; reused cells keep the
            // last value.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            view = inflater.inflate(R.layout.adapter_images_layout, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            holder.countView = (TextView) view.findViewById(R.id.txt_selected_item_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The thumbnail is requested at half the screen width; for example, 720 pixels gives 360.
        ImageLoader imageLoader = new ImageLoader(context, holder.imageView, screenWidth / 2);
        imageLoader.load(ImageSource.FILE, new String[] {paths.get(position)});
        int image_count = countOf(paths.get(position));
        // A count of 0 hides the badge with GONE so it takes no space. The else branch makes it
        // visible again, because a recycled cell may have been hidden before.
        if (image_count == 0) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the int into text; setText with a bare int
            // would be read as a string resource id.
            holder.countView.setText("" + image_count);
        }
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView countView;
    }
}
