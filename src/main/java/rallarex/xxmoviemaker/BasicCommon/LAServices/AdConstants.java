/*
 * Static values for the promotional app screens: drawable ids for star icons and background
 * gradients, and the folder and file names that callers join into asset paths for local images.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class AdConstants {

    /**
     * TopAppsAdapter picks one of these three at random for each row, so the star icon shown does
     * not come from any app data.
     */
    public static int[] starIcons = new int[]{R.drawable.ad_ic_four_star,
            R.drawable.ad_ic_fh_star, R.drawable.ad_ic_five_star};

    /**
     * imageFolder is joined with a file name to form an asset path, for example
     * AppAd/ad_hot_bg.png for the top-apps banner background.
     */
    public static String baseUrl = "http://promo.example/",
            imageFolder = "AppAd/",

    bannerBgFile = "ad_banner_bg.png",
            iconBgFile = "ad_icon_bg.png",
            hotBgFile = "ad_hot_bg.png",
            topBgFile = "ad_top_bg.png",
            gamingImage = "gaming.jpg",
            audioVideoImage = "audio_and_video.jpg",
            photographyImage = "photography.jpg",
            toolsImage = "tools.jpg";

    public static int[] gradientIds = new int[]{R.drawable.ad_gredient_1,
            R.drawable.ad_gredient_2, R.drawable.ad_gredient_3,
            R.drawable.ad_gredient_4, R.drawable.ad_gredient_5,
            R.drawable.ad_gredient_6, R.drawable.ad_gredient_7,
            R.drawable.ad_gredient_8, R.drawable.ad_gredient_9};
}
