/*
 * Splash screen that starts an address data update check and then runs StartJumpTask through its
 * handler three seconds later.
 */
package com.galvetor.ui;

import android.os.Bundle;
import android.os.Handler;

import com.cq.jfr.yy.R;
import com.galvetor.Address.AddressDataUpdater;

public class StartActivity extends LoadingActivity {

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        new AddressDataUpdater().checkUpdate();
        // The 3000 ms delay is counted from this call, after checkUpdate has returned, not from
        // the end of the update itself.
        handler.postDelayed(new StartJumpTask(this), 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A start screen left within the 3 s opens nothing.
        handler.removeCallbacksAndMessages(null);
    }
}
