/*
 * Rebuilds UserAddress objects from a Parcel by reading eight strings in a fixed order: id, name,
 * phone, area id, address, default flag, add time and area name. A parcel written in any other
 * order would fill the wrong fields.
 */
package com.galvetor.Address;

import android.os.Parcel;
import android.os.Parcelable;

class UserAddressCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readUserAddress(source);
	}

	@Override
	public Object[] newArray(int size) {
		// Returns an array of nulls of the given size, as the Parcelable.Creator contract
		// requires.
		return newUserAddressArray(size);
	}

	public UserAddress readUserAddress(Parcel in) {
		UserAddress ua = new UserAddress();
		ua.id = in.readString();
		ua.name = in.readString();
		ua.phone = in.readString();
		ua.areaId = in.readString();
		ua.address = in.readString();
		ua.isDefault = in.readString();
		ua.addTime = in.readString();
		ua.areaName = in.readString();
		return ua;
	}

	public UserAddress[] newUserAddressArray(int size) {
		return new UserAddress[size];
	}

}
