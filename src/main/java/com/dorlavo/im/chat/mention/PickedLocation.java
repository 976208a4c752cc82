package com.dorlavo.im.chat.mention;

/**
 * An immutable location record; the text getters return "" in place of null.
 */
public class PickedLocation {

    private final double latitude;
    private final double longitude;
    private final String name;
    private final String address;
    private final String extra;

    public PickedLocation(double longitude, double latitude, String name, String address, String extra) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
        this.extra = extra;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getExtra() {
        return extra == null ? "" : extra;
    }
}
