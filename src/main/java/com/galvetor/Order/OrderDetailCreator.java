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
	 * Reads the fields in a fixed order, workName through orderTime, then a Bundle holding the "path"
	 * string array. Whatever writes the parcel must use exactly this order.
	 */
	public OrderDetail readOrderDetail(Parcel in) {
		OrderDetail o = new OrderDetail();
		o.workName = in.readString();
		o.productName = in.readString();
		o.address = in.readString();
		o.areaId = in.readString();
		o.areaName = in.readString();
		o.receiverName = in.readString();
		o.phone = in.readString();
		o.freightPrice = in.readString();
		o.count = in.readString();
		o.price = in.readString();
		o.orderSn = in.readString();
		o.orderTime = in.readString();
		Bundle b = in.readBundle();
		o.imagePaths = b.getStringArray("path");
		return o;
	}

	public OrderDetail[] newOrderDetailArray(int size) {
		return null;
	}
};
