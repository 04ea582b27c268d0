/*
 * Shows a short Toast with the text carried in an incoming broadcast. Senders put the message
 * under EXTRA_TOAST_STR; onReceive does not check the action, so any intent delivered here is
 * shown.
 */
package com.galvetor.ToastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 *
 * @Description: 全局Toast显示的广播
 */
public class ToastBroascastReceiver extends BroadcastReceiver {

    public static final String ACTION_SHOW_TOAST = "com.galvetor.jfr_show_toast";
    public static final String EXTRA_TOAST_STR = "toast_str";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which is passed on to makeText as the text.
        String toast = intent.getStringExtra(EXTRA_TOAST_STR);
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}
