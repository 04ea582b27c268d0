/*
 * Runs one form POST for ApiClient on its own thread and reports the outcome through the given
 * callback, which is invoked on this thread.
 */
package com.galvetor.api;

import android.util.Log;

import com.cq.jfr.yy.R;
import com.galvetor.ui.MyApplication;
import com.galvetor.util.ToastUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class PostThread extends Thread {

    private final String url;
    private final Map params;
    private final ApiClient.ResultCallback callback;

    PostThread(Map params, String url, ApiClient.ResultCallback callback) {
        this.params = params;
        this.url = url;
        this.callback = callback;

    }


    @Override
    public void run() {
        // Values are URL-encoded and keys are ASCII literals, so getBytes gives one byte per
        // character and Content-Length matches the data written.
        byte[] data = ApiClient.buildQuery(params, "utf-8").toString().getBytes();
        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each time out after 10 seconds, raising an IOException that
            // takes the failure path.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true); //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setRequestMethod("POST"); //请求方式
            conn.setUseCaches(false); //不允许使用缓存
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  //设置contentType
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(data);

            // Only status 200 counts as success. Any other status, or any IOException, falls
            // through to the toast and a false callback with an empty string.
            if (conn.getResponseCode() == 200) {
                //读取服务器返回的字节
                String result = ApiClient.readStream(conn.getInputStream());
                Log.d("", result);
                if (callback != null) {
                    callback.onReceiveHttpRequestResult(true, result);
                }
                return;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        ToastUtils.showToast(MyApplication.getInstance().getString(R.string.notice_net_error));
        if (callback != null) {
            callback.onReceiveHttpRequestResult(false, "");
        }
    }
}
