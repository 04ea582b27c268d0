/*
 * Handles the delete confirmation dialog for one order, keeping the list position that was
 * captured when the dialog was built.
 */
package com.galvetor.fragment;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final OrderListFramentLayout fragment;
	private final int position;
	DeleteConfirmListener(OrderListFramentLayout fragment, int idx) {
		this.fragment = fragment;
		this.position = idx;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button sends the cancel request; any other button closes the dialog
		// without action.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// 确认删除
			OrderListFramentLayout.requestCancelOrder(fragment, position);
		} else {
			// 取消删除
		}
	}
}
