/*
 * Runnable that dismisses the photo screen's loading dialog and then shows a toast with the
 * file-processing error notice.
 */
package com.galvetor.ui;

import com.cq.jfr.yy.R;
import com.galvetor.util.ToastUtils;

class ProcessErrorTask implements Runnable {

    final PhotoActivity activity;

    ProcessErrorTask(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getString(R.string.notice_process_file_error));
    }
}
