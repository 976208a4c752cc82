/*
 * Aggregates request statistics for reporting. createRecord builds a one-request record dated by
 * the day of its end time, toKey gives its grouping identity, and merge folds another record of
 * the same key into this one. Only totalDuration, sessionCount, size and endTime change after
 * construction, and every key field is final, so a record's key cannot shift while the record sits
 * in a map. isValid then decides whether a merged record is reported.
 */
package com.alsara.lib.behind.client.datamodel;

import com.alsara.lib.behind.client.api.message.types.NetworkKinds;
import com.alsara.lib.behind.client.datamodel.enums.RequestCategory;
import com.alsara.lib.behind.client.datamodel.enums.ServerRole;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Usage statistics of the requests to one server on one day with one result: the time spent and
 * the number of requests, merged while they wait to be reported (see DataSyncManager).
 */
public class UsageRecord {

    private long totalDuration;
    private int sessionCount;
    /**
     * Day text in yyyy-MM-dd form and part of the key, so requests on different days never merge.
     */
    private final String date;
    private final int status;
    private final String name;
    private final RequestCategory category;
    private final String dnsServers;
    private final ServerRole mode;
    private long size;
    private final String server;
    private final String address;
    private final NetworkKinds.NetworkType network;
    private final long bytes;
    private long endTime;

    public UsageRecord(final long totalDuration, final int sessionCount, final String date, final int status,
            final String name, final RequestCategory category, final String dnsServers, final ServerRole mode,
            final long size, final String server, final String address, final NetworkKinds.NetworkType network,
            final long bytes, final long endTime) {
        this.totalDuration = totalDuration;
        this.sessionCount = sessionCount;
        this.date = date;
        this.status = status;
        this.name = name;
        this.category = category;
        this.dnsServers = dnsServers;
        this.mode = mode;
        this.size = size;
        this.server = server;
        this.address = address;
        this.network = network;
        this.bytes = bytes;
        this.endTime = endTime;
    }

    /**
     * One request: its time spent, HTTP status, kind, size, server (url or host) and address,
     * network, DNS servers and the time it ended.
     */
    public static UsageRecord createRecord(final long elapsed, final int status, final RequestCategory category,
            final long size, final String server, final String address, final NetworkKinds.NetworkType network,
            final String dnsServers, final long time) {
        // The day comes from the JVM's default time zone with US digits, so a request that ends at
        // 00:05 local time counts for the new day.
        final String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
        // Starts with one request, no name, the master role and zero bytes; elapsed becomes
        // totalDuration and time becomes the end time.
        return new UsageRecord(elapsed, 1, day, status, null, category, dnsServers, ServerRole.MASTER, size, server,
                address, network, 0L, time);
    }

    /** A record is reported only when it names its server and took no negative time. */
    public boolean isValid() {
        // sessionCount must also be positive; createRecord starts it at 1 and merge only adds to
        // it.
        return !Strings.isNullOrEmpty(server) && totalDuration >= 0 && sessionCount > 0;
    }

    public UsageRecordKey toKey() {
        // The name, DNS servers, mode, size, bytes and end time are left out of the key, so
        // records that differ only in those merge, and this record keeps its own values for the
        // fields merge does not sum.
        return new UsageRecordKey(date, status, category, server, address, network);
    }

    /** Adds the other record of the same key into this one. */
    public void merge(final UsageRecord other) {
        // Nothing here compares the keys, so the caller must pass a record with an equal key; for
        // example 120 ms for 1 request merged with 80 ms for 2 gives 200 ms for 3.
        totalDuration += other.totalDuration;
        sessionCount += other.sessionCount;
        size += other.size;
        // The later end time wins, e.g. max(1000, 900) = 1000.
        endTime = Math.max(endTime, other.endTime);
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public RequestCategory getCategory() {
        return category;
    }

    public String getDnsServers() {
        return dnsServers;
    }

    public ServerRole getMode() {
        return mode;
    }

    public long getSize() {
        return size;
    }

    public String getServer() {
        return server;
    }

    public String getAddress() {
        return address;
    }

    public NetworkKinds.NetworkType getNetwork() {
        return network;
    }

    public long getBytes() {
        return bytes;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * What makes two records one: day, status, kind, server, address and network.
     */
    public static final class UsageRecordKey {

        private final String date;
        private final int status;
        private final RequestCategory category;
        private final String server;
        private final String address;
        private final NetworkKinds.NetworkType network;

        UsageRecordKey(final String date, final int status, final RequestCategory category, final String server,
                final String address, final NetworkKinds.NetworkType network) {
            this.date = date;
            this.status = status;
            this.category = category;
            this.server = server;
            this.address = address;
            this.network = network;
        }

        @Override
        public boolean equals(final Object other) {
            // The instanceof test also rejects null.
            if (!(other instanceof UsageRecordKey)) {
                return false;
            }
            final UsageRecordKey that = (UsageRecordKey) other;
            // Objects.equal accepts null date, server and address; category and network are
            // compared with ==.
            return status == that.status && Objects.equal(date, that.date) && category == that.category
                    && Objects.equal(server, that.server) && Objects.equal(address, that.address)
                    && network == that.network;
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, so equal keys land in the same map
            // bucket.
            return Objects.hashCode(date, status, category, server, address, network);
        }
    }
}
