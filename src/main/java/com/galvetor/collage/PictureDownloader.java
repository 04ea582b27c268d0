/*
 * Downloads every picture of one goods item on a shared pool of five threads, one task per URL,
 * saving picture i to FileHelper.getYyFilePath(id, i). Each task counts a file already on disk as
 * done. Otherwise it writes to a ".temp" file and copies that into place. Done files increment
 * completedCount under a lock on the downloader and report the running total through onProgress;
 * failures call onFailure. Callbacks run on pool threads. The count is never reset, so a second
 * item on the same downloader continues from the earlier total.
 */
package com.galvetor.collage;

import android.util.Log;

import com.galvetor.json.GoodsListJson;
import com.galvetor.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * @Description 图片下载线程池
 */

public class PictureDownloader {

    /**
     * At most five downloads run at once; further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    private DownloadCallback listener;
    /**
     * Incremented and reported inside synchronized blocks on the downloader, so each onProgress
     * call receives a distinct value and the calls arrive in increasing order.
     */
    private int completedCount;

    public PictureDownloader(DownloadCallback listener) {
        this.listener = listener;
    }

    public void downloadPictures(GoodsListJson.GoodItem goodItem) {
        String[] picUrl = goodItem.getPicUrls();
        // With no URLs the callback gets onProgress(0) at once, the only signal sent for an item
        // without pictures.
        if (picUrl == null || picUrl.length == 0) {
            if (listener != null) {
                listener.onProgress(0);
            }
        } else {
            DownloadTask task;
            for (int i = 0; i < picUrl.length; i++) {
                task = new DownloadTask(picUrl[i],
                        FileHelper.getYyFilePath(goodItem.id, i + ""));
                executor.execute(task);
            }
        }
    }

    public interface DownloadCallback {

        // 下载进度回调
        public void onProgress(int downloadCount);

        // 失败回调
        public void onFailure();
    }

    private class DownloadTask implements Runnable {

        private String url;
        private String filePath;

        public DownloadTask(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            try {
                File file = new File(filePath);
                Log.d("", completedCount + "");
                // An existing file counts as done without any size check, unlike the length
                // comparison in FileDownloadThread.
                if (file.exists()) {// 文件存在
                    Log.d("", "file exist");
                    synchronized (PictureDownloader.this) {
                        completedCount++;
                        if (listener != null) {
                            listener.onProgress(completedCount);
                        }
                    }
                    return;
                }
                Log.d("", "file not exist download ");
                long start = System.currentTimeMillis();
                URL urlAdd = new URL(url);
                URLConnection con = urlAdd.openConnection();
                con.setReadTimeout(15000);
                InputStream in = con.getInputStream();
                byte[] buffer = new byte[1024 * 10];
                int length;
                // The suffix is fixed, so any leftover temp file from an earlier run is deleted
                // before writing.
                String tempPath = filePath + ".temp";
                File tempFile = new File(tempPath);

                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.getParentFile().mkdirs();
                tempFile.createNewFile();
                OutputStream os = new FileOutputStream(tempFile);
                while ((length = in.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.close();
                in.close();
                // The temp file is removed only after the copy succeeds.
                if (FileHelper.copyFileByPath(tempPath, filePath)) {
                    Log.d("", "copy sucess");
                    tempFile.delete();
                    synchronized (PictureDownloader.this) {
                        completedCount++;
                        if (listener != null) {
                            listener.onProgress(completedCount);
                        }
                    }
                } else {
                    Log.d("", "copy failed");
                    // A failed copy calls onFailure without incrementing, so the count then never
                    // reaches the number of URLs.
                    if (listener != null) {
                        listener.onFailure();
                    }
                }

                long timeCount = System.currentTimeMillis() - start;
                Log.d("耗时:", "" + timeCount);
                return;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an exception while connecting, reading or writing.
            if (listener != null) {
                listener.onFailure();
            }
        }

    }

}
