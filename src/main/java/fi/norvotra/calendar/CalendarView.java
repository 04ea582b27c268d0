/*
 * Adds a calendar look to the page-turning view. The calendar provider is wrapped as a base
 * provider, and onDraw paints a full-size background, then the pages, then a binding strip across
 * the top edge of the page area. The background and strip are built once from the provider and
 * cached, and a new provider or a size change clears them so they are rebuilt at the new size.
 * Pages are created as CalendarPage, which the wrapper casts back.
 */
package fi.norvotra.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import fi.norvotra.curl.CurlPage;
import fi.norvotra.curl.CurlView;

/**
 * Stands in for a 3D calendar renderer: the plain page-turning CurlView over a desk picture, with
 * the calendar's binding strip along the top of the pages.
 */
public class CalendarView extends CurlView {

	/** Calendar provider: the month sheets, the binding strip (top) and the desk background. */
	public interface PageProvider {
		int getPageCount();

		void updatePage(CalendarPage page, int width, int height, int index);

		void updateTop(CalendarPage top, int width, int height, int index);

		void updateBackground(CalendarPage background, int width, int height, int index);
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	private PageProvider calendarProvider;
	private CalendarPage top, background;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageProvider(final PageProvider provider) {
		calendarProvider = provider;
		// The cached sheets came from the previous provider, so they are dropped.
		top = background = null;
		super.setPageProvider(new CurlView.PageProvider() {
			@Override
			public int getPageCount() {
				return provider.getPageCount();
			}

			@Override
			public void updatePage(CurlPage page, int width, int height, int index) {
				// The cast holds because newPage here returns only CalendarPage.
				provider.updatePage((CalendarPage) page, width, height, index);
			}
		});
	}

	public void setSizeChangedObserver(final SizeChangedObserver observer) {
		super.setSizeChangedObserver(new CurlView.SizeChangedObserver() {
			@Override
			public void onSizeChanged(int width, int height) {
				observer.onSizeChanged(width, height);
			}
		});
	}

	@Override
	protected CurlPage newPage() {
		return new CalendarPage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		top = background = null;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no provider yet, or before the view has a width, only the base drawing runs.
		if (calendarProvider == null || getWidth() == 0) {
			super.onDraw(canvas);
			return;
		}
		if (background == null) {
			background = new CalendarPage();
			calendarProvider.updateBackground(background, getWidth(), getHeight(), 0);
		}
		draw(canvas, background, new Rect(0, 0, getWidth(), getHeight()));
		super.onDraw(canvas);
		Rect area = pageArea();
		// The strip is a tenth of the page area's height, at least 1 pixel, and centred on its top
		// edge. For example, an area 400 high gives h 40, drawn from 20 above to 20 below the top.
		int h = Math.max(1, area.height() / 10);
		if (top == null) {
			top = new CalendarPage();
			calendarProvider.updateTop(top, area.width(), h, 0);
		}
		draw(canvas, top, new Rect(area.left, area.top - h / 2, area.right, area.top + h / 2));
	}
}
