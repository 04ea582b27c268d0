/*
 * Shows a full-screen, swipeable pager of zoomable photos whose relative paths come in the "urls"
 * intent extra, opening at the page given by the "item" extra. The inner pager adapter keeps a
 * pool of zoom views: it reuses any view that has been detached from the pager and creates a new
 * one only when all are attached. Each image is loaded through ImageLoader from a base address
 * taken from a string resource, and its zoom is reset to the minimum scale. The display options
 * are built once, on first use, and shared by every page.
 */
package com.galvetor.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cq.jfr.yy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import lib.photo.view.widget.ZoomImageView;

public class OrderPhotoVeiwLargeActivity extends Activity {

	// 适配器
	private PhotoPagerAdapter adapter;
	// ViewPager
	private ViewPager viewPager;
	// 地址列表
	private String[] urls;
	// 显示选项
	private DisplayImageOptions displayOptions;
	// 图片视图列表
	private ArrayList<ZoomImageView> photoViews = new ArrayList<ZoomImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vieworderphoto_large);

		// 获得地址列表
		urls = getIntent().getStringArrayExtra("urls");
		// 初始化适配器
		adapter = new PhotoPagerAdapter();
		// 初始化ViewPager
		viewPager = (ViewPager) findViewById(R.id.view_pager_photo);
		// The adapter must be set before setCurrentItem, because the pager clamps the requested
		// index against the adapter's count.
		viewPager.setAdapter(adapter);

		// Defaults to the first page when the extra is absent; an index past the end is clamped to
		// the last page.
		int item = getIntent().getIntExtra("item", 0);
		// 设置所选择的item
		viewPager.setCurrentItem(item);
	}

	/**
	 * 返回按钮点击事件
	 * 
	 * @param view
	 */
	public void onBackViewClick(View view) {
		// Takes the same path as the system back key, which finishes the activity.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * ViewPager适配器
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ZoomImageView photoView = (ZoomImageView) object;
			container.removeView(photoView);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// A missing "urls" extra gives an empty pager, so instantiateItem is never asked to
			// index a null array.
			return urls == null ? 0 : urls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 获得地址
			String url = urls[position];

			ZoomImageView photoView = null;
			// 遍历photoViews查找没有被使用的视图
			for (ZoomImageView view : photoViews) {
				// A view with no parent has been removed by destroyItem and is free to reuse. The
				// pool therefore grows only up to the largest number of pages the pager holds
				// attached at one time.
				if (view.getParent() == null) {
					photoView = view;
					break;
				}
			}

			// 如果没有可用的，就创建一个新的，并添加到列表中
			if (photoView == null) {
				photoView = new ZoomImageView(OrderPhotoVeiwLargeActivity.this);
				// 设置任意尺寸图片居中显示
				photoView.setScaleType(ImageView.ScaleType.CENTER);
				photoViews.add(photoView);
			}

			// 插入到容器中
			container.addView(photoView, 0);

			// The memory cache is cleared before every load, and the options disable memory
			// caching, so each image comes from the disk cache or the network. The address is
			// built by removing "index.php" from the resource string and appending the relative
			// path: "base/index.php" plus "a.jpg" gives "base/a.jpg".
			ImageLoader.getInstance().clearMemoryCache();

			// 显示图片
			ImageLoader.getInstance().displayImage(getResources().getString(R.string.imgurl).replace("index.php", "") + url,
					photoView, getDisplayOptions());

			// 还原缩放
			photoView.setScale(photoView.getMinimumScale());

			// The page key is the view itself, which is why isViewFromObject can compare the view
			// with the object directly.
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every item as gone makes the pager rebuild all pages whenever the data set
			// changes.
			return POSITION_NONE;
		}
	}

	/**
	 * 获得显示选项
	 * 
	 * @return 显示选项
	 */
	private DisplayImageOptions getDisplayOptions() {
		if (displayOptions == null) {
			// Loading, empty-URI and failure states all show the same placeholder. In-sample
			// decoding at integer ratios and the 16-bit RGB_565 format keep large photos' memory
			// use down.
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_default)
					.showImageForEmptyUri(R.drawable.ic_load_default).showImageOnFail(R.drawable.ic_load_default)
					.cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return displayOptions;
	}

}
