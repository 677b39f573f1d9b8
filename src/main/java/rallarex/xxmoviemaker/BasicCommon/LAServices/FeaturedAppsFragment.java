/*
 * Builds a featured-apps page from app lists held in static fields of SplashActivity: one
 * highlighted app, up to four hot-app banners and a three-column grid of recommended apps.
 * onViewCreated finds the views and shows bundled placeholder art. If SplashActivity.allApps is
 * null or empty it hides the sections; otherwise it shuffles that list and runs bindHotApps,
 * bindMainApp and setupRecommended. Each filled slot stores its app's package name as its view
 * tag, and onClick reads that tag to open the store page. Network images arrive through
 * ImageLoader callbacks that replace the placeholders only while the fragment is still attached.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hanks.htextview.rainbow.RainbowTextView;

import java.util.Collections;
import java.util.Random;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class FeaturedAppsFragment extends android.support.v4.app.Fragment implements View.OnClickListener{

	ImageView mainAppBanner, mainAppIcon, hotBanner1, hotBanner2, hotBanner3, hotBanner4;
	TextView noInternetText, mainAppTitle, mainAppDesc;
	RecyclerView recommRecycler;
	RelativeLayout mainSpecialLayout;
	LinearLayout hotAppLayout4, hotLayout1, hotLayout2, hotLayout3;
	RainbowTextView hotAppMore, recommAppMore;
	NestedScrollView scrollView;
	RecommendedAppsAdapter recommAdapter;
	/**
	 * Used by bindMainApp for its picks; setupRecommended draws from its own local Random instead.
	 */
	Random random = new Random();

	/**
	 * Wraps text under key_param in an argument bundle. onViewCreated calls getArguments() without
	 * a null check, so the fragment must be created with a bundle such as this one.
	 */
	public static Bundle makeArgs(String text) {
		return new com.ogaclejapan.smarttablayout.utils.v4.Bundler()
				.putString("key_param", text)
				.get();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ad_frag_featured_apps, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getArguments().getString("key_param");
		mainAppBanner = (ImageView) view.findViewById(R.id.img_main_app_banner);
		mainAppIcon = (ImageView) view.findViewById(R.id.img_main_app_icon);
		hotBanner1 = (ImageView) view.findViewById(R.id.img_hot_app_banner_1);
		hotBanner2 = (ImageView) view.findViewById(R.id.img_hot_app_banner_2);
		hotBanner3 = (ImageView) view.findViewById(R.id.img_hot_app_banner_3);
		hotBanner4 = (ImageView) view.findViewById(R.id.img_hot_app_banner_4);
		noInternetText = (TextView) view.findViewById(R.id.txt_no_internet);
		mainAppTitle = (TextView) view.findViewById(R.id.txt_main_app_title);
		mainAppDesc = (TextView) view.findViewById(R.id.txt_main_app_desc);
		recommRecycler = (RecyclerView) view.findViewById(R.id.recycler_recomm_apps);
		hotAppLayout4 = (LinearLayout) view.findViewById(R.id.ll_hot_app_banner_4);
		hotLayout1 = (LinearLayout) view.findViewById(R.id.ll_hot_app_banner_1);
		hotLayout2 = (LinearLayout) view.findViewById(R.id.ll_hot_app_banner_2);
		hotLayout3 = (LinearLayout) view.findViewById(R.id.ll_hot_app_banner_3);
		mainSpecialLayout = (RelativeLayout) view.findViewById(R.id.rl_main_special_app);
		hotAppMore = (RainbowTextView) view.findViewById(R.id.txt_hot_app_more);
		recommAppMore = (RainbowTextView) view.findViewById(R.id.txt_recomm_app_more);
		hotAppMore.setOnClickListener(this);
		recommAppMore.setOnClickListener(this);
		scrollView = (NestedScrollView) view.findViewById(R.id.scroll_app_ad);
		// Returns the scroll to the top each time the view is built.
		scrollView.smoothScrollTo(0, 0);

		// Placeholders from the app's assets go in first, so the slots are not empty while
		// downloads run; the network callbacks later overwrite them.
		mainAppIcon.setImageBitmap(BitmapUtils.scaleToScreenRatio(BitmapUtils.loadAssetBitmap(getActivity(), AdConstants.imageFolder+AdConstants.iconBgFile), getActivity(), 1080));
		mainAppBanner.setImageBitmap(BitmapUtils.scaleToScreenRatio(BitmapUtils.loadAssetBitmap(getActivity(), AdConstants.imageFolder+AdConstants.bannerBgFile), getActivity(), 1080));
		// Decoded and scaled once, then shared by all four hot slots; a slot left without an app
		// keeps this image.
		Bitmap backBm = BitmapUtils.scaleToScreenRatio(BitmapUtils.loadAssetBitmap(getActivity(), AdConstants.imageFolder+AdConstants.hotBgFile), getActivity(), 1080);
		hotBanner1.setImageBitmap(backBm);
		hotBanner2.setImageBitmap(backBm);
		hotBanner3.setImageBitmap(backBm);
		hotBanner4.setImageBitmap(backBm);

        // With no app data every section is hidden and only the no-internet text shows. No slot
        // gets a click listener, so onClick is never reached for the app slots.
        if (SplashActivity.allApps == null || SplashActivity.allApps.size() == 0){
		   noInternetText.setVisibility(View.VISIBLE);
		   mainSpecialLayout.setVisibility(View.GONE);
		   view.findViewById(R.id.ll_hot_apps).setVisibility(View.GONE);
		   view.findViewById(R.id.ll_recomm_apps).setVisibility(View.GONE);
        } else{
		  // Shuffles the shared static list in place. Every reader of SplashActivity.allApps sees
		  // the new order, including TopAppsFragment.topApps when it points at the same list.
		  // setupRecommended relies on this shuffle to vary which of the first ten entries it
		  // samples.
		  Collections.shuffle(SplashActivity.allApps);
	      bindHotApps();
		  bindMainApp();
		  setupRecommended();
        }
	}

	/**
	 * Picks one special app and fills the banner, icon, title and description from it. It needs
	 * allApps to be non-empty, which onViewCreated checks before calling it.
	 */
	private void bindMainApp() {
		// Fall back to a random app when no special app is configured
		if (SplashActivity.specialApps.size() == 0)
		  SplashActivity.specialApps.add(SplashActivity.allApps.get(random.nextInt(SplashActivity.allApps.size())));
		// The fallback is added to the shared static list, so it stays there and later visits draw
		// from it instead of adding another. selectedIndex is drawn once and reused below, so
		// banner, icon, tag and text all describe the same app.
		int selectedIndex = random.nextInt(SplashActivity.specialApps.size());
		String URL = "http://ads.example/APICall/GetImageData.aspx?ImageName="+SplashActivity.specialApps.get(selectedIndex).getBannerName()+"&Type="+ "Exit";
		// The package name in the tag is what onClick passes to openStorePage.
		mainSpecialLayout.setTag(SplashActivity.specialApps.get(selectedIndex).getPackageName());
		mainSpecialLayout.setOnClickListener(FeaturedAppsFragment.this);
		ImageLoader.getInstance().loadImage(URL, ((MyApp) getActivity().getApplication()).imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A download that ends after the page has left its activity is dropped: scaling
				// needs the activity.
				if (loadedImage != null && isAdded()) {
					// Works on a mutable ARGB_8888 copy rather than on the bitmap the loader
					// handed over.
					Bitmap bitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
					bitmap = BitmapUtils.scaleToScreenRatio(bitmap, getActivity(), 720);
					mainAppBanner.setImageBitmap(BitmapUtils.roundCornersWithMask(getActivity(), bitmap, 7, bitmap.getWidth(), bitmap.getHeight(), true, true, false, false));
				}
			}
		});
		String iconUrl = "http://ads.example/APICall/GetImageData.aspx?ImageName="+SplashActivity.specialApps.get(selectedIndex).getIconName()+"&Type="+ "Exit";
		ImageLoader.getInstance().loadImage(iconUrl, ((MyApp) getActivity().getApplication()).imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && isAdded()) {
					Bitmap bitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
					bitmap = BitmapUtils.scaleToScreenRatio(bitmap, getActivity(), 720);
					// Crops to a circle before adding the border, so the black ring of width 3
					// follows the round edge.
					bitmap = BitmapUtils.cropToCircle(bitmap);
					mainAppIcon.setImageBitmap(BitmapUtils.addCircleBorder(bitmap, 3, Color.BLACK));
				}
			}
		});
		mainAppDesc.setText(SplashActivity.specialApps.get(selectedIndex).getDescription());
		mainAppTitle.setText(SplashActivity.specialApps.get(selectedIndex).getName());
	}

	/**
	 * Fills hot slots 1 to 4 from hotApps indexes 0 to 3, each only if the list is long enough.
	 * With two hot apps, slots 3 and 4 keep the placeholder and get no tag or listener, so they
	 * cannot be clicked.
	 */
	private void bindHotApps(){
		if (SplashActivity.hotApps.size() > 0){
		   String URL = "http://ads.example/APICall/GetImageData.aspx?ImageName="+SplashActivity.hotApps.get(0).getBannerName()+"&Type="+ "Exit";
		   hotLayout1.setTag(SplashActivity.hotApps.get(0).getPackageName());
		   hotLayout1.setOnClickListener(FeaturedAppsFragment.this);
		   ImageLoader.getInstance().loadImage(URL, ((MyApp) getActivity().getApplication()).imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && isAdded()) {
					Bitmap bitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
					bitmap = BitmapUtils.scaleToScreenRatio(bitmap, getActivity(), 720);
					// Halves both sides with integer division after screen scaling, for example
					// 601 by 300 becomes 300 by 150, so the hot banners carry half-size images.
					Bitmap newbm = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true);
					hotBanner1.setImageBitmap(BitmapUtils.roundCornersWithMask(getActivity(), newbm, 5, newbm.getWidth(), newbm.getHeight(), false, false, false, false) );
				}
			}
		});
	}
		if (SplashActivity.hotApps.size() > 1){
			String URL = "http://ads.example/APICall/GetImageData.aspx?ImageName="+SplashActivity.hotApps.get(1).getBannerName()+"&Type="+ "Exit";
			hotLayout2.setTag(SplashActivity.hotApps.get(1).getPackageName());
			hotLayout2.setOnClickListener(FeaturedAppsFragment.this);

		ImageLoader.getInstance().loadImage(URL, ((MyApp) getActivity().getApplication()).imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && isAdded()) {
					Bitmap bitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
					bitmap = BitmapUtils.scaleToScreenRatio(bitmap, getActivity(), 720);
					Bitmap newbm = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true);
					hotBanner2.setImageBitmap(BitmapUtils.roundCornersWithMask(getActivity(), newbm, 5, newbm.getWidth(), newbm.getHeight(), false, false, false, false));
				}
			}
		});
	}
		if (SplashActivity.hotApps.size() > 2) {
			String URL = "http://ads.example/APICall/GetImageData.aspx?ImageName="+SplashActivity.hotApps.get(2).getBannerName()+"&Type="+ "Exit";
			hotLayout3.setTag(SplashActivity.hotApps.get(2).getPackageName());
			hotLayout3.setOnClickListener(FeaturedAppsFragment.this);
			ImageLoader.getInstance().loadImage(URL, ((MyApp) getActivity().getApplication()).imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && isAdded()) {
					Bitmap bitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
					bitmap = BitmapUtils.scaleToScreenRatio(bitmap, getActivity(), 720);
					Bitmap newbm = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true);
					hotBanner3.setImageBitmap(BitmapUtils.roundCornersWithMask(getActivity(), newbm, 5, newbm.getWidth(), newbm.getHeight(), false, false, false, false));
				}
			}
		});
	 }
		if (SplashActivity.hotApps.size() > 3) {
			String URL = "http://ads.example/APICall/GetImageData.aspx?ImageName="+SplashActivity.hotApps.get(3).getBannerName()+"&Type="+ "Exit";
			hotAppLayout4.setTag(SplashActivity.hotApps.get(3).getPackageName());
			hotAppLayout4.setOnClickListener(FeaturedAppsFragment.this);
			ImageLoader.getInstance().loadImage(URL, ((MyApp) getActivity().getApplication()).imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && isAdded()) {
					Bitmap bitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
					bitmap = BitmapUtils.scaleToScreenRatio(bitmap, getActivity(), 720);
					Bitmap newbm = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true);
					hotBanner4.setImageBitmap(BitmapUtils.roundCornersWithMask(getActivity(), newbm, 5, newbm.getWidth(), newbm.getHeight(), false, false, false, false));
				}
			}
		});
	}
	}



	/**
	 * Fills recommendedApps once, when it is empty, with 11 picks drawn from the first min(10,
	 * size) entries of the freshly shuffled allApps. Picks may repeat: with 4 apps, all 11 come
	 * from indexes 0 to 3. The list is static, so later visits reuse it. The adapter reads that
	 * list directly, which is why filling comes before setAdapter.
	 */
	private void setupRecommended() {
		Random random = new Random();
		if (SplashActivity.recommendedApps.size() == 0){
		   for (int i=0; i<11; i++)
			  SplashActivity.recommendedApps.add(SplashActivity.allApps.get(random.nextInt(Math.min(10, SplashActivity.allApps.size()))));
		}
		// Three columns, so 11 items lay out as three full rows and a row of two.
		GridLayoutManager gridLinearLayoutManager = new GridLayoutManager(getActivity(), 3);
		recommRecycler.setLayoutManager(gridLinearLayoutManager);
		recommAdapter = new RecommendedAppsAdapter(getActivity());
		recommRecycler.setAdapter(recommAdapter);
	}

    /**
     * Tries the market: scheme first; if no activity handles it, opens the web store URL instead.
     * An ActivityNotFoundException from this second start is not caught.
     */
    private void openStorePage(String packName){
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packName)));
      } catch (android.content.ActivityNotFoundException anfe) {
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+packName)));
      }
	}

	@Override
	public void onClick(View view) {
		// The five slot cases read the package name from the tag set when the slot was bound. Only
		// bound slots carry this listener, so the tag is present whenever they are clicked.
		switch (view.getId()){
			case R.id.rl_main_special_app:
				  openStorePage(view.getTag().toString());
				  break;
			case R.id.ll_hot_app_banner_1:
				  openStorePage(view.getTag().toString());
				  break;
			case R.id.ll_hot_app_banner_2:
				  openStorePage(view.getTag().toString());
				  break;
			case R.id.ll_hot_app_banner_3:
				  openStorePage(view.getTag().toString());
				  break;
			case R.id.ll_hot_app_banner_4:
				  openStorePage(view.getTag().toString());
				  break;
			case R.id.txt_hot_app_more:
				  // The list is handed over through a static field, assigned before startActivity
				  // so the opened screen can read it; it is the same list object, not a copy.
				  Photovidzone_ExploreAppsAct.selectedApps = SplashActivity.hotApps;
				  Intent hotApps = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
			      hotApps.putExtra(Photovidzone_ExploreAppsAct.titleKey, "Hot Apps");
				  startActivity(hotApps);
				  break;
			case R.id.txt_recomm_app_more:
				  Photovidzone_ExploreAppsAct.selectedApps = SplashActivity.recommendedApps;
				  Intent recomApps = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
				  recomApps.putExtra(Photovidzone_ExploreAppsAct.titleKey, "Recommanded Apps ");
				  startActivity(recomApps);
				  break;
		}
	}
}
