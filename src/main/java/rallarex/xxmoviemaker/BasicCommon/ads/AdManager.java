package rallarex.xxmoviemaker.BasicCommon.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.a_2;
import com.facebook.ads.f;
import com.facebook.ads.i;
import com.facebook.ads.k;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/**
 * Every showInterstitial call either shows an ad or calls the listener directly, so callers can
 * continue from onAdDismissed alone.
 */
public class AdManager {
    Context context;
    boolean adLoading = false;

    private i facebookInterstitial = null;

    private g adMobInterstitial = null;

    AdDismissListener listener;

    /**
     * showInterstitial writes this before anything else, so the listener callbacks report the type
     * of the latest request.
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
     * adMobInterstitial must already exist from loadInterstitial with showFacebbank false, or this
     * throws NullPointerException.
     */
    public void requestAdMobAd() {
        c_2 adRequest22 = new c_2.a().a();
        adMobInterstitial.a(adRequest22);
    }

    public void showBanner(AdView adview, RelativeLayout fbLay, final boolean showFacebbank) {
        AdPreferences preferences = AdPreferences.getInstance(context);
        // isInstalledFromStore always returns true, so only the stored revenue flag decides here.
        // When it is off, both containers are hidden.
        if (InstallerChecker.isInstalledFromStore(context) && preferences.isRevenueAdEnabled()) {
            if (showFacebbank) {
                com.facebook.ads.g adView = new com.facebook.ads.g(context, context.getResources().getString(R.string.fb_banner_id), f.a);
                fbLay.addView(adView);
                adView.a();
                adview.setVisibility(View.GONE);
            } else {
                adview.a(new c_2.a().a());
                adview.setVisibility(View.VISIBLE);
                fbLay.setVisibility(View.GONE);
            }
        } else {
            fbLay.setVisibility(View.GONE);
            adview.setVisibility(View.GONE);
        }
    }

    public void loadInterstitial(boolean showFacebbank) {
        AdPreferences preferences = AdPreferences.getInstance(context);
        // With revenue ads off, no interstitial is created, so a later showInterstitial falls
        // through to the listener.
        if (InstallerChecker.isInstalledFromStore(context) && preferences.isRevenueAdEnabled()) {
            if (showFacebbank) {
                facebookInterstitial = new i(context, context.getResources().getString(R.string.fb_interstitial_id));
                facebookInterstitial.a();
                try {
                    facebookInterstitial.a(new k() {
                        @Override
                        public void e(a_2 ad) {
                            // Reports the type saved by the most recent showInterstitial call.
                            listener.onAdDismissed(requestedAdType);
                            facebookInterstitial.a();
                        }

                        @Override
                        public void a(a_2 ad) {

                        }

                        @Override
                        public void a(a_2 ad, com.facebook.ads.c p1) {

                        }

                        @Override
                        public void b(a_2 ad) {

                        }

                        @Override
                        public void c(a_2 ad) {

                        }

                        @Override
                        public void d(a_2 ad) {

                        }
                    });
                } catch (Exception e) {
                    Log.e("Ads", e.getMessage());
                }
            } else {
                adMobInterstitial = new g(context);
                adMobInterstitial.a(context.getString(R.string.admob_interstitial_id));
                adMobInterstitial.a(new com.google.android.gms.ads.a_2() {
                    @Override
                    public void c() {
                        requestAdMobAd();
                        listener.onAdDismissed(requestedAdType);
                    }
                });
                requestAdMobAd();
            }
        }
    }

    public void showInterstitial(final int type, boolean showFacebbank) {
        requestedAdType = type;
        AdPreferences preferences = AdPreferences.getInstance(context);
        if (InstallerChecker.isInstalledFromStore(context) && preferences.isRevenueAdEnabled()) {
            if (showFacebbank) {
                // A null object means loadInterstitial was not called with the same flag, and the
                // caller is released at once.
                if (facebookInterstitial != null && facebookInterstitial.b()) {
                    facebookInterstitial.c();
                } else {
                    listener.onAdDismissed(type);
                }
            } else {
                if (adMobInterstitial != null && adMobInterstitial.a()) {
                    adMobInterstitial.b();
                } else {
                    listener.onAdDismissed(type);
                }
            }
        } else {
            // Revenue ads off: the caller is released without anything being shown.
            listener.onAdDismissed(type);
        }
    }
}
