package com.alsara.lib.behind.client.datamodel;

/**
 * A GeoPoint, with the check of coordinates.
 */
public class GeoPointImpl extends GeoPoint {

    public GeoPointImpl() {
        super();
    }

    public GeoPointImpl(final double latitude, final double longitude) {
        super(latitude, longitude);
    }

    /** True for coordinates within range that are not the default (0, 0) of no location. */
    public static boolean isValidCoordinate(final double latitude, final double longitude) {
        return latitude >= -90D && latitude <= 90D && longitude >= -180D && longitude <= 180D
                && !(latitude == DEFAULT_LATITUDE && longitude == DEFAULT_LONGITUDE);
    }
}
