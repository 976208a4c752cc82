/*
 * Converts a shared location between a JSON bundle and LocationContent. Decoding reads coordinates
 * with defaults, builds an optional Place from an optional name and description, and falls back to
 * an empty thumbnail. Encoding writes the coordinates and thumbnail and adds place fields only
 * when a place exists.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.content.LocationContent;
import com.alsara.corefeatures.model.chat.content.LocationContent.Place;
import com.alsara.lib.behind.client.datamodel.GeoPoint;
import com.alsara.lib.behind.client.datamodel.GeoPointImpl;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class LocationCodec extends ModelReader {
    
    public static LocationContent decode(String bundle) throws BankJsonException {
        
        JsonObject j = parseJson(bundle);
        
        // Missing coordinates fall back to the GeoPoint defaults instead of failing.
        double longitude = getDouble(j, "longitude", GeoPoint.DEFAULT_LONGITUDE);
        double latitude = getDouble(j, "latitude", GeoPoint.DEFAULT_LATITUDE);
        Optional<String> name = getOptionalString(j, "");
        Optional<String> desc = getOptionalString(j, "desc");
        Optional<String> thumbnail = getOptionalString(j, "thumbnail");
        // A Place is built only when a name is present; with no name the description is dropped
        // and the content receives a null place.
        Optional<Place> place = name.transform(new Function<String, Place>() {

            @Override
            public Place apply(String name) {

                return toPlace(name);
            }

            public Place toPlace(String name) {

                return new Place(name, desc);
            }
        });
        
        // GeoPointImpl takes latitude first, then longitude.
        return new LocationContent(new GeoPointImpl(latitude, longitude),
                place.orNull(),
                thumbnail.or(""));
    }
    
    public static JsonObject encode(LocationContent location) {
        
        ModelBuilder builder = new ModelBuilder()
                .put("longitude", location.getPoint().getLongitude())
                .put("latitude", location.getPoint().getLatitude())
                .put("thumbnail", location.getLabel());
        
        // asSet on a Guava Optional holds zero or one element, so this loop runs at most once and
        // writes nothing when there is no place.
        for (Place place : location.getPlace().asSet()) {
            builder.put("", place.getName())
                .putOptional("desc", place.getAddress());
        }
        return builder.getBundle();
    }
}
