/*
 * Shows one sticker for each drawable resource id in AppData.stickers, set as the background of
 * each cell's image. Count, item and id all follow the array index.
 */
package rallarex.xxmoviemaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.AppPrefs;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class StickerAdapter extends BaseAdapter
{
    Context context;
    AppPrefs colorHelper;
    Activity activity;
    public StickerAdapter(Context context, Activity activity)
    {
        this.context = context;
        colorHelper = AppPrefs.getInstance(context);
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return AppData.stickers.length;
    }

    @Override
    public Object getItem(int position)
    {
        return AppData.stickers[position];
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

        View txtView = ltInflater.inflate(R.layout.sticker_icon_scroll_layout, null);

        ImageView sticker = (ImageView)txtView.findViewById(R.id.img_scroll_sticker_icon);
        // setBackground exists only from API 16 (JELLY_BEAN) on, so older devices call
        // setBackgroundDrawable, which has the same effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            sticker.setBackgroundDrawable(context.getResources().getDrawable(AppData.stickers[position]));
        } else {
            sticker.setBackground(context.getResources().getDrawable(AppData.stickers[position]));
        }

        return txtView;
    }
}
