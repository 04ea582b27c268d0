/*
 * Carries one saved address between screens as a Parcelable. writeToParcel writes the eight string
 * fields in declaration order, and CREATOR rebuilds an instance by reading them back. Adding,
 * removing or reordering a field therefore means changing both sides together.
 */
package com.galvetor.Address;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the user's addresses, handed to AddressManageActivity as the "address" extra.
 */
public class UserAddress implements Parcelable {
	public String id;
	public String name;
	public String phone;
	public String areaId;
	public String address;
	public String isDefault;
	public String addTime;
	public String areaName;

	public static final Parcelable.Creator CREATOR = new UserAddressCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/** Same order as UserAddressCreator.readUserAddress. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(areaId);
		dest.writeString(address);
		dest.writeString(isDefault);
		dest.writeString(addTime);
		dest.writeString(areaName);
	}
}
