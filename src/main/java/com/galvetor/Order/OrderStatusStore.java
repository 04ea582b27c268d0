/*
 * Keeps one boolean order status in preferences under section "orderstatus" and key "status";
 * setStatus writes it and isStatus reads it back.
 */
package com.galvetor.Order;

import com.galvetor.prefs.PrefsHelper;

public class OrderStatusStore {
	private PrefsHelper prefs = new PrefsHelper();
	private String section = "orderstatus";
	private String key = "status";

	public boolean isStatus() {
		return prefs.getBoolean(section, key);
	}

	public void setStatus(boolean is) {
		prefs.putBoolean(section, key, is);
	}

}
