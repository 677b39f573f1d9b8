/*
 * Adapter over the caller's own list of GridItems, kept by reference, so swap and remove change
 * that same list. Each cell is an ImageView sized and styled from its item. The
 * notifyDataSetChanged call after each change tells registered observers, including
 * DynamicGridView's, to redraw and report the change.
 */
package rallarex.xxmoviemaker.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

import rallarex.xxmoviemaker.util.ImageLoader;

/** Shows each GridItem's photo, decoded from its path at about the cell's size. */
public class DynamicGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<GridItem> items;

    public DynamicGridAdapter(Context context, List<GridItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id, so an id stays with its item after a swap.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView. It is fully restyled below,
        // since it may still carry another item's settings.
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        GridItem item = items.get(position);
        // Converts paddingDp to device pixels and truncates: 5 dp at density 1.5 gives 7 px.
        int padding = (int) (item.paddingDp * context.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = cell.getLayoutParams();
        // A new cell gets AbsListView params; a recycled cell has its existing params changed in
        // place.
        if (params == null) {
            cell.setLayoutParams(new AbsListView.LayoutParams(item.width, item.height));
        } else {
            params.width = item.width;
            params.height = item.height;
        }
        cell.setPadding(padding, padding, padding, padding);
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.setBackgroundResource(item.backgroundRes);
        cell.setContentDescription(item.label);
        // The photo is decoded again on every getView call for the cell, at the item's width. A
        // missing path or a null result shows the placeholder instead.
        Bitmap photo = item.path == null ? null : ImageLoader.decode(item.path, item.width);
        if (photo != null) {
            cell.setImageBitmap(photo);
        } else {
            cell.setImageResource(item.placeholderRes);
        }
        return cell;
    }

    void swap(int from, int to) {
        Collections.swap(items, from, to);
        notifyDataSetChanged();
    }

    void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }
}
