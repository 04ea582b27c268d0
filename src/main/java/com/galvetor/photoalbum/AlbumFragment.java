/*
 * Shows a work's pictures as a page-curl book. onActivityCreated reads the work from the launching
 * intent and restores the page index from the activity's last non-configuration instance. It then
 * connects a PageProvider and a SizeListener to the CurlView and starts loading the background
 * image, and onLoadingComplete resizes the background views when that load finishes. The CurlView
 * reports drags through enableViewPagerScroll, which switches the host activity's paging on or
 * off. It reports taps through onCurPageClick, which opens a large view of one picture once
 * setNewWork(true) has enabled clicks.
 */
package com.galvetor.photoalbum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cq.jfr.yy.R;
import com.galvetor.collage.PicSizeStore;
import com.galvetor.ui.NewWorkPicViewLargeActivity;
import com.galvetor.ui.PhotoAlbumActivity;
import com.galvetor.util.BitmapUtils;
import com.galvetor.util.FileHelper;
import com.galvetor.work.Works;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import fi.norvotra.curl.CurlPage;
import fi.norvotra.curl.CurlView;

import java.io.File;

public class AlbumFragment extends Fragment implements ImageLoadingListener,
		CurlView.OnEnableViewPagerScrollListener, CurlView.CurPageClickListener {

	private CurlView curlView;
	private Works work;
	/**
	 * Side in pixels of the square cover picture; the value read from PicSizeStore holds only
	 * until page 0 is drawn.
	 */
	private int picSize = 0;
	/**
	 * Size of the first page texture the CurlView asked for, recorded once in updatePage.
	 */
	private int pageWidth;
	private int pageHeight;
	private ImageView bgImage;
	private ImageView bgColorImage;
	private HomeFragment homeFragment;
	private DisplayImageOptions displayOptions;
	/**
	 * Set until the first page size reported by the renderer has been stored.
	 */
	private boolean needsPageSize = true;
	/**
	 * Starts false, so page clicks are ignored until setNewWork(true) is called.
	 */
	private boolean clickEnabled;
	Handler handler = new Handler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// work must be present: its filepaths and backgroundPicUrl are read here and in later
		// callbacks.
		work = getActivity().getIntent().getParcelableExtra("work");
		int curPos = 0;
		// The saved instance must be an Integer for the unboxing cast; with nothing saved the book
		// opens at page 0.
		if (getActivity().getLastNonConfigurationInstance() != null) {
			curPos = (Integer) getActivity().getLastNonConfigurationInstance();
		}
		bgImage = (ImageView) getActivity().findViewById(R.id.imv_bg);
		bgColorImage = (ImageView) getActivity().findViewById(R.id.imv_bg_color);
		curlView = (CurlView) getActivity().findViewById(R.id.curl);
		curlView.setPageProvider(new PageProvider(work.filepaths));
		curlView.setSizeChangedObserver(new SizeListener());
		curlView.setCurrentIndex(curPos);
		curlView.setBackgroundColor(0x00000000);
		curlView.setOnEnableViewPagerScrollListener(this);
		curlView.setCurPageClickListener(this);
		picSize = new PicSizeStore().getSize();
		loadBackground();
	}

	/**
	 * The fragment is its own listener, so only a completed load resizes and reveals the
	 * background views; failed or cancelled loads do nothing more.
	 */
	private void loadBackground() {
		ImageLoader.getInstance().displayImage(work.backgroundPicUrl,
				bgImage, getDisplayOptions(), this);
	}

	/**
	 * This flag is the only gate in onCurPageClick, so until this is called with true every tap is
	 * ignored.
	 */
	public void setNewWork(boolean clickEnabled) {
		this.clickEnabled = clickEnabled;
	}

	/**
	 * Built on first use and reused afterwards: ic_load_default is shown while loading, for an
	 * empty URI and on failure, and images are cached in memory and on disk and decoded with
	 * integer subsampling into RGB_565.
	 */
	private DisplayImageOptions getDisplayOptions() {
		if (displayOptions != null)
			return displayOptions;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load_default)
				.showImageForEmptyUri(R.drawable.ic_load_default)
				.showImageOnFail(R.drawable.ic_load_default).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		displayOptions = options;
		return options;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photo_album, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The fragment lifecycle calls onPause before onDestroyView, so onPause still reaches the
		// CurlView; onResume and the other callers need a new onActivityCreated first.
		curlView = null;
		work = null;
		bgColorImage = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		curlView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		curlView.onResume();
	}



	/**
	 * Bitmap provider.
	 */
	private class PageProvider implements CurlView.PageProvider {

		/**
		 * Only the length of this array is read, to count pages.
		 */
		private String[] filePaths;

		public PageProvider(String[] paths) {
			filePaths = paths;
		}

		// The cover is shown alone, the remaining pictures two per page.
		public int getPageCount() {
			// Integer division, so 4 paths give 1 + 2 = 3 pages, and 5 paths give 3 pages as well.
			return 1 + filePaths.length / 2;
		}

		/**
		 * @param posistion
		 *            begin from 0.
		 */
		private Bitmap createPage(final int width, final int height, int posistion) {
			Bitmap bitmap = null;
			Bitmap temp = bitmap;
			// Picture 0 is decoded at full size. Other indices are decoded only if their file
			// exists, subsampled toward the page width and height.
			if (posistion == 0) {
				temp = BitmapFactory.decodeFile(FileHelper.getPicFilePath("" + posistion));
			} else {
				final File file = new File(FileHelper.getPicFilePath("" + posistion));
				if (file.exists()) {
					bitmap = BitmapUtils.decodeSampled(FileHelper.getPicFilePath("" + posistion), width, height);
					temp = bitmap;
				}

			}
			// Any index whose file is missing or fails to decode gets the ic_album_last_page
			// drawable instead.
			if (temp == null)
				temp = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_album_last_page);
			Bitmap b = null;
			// In both branches the source bitmap is recycled once it has been drawn, because only
			// the composed bitmap b is returned.
			if (posistion == 0) {
				// Overwrites the value read from PicSizeStore: 30% of getView().getWidth(), e.g. 1080
				// gives 324.
				picSize = (int)(getView().getWidth() * 0.3);
				b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(b);
				BitmapUtils.drawScaledCentered(canvas, temp, picSize, picSize);
				temp.recycle();
			} else {
				// Odd indices pass true to composeAvatar and also get a gray 2-pixel line along
				// the full height at x = 0. Even indices pass false and get no line.
				if (posistion % 2 == 1) {
					b = BitmapUtils.composeAvatar(width, height, temp, 0.05f,
							10, true, posistion);
					temp.recycle();
					// draw a line.
					Canvas canvas = new Canvas(b);
					Paint linePaint = new Paint();
					linePaint.setColor(Color.GRAY);
					linePaint.setStrokeWidth(2);
					canvas.drawLine(0, 0, 0, canvas.getHeight(), linePaint);
				} else {
					b = BitmapUtils.composeAvatar(width, height, temp, 0.05f,
							10, false,  posistion);
					temp.recycle();
				}
			}

			return b;
		}

		/**
		 * Page p takes picture 2p on its front and 2p + 1 on its back, so page 0 shows 0 and 1,
		 * and page 2 shows 4 and 5.
		 */
		@Override
		public void updatePage(CurlPage renderer, int width, int height, int posistion) {
			// Remember the size of the first page rendered.
			if (needsPageSize) {
				pageWidth = width;
				pageHeight = height;
				needsPageSize = false;
			}

			renderer.setTexture(createPage(width, height, posistion * 2), CurlPage.SIDE_FRONT);
			renderer.setTexture(createPage(width, height, posistion * 2 + 1), CurlPage.SIDE_BACK);
		}
	}

	/**
	 * The host activity must be a PhotoAlbumActivity, or the cast fails.
	 */
	@Override
	public void enableViewPagerScroll(boolean enableScroll) {
		((PhotoAlbumActivity) getActivity()).setScrollEnabled(enableScroll);
	}

	@Override
	public void onCurPageClick(int curItem) {
		if (!clickEnabled)
			return;
		if (curItem < 0)
			return;
		if(curItem == work.filepaths.length)
			return;
		Intent intent = new Intent(getActivity(), NewWorkPicViewLargeActivity.class);
		intent.putExtra("work", work);
		intent.putExtra("item", curItem - 1);
		startActivity(intent);
		
	}

	/**
	 * Switches the page mode when the view size changes.
	 */
	private class SizeListener implements CurlView.SizeChangedObserver {
		/**
		 * A 1920×1080 view shows two pages with a bottom margin of 0.095. A 1080×1920 view shows
		 * one page with every margin 0.1.
		 */
		@Override
		public void onSizeChanged(int width, int height) {
			// Landscape (width > height) shows two pages, otherwise one; a square view counts as
			// portrait.
			if (width > height) {
				curlView.setViewMode(CurlView.SHOW_TWO_PAGES);
				curlView.setMargins(0.1f, 0.1f, 0.1f, 0.095f);
			} else {
				curlView.setViewMode(CurlView.SHOW_ONE_PAGE);
				curlView.setMargins(0.1f, 0.1f, 0.1f, 0.1f);
			}
		}
	}

	/**
	 * Asks a crop activity for a width×height result from imagePath. The result is written to the
	 * picture file for item instead of being returned as data, and it comes back under request
	 * code 0.
	 */
	private void startCrop(int width, int height, String imagePath,
			int item) {
		Uri uri = Uri.fromFile(new File(imagePath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		Uri cropUri = Uri.parse("file:/"
				+ FileHelper.getPicFilePath(""
                + item));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		startActivityForResult(intent, 0);
	}

	public void setHomeFragment(final HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	/**
	 * Returns the CurlView's page index boxed as an Object; onActivityCreated reads an Integer
	 * back from the last non-configuration instance.
	 */
	public Object getCurrentIndex() {
		return curlView.getCurrentIndex();
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	/**
	 * Both background views become visible only here and are sized from the fragment's view. For a
	 * 1080×1920 view, bgImage becomes 896×1708 and bgColorImage becomes 864×1612. The layout
	 * params must be RelativeLayout.LayoutParams for the casts to work.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		bgImage.setVisibility(View.VISIBLE);
		bgColorImage.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bgImage.getLayoutParams();
		int windowWidth = getView().getWidth();
		int windowHeight = getView().getHeight();
		params.width = (int)(0.83*windowWidth);
		params.height = (int)(0.89*windowHeight);

		bgImage.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams)bgColorImage.getLayoutParams();
		params.width = (int)(0.8*windowWidth);
		params.height = (int)(0.84*windowHeight);
		bgColorImage.setLayoutParams(params);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
