/*
 * Opens an address picker dialog for the add-address screen and registers that screen as the
 * listener for the picker's result.
 */
package com.galvetor.ui;

import com.galvetor.dialog.AddressPickerDialog;

class AddAddressDialogTask implements Runnable {
	final AddAddressActivity activity;

	AddAddressDialogTask(AddAddressActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		AddressPickerDialog addrDialog = new AddressPickerDialog(activity);
		addrDialog.setListener(activity);
		addrDialog.show();
	}
}
