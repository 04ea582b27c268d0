/*
 * Keeps a single order JSON string in preferences: setJson writes it and getJson reads it back,
 * both under section "order" and key "orderjson".
 */
package com.galvetor.Order;

import com.galvetor.prefs.PrefsHelper;

public class OrderJsonStore {
	public PrefsHelper prefs = new PrefsHelper();
	public final String section = "order";
	public final String key = "orderjson";

	public void setJson(String v) {
		prefs.putString(section, key, v);
	}

	public String getJson() {
		return prefs.getStringOrEmpty(section, key);
	}
}
