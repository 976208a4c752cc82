/*
 * Mutable base for real model entries: fields hold the flags and the info, every accessor is
 * final, and isNull always returns false.
 */
package com.alsara.lib.behind.client.datamodel.entity;

import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;

public abstract class DataModelBase implements DataModel {

    private boolean enabled;

    /**
     * A new entry starts enabled, downloaded and uploaded, the same values NullDataModel reports.
     */
    private boolean downloaded = true;

    private boolean uploaded = true;

    /**
     * Starts as the shared NullPair, so hasInfo is false until setInfo stores a real pair.
     */
    private ValuePair info = NullPair.getInstance();

    public DataModelBase() {
        enabled = true;
    }

    @Override
    public final ValuePair getInfo() {
        return info;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean isNull() {
        return false;
    }

    /**
     * Reads through getInfo, so the stored pair must not be null or this throws
     * NullPointerException.
     */
    @Override
    public final boolean hasInfo() {
        return !getInfo().isNull();
    }

    @Override
    public final boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public final boolean isUploaded() {
        return uploaded;
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void setInfo(final ValuePair info) {
        this.info = info;
    }

    @Override
    public final void setDownloaded(final boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public final void setUploaded(final boolean uploaded) {
        this.uploaded = uploaded;
    }

}
