/*
 * Lists audio files by path, showing each file name, its duration and a radio button on the
 * selected row. The first selection comes from AppData.ringtoneIndex, and -1 maps to the first
 * row. Tapping a row moves the selection, redraws the list and opens a dialog. Cut starts
 * RingdroidEditActivity with the path. Save stores the path and a flag in AppData. Both of these
 * finish the hosting activity, while Cancel only closes the dialog.
 */
package rallarex.xxmoviemaker.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;

import rallarex.xxmoviemaker.ringdroid.RingdroidEditActivity;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class RingtoneAdapter extends ArrayAdapter<String> {

    Context context;

    /**
     * This is the row whose radio button is checked; it starts at 0 even when there are no rows,
     * in which case no row matches.
     */
    int selectedIndex = 0;
    private String[] paths;

    public RingtoneAdapter(Context context, String[] paths) {
        super(context, R.layout.item_rington_detail, paths);
        this.context = context;
        this.paths = paths;
        // -1 means nothing has been chosen yet; any other value is used as it is, so it must be a
        // valid index into paths.
        if ( AppData.ringtoneIndex == -1) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = AppData.ringtoneIndex;
        }
    }

    /**
     * Splits milliseconds into HH:MM:SS, taking each unit modulo its range. For example, 3723500
     * ms gives 3 seconds, 62 % 60 = 2 minutes and 1 hour, shown as 01:02:03. Hours wrap at 24.
     */
    private String formatDuration(int msec) {
        int sec = msec / 1000 % 60;
        int min = msec / 60000 % 60;
        int hour = msec / 3600000 % 24;

        return String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
    }

    /**
     * The context must be an Activity, because both Cut and Save cast it and finish it after
     * closing the dialog.
     */
    private void confirmCut(final String path) {
        AlertDialog.Builder builder =  new AlertDialog.Builder(this.context);
        builder.setTitle("Cut Audio File?");
        builder.setMessage("Do you want to cut Audio file?");
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Cut", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The editor activity receives the file path under the extra key "path".
                Intent intent = new Intent(context, RingdroidEditActivity.class);
                intent.putExtra("path",path);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        builder.setNeutralButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Save sets the path and the flag together, so code reading AppData after the
                // activity finishes sees both.
                AppData.selectedAudioPath = path;
                AppData.audioSelected = true;
                ((Activity)context).finish();
            }
        });
        builder.show();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
         convertView = inflater.inflate(R.layout.item_rington_detail, parent, false);
        TextView text = (TextView) convertView.findViewById(R.id.text_audio_name);
        TextView duration = (TextView) convertView.findViewById(R.id.audio_size);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(paths[position]);
        // The duration key holds milliseconds as a decimal string, which is parsed and then
        // formatted by formatDuration.
        duration.setText(formatDuration(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))) );
        try {
            // The retriever is released once the duration has been read; any IOException is only
            // printed.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the text after the last slash is shown; a path with no slash gives lastIndexOf -1,
        // so the whole string is shown.
        text.setText(paths[position].substring(paths[position].lastIndexOf("/")+1));
        RadioButton rb = (RadioButton) convertView.findViewById(R.id.radiobutton);
        if(position == selectedIndex){
            rb.setChecked(true);
        }
        else{
            rb.setChecked(false);
        }
        LinearLayout ll_audio = (LinearLayout) convertView.findViewById(R.id.ll_audio);
        // The row's position is kept in the tag and read back in the listener, so a click always
        // reports the row it was bound to.
        ll_audio.setTag(position);
        ll_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = Integer.parseInt(v.getTag().toString());
                // The list is redrawn first so that only the new selectedIndex row is checked, and
                // then the dialog for that path opens.
                RingtoneAdapter.this.notifyDataSetChanged();
                confirmCut(paths[selectedIndex]);
            }
        });
        return convertView;
    }
}
