/*
 * Carries one goods type between screens as a Parcelable. writeToParcel writes the seven strings
 * in declaration order, and CREATOR reads them back in the same order into a new instance, so the
 * two lists must change together. newArray supplies the typed array that Android needs when a list
 * of styles is read back.
 */
package com.galvetor.work;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods type picked in ProductStyleActivity, returned to NewWorkActivity as the "style" extra.
 */
public class GoodsStyle implements Parcelable {
    public String id;
    public String pid;
    public String name;
    public String goods_price;
    public String path;
    public String url;
    public String time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pid);
        dest.writeString(name);
        dest.writeString(goods_price);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(time);
    }

    public static final Parcelable.Creator<GoodsStyle> CREATOR = new Parcelable.Creator<GoodsStyle>() {
        @Override
        public GoodsStyle createFromParcel(Parcel source) {
            // Fields are read strictly in write order. Since every field is a string, a wrong
            // order would silently swap values rather than fail.
            GoodsStyle s = new GoodsStyle();
            s.id = source.readString();
            s.pid = source.readString();
            s.name = source.readString();
            s.goods_price = source.readString();
            s.path = source.readString();
            s.url = source.readString();
            s.time = source.readString();
            return s;
        }

        @Override
        public GoodsStyle[] newArray(int size) {
            return new GoodsStyle[size];
        }
    };
}
