/*
 * Shows SplashActivity.recommendedApps as grid cells with a name and icon, reading that static
 * list directly, so FeaturedAppsFragment fills it before attaching this adapter. Each bind sets a
 * bundled placeholder and starts an icon download that is kept only while the cell's tag still
 * holds its URL. A click opens the store page for the package in the cell's tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class RecommendedAppsAdapter extends RecyclerView.Adapter {
	Context context;
	Activity activity;

	/**
	 * The context must be an Activity, since the cast fails otherwise and activity supplies the
	 * application's image options.
	 */
	public RecommendedAppsAdapter(Context context){
		this.context = context;
		activity = (Activity)context;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// Size of the shared list; duplicate picks in it appear as separate cells.
		return SplashActivity.recommendedApps.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           bindItem((RecommendedAppsAdapter.RecommendedAppViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	
	public RecommendedAppViewHolder createHolder(ViewGroup parent, int viewType){
		// Replaces context with the parent's, used by later binds; activity keeps the
		// constructor's value.
		context = parent.getContext();
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View menuView = layoutInflater.inflate(R.layout.ad_adapter_recommanded_apps, parent, false);
		RecommendedAppViewHolder holder = new RecommendedAppViewHolder(menuView);
		return holder;
	}
	
	public void bindItem(final RecommendedAppViewHolder holder, int position){
		holder.appName.setText(SplashActivity.recommendedApps.get(position).getName());
		// Uses the same top-apps placeholder asset as the top list until the download completes.
		holder.appIcon.setImageBitmap(BitmapUtils.scaleToScreenRatio(BitmapUtils.loadAssetBitmap(context, AdConstants.imageFolder+AdConstants.topBgFile), context, 1080));
		String bannerUrl = "http://ads.example/APICall/GetImageData.aspx?ImageName="+SplashActivity.recommendedApps.get(position).getIconName()+"&Type="+ "Exit";
		// The row's latest icon request, so an earlier one that ends late is not shown.
		holder.appIcon.setTag(bannerUrl);
		ImageLoader.getInstance().loadImage(bannerUrl, ((MyApp) activity.getApplication()).imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A recycled cell carries a newer tag, so a late result for its previous app fails
				// this check and is dropped.
				if (loadedImage != null && bannerUrl.equals(holder.appIcon.getTag())) {
					Bitmap bitmap = BitmapUtils.scaleToScreenRatio(loadedImage, context, 720);
					holder.appIcon.setImageBitmap(bitmap);
				}
			}
		});
		holder.appContainer.setTag(SplashActivity.recommendedApps.get(position).getPackageName());
		holder.appContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String PackName = v.getTag().toString();
				// Store app first, web page if no activity handles market: links; an
				// ActivityNotFoundException from the fallback is not caught.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackName)));
				} catch (android.content.ActivityNotFoundException anfe) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PackName)));
				}
			}
		});
	}

	public class RecommendedAppViewHolder extends RecyclerView.ViewHolder{
		
		ImageView appIcon;
		TextView appName;
		LinearLayout appContainer;
		
		public RecommendedAppViewHolder(View itemView) {
			super(itemView);
			appIcon = (ImageView) itemView.findViewById(R.id.img_recomm_app_icon);
			appName = (TextView) itemView.findViewById(R.id.txt_recomm_app_name);
			appContainer = (LinearLayout) itemView.findViewById(R.id.ll_recomm_app_main);

		}
	}
}
