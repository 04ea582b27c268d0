/*
 * Plain holder for one region: its id, display name and parent id.
 */
package com.galvetor.Address;

public class Region{
	public String parentId;//上级区域id
	public String regionId;
	public String regionName;
}
