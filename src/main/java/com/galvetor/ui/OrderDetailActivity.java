/*
 * Shows one order passed in the "order" extra, along with its delivery and payment status. The
 * status comes from the "orderstatus" extra, and from "is_send" and "postsum" once the order is
 * paid. An order with no image paths is rejected at once with a toast and the screen closes.
 * Otherwise the fields are filled, the first image is loaded as the order icon, and the viewer
 * button passes the relative image paths on to OrderPhotoVeiwActivity.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.jfr.yy.R;
import com.galvetor.Order.OrderDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetailActivity extends LoadingActivity {

    private TextView orderIdText;
    private TextView orderTimeText;
    private TextView addressText;
    private TextView addresseeText;
    private TextView telText;
    private TextView statusText;
    private TextView posInfoText;
    private TextView workNameText;
    private TextView productNameText;
    private TextView photoCountText;
    private TextView countText;
    private TextView priceText;
    private TextView freightText;
    private ImageView icon;

    private TextView totalPriceText;

    private OrderDetail orderDetail;

    private String isSend;

    private String postSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        addressText = (TextView) findViewById(R.id.tv_address);
        statusText = (TextView) findViewById(R.id.tv_orderstatus);
        posInfoText = (TextView) findViewById(R.id.tv_posotinfo);
        telText = (TextView) findViewById(R.id.tv_picktel);
        addresseeText = (TextView) findViewById(R.id.tv_addressee);
        freightText = (TextView) findViewById(R.id.tv_freight);
        workNameText = (TextView) findViewById(R.id.tv_workname);
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        photoCountText = (TextView) findViewById(R.id.tv_order_photos);
        priceText = (TextView) findViewById(R.id.tv_order_price);
        countText = (TextView) findViewById(R.id.tv_order_count);
        orderIdText = (TextView) findViewById(R.id.tv_orderid);
        orderTimeText = (TextView) findViewById(R.id.tv_ordertime);
        icon = (ImageView) findViewById(R.id.imv_order_icon);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        orderDetail = getIntent().getParcelableExtra("order");
        isSend = getIntent().getStringExtra("is_send");
        postSum = getIntent().getStringExtra("postsum");
        // A null or empty path list ends the screen here, so fillOrderInfo and imagePaths[0]
        // always see at least one path.
        if (orderDetail.imagePaths == null || orderDetail.imagePaths.length == 0) {
            Toast.makeText(this, "服务器相片目录错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            fillOrderInfo();
            // Removes "index.php" from the configured image URL and appends the first relative
            // path to it.
            String iconUrl = new StringBuilder(getString(R.string.imgurl).replace("index.php", "")).append(orderDetail.imagePaths[0])
                    .toString();
            ImageLoader.getInstance().displayImage(iconUrl, icon, buildDisplayOptions());
            MyApplication.getInstance().update();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackViewClick(View view) {
        finish();
    }

    public void onSelectAddressClick(View view) {

    }

    private void fillOrderInfo() {
        orderIdText.setText(getString(R.string.order_id) + orderDetail.orderSn);
        addressText.setText("收货地址:" + orderDetail.areaName + orderDetail.address);
        addresseeText.setText("收货人:" + orderDetail.receiverName);
        telText.setText("联系电话:" + orderDetail.phone);
        freightText.setText(orderDetail.freightPrice);
        // Overwrites the freight value set just above, so the label always shows the fixed
        // free-shipping text.
        freightText.setText("邮费：包邮");
        workNameText.setText(orderDetail.workName);
        productNameText.setText(orderDetail.productName);
        // The page count is the number of image paths followed by P, so 20 paths show as 20P.
        photoCountText.setText("页数:" + orderDetail.imagePaths.length + "P");
        priceText.setText("￥" + orderDetail.price);
        countText.setText("x" + orderDetail.count);
        try {
            // Price times count as a float, so "12.5" and "2" give 25.0; a null or non-numeric
            // field throws, and the catch leaves the total label as it was.
            float price = Float.parseFloat(orderDetail.price) * Integer.parseInt(orderDetail.count);
            totalPriceText.setText("总价:￥" + price);
        } catch (Exception e) {

        }
        orderTimeText.setText(orderDetail.orderTime);
        // The "orderstatus" extra must be present; "0" means unpaid, and any other value counts as
        // paid.
        if (getIntent().getStringExtra("orderstatus").equals("0")) {
            statusText.setText("订单状态:未支付");
            posInfoText.setVisibility(View.GONE);
            freightText.setVisibility(View.VISIBLE);
        } else {
            freightText.setVisibility(View.GONE);
            posInfoText.setVisibility(View.VISIBLE);
            // For a paid order "is_send" must be non-null; "2" shows the shipped status with
            // postsum as the delivery info, and any other value shows the in-production status.
            if (isSend.equals("2")) {
                statusText.setText("订单状态:发货成功");
                posInfoText.setText(postSum);
            } else {
                statusText.setText("订单状态:制作中");
            }

        }
    }

    private DisplayImageOptions buildDisplayOptions() {
        // A fresh options object per call with the library's default bitmap config; it is called
        // only once, for the icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_default)
                .showImageForEmptyUri(R.drawable.ic_load_default).showImageOnFail(R.drawable.ic_load_default)
                .cacheInMemory(true).cacheOnDisk(true).build();
        return options;
    }

    public void onViewPicClick(View view) {
        Intent intent = new Intent(this, OrderPhotoVeiwActivity.class);
        // The paths are sent as they are, and the viewer adds the base URL itself.
        intent.putExtra("urls", orderDetail.imagePaths);
        startActivity(intent);
    }

}
