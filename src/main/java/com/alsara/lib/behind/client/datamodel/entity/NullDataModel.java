/*
 * Abstract null-object DataModel: isNull returns true, the getters return fixed values equal to a
 * fresh DataModelBase, and every setter discards its argument, so the state never changes.
 */
package com.alsara.lib.behind.client.datamodel.entity;

import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;

public abstract class NullDataModel implements DataModel {

    protected NullDataModel() {
    }

    /**
     * Always the shared NullPair instance, which keeps it consistent with hasInfo returning false.
     */
    @Override
    public final ValuePair getInfo() {
        return NullPair.getInstance();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isNull() {
        return true;
    }

    /**
     * Fixed false rather than derived from getInfo as DataModelBase does.
     */
    @Override
    public final boolean hasInfo() {
        return false;
    }

    @Override
    public final boolean isDownloaded() {
        return true;
    }

    @Override
    public final boolean isUploaded() {
        return true;
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        // ignored
    }

    @Override
    public final void setInfo(final ValuePair info) {
        // ignored
    }

    @Override
    public final void setDownloaded(final boolean downloaded) {
        // ignored
    }

    @Override
    public final void setUploaded(final boolean uploaded) {
        // ignored
    }

}
