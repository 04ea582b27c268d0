/*
 * A list row whose content slides left under the finger to reveal a delete button, and which
 * starts a work submission on a short tap. onTouch, set on the inflated content, detects taps
 * itself, disables the ListView while the finger is down and hands other events to a
 * GestureDetector whose callbacks move the content. Each press first collapses the row through
 * SwipeHandler, which then clears isActive; only after that does onScroll move the content.
 * Loading, failure and album tasks are posted to mainHandler, so other threads may request them.
 */
package com.galvetor.download;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cq.jfr.yy.R;
import com.galvetor.collage.CollageRenderer;
import com.galvetor.collage.PictureDownloader;
import com.galvetor.dialog.ProgressWaitDialog;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.json.GoodsListJson.GoodItem;
import com.galvetor.work.Works;

public class SwipeItemView extends RelativeLayout implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

	private GestureDetector gestureDetector = new GestureDetector(this);
	/**
	 * The what of every message this view sends to animHandler, so removeMessages(modeFlag) can
	 * cancel a pending chain.
	 */
	private final int modeFlag = 1;
	/**
	 * True while SwipeHandler collapses the row; onScroll ignores movement until it is cleared.
	 */
	boolean isActive = true;

	View deleteView;
	View workInfoView;
	private View checkBoxView;

	/**
	 * Static, so it is shared by all rows: cleared when any row scrolls and set again when a row's
	 * margin reaches 0.
	 */
	static boolean touchAllowed = true;

	/**
	 * No-argument Handler, bound to the looper of the thread that builds the view.
	 */
	private Handler mainHandler = new Handler();
	ProgressWaitDialog loadingDialog;

	Works work = new Works();

	GoodItem goods;

	AlbumStyleJson albumStyle;

	private OnResetListener resetListener;

	private ListView listView;

	public SwipeItemView(Context context) {
		super(context);
		initViews(context);
	}

	public SwipeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setGoodsItem(GoodItem goodsItem) {
		this.goods = goodsItem;
	}

	public void setStyleJson(AlbumStyleJson albumStyle) {
		this.albumStyle = albumStyle;
	}

	private void initViews(Context context) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.adapter_mywork, null);

		addView(convertView);
		convertView.setOnTouchListener(this);

		workInfoView = findViewById(R.id.view_workinfo);
		deleteView = findViewById(R.id.btn_delete);
		checkBoxView = findViewById(R.id.checkbox);

	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Restarts the collapse on every press, so a row left open closes first.
		isActive = true;
		animHandler.sendEmptyMessage(modeFlag);

		// Skipped when called from collapse with null. onReset calls collapse on every row, so
		// without this check the calls would recurse endlessly.
		if(e!=null && resetListener!=null)
			resetListener.onReset();
		
		// Through the detector this becomes onTouch's return value for ACTION_DOWN.
		if (touchAllowed)
			return true;
		else
			return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d("onSingleTapUp", "onSingleTapUp");
		return false;
	}

	public boolean isOpen() {

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) workInfoView
				.getLayoutParams();
		// Only a fully open row counts; a margin partway, still snapping, gives false.
		return layoutParams.rightMargin == deleteView.getWidth();
	}

	private boolean hasScrolled = false;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.d("onScroll", distanceX + "");

		hasScrolled = true;
		touchAllowed = false;
		if (isActive)	return false;

		animHandler.removeMessages(modeFlag);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) workInfoView
				.getLayoutParams();
		int margin = layoutParams.rightMargin;

		// distanceX is the previous x minus the current x, so moving left grows the margin. With a
		// 100 px button, margin 80 and distanceX 30 give 110, clamped to 100; margin 10 and
		// distanceX -25 give -15, clamped to 0.
		int newMargin = margin + (int) distanceX;

		if (newMargin >= deleteView.getWidth()) {
			newMargin = deleteView.getWidth();
		} else if (newMargin < 0) {
			newMargin = 0;

			touchAllowed = true;
		}

		// Stretches the delete button to the row height so it covers the whole revealed strip.
		if (deleteView.getHeight() != workInfoView.getHeight()) {
			LayoutParams deleteParams = (RelativeLayout.LayoutParams) deleteView
					.getLayoutParams();
			deleteParams.height = workInfoView.getHeight();
			deleteView.setLayoutParams(deleteParams);
		}

		layoutParams.rightMargin = newMargin;

		workInfoView.setLayoutParams(layoutParams);
		workInfoView.scrollTo(newMargin, 0);

		// Keeps the list from scrolling while the row follows the finger.
		if (listView != null)
			listView.setEnabled(false);

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		Log.d("onFling", velocityX + "");
		animHandler.sendEmptyMessage(modeFlag);
		return false;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Log.d("onTouch", event.getAction() + "");

		// Starts the tap timer and resets the scroll flag for this gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hasScrolled = false;
			lastTouchTime=System.currentTimeMillis();
		}
		
		if (listView != null)
			listView.setEnabled(false);

		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {

			// 未滑动的短按视为点击
			if(event.getAction() == MotionEvent.ACTION_UP && !hasScrolled && System.currentTimeMillis()-lastTouchTime<1000){
				lastTouchTime=System.currentTimeMillis();
				onClick(null);
			}
			
			if (listView != null)
				listView.setEnabled(true);

			Log.d("View", "MotionEvent.ACTION_UP");

			// UP and CANCEL are consumed here and never reach the detector; this message starts
			// the snap open or shut.
			animHandler.sendEmptyMessage(modeFlag);

			return true;
		}

		return gestureDetector.onTouchEvent(event);

	}

	public void collapse() {
		// Passing null runs the collapse without calling resetListener.
		onDown(null);
	}

	Handler animHandler = new SwipeHandler(this);

	public void setOnResetListener(OnResetListener listener) {
		this.resetListener = listener;
	}

	private long lastTouchTime=0;
	CollageRenderer.Listener renderCallback = new SwipeCallback(this);

	static void showLoadingMessage(SwipeItemView owner, String text) {

		owner.mainHandler.post(new ShowLoadingTask(owner, text));

	}

	final void dismissLoading() {

		mainHandler.post(new DismissLoadingTask(this));

	}

	/**
	 * Needs an item set through setGoodsItem; an item whose image count differs from reqPics only
	 * gets a toast.
	 */
	private void submitWork() {

		if (goods.imgList == null
				|| goods.imgList.length != goods.reqPics) {
			Toast.makeText(this.getContext(), "作品图片错误", Toast.LENGTH_SHORT).show();
			return;
		}

		showLoadingMessage(this, "");

		new PictureDownloader(new ImageDownloadListener(
				SwipeItemView.this)).downloadPictures(goods);

	}

	public interface OnResetListener {
		void onReset();
	}

	@Override
	public void onClick(View v) {
		submitWork();
	}

	final void showFailed() {
		mainHandler.post(new ShowDownloadFailedTask(this));
	}

	final void openAlbum() {
		mainHandler.post(new OpenAlbumTask(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
