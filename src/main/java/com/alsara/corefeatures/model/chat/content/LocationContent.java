/*
 * Location content made of a GeoPoint, a label and an optional named Place that has its own
 * optional address, all fixed at construction.
 */
package com.alsara.corefeatures.model.chat.content;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.datamodel.GeoPoint;

public final class LocationContent extends NonNullContent {

    private final Optional<Place> place;

    private final GeoPoint point;

    private final String label;

    public LocationContent(final GeoPoint point, final String label) {
        this.point = point;
        // The two-argument constructor always leaves the place absent.
        this.place = Optional.absent();
        this.label = label;
    }

    public LocationContent(final GeoPoint point, final Place place, final String label) {
        this.point = point;
        // A null place also ends up absent, so getPlace never returns null whichever constructor
        // ran.
        this.place = Optional.fromNullable(place);
        this.label = label;
    }

    public GeoPoint getPoint() {
        return this.point;
    }

    public Optional<Place> getPlace() {
        return this.place;
    }

    public String getLabel() {
        // A null label is reported as "", so callers always get a non-null string.
        return this.label == null ? "" : this.label;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.LOCATION;
    }

    public static class Place {

        private final String name;

        private final Optional<String> address;

        public Place(final String name, final Optional<String> address) {
            this.name = name;
            // The Optional is stored as passed, without a null check, so getAddress returns
            // whatever the caller handed in.
            this.address = address;
        }

        public String getName() {
            return this.name;
        }

        public Optional<String> getAddress() {
            return this.address;
        }

    }

}
