/*
 * Shows one image for each drawable resource id in AppData.patterns. Count, item and id all follow
 * the array index.
 */
package rallarex.xxmoviemaker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class PatternAdapter extends BaseAdapter
{
    Context context;
    public PatternAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return AppData.patterns.length;
    }

    @Override
    public Object getItem(int position)
    {
        return AppData.patterns[position];
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }
    /**
     * A new cell is inflated on every call, and the recycled view passed in is ignored.
     */
    @Override
    public View getView(int position, View item, ViewGroup parent) {

        LayoutInflater ltInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View txtView = ltInflater.inflate(R.layout.txt_pattern_layout, null);

        ImageView patternView = (ImageView)txtView.findViewById(R.id.img_txt_pattern);
        // The resource is decoded into a new full-size bitmap on every bind, with no downscaling
        // options.
        patternView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), AppData.patterns[position]));
        return txtView;
    }
}
