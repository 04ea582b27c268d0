/*
 * Auto-playing picture banner. On construction it loads the picture list from HomePicManager,
 * inflates a ViewPager with one page per picture and adds one indicator dot per picture plus a
 * white dot that slides over them. BannerHandler advances pages on a 5000 ms cycle.
 * BannerImageLoadListener resizes the banner as images arrive, and clicking a page opens the web
 * address stored in its tag.
 */
package com.galvetor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cq.jfr.yy.R;
import com.galvetor.homepic.HomePicManager;
import com.galvetor.ui.WebActivity;
import com.galvetor.json.HomePicJson;
import com.bramerel.view.RatioImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class HomePicBanner extends FrameLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private LinearLayout cursorContainer;
	private LinearLayout cursorSelectorContainer;
	private View cursorView;

	private BannerAdapter adapter;
	private ArrayList<RatioImageView> bannerViews = new ArrayList<RatioImageView>();
	private String className = getClass().getName();
	private HomePicManager dataProvider = new HomePicManager();

	/**
	 * Stays null when HomePicManager has no list; in that case no view is inflated and viewPager
	 * stays null.
	 */
	HomePicJson.PicJson[] pics;

	// 自动播放
	int currentPage = 0;
	/**
	 * Every message this handler receives advances the page, whatever its contents.
	 */
	Handler autoPlayHandler = new BannerHandler(this);

	public HomePicBanner(Context context) {
		super(context);
		loadBanner();
	}

	public HomePicBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBanner();
	}

	LinearLayout.LayoutParams indicatorParams;

	public void loadBanner() {
		dataProvider.loadHomePics();
		pics = dataProvider.getPicList();
		// Auto-play starts only when there is more than one picture and the second picture's type
		// equals "2".
		if (pics != null) {
			
//启动自动播放
			if(pics.length <= 1){
				
			} else {
				if (pics[1].type.equals("2")) {
					autoPlayHandler.sendEmptyMessageDelayed(0, 5000);
				}
			}
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.view_homepage_introduce, null);
			addView(view);
			viewPager = (ViewPager) view.findViewById(R.id.viewpager);
			adapter = new BannerAdapter();
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(this);
			cursorContainer = (LinearLayout) view
					.findViewById(R.id.linearlayout_cursor);
			cursorSelectorContainer = (LinearLayout) view
					.findViewById(R.id.linearlayout_cursor_selector);
			// Both containers are emptied before the dots are added, so the indicator shows no
			// stale dots.
			cursorContainer.removeAllViews();
			cursorSelectorContainer.removeAllViews();

			addCursors();
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Once laid out, the width is known. 手动调整高度 要求图片尺寸 100:32
		int h = (int) (getWidth() * 0.32);
		// Sets a 100:32 height from the new width, so a 1000 px wide banner becomes 320 px tall.
		// The cast requires a LinearLayout parent.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		params.height = h;
		setLayoutParams(params);
	}
	// 加载原点图
	private void addCursors() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// One grey dot is added per picture, and a single white dot goes into the selector
		// container to mark the current page.
		for (int i = 0; pics != null && i < pics.length; i++) {
			View cursor = inflater.inflate(R.layout.imv_cursor_circle, null);
			cursorContainer.addView(cursor);
		}
		cursorView = inflater.inflate(R.layout.imv_cursor_circle_white, null);
		cursorSelectorContainer.addView(cursorView);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		int leftMargin;
		if (indicatorParams == null) {
			indicatorParams = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
		}
		// The white dot moves one dot width per page. With a 20 px dot, position 1 and offset 0.5,
		// the margin is 30.
		leftMargin = (int) (cursorView.getWidth() * (position + positionOffset));
		indicatorParams.leftMargin = leftMargin;
		cursorView.setLayoutParams(indicatorParams);
		currentPage = (int) (positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Pages are the cached RatioImageViews themselves, so isViewFromObject compares the view with
	 * the object directly.
	 */
	class BannerAdapter extends PagerAdapter {
		final HomePicBanner banner = HomePicBanner.this;

		private BannerAdapter() {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) object;
			// Clears the page's tag and background before removing the view from the pager.
			view.setTag(false);
			view.setBackgroundResource(0);
			container.removeView(view);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// One page per picture.
			return pics == null ? 0 : pics.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			HomePicJson.PicJson p = pics[position];
			RatioImageView imageView;
			// Reuses a cached view only when the cache holds an entry past this position;
			// otherwise a new view is created and appended to the cache.
			if (bannerViews.size() - 1 > position) {
				imageView = bannerViews.get(position);
			} else {
				imageView = new RatioImageView(getContext());
				bannerViews.add(imageView);
			}

			// A reused view may still be attached elsewhere, and a view cannot be added to a
			// second parent.
			if (imageView.getParent() != null) {
				((ViewGroup) imageView.getParent()).removeView(imageView);
			}

			imageView.setImageResource(R.drawable.ic_circle_default);

			container.addView(imageView, 0);
			imageView.setOnClickListener(HomePicBanner.this);
			// onClick reads this string back as the address to open.
			imageView.setTag("http://activity.example/index.php/Index/index/id/" + p.id);
			ImageLoader.getInstance().displayImage(p.getPicUrl(getContext()),
					imageView, getSimpleOptions(), new BannerImageLoadListener(this));

			return imageView;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * POSITION_NONE makes the pager rebuild every page when the data set changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 始终重新创建页面
			return POSITION_NONE;
		}
	}

	ViewPager viewPager;

	/**
	 * Downsampled RGB_565 bitmaps are cached on disk but not in memory, which keeps banner images
	 * small.
	 */
	private DisplayImageOptions getSimpleOptions() {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load_default_big)
				.showImageForEmptyUri(R.drawable.ic_load_default_big)
				.showImageOnFail(R.drawable.ic_load_default_big)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
		return options;
	}

	/**
	 * Opens WebActivity with the clicked page's tag as the address and a fixed title.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), WebActivity.class);
		intent.putExtra("url", (String) v.getTag());
		intent.putExtra("title", "活动");
		getContext().startActivity(intent);
	}
}
