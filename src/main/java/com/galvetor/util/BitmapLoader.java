/*
 * Turns drawable resources and image files into bitmaps sized for one half of a given area.
 * setSize fixes the frame: half the total width and the full height, with an 80% box for
 * thumbnails. The other methods read those fields, so setSize must run first. With the zero
 * defaults, createBitmap rejects the size and the ratio divisions throw.
 */
package com.galvetor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapLoader {
	/**
	 * srcRect and dstRect are reused on every decodeResourceFitted call, so concurrent calls on
	 * one instance share them.
	 */
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	private Rect spareRect = new Rect();
	private Paint paint = new Paint();
	private int width, height, targetWidth, targetHeight, maxWidth, maxHeight;

	/**
	 * Example: setSize(1080, 1920) gives a 540x1920 frame, a 432x1536 thumbnail box, and a target
	 * equal to the frame.
	 */
	public void setSize(int totalWidth, int totalHeight) {
		this.width = totalWidth / 2;
		this.height = totalHeight;
		this.maxHeight = (int) (this.height * 0.8);
		this.maxWidth = (int) (this.width * 0.8);
		this.targetWidth = this.width;
		this.targetHeight = this.height;
	}
	
	public int[] getThumbSize(){
		return new int[]{this.maxWidth, this.maxHeight};
	}

	/**
	 * Opaque light-grey placeholder with the same size as the frame that decodeResourceFitted
	 * fills.
	 */
	public Bitmap createEmptyBitmap() {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(0xffeeeeee);

		return bmp;
	}

	/**
	 * Reads only the bounds first, then picks an integer subsample, then decodes for real. For
	 * 2000x3000 into 540x1920 the ratios are 1 and 3, so the sample is 3, which the decoder rounds
	 * down to a power of two (2).
	 */
	public Bitmap decodeResourceFitted(Context context, int id, int paintFlag) {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id, ops);
		if (ops.outHeight > targetHeight || ops.outWidth > targetWidth) {
			int heightRatio = ops.outHeight / targetHeight;
			int widthRatio = ops.outWidth / targetWidth;
			if (heightRatio > widthRatio)
				ops.inSampleSize = heightRatio;
			else
				ops.inSampleSize = widthRatio;
		}
		ops.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeResource(context.getResources(), id, ops);

		srcRect.left = 0;
		srcRect.right = bmp.getWidth();
		srcRect.top = 0;
		srcRect.bottom = bmp.getHeight();
		// scale by the larger ratio so the image fits inside the target area
		float ratio = srcRect.width() / (float) targetWidth;
		float ratioHeight = srcRect.height() / (float) targetHeight;
		// Picks the larger ratio. When both are below 1, the image is enlarged until one side
		// meets the target.
		if (!(ratio > ratioHeight))
			ratio = ratioHeight;
		int drawwidth = (int) (srcRect.width() / ratio);
		int drawheight = (int) (srcRect.height() / ratio);
		Bitmap widgetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas widgetCanvas = new Canvas(widgetBitmap);
		// Centres the scaled image. Halving with integer division can lose a pixel on odd sizes.
		// For a 540x810 draw in a 540x1920 frame the rectangle is 0,555 to 540,1365.
		this.dstRect.left = widgetCanvas.getWidth() / 2 - drawwidth / 2;
		this.dstRect.right = widgetCanvas.getWidth() / 2 + drawwidth / 2;
		this.dstRect.top = widgetCanvas.getHeight() / 2 - drawheight / 2;
		this.dstRect.bottom = widgetCanvas.getHeight() / 2 + drawheight / 2;
		widgetCanvas.drawColor(0xaaeeeeee);
		widgetCanvas.drawBitmap(bmp, srcRect, this.dstRect, paint);
		// The decoded source is freed here. Only the returned frame bitmap remains, and the caller
		// owns it.
		bmp.recycle();

		return widgetBitmap;
	}

	public Bitmap decodeFileScaled(Context ctx, String path) {
		path = path.replace("file://", "");
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, ops);
		if (ops.outHeight > maxHeight || ops.outWidth > maxWidth) {
			int heightRatio = ops.outHeight / maxHeight;
			int widthRatio = ops.outWidth / maxWidth;
			if (heightRatio > widthRatio)
				ops.inSampleSize = heightRatio;
			else
				ops.inSampleSize = widthRatio;
		}

		ops.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, ops);
	}
}
