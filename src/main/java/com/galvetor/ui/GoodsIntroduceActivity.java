/*
 * Shows a goods item's introduction image in a pull-to-refresh WebView and lets the user start a
 * new album for it. loadImage starts a FileDownloadThread that saves the image from the url extra
 * to a path keyed by goods_id. initWebView shows whichever local file exists, scaled to screen
 * width. Download results come back through onSuccess and onFailure, which post UI tasks to
 * handler; each loadImage call cancels any running download first, and onDestroy cancels it too.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.cq.jfr.yy.R;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.galvetor.collage.FileDownloadThread;
import com.galvetor.util.FileHelper;
import com.galvetor.work.Works;

import java.io.File;

public class GoodsIntroduceActivity extends LoadingActivity implements FileDownloadThread.DownloadListener {

    private Works goods;
    private PullToRefreshWebView refreshView;
    private String url;
    String imagePath;
    private FileDownloadThread downloadTask;
    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodintroduce);
        goods = getIntent().getParcelableExtra("work");
        url = getIntent().getStringExtra("url");
        refreshView = (PullToRefreshWebView) this.findViewById(R.id.refreshscrollview);
        refreshView.setOnRefreshListener(new GoodsIntroducePullListener(GoodsIntroduceActivity.this));
        // loadImage must run first, because initWebView reads the imagePath it sets.
        loadImage();
        initWebView();
    }

    final void loadImage() {
        findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        imagePath = FileHelper.getPicPath(goods.goods_id);
        if (downloadTask != null) {
            // Only one download runs at a time: the old one is cancelled before a new thread
            // replaces it.
            downloadTask.cancel();
        }
        downloadTask = new FileDownloadThread(url, imagePath, this);
        downloadTask.start();
    }

    public void onNewAlbumClick(View v){
        Intent i = new Intent(this,NewAlbumActivity.class);
        i.putExtra("work", goods);
        startActivity(i);
    }

    public void onBackPressed(View v){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(downloadTask != null){
            downloadTask.cancel();
        }
        // The WebView is destroyed and its reference dropped so it does not outlive the activity.
        webView.destroy();
        webView.destroyDrawingCache();
        webView = null;
    }

    public void onReloadClick(View v){
        findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        loadImage();
    }

    @Override
    public void onSuccess(){
        handler.post(new GoodsIntroduceHideProgressTask(this));
    }

    @SuppressWarnings("deprecation")
    final void initWebView(){
        if(webView == null) {
            webView = refreshView.getRefreshableView();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        String path = null;
        File file = new File(imagePath);
        // Prefers the downloaded image and falls back to FileHelper.getOutsidePicPath(true); path
        // stays null if neither file exists.
        if(file.exists()){
            path = file.getAbsolutePath();
        }else {
            file = new File(FileHelper.getOutsidePicPath(true));
            if(file.exists()){
                path = file.getAbsolutePath();
            }
        }
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        // A zero width skips loading and keeps the division below from dividing by zero.
        if(w != 0){
            // setInitialScale takes a percentage, so screen width times 100 over image width fits
            // the image to the screen; a 1080-pixel screen and a 540-pixel image give 200.
            int screenW  = getWindow().getWindowManager().getDefaultDisplay().getWidth() * 100;
            int scaleW = screenW/w;
            webView.loadUrl("file://" + path);
            webView.setInitialScale(scaleW);
        }
    }

    @Override
    public void onFailure() {
        handler.post(new GoodsIntroduceImageErrorTask(this));
    }

    /**
     * Created with the activity, so the tasks posted by the download callbacks run on the thread
     * that created it.
     */
    private Handler handler = new Handler();
}
