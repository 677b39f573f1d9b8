/*
 * Bitmap helpers for masking, asset loading, circular borders and screen-relative scaling, each
 * returning a new bitmap. The two masking methods draw an opaque shape on a fresh ARGB_8888 canvas
 * and then draw the source with SRC_IN, so only source pixels over the shape survive. cropToCircle
 * and addCircleBorder recycle their input, so callers must use only the returned bitmap. The
 * scaling methods cast the context to Activity to read the display size.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	
	/**
	 * A true flag squares that corner instead of rounding it, because a filled quadrant is drawn
	 * over the rounded rectangle and covers its curve. The radius is given in density-independent
	 * units, so a radius of 10 on a density-2 screen gives 20-pixel corners.
	 */
	public static Bitmap roundCornersWithMask(Context context, Bitmap source, int radius, int width, int height,
			boolean bottomLeft, boolean bottomRight, boolean topLeft, boolean topRight){
		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final float densityMultiplier = context.getResources().getDisplayMetrics().density;        

	    // SRC_IN keeps the source's colour and uses only the mask's alpha, so this colour never
	    // reaches the output; it only has to be opaque.
	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, width, height);        
	    final RectF rectF = new RectF(rect);

	    //make sure that our rounded corner is scaled appropriately
	    final float roundPx = radius*densityMultiplier;

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);

	    //draw rounded rectangle
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    if(bottomLeft){//square off Bottom Left corner
	    	canvas.drawRect(0, height/2, width/2, height, paint);
	    }
	    if (bottomRight) {//square off Bottom Right corner
	    	canvas.drawRect(width/2, height/2, width, height, paint);
	    }
	    if (topLeft) {//square off Top Left corner
	    	canvas.drawRect(0, 0, width/2, height/2, paint);
	    }
	    if (topRight){//square off Top Right corner
	    	canvas.drawRect(width/2, 0, width, height/2, paint);
	    }
	    //keep only the source pixels inside the mask
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    // The source is drawn at the origin, so a source larger than width by height is clipped,
	    // and a smaller one leaves transparent margins.
	    canvas.drawBitmap(source, 0,0, paint);

	    return output;
	}
	/**
	 * Any IOException, including a missing asset, is swallowed, so callers get either the decoded
	 * bitmap or null.
	 */
	public static Bitmap loadAssetBitmap(Context context, String fileName){
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		Bitmap bmp = null;
		try {
			inputStream = assetManager.open(fileName);
			bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
		}
		return bmp;
	}
	public static Bitmap cropToCircle(Bitmap srcBitmap){
		// The circle's diameter is the shorter side, and negative offsets centre the source on it.
		// A 400 by 300 source gives a 300-pixel square with dstX = (300 - 400) / 2 = -50 and dstY
		// = 0, which trims 50 pixels from each side.
		int dstWidth = Math.min(srcBitmap.getWidth(), srcBitmap.getHeight());
		int dstHeight = dstWidth;
		int dstX = (dstWidth - srcBitmap.getWidth())/2;
		int dstY = (dstHeight - srcBitmap.getHeight())/2;
		Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight, Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final Paint paint = new Paint();
		paint.setAntiAlias(true);
	    final Rect rect = new Rect(0, 0, dstWidth, dstHeight);        
	    final RectF rectF = new RectF(rect);

	    //draw circle mask
	    canvas.drawOval(rectF, paint);

	    //keep only the source pixels inside the mask
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(srcBitmap, dstX,dstY, paint);	
	    // The source is recycled here, so the caller must not read or draw it afterwards.
	    srcBitmap.recycle();
		return output;
	}
	public static Bitmap addCircleBorder(Bitmap srcBitmap, int borderSize, int borderColor){
      // The output grows by borderSize on every side, and the source is drawn inset by that
      // amount. A stroke is centred on its path, so the radius is reduced by half the border width
      // to keep the ring inside the bitmap. A 100-pixel source with a border of 10 gives a
      // 120-pixel canvas and a radius of 60 - 5 = 55.
      Bitmap result = Bitmap.createBitmap(srcBitmap.getWidth() + (borderSize*2), srcBitmap.getWidth() + (borderSize*2), Config.ARGB_8888);            
      Canvas canvas = new Canvas(result);
      canvas.drawBitmap(srcBitmap, borderSize, borderSize, null);
      Paint paint = new Paint();
      paint.setColor(borderColor);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(borderSize);
      paint.setAntiAlias(true);
      canvas.drawCircle(canvas.getWidth()/2, canvas.getWidth()/2, ((canvas.getWidth())/2) - (borderSize/2), paint);
      srcBitmap.recycle();
      return result;
	}
	public static Bitmap scaleToScreenRatio(Bitmap bmp, Context context, int originalScreenWidth){
	    Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    int width = size.x;
	    int height = size.y;
	    
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
		int imgW = drawable.getIntrinsicWidth();
		int imgH = drawable.getIntrinsicHeight();

		// The image is scaled by the ratio of this screen's width to the given design width, and
		// the aspect ratio is kept. On a 720-pixel-wide screen with a design width of 1080, a 300
		// by 150 image becomes 720 * 300 / 1080 = 200 wide and 200 * 150 / 300 = 100 high.
		int targetWidth = (width * imgW) / originalScreenWidth;
		int targetHeight = (targetWidth * imgH) / imgW;
		return Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
	}
	public static Bitmap scaleHalfToScreenRatio(Bitmap bmp, Context context, int originalScreenWidth){
	    Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    int width = size.x;
	    int height = size.y;
	    
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
		// Halving the intrinsic size before applying the same ratio makes the result half the size
		// scaleToScreenRatio would give. A 300-wide image becomes 150, then 720 * 150 / 1080 = 100
		// wide.
		int imgW = drawable.getIntrinsicWidth() / 2;
		int imgH = drawable.getIntrinsicHeight() / 2;

		int targetWidth = (width * imgW) / originalScreenWidth;
		int targetHeight = (targetWidth * imgH) / imgW;
		return Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
	}
}
