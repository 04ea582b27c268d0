package lib.photo.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the outside zoom widget that can't be had here: an ImageView that a pinch zooms
 * between getMinimumScale() and MAX_SCALE around the view's centre. setScale sets it directly.
 */
public class ZoomImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private float scale = MIN_SCALE;
	private final ScaleGestureDetector detector;

	public ZoomImageView(Context context) {
		super(context);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				setScale(scale * d.getScaleFactor());
				return true;
			}
		});
	}

	public float getMinimumScale() {
		return MIN_SCALE;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// While zoomed in the view keeps the gesture, so the pager does not turn the page.
		getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
