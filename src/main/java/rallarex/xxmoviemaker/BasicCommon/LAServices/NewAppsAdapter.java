/*
 * Shows TopAppsFragment.topApps as rows with a name, description, star image and icon, reading the
 * static list directly for both count and content. Each bind sets a bundled placeholder icon and
 * starts an icon download whose result is applied only if the row still expects that URL. It also
 * makes the row open the app's store page from the package name in its tag.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.app.Activity;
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

import java.util.Random;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class NewAppsAdapter extends RecyclerView.Adapter {
	
	Context context;
	Activity activity;
	
	/**
	 * The context must be an Activity: the cast here fails otherwise, and activity supplies the
	 * application's image options.
	 */
	public NewAppsAdapter(Context context){
		this.context = context;
		activity = (Activity)context;
	}
	
	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id follows the slot rather than the app.
		return position;
	}

	@Override
	public int getItemCount() {
		// Count comes straight from the static list, so changes to topApps show only after the
		// RecyclerView is told to rebind.
		return TopAppsFragment.topApps.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           bindItem((NewAppViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	
	public NewAppViewHolder createHolder(ViewGroup parent, int viewType){
		// Replaces context with the parent's, which later binds use for asset loading, scaling and
		// starting activities; activity stays the one from the constructor.
		context = parent.getContext();
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View menuView = layoutInflater.inflate(R.layout.ad_adapter_new_apps, parent, false);
		NewAppViewHolder holder = new NewAppViewHolder(menuView);
		return holder;
	}
	
	public void bindItem(final NewAppViewHolder holder, int position){
		android.util.Log.e("name n pos ", TopAppsFragment.topApps.get(position).getName()+" : "+position);
		holder.appName.setText(TopAppsFragment.topApps.get(position).getName());
		holder.appDesc.setText(TopAppsFragment.topApps.get(position).getDescription());
		// Picks a random star image on every bind, so a row's rating image can change when it
		// scrolls back into view.
		holder.appRate.setImageResource(AdConstants.starIcons[new Random().nextInt(AdConstants.starIcons.length)]);
		holder.appIcon.setImageBitmap(BitmapUtils.scaleToScreenRatio(BitmapUtils.loadAssetBitmap(context, AdConstants.imageFolder+AdConstants.topBgFile), context, 1080));
		String bannerUrl = "http://ads.example/APICall/GetImageData.aspx?ImageName="+TopAppsFragment.topApps.get(position).getIconName()+"&Type="+ "Exit";
		// The row's latest icon request, so an earlier one that ends late is not shown.
		holder.appIcon.setTag(bannerUrl);
		ImageLoader.getInstance().loadImage(bannerUrl, ((MyApp) activity.getApplication()).imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Example: a row bound at position 0 is recycled for position 5, and its tag
				// becomes the new URL. When the position 0 download ends, the URLs differ and that
				// image is ignored.
				if (loadedImage != null && bannerUrl.equals(holder.appIcon.getTag())) {
					Bitmap bitmap = BitmapUtils.scaleToScreenRatio(loadedImage, context, 720);
					holder.appIcon.setImageBitmap(bitmap);
				}
			}
		});
		// The click handler reads the package from this tag at click time, so a recycled row
		// always opens its current app.
		holder.appContainer.setTag(TopAppsFragment.topApps.get(position).getPackageName());
		holder.appContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String PackName = v.getTag().toString();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackName)));
				} catch (android.content.ActivityNotFoundException anfe) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PackName)));
				}
			}
		});
	}

	public class NewAppViewHolder extends RecyclerView.ViewHolder{
		
		ImageView appIcon, appRate;
		CustomFontTextView appName, appDesc;
		RelativeLayout appContainer;
		
		public NewAppViewHolder(View itemView) {
			super(itemView);
			appIcon = (ImageView) itemView.findViewById(R.id.img_new_app_icon);
			appRate = (ImageView) itemView.findViewById(R.id.img_new_app_rate);
			appName = (CustomFontTextView) itemView.findViewById(R.id.txt_new_app_name);
			appDesc = (CustomFontTextView) itemView.findViewById(R.id.txt_new_app_desc);
			appContainer = (RelativeLayout) itemView.findViewById(R.id.rl_new_app_single_main);
		}
	}
}
