/*
 * Carries one order row between screens as a Parcelable. The twelve strings are written one after
 * another, then the image path array travels inside a Bundle under the key "path", and CREATOR
 * reads them back. A field added here needs a matching read at the same position.
 */
package com.galvetor.Order;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of an order, handed from the order list to OrderDetailActivity as the "order" extra.
 */
public class OrderDetail implements Parcelable {
	public String workName;
	public String productName;
	public String address;
	public String areaId;
	public String areaName;
	public String receiverName;
	public String phone;
	public String freightPrice;
	public String count;
	public String price;
	public String orderSn;
	public String orderTime;
	public String[] imagePaths;

	public static final Parcelable.Creator CREATOR = new OrderDetailCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/** Same order as OrderDetailCreator.readOrderDetail. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(workName);
		dest.writeString(productName);
		dest.writeString(address);
		dest.writeString(areaId);
		dest.writeString(areaName);
		dest.writeString(receiverName);
		dest.writeString(phone);
		dest.writeString(freightPrice);
		dest.writeString(count);
		dest.writeString(price);
		dest.writeString(orderSn);
		dest.writeString(orderTime);
		// Wrapping the array in a Bundle lets a null imagePaths travel as well. The reading side
		// must fetch it with the same "path" key.
		Bundle b = new Bundle();
		b.putStringArray("path", imagePaths);
		dest.writeBundle(b);
	}
}
