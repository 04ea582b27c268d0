/*
 * Simple screen that loads the URL from the "url" extra into a WebView. When the "title" extra is
 * non-empty, it also shows that text in the title view.
 */
package com.galvetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cq.jfr.yy.R;

public class WebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(url);
        if(!TextUtils.isEmpty(title)){
            ((TextView)findViewById(R.id.tv_title)).setText(title);
        }
    }

    public void onBackViewClick(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroyDrawingCache();
        // This releases the WebView's internal resources, and webView must not be used after this
        // call.
        webView.destroy();
    }
}
