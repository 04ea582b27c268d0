/*
 * Holds a bitmap, a path and an optional callback, and on its own thread writes the bitmap as a
 * full-quality JPEG through BitmapUtils.saveJpeg, then reports success or failure.
 */
package com.galvetor.util;

import android.graphics.Bitmap;

import com.galvetor.util.BitmapUtils.SaveCallback;

/**
 * 将bitmap保存到文件的线程
 */
class SaveThread extends Thread {

	private final Bitmap bitmap;
	private final String path;
	private final SaveCallback callback;

	/**
	 * 构造方法，需要传人bitmap实例，请确认该bitmap没有被释放。
	 * 
	 * @param bitmap
	 *            位图实例
	 * @param path
	 *            保存地址
	 * @param callback
	 *            保存结果回调，可为null
	 */
	SaveThread(Bitmap bitmap, String path, SaveCallback callback) {
		this.bitmap = bitmap;
		this.path = path;
		this.callback = callback;
	}

	@Override
	public void run() {
		// saveJpeg recycles the bitmap on success, so it cannot be used after a successful run.
		if (BitmapUtils.saveJpeg(bitmap, path)) {
			if (callback != null) {
				callback.onSuccess();
			}
		} else {
			if (callback != null) {
				callback.onFailure();
			}
		}
	}
}
