/*
 * Broadcast receiver that finishes the photo activity on every broadcast delivered to it, without
 * looking at the intent's action or extras.
 */
package com.galvetor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {

    final PhotoActivity activity;

    FinishReceiver(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
