/*
 * Runnable that first dismisses the large picture view's loading dialog and then finishes that
 * activity.
 */
package com.galvetor.ui;

class ActivityFinishTask implements Runnable {

    final NewWorkPicViewLargeActivity activity;

    ActivityFinishTask(NewWorkPicViewLargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoadingDialog();
        activity.finish();
    }
}
