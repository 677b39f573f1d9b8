/*
 * Shows one text sample for each font asset path in AppData.fonts, drawn in that typeface. Count,
 * item and id all follow the array index, so the list matches the array.
 */
package rallarex.xxmoviemaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.AppPrefs;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class FontAdapter extends BaseAdapter
{
    Context context;
    AppPrefs colorHelper;
    Activity activity;
    public FontAdapter(Context context, Activity activity)
    {
        this.context = context;
        colorHelper = AppPrefs.getInstance(context);
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return AppData.fonts.length;
    }

    @Override
    public Object getItem(int position)
    {
        return AppData.fonts[position];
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

        View txtView = ltInflater.inflate(R.layout.txt_style_layout, null);

        TextView txtSample = (TextView)txtView.findViewById(R.id.txt_style_sample);

        Typeface tf;

        // createFromAsset loads the font again on each bind; the path is relative to the app's
        // assets and must name an existing font file.
        tf =  Typeface.createFromAsset(context.getAssets(), AppData.fonts[position]);
        txtSample.setTypeface(tf);

        return txtView;
    }
}
