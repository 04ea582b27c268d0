/*
 * Downloads one URL to a local file on its own thread and reports the outcome to an optional
 * DownloadListener. run skips the download when a file with the same length as the response
 * already exists. Otherwise it streams into a temporary file beside the target and then copies
 * that over the target with FileHelper.copyFileByPath. cancel sets a volatile flag that the copy
 * loop checks between buffers; a cancelled run deletes the temp file and calls neither callback.
 * Callbacks run on this download thread.
 */
package com.galvetor.collage;

import android.util.Log;

import com.galvetor.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * @Description: 下载单个文件的线程
 */

public class FileDownloadThread extends Thread {

    private String url;
    private String filePath;
    /**
     * Written by cancel from another thread and read by the loop in run; volatile makes the write
     * visible there.
     */
    private volatile boolean cancelled;
    private DownloadListener listener;

    public FileDownloadThread(String url, String filePath,
            DownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        try {

            long start = System.currentTimeMillis();
            URL urlAdd = new URL(url);
            URLConnection con = urlAdd.openConnection();
            con.setReadTimeout(15000);
            InputStream in = con.getInputStream();
            File newFile = new File(filePath);
            // If an existing file's length equals the response's content length, it counts as
            // already downloaded and nothing is written.
            if (newFile.exists()) {
                // getContentLengthLong returns -1 when the server sends no length, so then no
                // existing file matches and it is downloaded again.
                long contentLength = con.getContentLengthLong();
                long fileLength = newFile.length();
                if (fileLength == contentLength) {
                    in.close();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return;
                }
            }
            byte[] buffer = new byte[1024 * 10];
            int length;
            // The millisecond count is appended, e.g. "a.jpg" becomes "a.jpg" followed by the
            // current time, so the temp file never shares the target's name.
            String tempPath = filePath + System.currentTimeMillis();
            File tempFile = new File(tempPath);

            if (tempFile.exists()) {
                tempFile.delete();
            }
            // Parent folders must exist before createNewFile and FileOutputStream can open the
            // file.
            tempFile.getParentFile().mkdirs();
            tempFile.createNewFile();
            OutputStream os = new FileOutputStream(tempFile);
            while ((length = in.read(buffer)) != -1) {
                // Checked before writing, so the buffer read when the cancel is seen is dropped.
                if (cancelled) {
                    break;
                }
                os.write(buffer, 0, length);
            }
            os.close();
            in.close();

            // A cancelled run returns here without calling onSuccess or onFailure.
            if (cancelled) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                return;
            }
            // The temp file is deleted only after a successful copy; when the copy fails it stays
            // on disk.
            if (FileHelper.copyFileByPath(tempPath, filePath)) {
                tempFile.delete();
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            long timeCount = System.currentTimeMillis() - start;
            Log.d("耗时:", "" + timeCount);
            // Returning here leaves the shared onFailure call below for the exception paths only.
            return;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening the URL, reading or writing threw.
        if (listener != null) {
            listener.onFailure();
        }
    }

    public interface DownloadListener {

        public void onSuccess();

        public void onFailure();
    }

}
