/*
 * Loads the goods styles for the work's product from the API, using the stored user id, and shows
 * each style's picture in a grid. The HTTP callback parses the response with Gson and signals
 * ProductStyleHandler with message 1 (loaded) or 2 (failed). Tapping a style copies its JSON
 * fields into a GoodsStyle and returns it under "style" with RESULT_OK, then closes the screen.
 * Separately, once both name fields are filled, the start button stores them on the work and opens
 * PhotoActivity.
 */
package com.galvetor.ui;

import com.google.gson.Gson;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.json.GoodsStyleListJson;
import com.galvetor.work.GoodsStyle;
import com.galvetor.work.Works;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ProductStyleActivity extends Activity implements
        AdapterView.OnItemClickListener, ApiClient.ResultCallback {
    private GridView styleGrid;
    /**
     * Null until the first successful response with a list; the adapter then reports 0 items.
     */
    private GoodsStyleListJson.GoodStyleJson[] styles;
    private EditText nameInput, productNameInput;
    private DisplayImageOptions displayOptions;
    StyleGridAdapter adapter;
    /**
     * What codes the handler receives: 1 after a parsed response, 2 after a failed request.
     */
    final int loadedMessage = 1, failedMessage = 2;
    private Works work;
    /**
     * The callback may arrive off the UI thread, so results go through this handler as messages
     * rather than touching views directly.
     */
    Handler handler = new ProductStyleHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productstyle);

        styleGrid = (GridView) findViewById(R.id.gridview_style);
        nameInput = (EditText) findViewById(R.id.edt_work_name);
        productNameInput = (EditText) findViewById(R.id.edt_product_name);
        work = getIntent().getParcelableExtra("work");
        adapter = new StyleGridAdapter();
        styleGrid.setAdapter(adapter);
        styleGrid.setOnItemClickListener(this);
        loadStyles();
    }

    public void onStartWorkClick(View v) {
        String workname = nameInput.getText().toString();
        String productname = productNameInput.getText().toString();
        // Does nothing unless both the work name and the product name are non-empty; there is no
        // error message.
        if (!TextUtils.isEmpty(workname) && !TextUtils.isEmpty(productname)) {
            work.workname = workname;
            work.productname = productname;
            startActivity(new Intent(this, PhotoActivity.class).putExtra(
                    "work", work));
        }
    }


    private void loadStyles() {
        UserInfoStore store = new UserInfoStore();
        // product_id is turned into a string by concatenation with an empty string.
        new ApiClient().getGoodsType(store.getUserId(), work.product_id + "",
                this);
    }

    public void onReloadClick(View v) {
        loadStyles();
        // The reload view is hidden as soon as the request is restarted, not when it succeeds.
        findViewById(R.id.view_reload).setVisibility(View.GONE);
    }

    @Override
    public void onReceiveHttpRequestResult(boolean success, String resultResponse) {
        if (!success) {
            handler.sendEmptyMessage(failedMessage);
        } else {
            // TODO 处理部分数据丢失导致的异常
            Gson parser = new Gson();
            GoodsStyleListJson goodsStyle = parser
                    .fromJson(resultResponse, GoodsStyleListJson.class);
            // A response without a list keeps the earlier styles, and the loaded message is still
            // sent.
            if (goodsStyle.list != null) {
                this.styles = goodsStyle.list;
            }
            handler.sendEmptyMessage(loadedMessage);
        }
    }

    class StyleGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against styles being null before the first load.
            return styles == null ? 0 : styles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the ImageView stored in the cell's tag for recycled cells; it is looked up
            // only once, on inflation.
            ImageView holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ProductStyleActivity.this)
                        .inflate(R.layout.adapter_imv, null);
                holder = (ImageView) convertView.findViewById(R.id.imv_pic);
                convertView.setTag(holder);
            } else {
                holder = (ImageView) convertView.getTag();
            }

            // The picture URL is built by the style's own getPicUrl, which is given the activity.
            String url = styles[position].getPicUrl(ProductStyleActivity.this);
            ImageLoader.getInstance().displayImage(url, holder,
                    getDisplayOptions());
            return convertView;
        }

    }

    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions != null)
            return displayOptions;
        // Built once; IN_SAMPLE_INT decodes remote pictures downsampled by an integer factor, and
        // RGB_565 halves memory per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load_default)
                .showImageForEmptyUri(R.drawable.ic_load_default)
                .showImageOnFail(R.drawable.ic_load_default).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return displayOptions;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every field the grid received is copied one by one into a GoodsStyle, which is put in
        // the result intent.
        GoodsStyleListJson.GoodStyleJson json = styles[position];
        GoodsStyle style = new GoodsStyle();
        style.goods_price = json.goods_price;
        style.id = json.id;
        style.name = json.name;
        style.path = json.path;
        style.pid = json.pid;
        style.time = json.time;
        style.url = json.url;
        Intent intent = new Intent();
        intent.putExtra("style", style);
        // The caller gets the chosen style through onActivityResult; this screen closes right
        // away.
        setResult(RESULT_OK, intent);
        finish();

    }

    public void onBackViewClick(View v) {
        onBackPressed();
    }

}
