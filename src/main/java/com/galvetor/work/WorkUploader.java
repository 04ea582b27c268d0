/*
 * Uploads a Works in two stages. When the Works has no goods_id, it first asks the server through
 * ApiClient.addGoods to create one, and stores the returned id on the Works. PictureUploader then
 * uploads the files in filepaths. This class acts as PictureUploader's listener and passes
 * progress, success and failure on to a single WorkUploadListener, so that listener should be set
 * before uploadWorks is called. The works field is shared by the request callback and the progress
 * handler.
 */
package com.galvetor.work;

import android.text.TextUtils;
import android.util.Log;

import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.collage.PictureUploader;
import com.galvetor.device.UserInfoStore;
import com.galvetor.ui.MyApplication;
import com.galvetor.util.CommonUtils;
import com.galvetor.util.ToastUtils;

import org.json.JSONObject;

public class WorkUploader implements PictureUploader.UploadListener {

    Works works;
    private PictureUploader uploader = new PictureUploader();

    public void uploadWorks(Works works) {
        this.works = works;
        onBuyWork();
    }

    /**
     * An empty or null goods_id triggers the server request. A non-empty one skips straight to the
     * picture upload, so calling this again after a successful request reuses the stored id.
     */
    public void onBuyWork() {
        if (TextUtils.isEmpty(works.goods_id)) {
            // 请求商品id
            UserInfoStore ut = new UserInfoStore();
            ApiClient client = new ApiClient();
            // addTime is set before the request is sent, so it stays on works even when the
            // request fails.
            works.addTime = CommonUtils.formatNow();

            client.addGoods(ut.getUserId(), works.workname, works.addTime,
                    works.product_id, new ApiClient.ResultCallback() {
                        @Override
                        public void onReceiveHttpRequestResult(
                                boolean requestSuccess, String result) {
                            if (requestSuccess) {
                                try {
                                    JSONObject jsonObj = new JSONObject(result);
                                    String code = jsonObj.getString("code");

                                    // Only the code "200" counts as success. A failed request, any
                                    // other code, or an exception such as a missing goods_id key
                                    // all fall through to the toast and onUploadFailed below.
                                    if (code.equals("200")) {
                                        jsonObj.getString("msg");
                                        String goodsId = jsonObj.getString("goods_id");
                                        works.goods_id = goodsId;

                                        uploadImage(works);
                                        // Returning here keeps a successful request from reaching
                                        // the failure handling below.
                                        return;
                                    }
                                } catch (Exception e) {
                                    Log.d("upload error", e.toString());
                                }
                            }

                            ToastUtils.showToast(MyApplication.getInstance().getString(R.string.notice_sumbit_failed));
                            Log.d("服务器反馈", "请求订单失败");
                            if (mUploadListener != null) {
                                mUploadListener.onUploadFailed();
                            }
                        }

                    });
        } else {
            uploadImage(works);
        }
    }

    public void uploadImage(Works works) {
        // The listener is reattached on every upload so that this instance receives the
        // PictureUploader callbacks.
        uploader.setListener(this);
        uploader.upload(works);
    }

    public interface WorkUploadListener {
        void onReceiveUploadMsg(String msg);

        void onUploadSucess();

        void onUploadFailed();
    }

    /**
     * progress is treated as the number of pictures uploaded so far. With 3 filepaths, progress 2
     * only sends a message ending in "2/3", while progress 3 also fires onUploadSucess.
     */
    @Override
    public void onUploadSucess(int progress, String url) {
        if (mUploadListener != null) {
            mUploadListener.onReceiveUploadMsg(MyApplication.getInstance().getString(R.string.notice_onupload)
                    + progress + "/" + works.filepaths.length);
        }
        if (progress >= works.filepaths.length) {
            if (mUploadListener != null) {
                mUploadListener.onUploadSucess();
            }
        }
    }

    @Override
    public void onUploadFailed() {
        if (mUploadListener != null) {
            mUploadListener.onUploadFailed();
        }
    }

    /**
     * This is the single receiver for upload events; while it is null, every event is dropped.
     */
    WorkUploadListener mUploadListener;

    public void setWorkUploadListener(WorkUploadListener listener) {
        this.mUploadListener = listener;
    }
}
