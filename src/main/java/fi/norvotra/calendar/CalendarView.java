package fi.norvotra.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import fi.norvotra.curl.CurlView;

/**
 * Stands in for a 3D calendar renderer: the plain page-turning CurlView over a desk picture, with
 * the calendar's binding strip along the top of the pages.
 */
public class CalendarView extends CurlView {

	/** Calendar provider: the month sheets, the binding strip (b) and the desk background (c). */
	public interface a_2 {
		int a();

		void a(fi.norvotra.calendar.e page, int width, int height, int index);

		void b(fi.norvotra.calendar.e strip, int width, int height, int index);

		void c(fi.norvotra.calendar.e desk, int width, int height, int index);
	}

	public interface c_2 {
		void a(int width, int height);
	}

	private a_2 calendarProvider;
	private fi.norvotra.calendar.e strip, desk;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageProvider(final a_2 provider) {
		calendarProvider = provider;
		strip = desk = null;
		super.setPageProvider(new CurlView.c_2() {
			@Override
			public int a() {
				return provider.a();
			}

			@Override
			public void a(fi.norvotra.curl.f page, int width, int height, int index) {
				provider.a((fi.norvotra.calendar.e) page, width, height, index);
			}
		});
	}

	public void setSizeChangedObserver(final c_2 observer) {
		super.setSizeChangedObserver(new CurlView.e() {
			@Override
			public void a(int width, int height) {
				observer.a(width, height);
			}
		});
	}

	@Override
	protected fi.norvotra.curl.f newPage() {
		return new fi.norvotra.calendar.e();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		strip = desk = null;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (calendarProvider == null || getWidth() == 0) {
			super.onDraw(canvas);
			return;
		}
		if (desk == null) {
			desk = new fi.norvotra.calendar.e();
			calendarProvider.c(desk, getWidth(), getHeight(), 0);
		}
		draw(canvas, desk, new Rect(0, 0, getWidth(), getHeight()));
		super.onDraw(canvas);
		Rect area = pageArea();
		int h = Math.max(1, area.height() / 10);
		if (strip == null) {
			strip = new fi.norvotra.calendar.e();
			calendarProvider.b(strip, area.width(), h, 0);
		}
		draw(canvas, strip, new Rect(area.left, area.top - h / 2, area.right, area.top + h / 2));
	}
}
