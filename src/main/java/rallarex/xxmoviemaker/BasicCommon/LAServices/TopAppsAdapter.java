/*
 * Shows each entry of SplashActivity.topApps as a card with a short download count, a randomly
 * chosen star icon and a banner image. The banner first gets a local asset background scaled to
 * the screen, then an asynchronous Universal Image Loader request replaces it with the remote
 * image, scaled and rounded, if the row still wants it. Tapping a card opens the app's store page
 * using the package name kept in the card's tag. The list is read from the static topApps on every
 * count and bind, so it must stay non-null and match what the RecyclerView was told.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Random;

import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

public class TopAppsAdapter extends RecyclerView.Adapter {

    Context context;
    Activity activity;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException; the
     * activity is needed later to reach the application's image options.
     */
    public TopAppsAdapter(Context context) {
        this.context = context;
        this.activity = (Activity) context;
    }

    /**
     * Shortens a count to one optional decimal with a K, M or B suffix: 850 gives "850", 1500
     * gives "1.5K", 2000000 gives "2M" because "#.#" drops a trailing zero, and 2147483647 gives
     * "2.1B". Negative counts fall into the first branch and print unchanged.
     */
    private String formatCount(int count) {
        String formatted = "";
        try {
            if (count < 1000) {
                formatted = String.valueOf(count);
            } else if (count >= 1000 && count < 1000000) {
                formatted = new DecimalFormat("#.#").format((float) count / 1000)
                        + "K";
            } else if (count >= 1000000 && count < 1000000000) {
                formatted = new DecimalFormat("#.#").format((float) count / 1000000)
                        + "M";
            } else {
                formatted = new DecimalFormat("#.#").format(((float) count / 1000000000))
                        + "B";
            }
        } catch (Exception e) {
            // Any formatting exception falls back to the plain digits, so the method never returns
            // the empty initial value.
            formatted = String.valueOf(count);
        }
        return formatted;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView banner, rateIcon;
        TextView downloadCount;
        LinearLayout mainLayout;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.banner = (ImageView) itemView
                    .findViewById(R.id.img_top_app_banner);
            this.rateIcon = (ImageView) itemView
                    .findViewById(R.id.img_top_app_rate);
            this.downloadCount = (TextView) itemView
                    .findViewById(R.id.txt_top_app_download_count);
            this.mainLayout = (LinearLayout) itemView
                    .findViewById(R.id.ll_top_app_main);
        }
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's; later binds use this one for
        // assets, scaling and starting the store activity.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.ad_adapter_top_appss, parent, false);
        AppViewHolder viewHolder = new AppViewHolder(view);
        return viewHolder;
    }

    public void bindAppViewHolder(final AppViewHolder holder, int position) {

        // The count arrives as a String; a non-numeric or out-of-range value throws
        // NumberFormatException out of the bind.
        int downloadCoint = Integer.parseInt(SplashActivity.topApps.get(position).getDownloadCount());
        holder.downloadCount.setText(formatCount(downloadCoint));
        Random r = new Random();
        holder.rateIcon.setImageResource(AdConstants.starIcons[r.nextInt(AdConstants.starIcons.length)]);

        // The local background is set before the remote request starts, so a recycled row never
        // keeps the previous app's banner while it waits.
        Bitmap hotBg = BitmapUtils.loadAssetBitmap(context, AdConstants.imageFolder + AdConstants.hotBgFile);
        holder.banner.setImageBitmap(BitmapUtils.scaleToScreenRatio(hotBg, context, 1080));

        String url = "http://ads.example/APICall/GetImageData.aspx?ImageName="
                + SplashActivity.topApps.get(position).getImageName() + "&Type=Exit";
        // The row's latest banner request, so an earlier one that ends late is not shown.
        holder.banner.setTag(url);
        // The callback runs after loading ends, possibly after the holder has been rebound; the
        // tag set just above is what the check inside compares against.
        ImageLoader.getInstance().loadImage(
                url,
                ((MyApp) activity.getApplication()).imageOptions,
                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap, or one for an app that the row no longer shows, leaves
                        // the local background in place.
                        if (loadedImage != null && url.equals(holder.banner.getTag())) {
                            Bitmap icon = BitmapUtils.scaleHalfToScreenRatio(
                                    loadedImage, context, 720);
                            holder.banner.setImageBitmap(BitmapUtils.roundCornersWithMask(
                                    context,icon, 7,
                                    icon.getWidth(), icon.getHeight(), true, true,
                                    false, false));
                        }
                    }
                });

        // The package name travels on the view's tag, so the listener reads whatever the row was
        // last bound to instead of capturing the position.
        holder.mainLayout.setTag(SplashActivity.topApps.get(position).getPackageName());
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = v.getTag().toString();
                try {
                    // The market scheme is tried first; it throws ActivityNotFoundException when
                    // no installed app handles it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // The web store page is the fallback for that case; this second start is not
                    // wrapped in a try.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if topApps is null when the RecyclerView asks for the count.
        return SplashActivity.topApps.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every holder comes from createAppViewHolder, so the cast to AppViewHolder holds for all
     * rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindAppViewHolder((AppViewHolder) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createAppViewHolder(parent, viewType);
    }
}
