/*
 * Confirms a cancel: closes the progress dialog, sets the download loop's stop flag, then reports
 * the cancel.
 */
package com.galvetor.update;

import android.content.DialogInterface;

class CancelUpdateListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;

	CancelUpdateListener(UpdateManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.progressDialog.cancel();
		owner.downloadTask.stop();
		owner.onUpdateCanceled();
	}

}
