/*
 * ImageView that derives its height from the available width and the drawable's own aspect ratio,
 * and falls back to normal measuring when no drawable size is known.
 */
package com.galvetor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 能够自适应图片大小形式的ImageView
 */
public class AspectImageView extends ImageView {

	/** 图像的实际宽度 */
	private int imageWidth;

	/** 图像的实际高度 */
	private int imageHeight;

	public AspectImageView(Context context) {
		this(context, null);
	}

	public AspectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.getImageSize();
	}

	/** 获取图像的实际大小 */
	private void getImageSize() {
		Drawable d = this.getDrawable();
		if (d != null) {
			this.imageWidth = d.getIntrinsicWidth();
			this.imageHeight = d.getIntrinsicHeight();
		}
	}

	/** 获取图像实际高度 */
	public int getImageHeight() {
		return imageHeight;
	}

	/** 获取图像实际宽度 */
	public int getImageWidth() {
		return imageWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is read again on every measure because the drawable can be replaced after
		// construction.
		getImageSize();
		if (this.imageWidth == 0 || this.imageHeight == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, width 600 with a 400x200 drawable gives 600*200/400 = 300; multiplying
			// before dividing keeps integer precision, and the height spec is not used.
			int height = width * imageHeight / imageWidth;
			setMeasuredDimension(width, height);
		}
	}
}
