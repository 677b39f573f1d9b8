/*
 * Feeds a RecyclerView from the static Photovidzone_ExploreAppsAct.selectedApps list, one row per
 * app. Each bind sets the app name and shows a scaled asset placeholder. It then asks ImageLoader
 * for the app's icon and swaps it in when the download finishes, with a tag check so a recycled
 * row shows only its own app. Tapping a row opens that app's store details page.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.thebrownarrow.customfont.CustomFontTextView;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class ExploreAppsAdapter extends RecyclerView.Adapter {

    Context context;
    Activity activity;

    /**
     * The context must be an Activity, because it is cast here and its application supplies the
     * image loader's display options.
     */
    public ExploreAppsAdapter(Context c) {
        this.context = c;
        activity = (Activity)c;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This replaces the constructor's context with the parent's, and that context is the one
        // later used for scaling and for starting the store page.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_adapter_explore_apps, parent, false);
        return new ExploreAppViewHolder(itemView);
    }
    public class ExploreAppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        CustomFontTextView nameText;
        RelativeLayout container;
        public ExploreAppViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.img_explore_app_icon);
            nameText = (CustomFontTextView) v.findViewById(R.id.txt_explore_app_name);
            container = (RelativeLayout) v.findViewById(R.id.rl_explore_app_single_main);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppItem((ExploreAppViewHolder) holder, position);
    }
    @Override
    public long getItemId(int position) {
    	return position;
    }
    @Override
    public int getItemCount() {
        // The count is read live from the static list, so that list must be set before the adapter
        // is attached, and the adapter must be notified if the list changes.
        return Photovidzone_ExploreAppsAct.selectedApps.size();
    }
    public void bindAppItem(final ExploreAppViewHolder holder, int pos) {
        holder.nameText.setText(Photovidzone_ExploreAppsAct.selectedApps.get(pos).getName());
        // A scaled asset image is shown first, so a recycled row does not keep the previous app's
        // icon while the download runs.
        Bitmap bmp = BitmapUtils.loadAssetBitmap(context, AdConstants.imageFolder + AdConstants.topBgFile);
        bmp = BitmapUtils.scaleToScreenRatio(bmp, context, 1080);
        holder.icon.setImageBitmap(bmp);
        String icUri = "http://images.example/APICall/GetImageData.aspx?ImageName="
                + Photovidzone_ExploreAppsAct.selectedApps.get(pos).getImageName() + "&Type=Exit";
        // The row's latest icon request, so an earlier one that ends late is not shown.
        holder.icon.setTag(icUri);
        ImageLoader.getInstance().loadImage(icUri, ((MyApp) activity.getApplication()).displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap, or one for an app that the row no longer shows, leaves the
                // image in place.
                if (loadedImage != null && icUri.equals(holder.icon.getTag())) {
                    // The downloaded icon is sized against a 720-pixel design width, while the
                    // placeholder uses 1080.
                    final Bitmap scaledIcon = BitmapUtils.scaleToScreenRatio(loadedImage, context, 720);
                    holder.icon.setImageBitmap(scaledIcon);
                }
            }
        });
        // The package name is stored on the row's tag, so the click handler reads the current app
        // from the view rather than from a captured position.
        holder.container.setTag(Photovidzone_ExploreAppsAct.selectedApps.get(pos).getPackageName());
        holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String appPackageName = v.getTag().toString();
				try {
					// The store app's market scheme is tried first. If no activity can handle it,
					// the same details page opens on the web.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
    }
}
