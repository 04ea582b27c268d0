/*
 * Turns pages supplied by a BaseAdapter with a page-curl effect drawn over three child views: the
 * current page plus a background and an underlay, which are bound to the neighbouring page while a
 * drag is in progress. A touch chooses the nearest corner and moves a touch point. On every draw,
 * calcPoints derives the fold's Bézier points from that point and the corner; drawChild paints the
 * current page outside the curl path and the other children inside it. dispatchDraw then adds the
 * fold shadows and the flap's back face. On release, a Scroller carries the touch point across the
 * page, and computeScroll advances the index and notifies the listener. setAdapter must run before
 * touches are handled.
 */
package com.galvetor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class PageWidget extends FrameLayout {
	/**
	 * Called after setAdapter and after each completed turn; the index is -1 when the adapter is
	 * empty.
	 */
	public interface OnPageTurnListener {
		/**
		 * 页面翻转时的回调方法
		 *
		 * @param pageCount
		 *            页面数量
		 * @param currentPageIndex
		 *            当前页面下标
		 */
		void onPageTurned(int pageCount, int currentPageIndex);
	}

	private Context context;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private Path curlPath;
	private Path shadowClipPath;
	GradientDrawable frontShadowRight;
	GradientDrawable frontShadowLeft;
	GradientDrawable backShadowRight;
	GradientDrawable backShadowLeft;
	GradientDrawable cornerShadowLeft;
	GradientDrawable cornerShadowRight;
	GradientDrawable cornerShadowTop;
	GradientDrawable cornerShadowBottom;
	int[] backShadowColors;
	int[] cornerShadowColors;
	Paint fillPaint;
	ColorMatrixColorFilter shadowColorFilter;
	Matrix transformMatrix;
	/**
	 * True for the bottom-left and top-right corners, where the fold's slope is mirrored; this
	 * flag decides which side each shadow gradient is drawn on.
	 */
	boolean isCornerDiagonal;
	/**
	 * Set in drawBackPage and reused by drawUnderPage in the same frame, so drawBackPage must run
	 * first.
	 */
	float foldAngle;
	/**
	 * Used as the length of each shadow strip so the strip spans the whole page at any rotation.
	 */
	float diagonal;
	/**
	 * Distance from the touch point to the dragged corner; it decides whether a release turns the
	 * page and how wide the back shadow is.
	 */
	float cornerDistance;
	/**
	 * The dragged corner; it is always one of the four view corners, and (0,0) marks the rest
	 * state.
	 */
	private int cornerX = 0;
	private int cornerY = 0;

	/**
	 * The dragged corner's current position. At rest it sits at 0.01 rather than at the corner
	 * (0,0), so calcPoints never divides by a zero distance.
	 */
	PointF touchPoint = new PointF();
	/**
	 * Fold geometry rebuilt by calcPoints on each draw: start, control and end of the curve on the
	 * horizontal edge (1) and on the vertical edge (2), plus each curve's midpoint (vertex).
	 */
	PointF bezierStart = new PointF();
	PointF bezierControl1 = new PointF();
	PointF bezierVertex1 = new PointF();
	PointF bezierEnd1 = new PointF();
	PointF cornerEnd = new PointF();
	PointF bezierControl2 = new PointF();
	PointF bezierVertex2 = new PointF();
	PointF bezierEnd2 = new PointF();
	PointF topLeft = new PointF();
	PointF topRight = new PointF();
	PointF bottomLeft = new PointF();
	PointF bottomRight = new PointF();
	float midX;
	float midY;
	PointF crossPoint;
	PointF foldEndPoint = new PointF();
	float[] matrixValues;
	/**
	 * True from a release that turns the page until computeScroll sees the scroller finish; while
	 * set, calcPoints does not clamp the touch point.
	 */
	private boolean isAnimating;
	Scroller scroller;
	private BaseAdapter adapter;
	/**
	 * The child drawn outside the curl. It is added first, so it is drawn before the other
	 * children, and those read the curlPath it builds.
	 */
	private View currentView;
	private View backgroundView;
	private View underlayView;
	/**
	 * -1 when there are no pages; otherwise the index of the page that currentView shows.
	 */
	private int currentIndex;
	private int pageCount;
	private OnPageTurnListener pageTurnListener;

	public PageWidget(Context context) {
		super(context);
		matrixValues = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
		isAnimating = false;
		currentView = null;
		backgroundView = null;
		underlayView = null;
		adapter = null;
		// -1 means no adapter or an empty adapter; setAdapter sets the real index.
		currentIndex = -1;
		pageCount = 0;
		this.context = context;
		init();
	}

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrixValues = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
		isAnimating = false;
		currentView = null;
		backgroundView = null;
		underlayView = null;
		adapter = null;
		currentIndex = -1;
		pageCount = 0;
		this.context = context;
		init();
	}

	/**
	 * Builds the paths, gradients and scroller once, and installs the touch listener that drives
	 * every page turn.
	 */
	private void init() {
		curlPath = new Path();
		shadowClipPath = new Path();
		initShadows();
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.set(new float[]{0.55f, 0.0f, 0.0f, 0.0f, 80.0f, 0.0f, 0.55f, 0.0f, 0.0f, 80.0f, 0.0f, 0.0f, 0.55f,
				0.0f, 80.0f, 0.0f, 0.0f, 0.0f, 0.2f, 0.0f});
		shadowColorFilter = new ColorMatrixColorFilter(colorMatrix);
		transformMatrix = new Matrix();
		scroller = new Scroller(getContext());
		setOnTouchListener(new PageTouchListener());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Size and edge points are captured on the first measure pass only. setViewSize later
		// changes only the width and height, not these points or the diagonal.
		if (viewWidth == 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			touchPoint.x = 0.01f;
			touchPoint.y = 0.01f;
			topLeft.x = 0.0f;
			topLeft.y = 0.0f;
			bottomLeft.x = 0.0f;
			bottomLeft.y = viewHeight;
			topRight.x = viewWidth;
			topRight.y = 0;
			bottomRight.x = viewWidth;
			bottomRight.y = viewHeight;
			diagonal = (float) Math.hypot(viewWidth, viewHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Points are computed before the children draw, because drawChild and the shadow passes
		// all read them.
		calcPoints();
		super.dispatchDraw(canvas);
		// The background and underlay exist only when there are at least two pages.
		if (pageCount > 1) {
			drawFoldShadow(canvas);
			drawUnderPage(canvas, underlayView);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Non-current children are the neighbour-page views, clipped to the area the curl
		// uncovers.
		if (child.equals(currentView)) {
			drawCurrentPage(canvas, child, curlPath);
		} else {
			drawBackPage(canvas, child);
		}
		return true;
	}

	/**
	 * Chooses the corner in the quadrant of the touch, using integer halves of the size. For
	 * example, in a 600x800 view a touch at (450,300) selects the top-right corner (600,0), which
	 * is diagonal.
	 */
	public void updateCorner(float currentX, float currentY) {
		if (currentX <= viewWidth / 2) {
			cornerX = 0;
		} else {
			cornerX = viewWidth;
		}
		if (currentY <= viewHeight / 2) {
			cornerY = 0;
		} else {
			cornerY = viewHeight;
		}
		if ((cornerX == 0 && cornerY == viewHeight) || (cornerX == viewWidth && cornerY == 0)) {
			isCornerDiagonal = true;
		} else {
			isCornerDiagonal = false;
		}
	}

	/**
	 * Writes each line as y = kx + b with b = (x1*y2 - x2*y1)/(x1 - x2) and solves for the shared
	 * x. The result is infinite or NaN if either line is vertical or the lines are parallel.
	 */
	public PointF computeIntersection(PointF a1, PointF a2, PointF b1, PointF b2) {
		PointF result = new PointF();
		float aK = (a2.y - a1.y) / (a2.x - a1.x);
		float aB = ((a1.x * a2.y) - (a2.x * a1.y)) / (a1.x - a2.x);
		float bK = (b2.y - b1.y) / (b2.x - b1.x);
		float bB = ((b1.x * b2.y) - (b2.x * b1.y)) / (b1.x - b2.x);
		result.x = (bB - aB) / (aK - bK);
		result.y = (aK * result.x) + aB;
		return result;
	}

	private void calcPoints() {
		// The fold line is the perpendicular bisector of the segment from the touch point to the
		// corner. Control point 1 is where it meets the horizontal edge, and control point 2 is
		// where it meets the vertical edge. Example: corner (600,800) and touch (400,600) give mid
		// (500,700), control1.x = 500 - 100²/100 = 400 and control2.y = 600.
		midX = (touchPoint.x + cornerX) / 2;
		midY = (touchPoint.y + cornerY) / 2;
		bezierControl1.x = midX - (((cornerY - midY) * (cornerY - midY)) / (cornerX - midX));
		bezierControl1.y = cornerY;
		bezierControl2.x = cornerX;
		bezierControl2.y = midY - (((cornerX - midX) * (cornerX - midX)) / (cornerY - midY));
		// The curve starts a further third of the corner-to-control distance beyond the control.
		// With control1.x = 400 and corner x 600, the start is 400 - 200/3 ≈ 333.3.
		bezierStart.x = bezierControl1.x - ((cornerX - bezierControl1.x) / 3);
		bezierStart.y = cornerY;
		// During a drag the fold start may not cross the page's middle. The touch point is pulled
		// toward the corner by the ratio (viewWidth/2) / (start's distance from the corner), with
		// the same scale applied to y. The geometry is then recomputed.
		if (!isAnimating) {
			if (cornerX == 0 && bezierStart.x > viewWidth / 2) {
				float dx2 = Math.abs(cornerX - touchPoint.x);
				touchPoint.x = Math.abs(cornerX - ((viewWidth / 2) * dx2) / bezierStart.x);
				touchPoint.y = Math.abs(cornerY - ((Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y)) / dx2));
				midX = (touchPoint.x + cornerX) / 2;
				midY = (touchPoint.y + cornerY) / 2;
				bezierControl1.x = midX - (((cornerY - midY) * (cornerY - midY)) / (cornerX - midX));
				bezierControl1.y = cornerY;
				bezierControl2.x = cornerX;
				bezierControl2.y = midY - (((cornerX - midX) * (cornerX - midX)) / (cornerY - midY));
				bezierStart.x = bezierControl1.x - ((cornerX - bezierControl1.x) / 3);
			}
			// For the right corner the start is first mirrored, so that it measures distance from
			// the right edge, as in the left-corner case.
			if (cornerX == viewWidth && bezierStart.x < viewWidth / 2) {
				bezierStart.x = viewWidth - bezierStart.x;
				float dx2 = Math.abs(cornerX - touchPoint.x);
				touchPoint.x = Math.abs(cornerX - ((viewWidth / 2) * dx2) / bezierStart.x);
				touchPoint.y = Math.abs(cornerY - ((Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y)) / dx2));
				midX = (touchPoint.x + cornerX) / 2;
				midY = (touchPoint.y + cornerY) / 2;
				bezierControl1.x = midX - (((cornerY - midY) * (cornerY - midY)) / (cornerX - midX));
				bezierControl1.y = cornerY;
				bezierControl2.x = cornerX;
				bezierControl2.y = midY - (((cornerX - midX) * (cornerX - midX)) / (cornerY - midY));
				bezierStart.x = bezierControl1.x - ((cornerX - bezierControl1.x) / 3);
			}
		}
		cornerEnd.x = cornerX;
		cornerEnd.y = bezierControl2.y - ((cornerY - bezierControl2.y) / 3);
		cornerDistance = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);
		// Each curve ends where the flap edge (touch point to control) meets the line from the
		// start to cornerEnd.
		bezierEnd1 = computeIntersection(touchPoint, bezierControl1, bezierStart, cornerEnd);
		bezierEnd2 = computeIntersection(touchPoint, bezierControl2, bezierStart, cornerEnd);
		// (P0 + 2*P1 + P2)/4 is the quadratic Bézier point at t = 0.5.
		bezierVertex1.x = (bezierStart.x + (2 * bezierControl1.x) + bezierEnd1.x) / 4;
		bezierVertex1.y = ((2 * bezierControl1.y) + bezierStart.y + bezierEnd1.y) / 4;
		bezierVertex2.x = (cornerEnd.x + (2 * bezierControl2.x) + bezierEnd2.x) / 4;
		bezierVertex2.y = ((2 * bezierControl2.y) + cornerEnd.y + bezierEnd2.y) / 4;
	}

	private void drawCurrentPage(Canvas canvas, View currentPage, Path path) {
		// The flap outline runs along curve 1 to the touch point, back along curve 2, and then to
		// the corner.
		curlPath.reset();
		curlPath.moveTo(bezierStart.x, bezierStart.y);
		curlPath.quadTo(bezierControl1.x, bezierControl1.y, bezierEnd1.x, bezierEnd1.y);
		curlPath.lineTo(touchPoint.x, touchPoint.y);
		curlPath.lineTo(bezierEnd2.x, bezierEnd2.y);
		curlPath.quadTo(bezierControl2.x, bezierControl2.y, cornerEnd.x, cornerEnd.y);
		curlPath.lineTo(cornerX, cornerY);
		curlPath.close();
		canvas.save();
		// XOR with the flap leaves the current page drawn everywhere except under the flap.
		canvas.clipPath(path, Region.Op.XOR);
		currentPage.draw(canvas);
		canvas.restore();
	}

	private void drawBackPage(Canvas canvas, View backPage) {
		shadowClipPath.reset();
		// This quadrilateral, intersected with the curl path, is the strip of the next or previous
		// page uncovered between the fold curves and the corner.
		shadowClipPath.moveTo(bezierStart.x, bezierStart.y);
		shadowClipPath.lineTo(bezierVertex1.x, bezierVertex1.y);
		shadowClipPath.lineTo(bezierVertex2.x, bezierVertex2.y);
		shadowClipPath.lineTo(cornerEnd.x, cornerEnd.y);
		shadowClipPath.lineTo(cornerX, cornerY);
		shadowClipPath.close();
		// Angle of the fold line measured from the corner, in degrees; the shadow strip is rotated
		// by it around the start point.
		foldAngle = (float) Math.toDegrees(Math.atan2(bezierControl1.x - cornerX, bezierControl2.y - cornerY));
		int shadowLeft;
		int shadowRight;
		GradientDrawable shadow;
		// The back shadow is a strip a quarter of cornerDistance wide, on the side of the start
		// point that faces the corner.
		if (isCornerDiagonal) {
			shadowLeft = (int) bezierStart.x;
			shadowRight = (int) (bezierStart.x + (cornerDistance / 4));
			shadow = backShadowLeft;
		} else {
			shadowLeft = (int) (bezierStart.x - (cornerDistance / 4));
			shadowRight = (int) bezierStart.x;
			shadow = backShadowRight;
		}
		canvas.save();
		canvas.clipPath(curlPath);
		canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
		backPage.draw(canvas);
		// Rotating after the page is drawn affects only the shadow, which lies along the fold
		// line.
		canvas.rotate(foldAngle, bezierStart.x, bezierStart.y);
		shadow.setBounds(shadowLeft, (int) bezierStart.y, shadowRight, (int) (bezierStart.y + diagonal));
		shadow.draw(canvas);
		canvas.restore();
	}

	public void setViewSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}

	private void initShadows() {
		int[] color = new int[]{0x333333, 0xb0333333};
		frontShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, color);
		frontShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		frontShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
		frontShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backShadowColors = new int[]{0xff111111, 0x111111};
		backShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);
		backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
		backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		cornerShadowColors = new int[]{0x80111111, 0x111111};
		cornerShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cornerShadowColors);
		cornerShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		cornerShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, cornerShadowColors);
		cornerShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		cornerShadowTop = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, cornerShadowColors);
		cornerShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		cornerShadowBottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, cornerShadowColors);
		cornerShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	private void drawFoldShadow(Canvas canvas) {
		double foldAngle;
		if (isCornerDiagonal) {
			// The atan2 arguments are mirrored for diagonal corners, so one angle formula covers
			// both slopes.
			foldAngle = Math.PI / 4 - Math.atan2(bezierControl1.y - touchPoint.y, touchPoint.x - bezierControl1.x);
		} else {
			foldAngle = Math.PI / 4 - Math.atan2(touchPoint.y - bezierControl1.y, touchPoint.x - bezierControl1.x);
		}
		// Beyond this angle the flap-edge shadows are not drawn in this frame.
		if (Math.toDegrees(foldAngle) > 220.0d) {
			return;
		}
		// A point a fixed distance from the touch point in the direction of foldAngle. It closes
		// the two triangles that bound the shadows along the flap's edges.
		float offsetX = (float) (touchPoint.x + (35.35d * Math.cos(foldAngle)));
		float offsetY;
		if (isCornerDiagonal) {
			offsetY = (float) (touchPoint.y + (35.35d * Math.sin(foldAngle)));
		} else {
			offsetY = (float) (touchPoint.y - (35.35d * Math.sin(foldAngle)));
		}
		shadowClipPath.reset();
		shadowClipPath.moveTo(offsetX, offsetY);
		shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
		shadowClipPath.lineTo(bezierControl1.x, bezierControl1.y);
		shadowClipPath.lineTo(bezierStart.x, bezierStart.y);
		shadowClipPath.close();
		canvas.save();
		// The shadows fall on the current page outside the flap, inside the triangle along the
		// edge from the touch point to control 1.
		canvas.clipPath(curlPath, Region.Op.XOR);
		canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
		int left = 0;
		int right = 0;
		GradientDrawable cornerShadow = null;
		if (isCornerDiagonal) {
			left = (int) bezierControl1.x;
			right = ((int) bezierControl1.x) + 25;
			cornerShadow = cornerShadowLeft;
		} else {
			left = (int) (bezierControl1.x - 25);
			right = ((int) bezierControl1.x) + 1;
			cornerShadow = cornerShadowRight;
		}
		// Rotates a 25-pixel gradient strip so that it lies along the edge from control 1 to the
		// touch point.
		canvas.rotate((float) Math.toDegrees(Math.atan2(touchPoint.x - bezierControl1.x, bezierControl1.y - touchPoint.y)),
				bezierControl1.x, bezierControl1.y);
		cornerShadow.setBounds(left, (int) (bezierControl1.y - diagonal), right, (int) bezierControl1.y);
		cornerShadow.draw(canvas);
		canvas.restore();
		int xForShadowDrawing;
		// When control 2 falls above or below the view, the second edge is cut at that view edge,
		// and its end is moved 30 pixels horizontally away from the dragged corner's side.
		if (cornerX > 0) {
			xForShadowDrawing = 30;
		} else {
			xForShadowDrawing = -30;
		}
		if (bezierControl2.y < 0f) {
			crossPoint = computeIntersection(topLeft, topRight, touchPoint, bezierControl2);
			foldEndPoint.x = crossPoint.x - xForShadowDrawing;
			foldEndPoint.y = crossPoint.y;
		} else if (bezierControl2.y > viewHeight) {
			crossPoint = computeIntersection(bottomLeft, bottomRight, touchPoint, bezierControl2);
			foldEndPoint.x = crossPoint.x - xForShadowDrawing;
			foldEndPoint.y = crossPoint.y;
		} else {
			crossPoint = bezierControl2;
			foldEndPoint = cornerEnd;
		}
		shadowClipPath.reset();
		shadowClipPath.moveTo(offsetX, offsetY);
		shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
		shadowClipPath.lineTo(crossPoint.x, crossPoint.y);
		shadowClipPath.lineTo(foldEndPoint.x, foldEndPoint.y);
		shadowClipPath.close();
		canvas.save();
		canvas.clipPath(curlPath, Region.Op.XOR);
		canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
		int top = 0;
		int bottom = 0;
		GradientDrawable frontShadow = null;
		if (isCornerDiagonal) {
			top = (int) crossPoint.y;
			bottom = (int) (crossPoint.y + 25);
			frontShadow = cornerShadowTop;
		} else {
			top = (int) (crossPoint.y - 25);
			bottom = (int) crossPoint.y;
			frontShadow = cornerShadowBottom;
		}
		canvas.rotate((float) Math.toDegrees(Math.atan2(crossPoint.y - touchPoint.y, crossPoint.x - touchPoint.x)),
				crossPoint.x, crossPoint.y);
		frontShadow.setBounds((int) (crossPoint.x - diagonal), top, (int) crossPoint.x, bottom);
		frontShadow.draw(canvas);
		canvas.restore();
	}

	private void drawUnderPage(Canvas canvas, View underPage) {
		// Roughly half the distance between the start and control 1, used as the width of the
		// shadow on the flap's back.
		float cutFront = Math.abs((int) (bezierStart.x + bezierControl1.x) / 2 - bezierControl1.x);
		shadowClipPath.reset();
		shadowClipPath.moveTo(bezierVertex2.x, bezierVertex2.y);
		shadowClipPath.lineTo(bezierVertex1.x, bezierVertex1.y);
		shadowClipPath.lineTo(bezierEnd1.x, bezierEnd1.y);
		shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
		shadowClipPath.lineTo(bezierEnd2.x, bezierEnd2.y);
		shadowClipPath.close();
		GradientDrawable frontShadow;
		int shadowLeft;
		int shadowRight;
		if (isCornerDiagonal) {
			shadowLeft = (int) (bezierStart.x - 1.0f);
			shadowRight = (int) (bezierStart.x + cutFront + 1.0f);
			frontShadow = frontShadowLeft;
		} else {
			shadowLeft = (int) (bezierStart.x - cutFront - 1.0f);
			shadowRight = (int) (bezierStart.x + 1.0f);
			frontShadow = frontShadowRight;
		}
		canvas.save();
		// The clip is the flap itself: inside the curl path and inside the polygon bounded by the
		// curve midpoints, the curve ends and the touch point.
		canvas.clipPath(curlPath);
		canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
		float centerLine = (float) Math
				.toDegrees(Math.PI / 2 + Math.atan2(bezierControl2.y - touchPoint.y, bezierControl2.x - touchPoint.x));
		// atan2 returns the opposite direction for top corners, so the angle is turned by 180
		// degrees.
		if (cornerY == 0) {
			centerLine -= 180.0f;
		}
		transformMatrix.reset();
		// A one-point poly-to-poly mapping is a pure translation. It moves the horizontally
		// opposite corner onto the touch point; with corner (600,800) in a 600-wide view, (0,800)
		// lands on the touch point. The rotation then aligns the page with the flap.
		transformMatrix.setPolyToPoly(new float[]{Math.abs(viewWidth - cornerX), cornerY}, 0,
				new float[]{touchPoint.x, touchPoint.y}, 0, 1);
		transformMatrix.postRotate(centerLine, touchPoint.x, touchPoint.y);
		canvas.save();
		canvas.concat(transformMatrix);
		underPage.draw(canvas);
		canvas.restore();
		// Reuses the foldAngle that drawBackPage computed earlier in this frame.
		canvas.rotate(foldAngle, bezierStart.x, bezierStart.y);
		frontShadow.setBounds(shadowLeft, (int) bezierStart.y, shadowRight + 2, (int) (bezierStart.y + diagonal));
		frontShadow.draw(canvas);
		canvas.restore();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While the scroller runs, each frame moves the touch point and redraws, which animates
		// the fold.
		if (scroller.computeScrollOffset()) {
			touchPoint.x = scroller.getCurrX();
			touchPoint.y = scroller.getCurrY();
			postInvalidate();
		}
		// Completes a turn once: a left corner moves back one page, and any other corner moves
		// forward one. The current view is rebound in place, and the neighbour views are hidden
		// until the next drag.
		if (isAnimating && scroller.isFinished()) {
			isAnimating = false;
			if (isCornerOnLeft()) {
				currentIndex--;
			} else {
				currentIndex++;
			}
			currentView = adapter.getView(currentIndex, currentView, null);
			touchPoint.x = 0.01f;
			touchPoint.y = 0.01f;
			cornerX = 0;
			cornerY = 0;
			backgroundView.setVisibility(View.INVISIBLE);
			underlayView.setVisibility(View.INVISIBLE);
			postInvalidate();
			if (pageTurnListener != null)
				pageTurnListener.onPageTurned(pageCount, currentIndex);
		}
	}

	private void startAutoTurn(int s) {
		int dx;
		int dy;
		// The target is one pixel inside the opposite side edge and the corner's own top or bottom
		// edge. Example: touch (400,600), corner (600,800) gives dx = -399 and dy = 199, ending at
		// (1,799).
		if (cornerX > 0) {
			dx = (int) (-touchPoint.x + 1);
		} else {
			dx = (int) ((viewWidth - touchPoint.x) - 1);
		}
		if (cornerY > 0) {
			dy = (int) ((viewHeight - touchPoint.y) - 1);
		} else {
			dy = (int) (1 - touchPoint.y);
		}
		scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, s);
	}

	public void cancelAnimation() {
		if (!scroller.isFinished()) {
			// Aborting marks the scroller finished, so computeScroll applies an unfinished turn at
			// once instead of dropping it.
			scroller.abortAnimation();
			computeScroll();
		}
	}

	public boolean canTurnPage() {
		// Integer division: in a 600-pixel-wide view the drag must exceed 60 pixels.
		return cornerDistance > viewWidth / 10;
	}

	public boolean isCornerOnLeft() {
		return cornerX <= 0;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Each getView call is made without a reused view, so the current, background and underlay
		// pages are three separate views. Adding currentView first makes it draw before the
		// others, which depend on the curl path it builds.
		pageCount = this.adapter.getCount();
		currentView = null;
		backgroundView = null;
		underlayView = null;
		removeAllViews();
		if (pageCount == 0) {
			currentIndex = -1;
		} else {
			currentIndex = 0;
			currentView = this.adapter.getView(currentIndex, null, null);
			addView(currentView);
			if (pageCount > 1) {
				backgroundView = this.adapter.getView(currentIndex, null, null);
				underlayView = this.adapter.getView(currentIndex, null, null);
				backgroundView.setVisibility(View.INVISIBLE);
				underlayView.setVisibility(View.INVISIBLE);
				addView(backgroundView);
				addView(underlayView);
				backgroundView.getDrawingCache();
			}
		}
		touchPoint.x = 0.01f;
		touchPoint.y = 0.01f;
		cornerX = 0;
		cornerY = 0;
		// The listener is told even when the adapter is empty, with index -1.
		postInvalidate();
		if (pageTurnListener != null)
			pageTurnListener.onPageTurned(pageCount, currentIndex);
	}

	private class PageTouchListener implements OnTouchListener {
		private PageTouchListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Declining the first or last page's outward drag resets the corner to rest and
			// returns false, so the rest of that gesture is declined.
			if (v != PageWidget.this)
				return false;
			if (adapter == null)
				return false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (pageCount == 0)
					return false;
				cancelAnimation();
				updateCorner(event.getX(), event.getY());
				if (isCornerOnLeft()) {
					if (currentIndex == 0) {
						cornerX = 0;
						cornerY = 0;
						return false;
					} else {
						// The neighbour views are rebound to the target page, reusing the existing
						// views as convert views.
						backgroundView = adapter.getView(currentIndex - 1, backgroundView, null);
						underlayView = adapter.getView(currentIndex - 1, underlayView, null);
					}
				} else {
					if (currentIndex == pageCount - 1) {
						cornerX = 0;
						cornerY = 0;
						return false;
					} else {
						if (currentIndex < 0)
							currentIndex = 0;
						backgroundView = adapter.getView(currentIndex + 1, backgroundView, null);
						underlayView = adapter.getView(currentIndex + 1, underlayView, null);
					}
				}
				// A new drag replaces any animation; cancelAnimation above has already completed a
				// pending turn.
				isAnimating = false;
				touchPoint.x = event.getX();
				touchPoint.y = event.getY();
				backgroundView.setVisibility(View.VISIBLE);
				underlayView.setVisibility(View.VISIBLE);
				postInvalidate();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float eventX = event.getX();
				float eventY = event.getY();
				// The touch point is kept 0.01 inside the view, so the fold stays within the page
				// and never lands exactly on an edge.
				if (eventX > viewWidth) {
					touchPoint.x = viewWidth - 0.01f;
				} else if (eventX < 0f) {
					touchPoint.x = 0.01f;
				} else {
					touchPoint.x = eventX;
				}
				if (eventY > viewHeight) {
					touchPoint.y = viewHeight - 0.01f;
				} else if (eventY < 0f) {
					touchPoint.y = 0.01f;
				} else {
					touchPoint.y = eventY;
				}
				postInvalidate();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A long enough drag animates the turn over 500 ms. Otherwise the page snaps back
				// to rest and the neighbour views are hidden.
				if (canTurnPage()) {
					isAnimating = true;
					startAutoTurn(500);
				} else {
					touchPoint.x = 0.01f;
					touchPoint.y = 0.01f;
					cornerX = 0;
					cornerY = 0;
					backgroundView.setVisibility(View.INVISIBLE);
					underlayView.setVisibility(View.INVISIBLE);
				}
				postInvalidate();
				return true;
			} else {
				return true;
			}
		}
	}

	public void setOnPageTurnListener(OnPageTurnListener listener) {
		this.pageTurnListener = listener;
	}
}
