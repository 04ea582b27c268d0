/*
 * Shows the home image in a pull-to-refresh WebView. On creation the fragment copies the bundled
 * images to disk, shows whatever is stored locally and, at most once an hour per instance, asks
 * the server for new image URLs. HomeImgCallback then starts a FileDownloadThread. Its success or
 * failure posts ShowContentRunnable, which reloads the local image and prefers the downloaded
 * file. A ScrollWatcher thread shows the new-album button again 300 ms after scrolling stops.
 * onDestroy stops the watcher, cancels the download and destroys the WebView.
 */
package com.galvetor.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.galvetor.api.ApiClient;
import com.galvetor.collage.FileDownloadThread;
import com.galvetor.homepic.NewHomePicManager;
import com.galvetor.ui.GoodsIntroduceActivity;
import com.galvetor.ui.MyApplication;
import com.galvetor.util.FileHelper;
import com.galvetor.util.ToastUtils;
import com.galvetor.work.Works;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HomePageFragment extends Fragment implements View.OnClickListener, View.OnScrollChangeListener, FileDownloadThread.DownloadListener {

	PullToRefreshWebView refreshView;
	TextView newAlbumView;
	private Handler handler = new Handler();
	NewHomePicManager homeDataStore = new NewHomePicManager();
	/**
	 * Starts at 0, so the first onActivityCreated always fetches; after that the hour is measured
	 * from the last fetch.
	 */
	private long lastLoadTime = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findviews();
		copyAssetImages();
		requestRefresh();

		// 间隔1小时请求一次
		if (System.currentTimeMillis() - lastLoadTime > 3600000) {
			lastLoadTime = System.currentTimeMillis();
			fetchHomeImages();
		}

		// The old watcher is told to stop before a new one starts, so repeated creation leaves
		// only one loop running after the old one's current sleep ends.
		if (scrollWatcher != null) {
			scrollWatcher.running = false;
		}
		scrollWatcher = new ScrollWatcher();
		scrollWatcher.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homepage, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The download is cancelled and the WebView destroyed so no callback or page load outlives
		// the fragment.
		if(scrollWatcher != null) {  scrollWatcher.running = false; }
		if(downloadThread != null) { downloadThread.cancel(); }
		if(webView != null) { webView.destroy(); webView.destroyDrawingCache();}
		webView = null;
	}

	private void findviews() {
		newAlbumView = (TextView) getActivity().findViewById(R.id.tv_newalbum);
		newAlbumView.setOnClickListener(this);
		refreshView = (PullToRefreshWebView) getActivity().findViewById(
				R.id.refreshscrollview);
		refreshView.getRefreshableView().setOnScrollChangeListener(this);
		refreshView.setOnRefreshListener(new PullRefreshListener(this));
	}

	/**
	 * Shows the progress bar, which stays visible until ShowContentRunnable hides it.
	 */
	final void fetchHomeImages() {
		getActivity().findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		ApiClient apiClient = new ApiClient();
		apiClient.getAppHome(new HomeImgCallback(this));
	}

	/**
	 * Handles clicks on both the new-album button and the WebView, opening the goods introduction
	 * with an album Works and the stored inside image URL.
	 */
	@Override
	public void onClick(View v) {
		Works w = new Works();
		w.productname = Works.style_album;
		Intent intent = new Intent(getActivity(), GoodsIntroduceActivity.class);
		intent.putExtra("work", w);
		intent.putExtra("url", homeDataStore.getInsideImage());

		getActivity().startActivity(intent);
	}

	/**
	 * Posts through the handler created with the fragment, so download callbacks from other
	 * threads do their view work on that handler's thread.
	 */
	final void refreshContent() {
		handler.post(new ShowContentRunnable(this));
	}
	
	private WebView webView;
	/**
	 * The WebView is taken from refreshView and given the click listener only on the first call.
	 */
	final void loadLocalImage() {
		if (webView == null) {
			webView = refreshView.getRefreshableView();
			webView.setOnClickListener(this);
		}

		// With inJustDecodeBounds set, decodeFile fills in only the dimensions and allocates no
		// bitmap.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		String outsidePicPath = null;
		// Prefers the file at getOutsidePicPath(false), where startImageDownload saves, and falls
		// back to getOutsidePicPath(true), where copyAssetImages writes the bundled image.
		File outsiteFile = new File(FileHelper.getOutsidePicPath(false));
		if (outsiteFile.exists()) {
			outsidePicPath = outsiteFile.getAbsolutePath();
		} else {
			File outsiteAssetFile = new File(FileHelper.getOutsidePicPath(true));
			if (outsiteAssetFile.exists()) {
				outsidePicPath = outsiteAssetFile.getAbsolutePath();
			}
		}
		BitmapFactory.decodeFile(outsidePicPath, opts);
		int imgWidth = opts.outWidth;
		// A zero width means no dimensions were read, and the WebView is left as it is.
		if (imgWidth == 0)
			return;

		int screenWidth = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		// Sets a percent zoom that makes the image fill the screen width: a 1080 px screen and a
		// 540 px image give 200.
		int scale = screenWidth * 100 / imgWidth;
		webView.loadUrl("file://" + outsidePicPath);
		webView.setInitialScale(scale);
	}
	
	private FileDownloadThread downloadThread;
	/**
	 * Saves the outside image to the same path that loadLocalImage checks first.
	 */
	final void startImageDownload() {
		downloadThread = new FileDownloadThread(
				homeDataStore.getOutsideImage(),
				FileHelper.getOutsidePicPath(false), this);
		downloadThread.start();
	}

	@Override
	public void onSuccess() {
		// 通知更新
		requestRefresh();
	}

	/**
	 * Redraws from local files; onActivityCreated and onSuccess both go through here.
	 */
	private synchronized void requestRefresh() {
		refreshContent();
	}

	@Override
	public void onFailure() {
		refreshContent();
		ToastUtils.showToast(MyApplication.getInstance().getString(R.string.img_load_failed));
	}
	
	/**
	 * Writes each bundled image only when its destination file is missing, so an existing copy is
	 * kept. An IOException is printed and ends the method, so a failure on the first image also
	 * skips the second.
	 */
	private void copyAssetImages(){
		//默认内部和外部图片
		try {
			InputStream inimgStream = getActivity().getAssets().open(
					"ic_homepage_inside.jpg");
			File inimgFile = new File(FileHelper.getInsidePicPath(true));
			if (!inimgFile.exists()) {
				byte[] buffer = new byte[inimgStream.available()];
				inimgStream.read(buffer);
				inimgFile.getParentFile().mkdirs();
				inimgFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(inimgFile);
				fos.write(buffer);
				fos.close();
			}
			inimgStream.close();


			InputStream outimgStream = getActivity().getAssets().open(
					"ic_homepage_outside.jpg");
			File outimgFile = new File(FileHelper.getOutsidePicPath(true));
			if (!outimgFile.exists()) {
				byte[] buffer = new byte[outimgStream.available()];
				outimgStream.read(buffer);
				outimgFile.getParentFile().mkdirs();
				outimgFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(outimgFile);
				fos.write(buffer);
				fos.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Polls every 300 ms while running is true. When no scroll has happened for over 300 ms and
	 * the button is hidden, it posts ShowTipRunnable to show the button again.
	 */
	class ScrollWatcher extends Thread {
		public boolean running = true;
		final HomePageFragment fragment = HomePageFragment.this;

		private ScrollWatcher() {
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 停止滚动300毫秒后重新显示按钮
				if (System.currentTimeMillis() - lastScrollTime > 300&& newAlbumView.getVisibility() == View.GONE) {
					// The post moves the visibility change onto the handler's thread instead of
					// this worker thread.
					handler.post(new ShowTipRunnable(this));
				}
			}
		}
	}
	
	private long lastScrollTime;
	private ScrollWatcher scrollWatcher;

	/**
	 * Each scroll hides the button and stamps the time that ScrollWatcher compares against.
	 */
	@Override
	public void onScrollChange(View v, int l, int t, int oldl, int oldt) {
		lastScrollTime = System.currentTimeMillis();
		newAlbumView.setVisibility(View.GONE);
	}
}
