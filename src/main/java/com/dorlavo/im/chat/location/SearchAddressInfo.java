/*
 * Parcelable address entry holding an address, a description, a coordinate and a checked flag; it
 * is the row item type of the address list adapter.
 */
package com.dorlavo.im.chat.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class SearchAddressInfo implements Parcelable {
    public String description;
    /**
     * 经纬度
     */
    public LatLonPoint location;
    public boolean checked;

    public LatLonPoint getLocation() {
        return location;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String address;

    /**
     * Note the argument order: address comes before description.
     */
    public SearchAddressInfo(String address,String description, boolean checked, LatLonPoint location) {
        this.description = description;
        this.location = location;
        this.checked = checked;
        this.address = address;
    }



    /**
     * Reads fields in the same order writeToParcel writes them (description, location, checked as
     * one byte, address); changing either side alone corrupts the restored object.
     */
    protected SearchAddressInfo(Parcel in) {
        description = in.readString();
        location = in.readParcelable(LatLonPoint.class.getClassLoader());
        checked = in.readByte() != 0;
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeParcelable(location, flags);
        // Stores the boolean as byte 1 or 0, which is read back as true for any non-zero byte.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(address);
    }

    public static final Creator<SearchAddressInfo> CREATOR = new Creator<SearchAddressInfo>() {

        @Override
        public SearchAddressInfo createFromParcel(Parcel in) {
            return new SearchAddressInfo(in);
        }


        @Override
        public SearchAddressInfo[] newArray(int size) {
            return new SearchAddressInfo[size];
        }

    };
}
