/*
 * Three shared string constants, each matching its field name in lower case.
 */
package com.bramerel.view;

public class PageKeys {
	public static final String ORDER = "order";
	public static final String WORK ="work";
	public static final String HOME = "home";
}
