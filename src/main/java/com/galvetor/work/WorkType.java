/*
 * Looks up a type's display name by id in the type list that HomePicManager loads when this object
 * is built, and returns an empty string when no id matches.
 */
package com.galvetor.work;

import com.galvetor.homepic.HomePicManager;
import com.galvetor.json.HomePicJson;

public class WorkType {
	public static final int REQ_PIC_FRAME = 1;
	public static final int REQ_PIC_CALENDAR = 13;
	public static final int REQ_PIC_ALBUM = 30;

	HomePicManager manager;

	public WorkType() {
		manager = new HomePicManager();
		manager.loadHomePics();
	}

	public String getWorkType(String id) {
		for (HomePicJson.TypeJson json : manager.getTypeList()) {
			if (json.id.equals(id)) {
				return json.name;
			}
		}
		return "";
	}
}
