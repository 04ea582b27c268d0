/*
 * Decodes an image file at a reduced size and draws it, optionally mirrored, through a
 * rounded-corner mask onto a new transparent bitmap of the thumbnail size. The mask and the source
 * are both placed at the decoded size from the top-left, so anything past the thumbnail's width or
 * height is clipped.
 */
package com.galvetor.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

/**
 * 圆角缩略图的加载获取(导入本地图片,可处理成圆角，并镜面翻转)
 */
public class RoundedThumbnailLoader {

	public static Bitmap loadRoundedThumbnail(boolean isMirror,
			String filePathname, int thumbnailWidth, int thumbnailHeight) {

		Bitmap bitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight,
				Config.ARGB_8888);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePathname, options);// 只读取宽高

		// 取宽高缩放比中较小的作为采样率
		if (options.outHeight > thumbnailHeight
				|| options.outWidth > thumbnailWidth) {
			// Taking the smaller quotient keeps the decoded image at least as large as the
			// thumbnail on both axes: a 4000x3000 file for 400x400 gives 7 and 10, so inSampleSize
			// is 7.
			int hei = options.outHeight / thumbnailHeight;
			int wid = options.outWidth / thumbnailWidth;
			if (hei > wid) {
				options.inSampleSize = wid;
			} else {
				options.inSampleSize = hei;
			}
		}

		Log.d("inSampleSize", "inSampleSize:" + options.inSampleSize);
		Log.d("size", "size:" + options.outWidth + "x" + options.outHeight);
		options.inJustDecodeBounds = false;
		Bitmap mSource = BitmapFactory.decodeFile(filePathname, options);// 再读取一张
		// A file that does not decode gives no thumbnail.
		if (mSource == null)
			return null;
		Canvas mCanvas = new Canvas(bitmap);
		Matrix mMatrix = new Matrix();
		Paint mPaint = new Paint();

		if (isMirror) {
			// 水平翻转 in place over the mask: the source is drawn once, through this matrix, below.
			mMatrix.setScale(-1, 1);
			mMatrix.postTranslate(mSource.getWidth(), 0);
		}

		// 以下处理圆角
		mPaint.setAntiAlias(true);
		RectF mRectF = new RectF();
		mRectF.left = 0;
		mRectF.top = 0;
		mRectF.right = mSource.getWidth();
		mRectF.bottom = mSource.getHeight();
		mCanvas.drawRoundRect(mRectF, 50, 50, mPaint);

		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mCanvas.drawBitmap(mSource, mMatrix, mPaint);

		// The decoded source is recycled here; only the new thumbnail is returned.
		mSource.recycle();
		return bitmap;
	}
}
