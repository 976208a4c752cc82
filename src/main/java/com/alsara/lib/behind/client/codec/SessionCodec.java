/*
 * Converts a UsageRecord to and from a JsonObject with short keys from SessionKey, and parse adds
 * a string entry point that parses the text first. Reading pulls each field by key through
 * ModelReader and maps integer codes back to RequestCategory, ServerRole and NetworkType; writing
 * stores those enums as their integer values. Name and category are optional on write, so
 * fromJsonObject must cope with their absence, while the other fields are always written.
 */
package com.alsara.lib.behind.client.codec;

import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.JsonReader;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.datamodel.enums.RequestCategory;
import com.alsara.lib.behind.client.datamodel.enums.ServerRole;
import com.alsara.lib.behind.client.api.message.types.NetworkKinds;

/**
 * Converts a UsageRecord to and from its JSON form.
 */
public final class SessionCodec {

    /**
     * Errors from JsonReader.parseObject propagate as BankJsonException, and field decoding is
     * left to fromJsonObject.
     */
    public static UsageRecord parse(String json) throws BankJsonException {

        JsonObject object = JsonReader.parseObject(json);
        return fromJsonObject(object);
    }

    public static UsageRecord fromJsonObject(JsonObject object) {
        long totalDuration = ModelReader.getLong(object, SessionKey.KEY_TOTAL_DURATION);
        int sessionCount = ModelReader.getInt(object, SessionKey.KEY_COUNT);
        String date = ModelReader.getString(object, SessionKey.KEY_DATE);
        int status = ModelReader.getInt(object, SessionKey.KEY_STATUS);
        String name = ModelReader.getString(object, SessionKey.KEY_NAME);
        // A missing category is passed to RequestCategory.from as whatever getInt returns for an
        // absent key.
        RequestCategory category = RequestCategory.from(ModelReader.getInt(object, SessionKey.KEY_CATEGORY));
        long size = ModelReader.getLong(object, SessionKey.KEY_SIZE);
        // ServerRole.from receives the raw int stored under ut, the value that toJsonObject writes
        // from getMode().getValue().
        ServerRole mode = ServerRole.from(ModelReader.getInt(object, SessionKey.KEY_MODE));
        String server = ModelReader.getString(object, SessionKey.KEY_SERVER);
        String address = ModelReader.getString(object, SessionKey.KEY_ADDRESS);
        // A missing network falls back to UNKNOWN rather than to a raw default.
        NetworkKinds.NetworkType network = NetworkKinds.NetworkType.from(ModelReader.getIntOr(object, SessionKey.KEY_NETWORK, NetworkKinds.NetworkType.UNKNOWN.getValue()));
        // The uid key carries the value exposed as getBytes, matching how toJsonObject writes it.
        long bytes = ModelReader.getLong(object, SessionKey.KEY_UID);
        String dnsServers = ModelReader.getString(object, SessionKey.KEY_DNS_SERVERS);
        long endTime = ModelReader.getLong(object, SessionKey.KEY_END_TIME);

        // Constructor order differs from the read order: dnsServers comes before mode here, so
        // arguments must match the constructor, not this list.
        return new UsageRecord(totalDuration, sessionCount, date, status, name, category, dnsServers, mode, size, server, address, network, bytes, endTime);
    }

    /**
     * Mode and network are written through getValue(), so a record with a null mode or network
     * throws a NullPointerException here, while name and category are null-checked below.
     */
    public static JsonObject toJsonObject(UsageRecord record) {
        final ModelBuilder builder = new ModelBuilder();
        builder.put(SessionKey.KEY_TOTAL_DURATION, record.getTotalDuration())
                .put(SessionKey.KEY_COUNT, record.getSessionCount())
                .put(SessionKey.KEY_DATE, record.getDate())
                .put(SessionKey.KEY_STATUS, record.getStatus())
                .put(SessionKey.KEY_MODE, record.getMode().getValue())
                .put(SessionKey.KEY_DNS_SERVERS, record.getDnsServers())
                .put(SessionKey.KEY_SIZE, record.getSize())
                .put(SessionKey.KEY_SERVER, record.getServer())
                .put(SessionKey.KEY_ADDRESS, record.getAddress())
                .put(SessionKey.KEY_NETWORK, record.getNetwork().getValue())
                .put(SessionKey.KEY_UID, record.getBytes())
                .put(SessionKey.KEY_END_TIME, record.getEndTime());
        // getBundle is taken after the chained puts so the optional keys below can be added to the
        // same object.
        final JsonObject object = builder.getBundle();
        // Name and category are written only when non-null, so the JSON may lack these keys on read.
        if (record.getName() != null) {
            BundleHelper.put(SessionKey.KEY_NAME, record.getName(), object);
        }
        if (record.getCategory() != null) {
            // The category is stored as its integer code so RequestCategory.from can map it back
            // on read.
            object.put(SessionKey.KEY_CATEGORY, Integer.valueOf(record.getCategory().getValue()));
        }

        return object;
    }

    /**
     * Keys are short and do not all match field names (uid holds the byte count, ip the name, ut
     * the mode), so reader and writer must use this same table.
     */
    private interface SessionKey {
        String KEY_TOTAL_DURATION = "st";
        String KEY_COUNT = "ptms";
        String KEY_DATE = "dt";
        String KEY_STATUS = "sts";
        String KEY_NAME = "ip";
        String KEY_CATEGORY = "rt";
        String KEY_SIZE = "cl";
        String KEY_MODE = "ut";
        String KEY_SERVER = "rsd";
        String KEY_ADDRESS = "rsip";
        String KEY_NETWORK = "nt";
        String KEY_UID = "uid";
        String KEY_DNS_SERVERS = "dns";
        String KEY_END_TIME = "utmstp";
    }
}
