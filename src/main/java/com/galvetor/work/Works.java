/*
 * Holds one work's data: product, goods, order and address ids, price, picture paths and picture
 * size. It travels between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must keep exactly the same field order, because Parcel reads are
 * positional and a mismatch silently puts values in the wrong fields. filepaths is wrapped in a
 * Bundle under the key "path", which is written last and read last.
 */
package com.galvetor.work;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Works implements Parcelable {

    public static String style_calendar = "台历";
    public static String style_album = "相册";
    public static String style_photoframe = "相框";

    public int workid;

    public String addTime;
    public String userid;
    public String product_id;
    public String workname;
    public String backgroundPicUrl;
    public String homePageUrl;

    public String price;

    public String[] filepaths;
    public boolean selected = false;

    public String addressid;

    public String orderid;

    public String goods_id;

    public String productname;

    public String productStyle;

    /**
     * A new Works starts with orders set to 1; unparcelling overwrites it with the value that was
     * written.
     */
    public int orders = 1;

    public int picWidth;
    public int picHeight;

    public Works() {
    }

    public static final int PIC_UNUPLOAD = 1;
    public static final int PIC_UPLOAD_SUCESS = 2;
    /**
     * A new Works starts as PIC_UNUPLOAD until code elsewhere changes this field.
     */
    public int pic_status = PIC_UNUPLOAD;

    public static final Parcelable.Creator<Works> CREATOR = new Parcelable.Creator<Works>() {

        @Override
        public Works createFromParcel(Parcel source) {
            // The reads mirror writeToParcel one for one. For example, picHeight is written before
            // picWidth, so swapping those two reads would swap the dimensions.
            Works w = new Works();
            w.workname = source.readString();
            w.addTime = source.readString();
            w.userid = source.readString();
            w.price = source.readString();
            // selected is carried as an int, 1 for true and 0 for false, because the boolean is
            // written that way.
            w.selected = source.readInt() == 1;
            w.product_id = source.readString();
            w.goods_id = source.readString();
            w.productname = source.readString();
            w.productStyle = source.readString();
            w.orders = source.readInt();
            w.pic_status = source.readInt();
            w.workid = source.readInt();
            w.addressid = source.readString();
            w.orderid = source.readString();
            w.backgroundPicUrl = source.readString();
            w.homePageUrl = source.readString();
            w.picHeight = source.readInt();
            w.picWidth = source.readInt();

            // The Bundle must be read after all the plain fields, since it was written after them;
            // the array inside it is then found by its key.
            Bundle bundle = source.readBundle();
            w.filepaths = bundle.getStringArray("path");
            return w;
        }

        @Override
        public Works[] newArray(int size) {
            return null;
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(workname);
        dest.writeString(addTime);
        dest.writeString(userid);
        dest.writeString(price);
        // Any value other than true is written as 0, which createFromParcel reads back as false.
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(product_id);
        dest.writeString(goods_id);
        dest.writeString(productname);
        dest.writeString(productStyle);
        dest.writeInt(orders);
        dest.writeInt(pic_status);
        dest.writeInt(workid);
        dest.writeString(addressid);
        dest.writeString(orderid);
        dest.writeString(backgroundPicUrl);
        dest.writeString(homePageUrl);
        dest.writeInt(picHeight);
        dest.writeInt(picWidth);

        // The array goes inside a Bundle, so createFromParcel can fetch it by the "path" key.
        Bundle bundle = new Bundle();
        bundle.putStringArray("path", filepaths);
        dest.writeBundle(bundle);
    }

    /**
     * Returns the stored picture width as it is; no minimum is computed here.
     */
    public int getMinWidth() {
        return picWidth;
    }

    /**
     * Returns the stored picture height as it is.
     */
    public int getMinHeight() {
        return picHeight;
    }
}
