/*
 * Lists saved video files by name, each with a thumbnail, a share button and a delete button.
 * Names in files are relative to DisplayUtils.getVideoDir. The full path is rebuilt as that
 * directory, a slash and the name, both when binding and when deleting. Tapping the row opens the
 * file in a video viewer, share sends it through a chooser, and delete asks for confirmation
 * before removing the file from disk and from the list. Each view's tag holds either the full path
 * or the row position, and the click listeners read it back.
 */
package rallarex.xxmoviemaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import rallarex.xxmoviemaker.util.DisplayUtils;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class VideoAdapter extends BaseAdapter {
    Context context;
    /**
     * This holds file names, not full paths. It is the caller's list, stored without a copy, so
     * deleting an entry here also shrinks the caller's list.
     */
    List<String> files;
    Activity activity;

    public VideoAdapter(Context context, Activity activity, List<String> files) {
        this.context = context;
        this.activity = activity;
        this.files = files;
    }

    /**
     * The position is the row index from when the view was bound, and it is applied to files only
     * when the user confirms.
     */
    private void confirmDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete entry");
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File videoFile = new File(DisplayUtils.getVideoDir(context) + "/" + files.get(position));
                boolean deleted = videoFile.delete();
                // The list entry is removed only when the file was actually deleted; if not, the
                // dialog closes with no message and no change.
                if( deleted ) {
                    Toast.makeText(context, "File deleted Sucessfully.", Toast.LENGTH_SHORT).show();
                    // With an int argument this is remove-by-index. notifyDataSetChanged then
                    // rebinds the rows, so the delete tags get their new positions.
                    files.remove(position);
                    VideoAdapter.this.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shares the file as video/mp4. The stream is a file-scheme Uri of the path, and the text
     * carries a store link built from this package name.
     */
    private void shareVideo(String path) {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("video/mp4");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Created by : " + "http://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(sendIntent, "send"));
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row and a new holder are built on every call, and the holder is not kept as a tag, so
     * convertView is never reused.
     */
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View gridView = inflater.inflate(R.layout.adapter_mywork_video, parent, false);

        final VideoViewHolder holder = new VideoViewHolder();
        holder.thumbnail = (ImageView)gridView.findViewById(R.id.img_video_thumb);
        holder.nameView = (TextView)gridView.findViewById(R.id.txt_video_name);
        holder.durationView = (TextView)gridView.findViewById(R.id.txt_video_duration);
        holder.shareButton = (ImageView)gridView.findViewById(R.id.btn_share);
        holder.deleteButton = (ImageView)gridView.findViewById(R.id.btn_delete);
        holder.itemLayout = (LinearLayout) gridView.findViewById(R.id.ll_video_item);

        holder.nameView.setText(files.get(position));

        String videoPath = DisplayUtils.getVideoDir(context) + "/" + files.get(position);
        // MINI_KIND gives a small frame. extractThumbnail then crops it to a centered square a
        // quarter of the screen width across, for example 270 pixels on a 1080-pixel screen. When
        // no frame can be read the result is null, and the loading image is shown instead.
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        Bitmap bMapScaled = ThumbnailUtils.extractThumbnail(bMap, DisplayUtils.getScreenWidth(context) / 4, DisplayUtils.getScreenWidth(context) / 4);
        if (bMapScaled != null) {
            holder.thumbnail.setImageBitmap(bMapScaled);
        } else {
            holder.thumbnail.setImageResource(R.drawable.img_loading);
        }

        // The share button and the row carry the full path, while the delete button carries the
        // position, because confirmDelete works by index.
        holder.shareButton.setTag(videoPath);
        holder.deleteButton.setTag(position);
        holder.itemLayout.setTag(videoPath);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = v.getTag().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(path));
                    // setDataAndType replaces the data given to the constructor with a file-scheme
                    // Uri and also sets the type, so the viewer is chosen as video/mp4.
                    intent.setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
                context.startActivity(intent);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoPath = v.getTag().toString();
                shareVideo(videoPath);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds an Integer, so it is turned back into an int through toString and
                // parseInt.
                int pos = Integer.parseInt(v.getTag().toString());
                confirmDelete(pos);
            }
        });

        return gridView;
    }

    class VideoViewHolder {
        LinearLayout itemLayout;
        ImageView thumbnail;
        TextView nameView;
        TextView durationView;
        ImageView shareButton;
        ImageView deleteButton;
    }
}
