/*
 * Mutable latitude and longitude pair in degrees. The no-argument constructor delegates to the
 * two-argument one with the defaults, and nothing here checks the ranges.
 */
package com.alsara.lib.behind.client.datamodel;

/**
 * A place on earth as latitude and longitude in degrees.
 */
public class GeoPoint {

    /**
     * The (0, 0) defaults are also the pair that GeoPointImpl.isValidCoordinate rejects as no
     * location.
     */
    public static final double DEFAULT_LATITUDE = 0D;
    public static final double DEFAULT_LONGITUDE = 0D;

    private double latitude;
    private double longitude;

    public GeoPoint() {
        this(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
    }

    public GeoPoint(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }
}
