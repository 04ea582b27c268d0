/*
 * The positive button starts the download; any other button, here the neutral one, cancels the
 * update.
 */
package com.galvetor.update;

import android.content.DialogInterface;

class UpdateDialogListener implements DialogInterface.OnClickListener {
	final UpdateManager owner;

	UpdateDialogListener(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// 更新
		case DialogInterface.BUTTON_POSITIVE:
			owner.startDownload();
			break;
		// 取消
		default:
			owner.onUpdateCanceled();
			break;
		}
	}
}
