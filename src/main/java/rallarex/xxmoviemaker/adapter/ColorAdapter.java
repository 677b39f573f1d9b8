/*
 * Supplies one swatch cell for each color int in the shared AppData.colors array. Count, item and
 * id all follow the array index, so the grid shows whatever the array holds when it asks.
 */
package rallarex.xxmoviemaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.AppPrefs;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class ColorAdapter extends BaseAdapter
{
    Context context;
    AppPrefs colorHelper;
    Activity activity;
    public ColorAdapter(Context context, Activity activity)
    {
        this.context = context;
        colorHelper = AppPrefs.getInstance(context);
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return AppData.colors.length;
    }

    @Override
    public Object getItem(int position)
    {
        return AppData.colors[position];
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }
    /**
     * A new cell is inflated with no parent on every call, and the recycled view passed in is
     * ignored.
     */
    @Override
    public View getView(int position, View item, ViewGroup parent) {

        LayoutInflater ltInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View txtView = ltInflater.inflate(R.layout.single_color_item, null);

        ImageView colorBox = (ImageView)txtView.findViewById(R.id.img_color_box);
        // The position indexes AppData.colors directly, so it must be below the length that
        // getCount reports.
        colorBox.setBackgroundColor(AppData.colors[position]);


        return txtView;
    }
}
