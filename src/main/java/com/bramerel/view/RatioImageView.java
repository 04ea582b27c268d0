/*
 * ImageView that derives its height from its width to keep the drawable's aspect ratio. The
 * intrinsic size is read again at each measure, and when there is no drawable or either size is
 * zero, the normal ImageView measuring applies.
 */
package com.bramerel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public RatioImageView(Context context) {
		this(context, null);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getImageSize();
	}

	private void getImageSize() {
		Drawable d = getDrawable();

		if (d != null) {
			this.imageWidth = d.getIntrinsicWidth();
			this.imageHeight = d.getIntrinsicHeight();
		}
	}
	
	public int getImageHeight() {
		return imageHeight;
	}
	
	public int getImageWidth() {
		return imageWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		getImageSize();

		if (this.imageWidth == 0 || this.imageHeight == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Integer math: width 1080 with a 400x300 drawable gives 1080*300/400 = 810. The
			// height spec is ignored.
			int height = width * imageHeight / imageWidth;

			setMeasuredDimension(width, height);
		}
	}

}
