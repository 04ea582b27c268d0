/*
 * Shows the payment success screen and sets the stored order status to true when created. Both the
 * view-order button and back open the main screen with its order view and close this one.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cq.jfr.yy.R;
import com.galvetor.Order.OrderStatusStore;

public class AplaySucessActivity extends LoadingActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aplaysucess);
        OrderStatusStore store = new OrderStatusStore();
        // CalendarActivity reads this flag on back to reset the work and finish without showing
        // its dialog.
        store.setStatus(true);
    }

    public void onViewOrderClick(View v){
        Intent i = new Intent(this, JfrMainActivity.class);
        i.putExtra("showview","order");
        startActivity(i);
        finish();
    }

    @Override
    public void onBackViewClick(View v) {
        Intent i = new Intent(this, JfrMainActivity.class);
        i.putExtra("showview","order");
        startActivity(i);
        finish();
    }
}
