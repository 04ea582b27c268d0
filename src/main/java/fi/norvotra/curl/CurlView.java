package fi.norvotra.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stands in for a page-curl renderer (OpenGL): a plain view that shows the provider's sheets, one
 * page or two side by side, and turns a page when swiped. A tap reports the picture tapped:
 * side 1 of sheet i is 2 * i, side 2 is 2 * i + 1.
 */
public class CurlView extends View {

	/** One page at a time. */
	public static final int SHOW_ONE_PAGE = 1;
	/** Two pages side by side. */
	public static final int SHOW_TWO_PAGES = 2;

	/** Whether the outer pager may scroll: false while a page turns. */
	public interface OnEnableViewPagerScrollListener {
		void enableViewPagerScroll(boolean enable);
	}

	/** The picture tapped. */
	public interface CurPageClickListener {
		void onCurPageClick(int item);
	}

	/** Page provider: the sheet count, and the bitmaps of sheet index. */
	public interface PageProvider {
		int getPageCount();

		void updatePage(CurlPage page, int width, int height, int index);
	}

	/** Told of each size change before pages are laid out. */
	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	private PageProvider provider;
	private SizeChangedObserver sizeObserver;
	private OnEnableViewPagerScrollListener scrollListener;
	private CurPageClickListener clickListener;
	private int currentIndex;
	private int viewMode = SHOW_ONE_PAGE;
	private final RectF margins = new RectF();
	private final SparseArray<CurlPage> pages = new SparseArray<CurlPage>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final int touchSlop;
	private float downX;
	private boolean moved;

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageProvider(PageProvider provider) {
		this.provider = provider;
		pages.clear();
		setCurrentIndex(currentIndex);
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		sizeObserver = observer;
	}

	public void setOnEnableViewPagerScrollListener(OnEnableViewPagerScrollListener listener) {
		scrollListener = listener;
	}

	public void setCurPageClickListener(CurPageClickListener listener) {
		clickListener = listener;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		int max = provider == null ? 0 : provider.getPageCount();
		currentIndex = Math.max(0, Math.min(index, max));
		invalidate();
	}

	public void setViewMode(int mode) {
		viewMode = mode;
		pages.clear();
		invalidate();
	}

	/** Margins around the pages, as fractions of the view's width and height. */
	public void setMargins(float left, float top, float right, float bottom) {
		margins.set(left, top, right, bottom);
		pages.clear();
		invalidate();
	}

	public void onPause() {
		pages.clear();
	}

	public void onResume() {
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		pages.clear();
		if (sizeObserver != null)
			sizeObserver.onSizeChanged(w, h);
	}

	/** The area the pages fill: two pages side by side in SHOW_TWO_PAGES. */
	protected Rect pageArea() {
		return new Rect((int) (getWidth() * margins.left), (int) (getHeight() * margins.top),
				(int) (getWidth() * (1 - margins.right)), (int) (getHeight() * (1 - margins.bottom)));
	}

	/** Where side (0 front, 1 back) of a sheet shows, or null when it doesn't. */
	private Rect sideRect(int sheet, int side) {
		Rect area = pageArea();
		if (viewMode == SHOW_TWO_PAGES) {
			int mid = area.centerX();
			if (side == 1 && sheet == currentIndex - 1)
				return new Rect(area.left, area.top, mid, area.bottom);
			if (side == 0 && sheet == currentIndex)
				return new Rect(mid, area.top, area.right, area.bottom);
			return null;
		}
		int count = provider.getPageCount();
		if (currentIndex < count ? side == 0 && sheet == currentIndex : side == 1 && sheet == count - 1)
			return area;
		return null;
	}

	private CurlPage page(int sheet, int width, int height) {
		CurlPage page = pages.get(sheet);
		if (page == null) {
			page = newPage();
			provider.updatePage(page, width, height, sheet);
			pages.put(sheet, page);
		}
		return page;
	}

	protected CurlPage newPage() {
		return new CurlPage();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (provider == null || getWidth() == 0)
			return;
		for (int sheet = Math.max(0, currentIndex - 1); sheet <= currentIndex && sheet < provider.getPageCount(); sheet++) {
			for (int side = 0; side < 2; side++) {
				Rect r = sideRect(sheet, side);
				if (r == null || r.isEmpty())
					continue;
				drawSide(canvas, page(sheet, r.width(), r.height()), side, r);
			}
		}
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (Math.abs(pages.keyAt(i) - currentIndex) > 1)
				pages.removeAt(i);
		}
	}

	private void drawSide(Canvas canvas, CurlPage page, int side, Rect r) {
		if (page.bitmaps[side] != null && !page.bitmaps[side].isRecycled()) {
			canvas.drawBitmap(page.bitmaps[side], null, r, paint);
		} else {
			paint.setColor(page.colors[side]);
			canvas.drawRect(r, paint);
		}
	}

	/** Draws the front of a sheet over r. */
	protected void draw(Canvas canvas, CurlPage page, Rect r) {
		drawSide(canvas, page, 0, r);
	}

	private boolean canTurn(boolean forward) {
		int last = viewMode == SHOW_TWO_PAGES ? provider.getPageCount() : provider.getPageCount() - 1;
		return forward ? currentIndex < last : currentIndex > 0;
	}

	private void enableOuterScroll(boolean enable) {
		if (scrollListener != null)
			scrollListener.enableViewPagerScroll(enable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (provider == null)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			moved = false;
			enableOuterScroll(false);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (!moved && Math.abs(dx) > touchSlop) {
				moved = true;
				// A swipe to where no page is left goes to the outer pager.
				enableOuterScroll(!canTurn(dx < 0));
			}
			return true;
		case MotionEvent.ACTION_UP:
			float upDx = event.getX() - downX;
			if (moved) {
				if (canTurn(upDx < 0))
					setCurrentIndex(currentIndex + (upDx < 0 ? 1 : -1));
			} else {
				tapped(event.getX(), event.getY());
			}
			enableOuterScroll(true);
			return true;
		case MotionEvent.ACTION_CANCEL:
			enableOuterScroll(true);
			return true;
		default:
			return true;
		}
	}

	private void tapped(float x, float y) {
		if (clickListener == null)
			return;
		for (int sheet = Math.max(0, currentIndex - 1); sheet <= currentIndex && sheet < provider.getPageCount(); sheet++) {
			for (int side = 0; side < 2; side++) {
				Rect r = sideRect(sheet, side);
				if (r != null && r.contains((int) x, (int) y)) {
					clickListener.onCurPageClick(sheet * 2 + side);
					return;
				}
			}
		}
	}
}
