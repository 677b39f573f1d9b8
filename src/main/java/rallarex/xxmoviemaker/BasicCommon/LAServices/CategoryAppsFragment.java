/*
 * Shows four category tiles for the apps in SplashActivity.allApps and opens a list screen for the
 * tapped tile. onViewCreated wires the tiles to onClick, loads each tile's scaled asset art and
 * splits allApps into four lists by category string. When offline it hides the tiles instead.
 * onClick hands the chosen list to Photovidzone_ExploreAppsAct through its static selectedApps
 * field, with a title extra, so the lists must be filled before a tap for the screen to show
 * anything.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ogaclejapan.smarttablayout.utils.v4.Bundler;

import java.util.ArrayList;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class CategoryAppsFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

	LinearLayout photographyLayout, gamingLayout, audioVideoLayout, toolsLayout;
	ImageView toolsImage, photoImage, gamingImage, audioVideoImage;
	public ArrayList<com.apps.model.AppInfo> photographyApps = new ArrayList<>();
	public ArrayList<com.apps.model.AppInfo> gamingApps = new ArrayList<>();
	public ArrayList<com.apps.model.AppInfo> toolsApps = new ArrayList<>();
	public ArrayList<com.apps.model.AppInfo> audioVideoApps = new ArrayList<>();

	/**
	 * Packs the page title under the same key that onViewCreated reads back from getArguments.
	 */
	public static Bundle newInstanceArgs(String pageTitle) {
		return new Bundler().putString("key_param", pageTitle).get();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ad_frag_category_apps, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String title = getArguments().getString("key_param");

		photographyLayout = (LinearLayout) view.findViewById(R.id.ll_cate_photography);
		gamingLayout = (LinearLayout) view.findViewById(R.id.ll_cate_gaming);
		audioVideoLayout = (LinearLayout) view.findViewById(R.id.ll_cate_audio_video);
		toolsLayout = (LinearLayout) view.findViewById(R.id.ll_cate_tools);
		photographyLayout.setOnClickListener(this);
		gamingLayout.setOnClickListener(this);
		audioVideoLayout.setOnClickListener(this);
		toolsLayout.setOnClickListener(this);
		toolsImage = (ImageView) view.findViewById(R.id.img_tools);
		photoImage = (ImageView) view.findViewById(R.id.img_photo);
		gamingImage = (ImageView) view.findViewById(R.id.img_gaming);
		audioVideoImage = (ImageView) view.findViewById(R.id.img_audio_video);
		// Art and app lists are set up only when a connection is available. Offline, every tile is
		// hidden and the no-internet text is shown, so no category can be tapped.
		if(AppListUtils.isNetworkAvailable(getActivity())){
			loadCategoryImage(toolsImage, AdConstants.imageFolder + AdConstants.toolsImage);
			loadCategoryImage(photoImage, AdConstants.imageFolder + AdConstants.photographyImage);
			loadCategoryImage(gamingImage, AdConstants.imageFolder + AdConstants.gamingImage);
			loadCategoryImage(audioVideoImage, AdConstants.imageFolder + AdConstants.audioVideoImage);
			// When allApps is null or empty, the four lists keep whatever they already held, which
			// is nothing on a fresh fragment, so a tapped tile opens an empty list.
			if(SplashActivity.allApps != null && (SplashActivity.allApps.size() > 0)){
				sortAppsByCategory();
			}
		} else {
			view.findViewById(R.id.txt_no_internet).setVisibility(View.VISIBLE);
			audioVideoLayout.setVisibility(View.GONE);
			gamingLayout.setVisibility(View.GONE);
			photographyLayout.setVisibility(View.GONE);
			toolsLayout.setVisibility(View.GONE);
		}
	}
	private void loadCategoryImage(ImageView iv, String imageName){
		Bitmap bmp = BitmapUtils.loadAssetBitmap(getActivity(), imageName);
		// 1080 is passed as originalScreenWidth, so the art is sized as if it were made for a
		// 1080-pixel-wide screen.
		bmp = BitmapUtils.scaleToScreenRatio(bmp, getActivity(), 1080);
		iv.setImageBitmap(bmp);
	}
	private void sortAppsByCategory(){
		// The lists are cleared first, so running this again on the same fragment does not
		// duplicate entries.
		toolsApps.clear();
		audioVideoApps.clear();
		gamingApps.clear();
		photographyApps.clear();
		for(int i = 0; i < SplashActivity.allApps.size(); i++){
			String category = SplashActivity.allApps.get(i).getCategory();
			// Categories match exactly and case-sensitively. Two category names feed the
			// audio/video list, and anything unmatched, including any new category name, falls
			// into tools.
			if(category.equals("Photography")){
				photographyApps.add(SplashActivity.allApps.get(i));
			} else if(category.equals("Video Players & Editors") || category.equals("Music & Audio")){
				audioVideoApps.add(SplashActivity.allApps.get(i));
			} else if(category.equals("Entertainment")){
				gamingApps.add(SplashActivity.allApps.get(i));
			} else {
				toolsApps.add(SplashActivity.allApps.get(i));
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_cate_photography:
				// The target activity reads its list from this static field rather than from the
				// intent, so the field must be assigned before startActivity. The fragment's own
				// list object is shared, not copied.
				Photovidzone_ExploreAppsAct.selectedApps = photographyApps;
				Intent i = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
				i.putExtra(Photovidzone_ExploreAppsAct.titleKey, "Photography Apps");
				startActivity(i);
				break;
			case R.id.ll_cate_gaming:
				Photovidzone_ExploreAppsAct.selectedApps = gamingApps;
				Intent i1 = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
				i1.putExtra(Photovidzone_ExploreAppsAct.titleKey, "Gaming Apps");
				startActivity(i1);
				break;
			case R.id.ll_cate_audio_video:
				Photovidzone_ExploreAppsAct.selectedApps = audioVideoApps;
				Intent i2 = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
				i2.putExtra(Photovidzone_ExploreAppsAct.titleKey, "Audio & Video Apps");
				startActivity(i2);
				break;
			case R.id.ll_cate_tools:
				Photovidzone_ExploreAppsAct.selectedApps = toolsApps;
				Intent i3 = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
				i3.putExtra(Photovidzone_ExploreAppsAct.titleKey, "Tools Apps");
				startActivity(i3);
				break;
		}
	}

}
