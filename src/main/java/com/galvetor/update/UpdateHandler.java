/*
 * Runs UpdateManager's results on the thread that built the manager, branching on the message
 * what. A progress message updates the dialog, an update message decides whether to prompt, and an
 * error message closes the dialog and reports the failure.
 */
package com.galvetor.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galvetor.ui.MyApplication;

class UpdateHandler extends Handler {
	final UpdateManager owner;

	UpdateHandler(UpdateManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void dispatchMessage(Message msg) {

		// The base call runs any posted callback first; the branches below then act on what.
		super.dispatchMessage(msg);

		if (msg.what == owner.msgProgress) {
			owner.progressDialog.setMax(owner.contentLength);
			owner.progressDialog.setProgress(owner.downloadedSize);
			// Example: with 5000 bytes expected, the dialog closes on the message sent when
			// downloadedSize reaches 5000.
			if (owner.contentLength == owner.downloadedSize)
				owner.progressDialog.cancel();
		} else if (msg.what == owner.msgUpdate) {
			Log.e(owner.logTag, "新版本" + owner.updateInfo.serverversion);
			Log.e(owner.logTag, "当前版本" + MyApplication.getInstance().getVersionName());
			if (owner.isNewerVersion(owner.updateInfo.serverversion,
					MyApplication.getInstance().getVersionName())
					&& !owner.updateInfo.urlpath.equals("")) {
				if (owner.checkListener != null)
					owner.checkListener.onResult(true);
				owner.showUpdateDialog();
			} else {
				if (owner.checkListener != null)
					owner.checkListener.onResult(false);
			}

		} else if (msg.what == owner.msgError) {
			owner.progressDialog.cancel();
			Toast.makeText(owner.context, "下载文件出错",Toast.LENGTH_SHORT).show();
			if (owner.cancelListener != null)
				owner.cancelListener.onCancel();
		}

	}
}
