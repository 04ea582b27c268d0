/*
 * Carries four int sizes through an Android Parcel: writeToParcel writes them in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.galvetor.json;

import android.os.Parcel;
import android.os.Parcelable;

public class PicSizeJson implements Parcelable
{
    public int standerwidth;
    public int standerheight;
    public int minwidth;
    public int minheight;

    /**
     * The read order must match writeToParcel exactly; reordering either side swaps values between
     * fields. Being package-private, this constructor is reached from other packages only through
     * CREATOR.
     */
    PicSizeJson(Parcel source)
    {
        standerwidth = source.readInt();
        standerheight = source.readInt();
        minwidth = source.readInt();
        minheight = source.readInt();
    }

    @Override
    public int describeContents()
    {
        // No special contents such as file descriptors are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(standerwidth);
        dest.writeInt(standerheight);
        dest.writeInt(minwidth);
        dest.writeInt(minheight);
    }

    public static final Creator<PicSizeJson> CREATOR = new Creator<PicSizeJson>()
    {
        @Override
        public PicSizeJson[] newArray(int size)
        {
            return new PicSizeJson[size];
        }

        @Override
        public PicSizeJson createFromParcel(Parcel source)
        {
            return new PicSizeJson(source);
        }
    };

}
