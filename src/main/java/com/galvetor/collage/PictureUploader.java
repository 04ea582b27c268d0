/*
 * Compresses a work's pictures and sends them in one request, reporting the server's answer
 * through UploadListener. upload stores the Works and queues a single UploadTask on a five-thread
 * pool. The task recompresses each picture through BitmapUtils.saveCompressedJpeg, whose failure
 * callback sets failed and notifies the listener. It then calls ImageUploader.uploadImages and
 * parses the reply as HTTPBasicJson. Listener calls come from the pool thread or from the save
 * callbacks, and none are made while no listener is set.
 */
package com.galvetor.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.galvetor.api.ImageUploader;
import com.galvetor.ui.MyApplication;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.BitmapUtils;
import com.galvetor.util.FileHelper;
import com.galvetor.util.ToastUtils;
import com.galvetor.work.Works;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * @Description 图片上传的线程池
 */

public class PictureUploader implements BitmapUtils.SaveCallback {

    private UploadListener listener;
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    private Works works;
    /**
     * Set to the full picture count only when the server reports success.
     */
    private int uploadedCount = 0;// 已上传的作品张数
    /**
     * Reset by each startUploadTask and set by the save-failure callback or a failed request;
     * UploadTask reads it to stop early.
     */
    private boolean failed = false;// 是否失败

    public void upload(Works w) {
        works = w;
        startUploadTask();
    }

    private void startUploadTask() {
        failed = false;
        executor.execute(new UploadTask(0));
    }

    private void compressPicture(Works works, int index) {
        // Pictures are numbered from 1 on disk, so index 0 reads getPicFilePath("1").
        // works.filepaths supplies only the count; the paths themselves are not read here.
        Bitmap bitmap = BitmapFactory.decodeFile(FileHelper.getPicFilePath((index + 1) + ""));
        // The compressed JPEG is saved to the same path the bitmap was read from.
        BitmapUtils.saveCompressedJpeg(bitmap, FileHelper.getPicFilePath(index + 1 + ""), this);// 回调onSuccess或onFailure方法
    }

    private class UploadTask implements Runnable {

        int index;

        public UploadTask(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            if (failed) {
                return;
            }
            try {
                for (int i = 0; i < works.filepaths.length; i++) {
                    compressPicture(works, i);
                }
                // A picture that failed to save was reported by onFailure: nothing is sent.
                if (failed) {
                    return;
                }
                ImageUploader imageUploader = new ImageUploader();
                // The only task queued has index 0, which is passed both as a string and as an
                // int.
                String response = imageUploader.uploadImages(works, index + "", index, works.goods_id + "", works.userid);
                // A null response skips parsing and falls through to the failure path below.
                if (response != null) {
                    Gson parser = new Gson();
                    HTTPBasicJson result = parser.fromJson(response, HTTPBasicJson.class);
                    Log.d("服务器反馈", result.msg);
                    if (result.isSucess()) {
                        uploadedCount = works.filepaths.length;
                        if (listener != null) {
                            listener.onUploadSucess(uploadedCount, response);
                        }
                        return;
                    } else {
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                Log.d("", e.toString());
            }
            Log.d("服务器反馈", "请求失败");

            // Notifies only if no failure was reported yet, then marks the uploader failed so
            // queued work stops.
            if (!failed) {
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }
            failed = true;
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * A successful save needs no action; the loop in UploadTask moves on to the next picture.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        // Runs once for each picture that fails to save, so several failures show several toasts
        // and call onUploadFailed several times.
        failed = true;
        ToastUtils.showToast(MyApplication.getInstance().getString(R.string.notice_process_file_error));
        if (listener != null) {
            listener.onUploadFailed();
        }

    }

    public interface UploadListener {

        public void onUploadSucess(int uploadedCount, String imgurls);

        public void onUploadFailed();

    }
}
