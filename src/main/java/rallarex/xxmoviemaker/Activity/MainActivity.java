/*
 * Serves as the home screen: it wires six image buttons to one click handler, asks for runtime
 * permissions on creation, and sets up a banner and an interstitial through AdManager. The create
 * and my-work buttons do not navigate directly; they show an interstitial with an action code, and
 * onAdDismissed then opens the image picker (MainActivityfinal) or the saved-videos screen once
 * storage read and write are granted. The other buttons open the trending apps list, the privacy
 * policy, the store page or a share chooser. onCreate must set the layout before initViews and
 * initAds, since both look up views by id.
 */
package rallarex.xxmoviemaker.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import rallarex.xxmoviemaker.BasicCommon.AdFormat.LASBannerAdView;
import rallarex.xxmoviemaker.BasicCommon.LAServices.AppLinks;
import rallarex.xxmoviemaker.BasicCommon.LAServices.Photovidzone_ExitActivity;
import rallarex.xxmoviemaker.BasicCommon.LAServices.Photovidzone_TrendingAppsAct;
import rallarex.xxmoviemaker.BasicCommon.LAServices.SplashActivity;
import rallarex.xxmoviemaker.BasicCommon.ads.AdManager;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdManager.AdDismissListener {
    final int ACTION_CREATE = 1;
    final int ACTION_MY_WORK = 2;
    public final int ACTION_SHARE = 2;
    AdManager adManager;
    ImageView adButton;
    ImageView createButton;
    ImageView myWorkButton;
    private int pendingAction;
    ImageView privacyButton;
    ImageView rateButton;
    RelativeLayout rootLayout;
    ImageView shareButton;
    /**
     * Checked once in onCreate by checkPermissions; any of these not yet granted are requested
     * together under request code 100.
     */
    String[] permissions = new String[]{"android.permission.INTERNET", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.VIBRATE", "android.permission.RECORD_AUDIO"};

    /**
     * Creates the AdManager with this activity as both context and dismiss listener, starts
     * loading an interstitial, attaches the banner to its container and starts the
     * LASBannerAdView; every view it finds must already be inflated by setContentView.
     */
    private void initAds() {
        this.adManager = new AdManager(this, this);
        this.adManager.loadInterstitial(false);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdView adView = (AdView) findViewById(R.id.adView);
        this.adManager.showBanner(adView, container, false);
        ((LASBannerAdView) findViewById(R.id.lasbanner)).loadAds(1, 30000);
    }

    /**
     * Each of the six buttons uses this activity as its listener, so onClick switches on the view
     * id; this must run before any tap can reach onClick.
     */
    private void initViews() {
        this.createButton = (ImageView) findViewById(R.id.iv_create);
        this.myWorkButton = (ImageView) findViewById(R.id.iv_mywok);
        this.rateButton = (ImageView) findViewById(R.id.iv_rate);
        this.privacyButton = (ImageView) findViewById(R.id.iv_privacy);
        this.shareButton = (ImageView) findViewById(R.id.iv_share);
        this.adButton = (ImageView) findViewById(R.id.iv_ad);
        this.createButton.setOnClickListener(this);
        this.myWorkButton.setOnClickListener(this);
        this.rateButton.setOnClickListener(this);
        this.privacyButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.adButton.setOnClickListener(this);
    }

    private void requestStoragePermission() {
        // The rationale Snackbar is indefinite, so it stays until the user taps OK. That tap then
        // sends the same request as the direct path.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // rootLayout is assigned in onCreate, so it is set by the time a dismissed ad can lead
            // here.
            Snackbar.make(this.rootLayout, R.string.permission_contacts_rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(MainActivity.this, AppData.storagePermissions, 3);
                }
            }).show();
            return;
        }
        // Without a rationale to show, the storage permissions from AppData are requested at once,
        // under code 3.
        ActivityCompat.requestPermissions(this, AppData.storagePermissions, 3);
    }

    private void openCreate() {
        startActivity(new Intent(this, MainActivityfinal.class));
    }

    /**
     * Collects every permission in the array that is not granted and, if any remain, requests them
     * in one call; for example, with READ_PHONE_STATE and RECORD_AUDIO denied, a two-element
     * request goes out under code 100 and false is returned. onCreate ignores the result, so views
     * and ads are set up while the request is pending.
     */
    private boolean checkPermissions() {
        List<String> permissionsNeeded = new ArrayList();
        for (String p : this.permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(p);
            }
        }
        if (permissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 100);
        return false;
    }

    @Override
    public void onAdDismissed(int actionCode) {
        // The codes are the ones passed to showInterstitial in onClick: 1 opens create and 2 opens
        // my work. Both need read and write storage granted. Otherwise
        // permission is requested and the action is dropped, because request code 3 is not handled
        // in onRequestPermissionsResult.
        switch (actionCode) {
            case ACTION_CREATE:
                if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    openCreate();
                    return;
                } else {
                    requestStoragePermission();
                    return;
                }
            // Same two-permission check as the create case, leading to the saved-videos screen
            // instead.
            case ACTION_MY_WORK:
                if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    openMyWork();
                    return;
                } else {
                    requestStoragePermission();
                    return;
                }
            // Any other code ends here without navigating.
            default:
                return;
        }
    }

    public void openMyWork() {
        startActivity(new Intent(this, Vidphotozone_MyWorkActivity.class));
    }

    /**
     * Starts the exit activity first, then lets the default handling close this one.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, Photovidzone_ExitActivity.class));
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The trending apps screen opens only once SplashActivity reports its app list as
            // loaded; before that, the tap does nothing.
            case R.id.iv_ad:
                if (SplashActivity.isAppListLoaded()) {
                    startActivity(new Intent(this, Photovidzone_TrendingAppsAct.class));
                    return;
                }
                return;
            case R.id.iv_create:
                // Create and my-work only set the pending action and show the interstitial; the
                // navigation itself happens later in onAdDismissed.
                this.pendingAction = ACTION_CREATE;
                this.adManager.showInterstitial(ACTION_CREATE, false);
                return;
            case R.id.iv_mywok:
                this.pendingAction = ACTION_MY_WORK;
                this.adManager.showInterstitial(ACTION_MY_WORK, false);
                return;
            case R.id.iv_privacy:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppLinks.privacyPolicyUrl)));
                return;
            case R.id.iv_rate:
                // Builds the store details link from this app's package name and opens it in a new
                // task.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            case R.id.iv_share:
                // Shares a plain-text message holding the app name and its store link, through a
                // chooser.
                Intent sharingIntent = new Intent("android.intent.action.SEND");
                String shareSub = "Hi! Check it out " + getResources().getString(R.string.app_name) + " Application: https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra("android.intent.extra.TEXT", shareSub);
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Intent.createChooser(sharingIntent, "Share with Friends"));
                return;
            default:
                return;
        }
    }

    /**
     * Order matters: the layout is set before any view lookup, the permission request goes out,
     * then the buttons and ads are wired.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnew);
        this.rootLayout = (RelativeLayout) findViewById(R.id.activity_main);
        checkPermissions();
        initViews();
        initAds();
    }

    /**
     * Only request code 100 has a case, and both of its branches return without acting, so the
     * grant result changes nothing in this activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                return;
            default:
        }
    }
}
