/*
 * Binds a list of AlbumItem entries to grid cells, each showing a cover image and the album's
 * bucket name. The constructor passes the list to ArrayAdapter and also keeps its own reference,
 * which getCount, getItem and getView read directly. getView reuses cells through a ViewHolder
 * stored as the view tag. On every bind it starts a new ImageLoader for the cover, sized to half
 * the screen width.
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

import rallarex.xxmoviemaker.util.AlbumItem;
import rallarex.xxmoviemaker.util.ImageLoader;
import rallarex.xxmoviemaker.util.ImageSource;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/**
 * This is a raw ArrayAdapter, so items come back as Object; getAlbum gives the typed AlbumItem for
 * a position.
 */
public class AlbumAdapter extends ArrayAdapter {
    private ArrayList<AlbumItem> albums;
    private Context context;
    /**
     * This value is set only when a new cell is inflated, so reused cells use the width read at
     * the last inflation.
     */
    private int screenWidth;
    LayoutInflater inflater;

    public AlbumAdapter(Context context, int layoutResourceId, ArrayList<AlbumItem> albums) {
        super(context, layoutResourceId, albums);
        this.albums = albums;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public AlbumItem getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // For example, a screen 1080 pixels wide gives ImageLoader a target size of 540 below.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            view = inflater.inflate(R.layout.adapter_album_layout, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.img_grid_album);
            holder.titleView = (TextView) view.findViewById(R.id.txt_grid_albumn_name);
            // Storing the holder as the tag lets recycled cells skip the findViewById lookups in
            // the else branch.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A new loader is made on every bind, including for recycled cells, and gets the single
        // cover path as a one-element array.
        ImageLoader imageLoader = new ImageLoader(context, holder.imageView, screenWidth / 2);
        imageLoader.load(ImageSource.FILE, new String[] {albums.get(position).coverPath});
        holder.titleView.setText(albums.get(position).bucketName);
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleView;
    }
}
