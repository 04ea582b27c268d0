/*
 * Uploads a work's picture files to the image server as one multipart POST and returns the
 * server's reply text. The files come from FileHelper's numbered picture paths, not from paths
 * stored in the Works object. A photo-frame product sends one file chosen by fileIndex, under a
 * part name picked by its style. Any other product sends one numbered file per entry in filepaths.
 * The request runs on the calling thread with a fresh HttpClient that is shut down afterwards.
 */
package com.galvetor.api;

import android.util.Log;

import com.cq.jfr.yy.R;
import com.galvetor.ui.MyApplication;
import com.galvetor.util.FileHelper;
import com.galvetor.work.Works;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageUploader {

    private String tag = this.getClass().getName();

    /**
     * Sends goods_id and user_id as text parts. Returns the body text for any HTTP status, or null
     * when a ParseException or IOException is caught.
     */
    public String uploadImages(Works works, String sessionId, int fileIndex, String goods_id, String user_id) throws FileNotFoundException {

        final String url = MyApplication.getInstance().getString(R.string.imgurl) + MyApplication.getInstance().getString(R.string.url_add_img);
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);

        String resultValue = null;
        try {
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder.addTextBody("goods_id", goods_id);
            multipartEntityBuilder.addTextBody("user_id", user_id);
            // fileIndex is zero-based while picture files are numbered from 1, so fileIndex 0
            // reads the path for "1".
            String filePath = FileHelper.getPicFilePath(""+(fileIndex + 1));

            if(!works.productname.equals(Works.style_photoframe)){
                for(int i = 0;i < works.filepaths.length;i++){

                    // Part names pair the 1-based index with itself: index 0 gives img1_1 and
                    // index 2 gives img3_3. The file path is built from the same index, so only
                    // the length of filepaths affects what is sent, not the paths it holds.
                    String name = "img" + (i + 1) + "_" + (i + 1);
                    String newfilepath = FileHelper.getPicFilePath("" + (i + 1));
                    File file = new File(newfilepath);
                    addFilePart(multipartEntityBuilder, name, file);

                }
                System.out.println("开始上传文件:" + filePath);

            }else{
                // The style is compared against three resources. A style matching none of them
                // adds no file part, and the request then carries only the two text fields.
                if(works.productStyle.equals(MyApplication.getInstance().getString(R.string.photo_frame_style1))){
                    addFilePart(multipartEntityBuilder, "img1-1", new File(filePath));
                }else if(works.productStyle.equals(MyApplication.getInstance().getString(R.string.photo_frame_style2))){
                    addFilePart(multipartEntityBuilder, "img1-2", new File(filePath));
                }else if(works.productStyle.equals(MyApplication.getInstance().getString(R.string.photo_frame_style3))){
                    addFilePart(multipartEntityBuilder, "img1-3", new File(filePath));
                }
                System.out.println("开始上传文件:" + filePath);

            }
            HttpEntity entity = multipartEntityBuilder.build();

            post.setEntity(entity);
            HttpResponse httpResponse = client.execute(post);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any non-200 status still returns the body. After the two decodings for the log, the
            // GBK text is the value returned, so callers cannot use null to detect such failures.
            if (statusCode != 200) {
                // The body can be read once; it is decoded as UTF-8, then as GBK.
                byte[] body = EntityUtils.toByteArray(httpResponse.getEntity());
                resultValue = new String(body, "utf-8");
                Log.d("", "服务器返回:" + statusCode + " result:" + resultValue);
                resultValue = new String(body, "gbk");
                Log.d("", "服务器返回:" + statusCode + " result:" + resultValue);
            } else {
                // On 200 the body is decoded by EntityUtils using the charset the response
                // declares, or else the library default.
                resultValue = EntityUtils.toString(httpResponse.getEntity());
                Log.d("", "服务器返回:" + resultValue);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Log.d(tag, e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(tag, e.toString());
        } finally {
            // 释放连接
            client.getConnectionManager().shutdown();
        }
        return resultValue;
    }

    /**
     * The file is opened only when the entity is written during execute, so a missing file shows
     * up there as an IOException and the method returns null.
     */
    private void addFilePart(MultipartEntityBuilder builder, String name, File file) {
        builder.addPart(name, new FileBody(file));
    }

    /**
     * Performs the same chunked copy as ApiClient.readStream: platform default charset, any
     * IOException swallowed with the partial data kept, and the stream left open.
     */
    public static String readStream(InputStream inStream) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(bo.toByteArray());
    }

}
