/*
 * Checks phone numbers against a mainland mobile pattern; null returns false instead of throwing.
 */
package com.galvetor.util;

import java.util.regex.Pattern;

public class Validator {
	/** 中国大陆手机号: 11 位, 以 13-19 开头 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
