/*
 * Back on the download dialog asks for confirmation on key down and is consumed on both down and
 * up. Back alone never closes the dialog.
 */
package com.galvetor.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyCancelListener implements DialogInterface.OnKeyListener {
	final UpdateManager owner;

	KeyCancelListener(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 按下返回键时确认是否取消更新
				owner.showCancelConfirm();
			}
			return true;
		}
		return false;
	}
}
