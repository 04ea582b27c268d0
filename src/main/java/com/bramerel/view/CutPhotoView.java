/*
 * Shows a movable crop of one image file from a Works, decoding only that region with
 * BitmapRegionDecoder. load stores the work and index, drops the old decoder and window size, and
 * decodes. The first decode opens the file, centres a window with the aspect of the work's picture
 * size, swapped unless the image is taller than wide, and picks a sample size. Each scroll moves
 * the window inside the image, decodes it again and passes the bitmap to the listener. Detaching
 * recycles the decoder and the bitmap.
 */
package com.bramerel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galvetor.util.BitmapUtils;
import com.galvetor.util.FileHelper;
import com.galvetor.work.Works;

import java.io.FileInputStream;
import java.io.IOException;

public class CutPhotoView extends ImageView implements GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector;
	/**
	 * Crop window in image pixels; onScroll moves it and decodeCurrentRegion decodes it.
	 */
	private Rect cropRect = new Rect();
	/**
	 * Whole-image bounds, the limit onScroll clamps the window to.
	 */
	private Rect imageRect = new Rect();
	private BitmapRegionDecoder regionDecoder;
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	// 裁剪框尺寸
	private int cropWidth = 0;
	/**
	 * Zero means not yet measured; computeCropRect fills both once after each load, so scrolling
	 * keeps the window size.
	 */
	private int cropHeight = 0;
	private Works works;
	private int position;
	private long lastScrollTime = 0;
	private int mode;
	private Bitmap bitmap;
	private OnPhotoChangeListener photoChangeListener;

	public CutPhotoView(Context context) {
		this(context, null);
		initGesture();
	}

	public CutPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGesture();
	}

	public interface OnPhotoChangeListener {
		public void onPhotoDecoded(Bitmap bitmap, int position);

		public void onTouchStateChanged(boolean isDown);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch down and up go to the listener before the gesture detector sees the event. onDown
		// returning true lets the detector receive the rest of the gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (photoChangeListener != null)
				photoChangeListener.onTouchStateChanged(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (photoChangeListener != null)
				photoChangeListener.onTouchStateChanged(false);
		}
		return this.gestureDetector.onTouchEvent(event);
	}

	/**
	 * 当view附加到window时调用
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * 当view从window中移除时调用
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (regionDecoder != null)
			regionDecoder.recycle();
		// The view lets go of the bitmap before it is recycled, so a later draw never meets it.
		setImageBitmap(null);
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
		regionDecoder = null;
	}

	private void initGesture() {
		this.gestureDetector = new GestureDetector(this);

		setBackgroundColor(Color.WHITE);
	}

	/**
	 * Expects works.filepaths to have an entry at position, since the decode opens that file right
	 * away.
	 */
	public void load(Works works, int position, int mode) {
		if (bitmap != null)
			bitmap.recycle();

		bitmap = null;
		this.works = works;
		this.position = position;
		// Another file: the next decode opens it and recomputes the crop window.
		if (regionDecoder != null)
			regionDecoder.recycle();
		regionDecoder = null;

		// Clearing both lets computeCropRect take the window size of the new image.
		cropWidth = 0;
		cropHeight = 0;

		this.mode = mode;

		decodeCurrentRegion();
	}

	/**
	 * 解码当前裁剪区域
	 */
	private void decodeCurrentRegion() {
		try {
			// The decoder, window and options are set up only when no decoder is open, so scrolls
			// reuse them and just decode the moved window.
			if (regionDecoder == null) {
				regionDecoder = BitmapRegionDecoder.newInstance(new FileInputStream(works.filepaths[position]), false);

				int width = regionDecoder.getWidth();
				int height = regionDecoder.getHeight();

				this.imageRect.left = 0;
				this.imageRect.right = width;
				this.imageRect.top = 0;
				this.imageRect.bottom = height;

				computeCropRect(width, height);

				// Integer division gives the sample size, against the picture size as computeCropRect
				// turned it. A 2400x1800 crop of a landscape image for a 600x800 picture is compared
				// with 800x600 and gives 3 and 3. A result of 0 or 1 decodes at full size.
				int widthSampleSize = this.cropRect.width() / (height > width ? this.works.picWidth : this.works.picHeight);
				int heightSampleSize = this.cropRect.height() / (height > width ? this.works.picHeight : this.works.picWidth);
				// 计算需要采样的缩放值
				decodeOptions.inSampleSize = Math.max(widthSampleSize, heightSampleSize);
				// RGB_565 uses two bytes a pixel and keeps no alpha.
				decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			}

			if (this.bitmap != null) {
				this.bitmap.recycle();
			}
			this.bitmap = regionDecoder.decodeRegion(this.cropRect, decodeOptions);

			this.setImageBitmap(this.bitmap);

			Log.d("", this.bitmap.getWidth() + " " + this.bitmap.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveBitmap() {
		BitmapUtils.saveJpeg(bitmap, FileHelper.getPicFilePath("" + position));
	}

	/**
	 * Fits the largest window with the target aspect into the image and centres it. For a
	 * 3000x3000 image and a 600x800 picture, the square is not portrait, so the target is 800x600.
	 * The scales are 3.75 and 5 and the smaller wins, giving 3000x2250 with top 375 and bottom
	 * 2625.
	 */
	private void computeCropRect(int imageWidth, int imageHeight) {
		int width;
		int height;
		if (imageHeight > imageWidth) {
			width = this.works.picWidth;
			height = this.works.picHeight;
		} else {
			width = this.works.picHeight;
			height = this.works.picWidth;
		}

		float scaleWidth = imageWidth / (float) width;
		float scaleHeight = imageHeight / (float) height;
		float cutScale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

		// The compound assignment truncates the float product back to int.
		width *= cutScale;
		height *= cutScale;

		this.cropRect.left = (imageWidth - width) / 2;
		this.cropRect.right = (imageWidth + width) / 2;
		this.cropRect.top = (imageHeight - height) / 2;
		this.cropRect.bottom = (imageHeight + height) / 2;

		if (this.cropHeight == 0) {
			this.cropHeight = this.cropRect.height();
		}
		if (this.cropWidth == 0) {
			this.cropWidth = this.cropRect.width();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		this.lastScrollTime = System.currentTimeMillis();

		// The detector's distances are the previous minus the current finger position, added
		// unscaled to image pixels, so a finger moving left moves the window right.
		this.cropRect.left += distanceX;
		this.cropRect.right += distanceX;
		this.cropRect.top += distanceY;
		this.cropRect.bottom += distanceY;

		// Each edge that crosses the image bound is pinned there and the opposite edge is set from
		// the stored size, so the window size stays fixed.
		if (this.cropRect.left < 0) {
			this.cropRect.left = 0;
			this.cropRect.right = cropWidth;
		}
		if (this.cropRect.top < 0) {
			this.cropRect.top = 0;
			this.cropRect.bottom = cropHeight;
		}
		if (this.cropRect.right > this.imageRect.right) {
			this.cropRect.right = this.imageRect.right;
			this.cropRect.left = this.imageRect.right - cropWidth;
		}
		if (this.cropRect.bottom > this.imageRect.bottom) {
			this.cropRect.bottom = this.imageRect.bottom;
			this.cropRect.top = this.imageRect.bottom - cropHeight;
		}

		// Decodes on the calling thread for every scroll event.
		decodeCurrentRegion();
		// Only a window the user moved is reported, not the loads of the pages the pager prepares.
		if (this.photoChangeListener != null) {
			this.photoChangeListener.onPhotoDecoded(this.bitmap, position);
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void setOnPhotoChangeListener(OnPhotoChangeListener photoChangeListener) {
		this.photoChangeListener = photoChangeListener;
	}
}
