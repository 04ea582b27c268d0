/*
 * Lets the user pick a payment way and pay, reached either with a list of works still to be
 * ordered or with an existing order id and pay id. With no order yet, the click handlers add up
 * the works' prices and submit a new order through ApiClient, whose PayCallback carries on from
 * there. With an order in hand, they open PayDemoActivity for a result under request code 100. A
 * RESULT_OK result replaces the whole task with AplaySucessActivity, and going back replaces it
 * with JfrMainActivity, so the task is cleared either way.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.pay.PayDemoActivity;
import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.work.Works;

public class AplayActivity extends LoadingActivity {

    Handler handler = new Handler();
    /**
     * Read only on the new-order path and passed unchanged to submitOrder.
     */
    private String addressId;
    /**
     * Payment way sent with the order: it comes from the intent, or is set to "1" by onAlipyClick
     * and "2" by onWXClick.
     */
    String payId;
    String orderId;
    /**
     * Filled only when the intent lacks an order id or pay id; submitPayment reads it, so the
     * new-order path depends on this array.
     */
    Works[] works;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseaplayway);
        orderId = getIntent().getStringExtra("orderid");
        payId = getIntent().getStringExtra("payid");

        // If either extra is missing, no order exists yet, so the works to order and the delivery
        // address come from the intent instead.
        if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payId)){
            Parcelable[] p = getIntent().getParcelableArrayExtra("works");
            addressId = getIntent().getStringExtra("addressid");
            // A Parcelable[] can't be cast to Works[] as a whole, so each element is cast and
            // copied into a new array.
            works = new Works[p.length];
            for (int i = 0; i < p.length; i++) {
                works[i] = (Works) p[i];
            }
            if (works == null) {
                finish();
            }
        }else {
            if(payId.equals("2")){

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same task-clearing jump to the main screen as the back view.
        onBackViewClick(null);
    }

    @Override
    public void onBackViewClick(View v) {
        Intent i = new Intent(this, JfrMainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the main screen
        // becomes the only one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    public void onAplayClick(View v){
        // An empty order id means the order must first be created on the server; otherwise payment
        // starts at once for the known order.
        if(TextUtils.isEmpty(orderId)){
            showLoadingDialog();
            submitPayment();
        }else {
            Intent i = new Intent(this, PayDemoActivity.class);
            i.putExtra("orderid",orderId);
            i.putExtra("payid",payId);
            // onActivityResult doesn't check request code 100; any RESULT_OK counts as paid.
            startActivityForResult(i,100);
        }
    }

    public void onAlipyClick(View v){
        // Same flow as onAplayClick, but first fixes the payment way to "1".
        payId = "1";
        if(TextUtils.isEmpty(orderId)){
            showLoadingDialog();
            submitPayment();
        }else {
            Intent i = new Intent(this, PayDemoActivity.class);
            i.putExtra("orderid",orderId);
            i.putExtra("payid",payId);
            startActivityForResult(i,100);
        }

    }

    public void onWXClick(View v){
        payId = "2";

    }

    private void submitPayment(){
        // Prices are summed as a float and any price that fails to parse is skipped, so "12.5",
        // "abc" and "3" total 15.5.
        float price = 0;
        for (Works w : works) {
            try {
                price += Float.parseFloat(w.price);
            }catch (Exception e){}
        }
        // Logs only the first work's ids, so works must hold at least one item here.
        Log.d("支付订单","orderid:"+works[0].orderid+" goodsid: "+works[0].goods_id);
        UserInfoStore store = new UserInfoStore();
        ApiClient client = new ApiClient();
        // The total is sent as a string built by concatenation, so 15.5 becomes "15.5";
        // PayCallback gets this activity to act on the server reply.
        client.submitOrder(store.getUserId(),"0",""+price,payId,works,addressId,new PayCallback(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment leaves the user on this screen to try again.
        if (resultCode == RESULT_OK) {
            Intent i = new Intent(this, AplaySucessActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }
}
