/*
 * Static helpers that build new bitmaps from a source (mirror, quarter turn, rounded mask, center
 * crop, stretch to square, framed avatar), decode scaled or cropped bitmaps from image files, and
 * write bitmaps out as JPEG. Most methods are static synchronized and so share the class lock;
 * centerCrop, cropSquare, composeAvatar and drawScaledCentered do not take it. Writing has two
 * routes. compressFileAndSave decodes a file and hands the bitmap to saveCompressedJpeg, which
 * searches for a JPEG quality near 200 KB. saveJpegAsync copies the bitmap for a SaveThread, whose
 * run calls saveJpeg and so waits for the same lock.
 */
package com.galvetor.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * 水平翻转
	 */
	public static synchronized Bitmap flipHorizontal(Bitmap mBitmap) {
		// The output is RGB_565, which has no alpha channel, so any transparency in the source is
		// lost.
		Bitmap newBitmap = Bitmap.createBitmap(mBitmap.getWidth(),
				mBitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas mCanvas = new Canvas(newBitmap);
		Matrix mMatrix = new Matrix();
		Paint mPaint = new Paint();

		mMatrix.setScale(-1, 1);// 水平翻转
		// The matrix maps x to -x, which puts the image at [-width, 0]; translating the canvas by
		// its width moves it back to [0, width], so a source pixel at x = 0 lands at x = width.
		mCanvas.translate(mCanvas.getWidth(), 0);
		mCanvas.drawBitmap(mBitmap, mMatrix, mPaint);
		return newBitmap;
	}

	/**
	 * 顺时针旋转90度
	 */
	public static synchronized Bitmap rotate90(Bitmap mBitmap) {
		// Width and height are swapped because a quarter turn makes the source's height the new
		// width.
		Bitmap newBitmap = Bitmap.createBitmap(mBitmap.getHeight(),
				mBitmap.getWidth(), Bitmap.Config.RGB_565);
		Canvas mCanvas = new Canvas(newBitmap);
		Matrix mMatrix = new Matrix();
		Paint mPaint = new Paint();

		mCanvas.rotate(90);
		// With the canvas rotated, a source point (x, y) ends at (h - y, x), where h is the source
		// height and also the canvas width; without this translate the rotation would put the
		// image at negative x, off the bitmap. Example: the source's top-left corner (0, 0) lands
		// at the top-right (h, 0).
		mCanvas.translate(0, -mCanvas.getWidth());
		mCanvas.drawColor(Color.RED);
		mCanvas.drawBitmap(mBitmap, mMatrix, mPaint);
		return newBitmap;
	}

	/**
	 * 圆角
	 */
	public static synchronized Bitmap toRoundedCorners(Bitmap mSourceBitmap) {
		// ARGB_8888 keeps the mask's alpha, so SRC_IN can cut the corners away.
		Bitmap mNewBitmap = Bitmap.createBitmap(mSourceBitmap.getWidth(),
				mSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mNewBitmap);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);

		RectF mRectF = new RectF();
		mRectF.left = 0;
		mRectF.top = 0;
		mRectF.right = mNewBitmap.getWidth();
		mRectF.bottom = mNewBitmap.getHeight();
		// The rounded rectangle, with a fixed 50 px corner radius, is drawn first as a mask; its
		// shape decides which source pixels survive.
		mCanvas.drawRoundRect(mRectF, 50, 50, mPaint);

		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// SRC_IN keeps source pixels only where the mask is already drawn, so the four corners
		// stay transparent.
		mCanvas.drawBitmap(mSourceBitmap, new Matrix(), mPaint);
		return mNewBitmap;
	}

	/**
	 * 居中裁剪
	 */
	public static Bitmap centerCrop(Bitmap mSource, int width, int height) {
		Bitmap mTarget = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas mCanvas = new Canvas(mTarget);

		// Each ratio says how many source pixels cover one target pixel along that axis; taking
		// the smaller gives the largest source region with the target's aspect ratio that fits
		// inside the source.
		float bitmapRatio = mSource.getWidth()
				/ (float) mTarget.getWidth();
		float bmpRatioh = mSource.getHeight()
				/ (float) mTarget.getHeight();

		float ratio = bitmapRatio < bmpRatioh ? bitmapRatio : bmpRatioh;

		int mAreaWidth = (int) (mTarget.getWidth() * ratio);
		int mAreaHeight = (int) (mTarget.getHeight() * ratio);

		Rect mTargetRect = new Rect(0, 0, width, height);
		// The region is centered in the source. Example: a 1000x500 source cropped to 200x200
		// gives ratios 5 and 2.5, ratio 2.5, a 500x500 area, and source rect (250, 0, 750, 500),
		// which is then scaled down into the whole target.
		Rect mSourceRect = new Rect(
				(mSource.getWidth() - mAreaWidth) / 2,
				(mSource.getHeight() - mAreaHeight) / 2,
				(mAreaWidth + mSource.getWidth()) / 2,
				(mAreaHeight + mSource.getHeight()) / 2);

		mCanvas.drawBitmap(mSource, mSourceRect, mTargetRect, new Paint());

		return mTarget;
	}

	/**
	 * 整张图缩放为正方形
	 */
	public static Bitmap cropSquare(Bitmap mSource, int edgeLength) {
		// The whole source is stretched into an edgeLength square, so a non-square source loses
		// its aspect ratio; nothing is cut off.
		Bitmap mTarget = Bitmap.createBitmap(edgeLength, edgeLength,
				Bitmap.Config.RGB_565);
		Canvas mCanvas = new Canvas(mTarget);

		Rect mSourceRect = new Rect(0, 0, mSource.getWidth(),
				mSource.getHeight());
		Rect mTargetRect = new Rect(0, 0, mTarget.getWidth(),
				mTarget.getHeight());

		mCanvas.drawBitmap(mSource, mSourceRect, mTargetRect, new Paint());

		return mTarget;
	}

	/**
	 * 居中缩放+圆角，可选水平翻转
	 * 
	 * @param targetMapWidth
	 *            目标图片宽度
	 * @param targetMapHeight
	 *            目标图片高度
	 * @param mSource
	 *            画好的头像
	 * @param marginRate
	 *            边框留白的比例
	 * @param cornerRadius
	 *            圆角的半径
	 * @param isMirror
	 *            是否水平翻转
	 * @param extraCode
	 *            未使用
	 **/
	public static Bitmap composeAvatar(int targetMapWidth, int targetMapHeight,
			Bitmap mSource, float marginRate, int cornerRadius,
			boolean isMirror, int extraCode) {
		Matrix mMatrix = new Matrix();
		// ARGB_4444 keeps an alpha channel, so the margin and the corners outside the mask stay
		// transparent.
		Bitmap mTarget = Bitmap.createBitmap(targetMapWidth, targetMapHeight,
				Bitmap.Config.ARGB_4444);
		Canvas mCanvas = new Canvas(mTarget);

		// Both ratios divide the same targetWidth, so the source is fitted into a square of side
		// targetWidth, taken from the canvas width even when the canvas height differs.
		int targetWidth = (int) (mCanvas.getWidth() * (1 - 2 * marginRate));
		float bitmapRatio = targetWidth / (float) mSource.getWidth();
		float bmpRatioh = targetWidth / (float) mSource.getHeight();

		// 缩放比例(取小的进行，怕不全显示)
		float ratio = bitmapRatio < bmpRatioh ? bitmapRatio : bmpRatioh;

		int mAreaWidth = (int) (mSource.getWidth() * ratio);
		int mAreaHeight = (int) (mSource.getHeight() * ratio);

		// 目标矩形位置
		RectF mTargetRect = new RectF();
		// Example: a 200x200 target with marginRate 0.1 gives targetWidth 160; a 400x320 source
		// gives ratios 0.4 and 0.5, ratio 0.4, a 160x128 area, and the rect (20, 36, 180, 164).
		// The edges are computed in integer arithmetic before being stored as floats.
		mTargetRect.left = (mCanvas.getWidth() - mAreaWidth) / 2;
		mTargetRect.top = (mCanvas.getHeight() - mAreaHeight) / 2;
		mTargetRect.right = (mAreaWidth + mCanvas.getWidth()) / 2;
		mTargetRect.bottom = (mCanvas.getHeight() + mAreaHeight) / 2;

		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.FILL);
		// This filled rounded rect is the mask that the SRC_IN draw below clips the source to.
		mCanvas.drawRoundRect(mTargetRect, cornerRadius, cornerRadius, mPaint);

		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		if (!isMirror) {
			mMatrix.setScale(ratio, ratio);
			// 这里必须先缩放，然后再进行坐标定位，否在位置会偏
			mMatrix.postTranslate(mTargetRect.left, mTargetRect.top);
		} else {
			// With scale -ratio the scaled image spans about [-areaWidth, 0] in x, so it is moved
			// by the rect's right edge instead of its left; in the example above that maps it onto
			// [20, 180].
			mMatrix.setScale(-ratio, ratio);
			// 这里必须先缩放，然后再进行坐标定位，否在位置会偏
			mMatrix.postTranslate(mTargetRect.right, mTargetRect.top);
		}

		mCanvas.drawBitmap(mSource, mMatrix, mPaint);

		mCanvas.save();

		Log.d("",
				mTargetRect.left + " + " + mTargetRect.right + " + "
						+ mTargetRect.top + " + " + mTargetRect.bottom);
		return mTarget;

	}

	/**
	 * 对图片进行缩放后居中位移显示
	 * 
	 * @param mCanvas
	 *            目标Canvas
	 * @param mSource
	 *            被缩放的Bitmap
	 * @param mTargetWidth
	 *            缩放后目标宽度
	 * @param mTargetHeight
	 *            缩放后目标高度
	 */
	public static void drawScaledCentered(Canvas mCanvas, Bitmap mSource,
			int mTargetWidth, int mTargetHeight) {
		// The two axes are scaled independently, so the source is stretched to exactly
		// mTargetWidth x mTargetHeight whatever its aspect ratio.
		Matrix mMatrix = new Matrix();

		// 按比例缩放
		mMatrix.setScale((float) mTargetWidth / (float) mSource.getWidth(),
				(float) mTargetHeight / (float) mSource.getHeight());

		// 实现向中居中位移
		mCanvas.translate((mCanvas.getWidth() - mTargetWidth) / 2,
				(mCanvas.getHeight() - mTargetHeight) / 2);

		// The centering translate was applied to the caller's canvas itself and is not undone
		// here, so it stays in effect for later drawing on that canvas. A null Paint draws with
		// default settings.
		mCanvas.drawBitmap(mSource, mMatrix, null);
	}

	/**
	 * 压缩图片并保存到内存卡
	 */
	public synchronized static boolean compressFileAndSave(String filePathname,
			String outFilePathname, SaveCallback callback) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Config.RGB_565;
		options.inDither = false;
		options.inPreferredConfig = null;
		options.inPurgeable = true;
		options.inInputShareable = true;

		// 根据路径获得Bitmap图像
		Bitmap bitmap = BitmapFactory.decodeFile(filePathname, options);
		// A file that does not decode is a failed save, and nothing is written.
		if (bitmap == null) {
			if (callback != null)
				callback.onFailure();
			return false;
		}
		// On this path saveCompressedJpeg reports to the callback, so each path that returns
		// through these two methods calls it once.
		boolean saved = BitmapUtils.saveCompressedJpeg(bitmap, outFilePathname,
				callback);
		// The decoded bitmap belongs to this method and is recycled once its bytes are written;
		// System.gc only requests a collection.
		bitmap.recycle();
		System.gc();
		return saved;
	}

	/**
	 * 对bitmap进行压缩，使文件大小接近200K后保存
	 */
	public synchronized static boolean saveCompressedJpeg(Bitmap bitmap,
			String outFilePathname, SaveCallback callback) {
		Log.d("", "写文件:" + outFilePathname);
		// An existing file is deleted and recreated; for a new one the parent directories are
		// created first.
		File file = new File(outFilePathname);
		if (!file.exists()) {
			File parent = file.getParentFile();
			parent.mkdirs();
		} else {
			file.delete();
		}
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(outFilePathname);
			CompressFormat mCompressFormat = CompressFormat.JPEG;

			// Trial compressions go into this in-memory stream only to measure their size; the
			// file gets a separate final compression once a quality is chosen.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			long t = System.currentTimeMillis();
			// The target is 200 KB (204800 bytes); the loop stops adjusting once a trial is within
			// 50 KB of it.
			long len = 1024 * 200;
			byte mo[] = null;

			// 先以70的质量试探压缩
			bitmap.compress(mCompressFormat, 70, //
					byteArrayOutputStream);
			mo = byteArrayOutputStream.toByteArray();
			long size = mo.length;
			int dex = (int) Math.abs(size - len);
			// isBig records on which side of the target the first trial fell, so the loop can stop
			// as soon as a later trial crosses to the other side.
			boolean isBig = false;
			if (size > len)
				isBig = true;

			int quality = 70;

			// 与目标大小相差超过50K时调整质量再次压缩
			while (dex > 1024 * 50) {
				byteArrayOutputStream.reset();// 获得每次流大小之后使用清空，防止流牵绊。

				// The step depends on how far the last trial missed: 5 points when within 100 KB,
				// 10 otherwise. Example: a 400 KB first trial at 70 misses by about 200 KB, so the
				// next trial runs at 60; if that gives 230 KB, the miss is about 30 KB, under 50
				// KB, and 60 is used.
				if (size > len) {
					if (dex < 1024 * 100)
						quality -= 5;
					else
						quality -= 10;
				} else {
					if (dex < 1024 * 100)
						quality += 5;
					else
						quality += 10;
				}

				Log.d("op", quality + "");

				// Leaving the range [20, 100] clamps the quality and ends the search without a
				// trial at the clamped value, which the final compression then uses.
				if (quality > 100) {
					quality = 100;
					break;
				}

				if (quality < 20) {
					quality = 20;
					break;
				}

				bitmap.compress(mCompressFormat, quality,
						byteArrayOutputStream);// 再次试探压缩
				mo = byteArrayOutputStream.toByteArray();
				size = mo.length;

				dex = (int) Math.abs(size - len);

				// 越过目标大小即停止
				if ((isBig && size < len) || (!isBig && size > len))
					break;
			}

			Log.d("耗时:", System.currentTimeMillis() - t + " options:"
					+ quality);
			// The file is written by compressing once more at the chosen quality, straight into
			// the file stream.
			bitmap.compress(mCompressFormat, quality, fos);

			fos.close();
			byteArrayOutputStream.close();
			if (callback != null)
				callback.onSuccess();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

			if (callback != null)
				callback.onFailure();
			return false;
		} catch (IOException e) {
			e.printStackTrace();

			if (callback != null)
				callback.onFailure();
			return false;
		}
		return true;
	}

	/**
	 * Result listener for the save methods; a null callback is accepted wherever one is taken.
	 */
	public interface SaveCallback {
		void onSuccess();

		void onFailure();
	}

	/**
	 * 异步保存，先复制bitmap再在线程中写入文件
	 * 
	 * @param bitmap
	 *            位图实例
	 * @param outFilePathname
	 *            保存地址
	 * @param callback
	 *            保存结果回调，可为null
	 */
	public synchronized static void saveJpegAsync(Bitmap bitmap,
			String outFilePathname, SaveCallback callback) {
		// The copy is a mutable RGB_565 bitmap, and it is the one the worker thread writes and, on
		// success, recycles, so the caller's original is left alone.
		Bitmap copy = bitmap.copy(Config.RGB_565, true);
		// The save runs on a new thread, so this returns before the file is written and the
		// callback is invoked from that thread.
		new SaveThread(copy, outFilePathname, callback).start();
	}

	/**
	 * 以最高质量保存为JPEG并回收bitmap
	 */
	public synchronized static boolean saveJpeg(Bitmap bitmap,
			String filePathname) {

		Log.d("", "写文件:" + filePathname);
		// Same file preparation as saveCompressedJpeg; a failed createNewFile returns false before
		// anything is compressed.
		File file = new File(filePathname);
		if (!file.exists()) {
			File parent = file.getParentFile();
			parent.mkdirs();
		} else {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		FileOutputStream fos = null;
		boolean isOK = false;

		try {
			fos = new FileOutputStream(filePathname);
			// The caller's bitmap is recycled once compress returns and must not be used
			// afterwards. On an IOException it is left unrecycled.
			bitmap.compress(CompressFormat.JPEG, 100, fos);
			fos.close();
			bitmap.recycle();
			isOK = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isOK;
	}

	/**
	 * Finds the centered rectangle, inside a screenWidth x screenHeight area, that a bitmapWidth x
	 * bitmapHeight image fills when scaled by the smaller axis ratio so it fits whole; the result
	 * is written into decodeRegion.
	 */
	private static void computeCenterFitRect(final int screenWidth,
			final int screenHeight, final int bitmapWidth,
			final int bitmapHeight, Rect decodeRegion) {

		// 要保证图片居中的条件下,完整的显示在屏幕上的长宽

		final float widthScale = (float) screenWidth / (float) bitmapWidth;
		final float heightScale = (float) screenHeight / (float) bitmapHeight;
		final float scale = widthScale < heightScale ? widthScale : heightScale;

		int newWidth = (int) (bitmapWidth * scale);
		int newHeight = (int) (scale * bitmapHeight);

		// Example: a 1000x500 image on a 400x400 area gives scales 0.4 and 0.8, scale 0.4, a
		// 400x200 fit, and the rect (0, 100, 400, 300).
		decodeRegion.left = (screenWidth - newWidth) / 2;
		decodeRegion.right = (newWidth + screenWidth) / 2;
		decodeRegion.top = (screenHeight - newHeight) / 2;
		decodeRegion.bottom = (newHeight + screenHeight) / 2;
	}

	/**
	 * 输入目标宽高，从图片中居中截取区域并缩放到该大小
	 * 
	 * @param picPath
	 *            图片路径
	 * @param width
	 *            目标宽度，为0时取图片宽度
	 * @param height
	 *            目标高度，为0时取图片高度
	 * @return 生成的图片，失败时为null
	 */
	public synchronized static Bitmap decodeRegionScaled(String picPath,
			int width, int height) {
		BitmapRegionDecoder brd;
		BitmapFactory.Options mOptions = new BitmapFactory.Options();

		Rect decodeRegion = new Rect();
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = new FileInputStream(picPath);
			// 根据制定的图片路径解析成流
			brd = BitmapRegionDecoder.newInstance(is, false);
			int bitmapWidth = brd.getWidth();
			int bitmapHeight = brd.getHeight();

			// A zero width or height is replaced by the image's own, so passing 0 for both decodes
			// the whole image at full size.
			if (width == 0)
				width = bitmapWidth;

			if (height == 0)
				height = bitmapHeight;

			// The image size is passed as the area and the requested size as the image, so the
			// region found is the largest centered part of the image with the requested aspect
			// ratio. Example: a 4000x3000 image with a 400x400 request gives scales 10 and 7.5,
			// and the region (500, 0, 3500, 3000).
			computeCenterFitRect(bitmapWidth, bitmapHeight, width, height,
					decodeRegion);
			// Integer division gives a whole-number subsample factor, 3000 / 400 = 7 in the
			// example, so a region larger than the request is decoded at a reduced size; when the
			// image is smaller than the request the factor is 0, which the decoder treats as 1.
			int mWidthScale = decodeRegion.width() / width;
			int mHeightScale = decodeRegion.height() / height;
			mOptions.inSampleSize = Math.max(mWidthScale, mHeightScale);

			mOptions.inPreferredConfig = Config.RGB_565;
			// 配置解析的参数
			Bitmap regionBitmap = brd.decodeRegion(decodeRegion, mOptions);

			Matrix ma = new Matrix();

			// 计算缩放比例
			float s = (float) Math.min(width, height)
					/ (float) Math.min(regionBitmap.getWidth(), regionBitmap.getHeight());

			Log.d("SCALE", s + " " + regionBitmap.getWidth() + "~" + regionBitmap.getHeight() + "~"
					+ width);

			ma.setScale(s, s);

			bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);

			Canvas canvas = new Canvas(bitmap);

			Rect mTargetRect = new Rect(0, 0, width, height);
			Rect mSourceRect = new Rect(0, 0, regionBitmap.getWidth(),
					regionBitmap.getHeight());

			Log.d("", decodeRegion.width() + " " + decodeRegion.height() + " ~ "
					+ mTargetRect.width() + " " + mTargetRect.height());
			// The whole decoded regionBitmap is stretched to fill the width x height output.
			canvas.drawBitmap(regionBitmap, mSourceRect, mTargetRect, new Paint());// 作图

			brd.recycle();
			regionBitmap.recycle();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An IOException thrown before the output bitmap is created, including a missing file,
		// leaves the result null.
		return bitmap;
	}

	/**
	 * 按图片保持横纵比进行等比缩放
	 * 
	 * @param filePathname
	 *            图片路径
	 * @param areaheight
	 *            目标图片高度
	 * @param areawidth
	 *            目标图片宽度
	 * @return 缩放后的Bitmap
	 */
	public synchronized static Bitmap decodeSampled(String filePathname,
			int areaheight, int areawidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 只读取宽高
		BitmapFactory.decodeFile(filePathname, options);

		// 计算缩放比
		if (options.outHeight > areaheight || options.outWidth > areawidth) {
			// Example: a 4000x3000 file with areaheight 1000 and areawidth 800 gives 3000 / 1000 =
			// 3 and 4000 / 800 = 5, so inSampleSize is 6. The + 1 raises the truncated quotient so
			// the sampled image fits within the area on both axes, before any rounding by the
			// decoder.
			int hei = options.outHeight / areaheight;
			int wid = options.outWidth / areawidth;
			if (hei > wid) {
				options.inSampleSize = hei + 1;
			} else {
				options.inSampleSize = wid + 1;
			}
		}

		// 设置好缩放比例后，再次解析图片
		options.inJustDecodeBounds = false;
		// Without the bounds flag this second pass decodes the pixels; an image that already fits
		// is decoded at full size, and a file that does not decode gives null.
		return BitmapFactory.decodeFile(filePathname, options);
	}

	/**
	 * 按图片保持横纵比进行等比缩放，结果为RGB_565
	 * 
	 * @param filePathname
	 *            图片路径
	 * @param areaHeight
	 *            目标图片高度
	 * @param areaWidth
	 *            目标图片宽度
	 * @return 缩放后的Bitmap
	 */
	public synchronized static Bitmap decodeSampledRgb565(String filePathname,
			int areaHeight, int areaWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePathname, options);
		if (options.outHeight > areaHeight || options.outWidth > areaWidth) {
			int hei = options.outHeight / areaHeight;
			int wid = options.outWidth / areaWidth;
			if (hei > wid) {
				options.inSampleSize = hei + 1;
			} else {
				options.inSampleSize = wid + 1;
			}
		}
		options.inJustDecodeBounds = false;
		// Uses the same sampling as decodeSampled, then returns a mutable RGB_565 copy, or null
		// when the file does not decode.
		Bitmap decoded = BitmapFactory.decodeFile(filePathname, options);
		return decoded == null ? null : decoded.copy(
				Bitmap.Config.RGB_565, true);
	}

}
