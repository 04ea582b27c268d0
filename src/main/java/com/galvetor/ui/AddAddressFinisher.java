/*
 * Runnable that reports RESULT_OK, with no data intent, and then finishes the address-adding
 * activity. The result is set before finish so the caller receives it.
 */
package com.galvetor.ui;

import android.app.Activity;

class AddAddressFinisher implements Runnable {

    final AddAddressActivity activity;

    AddAddressFinisher(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
