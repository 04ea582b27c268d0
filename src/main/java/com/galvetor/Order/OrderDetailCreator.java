package com.galvetor.Order;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @Description: 订单的Parcelable
 */
 class OrderDetailCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readOrderDetail(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newOrderDetailArray(size);
	}

	/**
	 * Reads the fields in a fixed order, first through twelfth, then a Bundle holding the "path"
	 * string array. Whatever writes the parcel must use exactly this order.
	 */
	public OrderDetail readOrderDetail(Parcel in) {
		OrderDetail o = new OrderDetail();
		o.first = in.readString();
		o.second = in.readString();
		o.third = in.readString();
		o.fourth = in.readString();
		o.fifth = in.readString();
		o.sixth = in.readString();
		o.seventh = in.readString();
		o.eighth = in.readString();
		o.ninth = in.readString();
		o.tenth = in.readString();
		o.eleventh = in.readString();
		o.twelfth = in.readString();
		Bundle b = in.readBundle();
		o.paths = b.getStringArray("path");
		return o;
	}

	public OrderDetail[] newOrderDetailArray(int size) {
		return null;
	}
};
