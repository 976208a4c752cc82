/*
 * Exposes typed accessors over a RegistryTable whose entries are string values keyed by fixed
 * integer indices, reached through getSettings().getStorage() on every access. Getters read an
 * Optional string and fall back to a default when it is absent. Numeric getters parse the string
 * and fall back when it is not an integer, and setters store numbers as decimal strings via
 * writeLongField. Endpoint data is kept at index 21 as the JSON text produced by RouteConfigCodec.
 */
package com.alsara.lib.behind.client.settings2;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.codec.RouteConfigCodec;
import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.RegistryTable;
import com.alsara.lib.behind.client.util.StringUtils;

public abstract class SettingsRecord extends SettingsBase {
    public final void removeUserName() {
        // Removes by the same indices that getUserName (2) and getLabel (1) read; the remove call
        // takes a long key, while reads and writes use ints.
        getRecord().remove(2L);
    }

    public final void removeLabel() {
        getRecord().remove(1L);
    }

    /**
     * Absent or non-integer text reads as 0; for example, a stored "7" gives 7 and "abc" gives 0.
     */
    public final int getRank() {
        final String s = readOptional(0).or("");

        return StringUtils.isInteger(s) ? Integer.parseInt(s) : 0;
    }

    public final Optional<String> getAlias() {
        return readOptional(10);
    }

    public final String getUserName() {
        // Reading decodes the stored value; the setter stores it after encode, so a round
        // trip need not return the exact input.
        return UrlHelper.decode(readOptional(2).or(""));
    }

    public final String getTitle() {
        return readOptional(4).or("");
    }

    public final String getEmail() {
        return readOptional(16).or("");
    }

    /**
     * Returned as the stored text, although setPhone writes it from a long.
     */
    public final String getPhone() {
        return readOptional(13).or("");
    }

    public final String getLabel() {
        return readOptional(1).or("");
    }

    public final long getSize() {
        final String s = readOptional(5).or("");

        return StringUtils.isInteger(s) ? Long.parseLong(s) : 0l;
    }

    /**
     * Returns -1 when nothing parsable is stored, which setExpiryIfSooner treats as no expiry set.
     */
    public final long getExpiry() {
        final String s = readOptional(6).or("");

        return StringUtils.isInteger(s) ? Long.parseLong(s) : -1l;
    }

    /**
     * An absent entry is decoded as the empty string. Any BankJsonException is printed and turns
     * into a null result, so callers must handle null.
     */
    public final FileCenterInfoData getEndpoints() {
        final String s = readOptional(21).or("");
        FileCenterInfoData info;

        try {
            info = RouteConfigCodec.decode(s);
        } catch (BankJsonException e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    public final String getRemark() {
        return readOptional(25).or("");
    }

    public final void setLevel(final int level) {
        writeLongField(15, level);
    }

    public final void setRank(final int rank) {
        writeLongField(0, rank);
    }

    public final void setAlias(final String s) {
        writeField(10, s);
    }

    public final void setUserName(final String d) {
        writeField(2, UrlHelper.encode(d));
    }

    public final void setTitle(final String s) {
        writeField(4, s);
    }

    public final void setEmail(final String s) {
        writeField(16, s);
    }

    public final void setLabel(final String s) {
        writeField(1, s);
    }

    public final void setRemark(final String s) {
        writeField(25, s);
    }

    public final void setPhone(final long l) {
        writeLongField(13, l);
    }

    public final void setSize(final long l) {
        writeLongField(5, l);
    }

    public final void setExpiry(final long l) {
        writeLongField(6, l);
    }

    /**
     * Lowers the stored expiry only. With current 500, l=300 stores 300 and l=700 keeps 500; with
     * current -1 (absent or unparsable), l is stored unconditionally. A stored 0 counts as set, so
     * only values below 0 can replace it.
     */
    public final void setExpiryIfSooner(final long l) {
        final long current = getExpiry();
        if( 0l <= current) {
            if(current > l) {
                setExpiry(l);
            }
        } else {
            setExpiry(l);
        }
    }

    /**
     * A null argument leaves the previously stored endpoints in place rather than clearing them.
     */
    public final void setEndpoints(FileCenterInfoData endpoints) {
        if(endpoints != null) {
            writeField(21, RouteConfigCodec.encode(endpoints));
        }
    }

    protected final Optional<String> readOptional(final int byIndex) {
        return getRecord().getValue(byIndex);
    }

    protected final RegistryTable getRecord() {
        return getSettings().getStorage();
    }

    protected final void writeField(final int byIndex, final String value) {
        getRecord().putValue(byIndex, value);
    }

    protected final void writeLongField(final int byIndex, final long value) {
        writeField(byIndex, String.valueOf(value));
    }
}
