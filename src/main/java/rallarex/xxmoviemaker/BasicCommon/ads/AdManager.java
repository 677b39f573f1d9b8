/*
 * Shows banner and interstitial ads from Facebook Audience Network or Google AdMob, chosen per
 * call by a showFacebook flag. Each entry point first checks InstallerChecker and the revenue-ad
 * preference; when either fails, banners are hidden and interstitial requests go straight to the
 * listener. loadInterstitial must run before showInterstitial with the same flag, since
 * showInterstitial only displays an interstitial that loadInterstitial created and that has
 * finished loading. Callers resume in AdDismissListener.onAdDismissed, which gets the type passed
 * to showInterstitial whether or not an ad appeared.
 */
package rallarex.xxmoviemaker.BasicCommon.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class AdManager {
    Context context;
    boolean adLoading = false;

    private com.facebook.ads.InterstitialAd facebookInterstitial = null;

    private InterstitialAd adMobInterstitial = null;

    AdDismissListener listener;

    /**
     * Set by showInterstitial and handed back when the ad closes, so the caller knows which
     * pending action to continue.
     */
    int requestedAdType;

    public interface AdDismissListener {
        void onAdDismissed(int type);
    }

    public AdManager(Context context, AdDismissListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * adMobInterstitial must already exist from loadInterstitial with showFacebook false, or this
     * throws NullPointerException.
     */
    public void requestAdMobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * With the Facebook flag, a new Facebook banner view is created and added to fbLay on each
     * call; otherwise the AdMob view is loaded and fbLay is hidden.
     */
    public void showBanner(AdView adview, RelativeLayout fbLay, final boolean showFacebook) {
        AdPreferences preferences = AdPreferences.getInstance(context);
        if (InstallerChecker.isInstalledFromStore(context) && preferences.isRevenueAdEnabled()) {
            if (showFacebook) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, context.getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
                fbLay.addView(adView);
                adView.loadAd();
                adview.setVisibility(View.GONE);
            } else {
                adview.loadAd(new AdRequest.Builder().build());
                adview.setVisibility(View.VISIBLE);
                fbLay.setVisibility(View.GONE);
            }
        } else {
            fbLay.setVisibility(View.GONE);
            adview.setVisibility(View.GONE);
        }
    }

    public void loadInterstitial(boolean showFacebook) {
        AdPreferences preferences = AdPreferences.getInstance(context);
        if (InstallerChecker.isInstalledFromStore(context) && preferences.isRevenueAdEnabled()) {
            if (showFacebook) {
                // The interstitial is stored in a field so the dismiss callback and
                // showInterstitial use the same instance.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(context, context.getResources().getString(R.string.fb_interstitial_id));
                facebookInterstitial.loadAd();
                try {
                    facebookInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            listener.onAdDismissed(requestedAdType);
                            // Reloads right after dismissal so the next showInterstitial can find
                            // a loaded ad.
                            facebookInterstitial.loadAd();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, com.facebook.ads.AdError error) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }
                    });
                } catch (Exception e) {
                    // Only the exception message is logged; the interstitial stays assigned even
                    // if attaching the listener failed.
                    Log.e("Ads", e.getMessage());
                }
            } else {
                adMobInterstitial = new InterstitialAd(context);
                adMobInterstitial.setAdUnitId(context.getString(R.string.admob_interstitial_id));
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Starts loading the next AdMob ad before handing control back to the
                        // caller.
                        requestAdMobAd();
                        listener.onAdDismissed(requestedAdType);
                    }
                });
                requestAdMobAd();
            }
        }
    }

    /**
     * Every branch either shows an ad, whose dismissal calls the listener later, or calls the
     * listener at once, so the caller's flow always continues through onAdDismissed.
     */
    public void showInterstitial(final int type, boolean showFacebook) {
        requestedAdType = type;
        AdPreferences preferences = AdPreferences.getInstance(context);
        if (InstallerChecker.isInstalledFromStore(context) && preferences.isRevenueAdEnabled()) {
            if (showFacebook) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else {
                    listener.onAdDismissed(type);
                }
            } else {
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else {
                    listener.onAdDismissed(type);
                }
            }
        } else {
            listener.onAdDismissed(type);
        }
    }
}
