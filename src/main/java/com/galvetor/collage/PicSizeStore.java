/*
 * Stores a frame size as one int in preferences (section "roundpicsize", key "size") and defines
 * four nested classes that hold fixed width and height pairs. No code here links the stored int to
 * those pairs.
 */
package com.galvetor.collage;

import com.galvetor.prefs.PrefsHelper;

/**
 * 
 * @Description: 定框的大小
 */

public class PicSizeStore {
	private PrefsHelper prefs = new PrefsHelper();
	private final String sectionName = "roundpicsize", keyName = "size";

	public int getSize() {
		return prefs.getInt(sectionName, keyName);
	}

	public void setSize(int size) {
		prefs.putInt(sectionName, keyName, size);
	}

	public class Size762x506 {
		public final static int WIDTH = 762, HEIGHT = 506;
	}

	public class Size506x762 {
		public final static int WIDTH = 506, HEIGHT = 762;
	}

	public class Size700x475 {
		public final static int WIDTH = 700, HEIGHT = 475;
	}

	public class Size530x530 {
		public final static int WIDTH = 530, HEIGHT = 530;
	}
}
