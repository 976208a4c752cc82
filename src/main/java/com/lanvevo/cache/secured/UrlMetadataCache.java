/*
 * A singleton registry holder with two stores on the inherited database: URL metadata kept as
 * named strings, and same-mobile-number entries kept as string lists. Each ensureCreated call
 * first runs the base creation and then clears the known state of both stores.
 */
package com.lanvevo.cache.secured;

import com.alsara.lib.behind.client.holder.RegistryHolder;
import com.alsara.lib.behind.client.sqlite.NamedStringTable;
import com.alsara.lib.behind.client.sqlite.StringListTable;

public final class UrlMetadataCache extends RegistryHolder {

    private final NamedStringTable urlMetadata;
    private final StringListTable sameMobileNumber;

    private UrlMetadataCache() {
        // The two stores share the prefix from getTableName and are told apart only by their third
        // argument.
        urlMetadata = new NamedStringTable(getDatabase(), getTableName(), "url_metadata");
        sameMobileNumber = new StringListTable(getDatabase(), getTableName(), "same_mobile_number");
    }

    public static UrlMetadataCache getInstance() {
        return Holder.INSTANCE;
    }

    public StringListTable getSameMobileNumber() {
        return sameMobileNumber;
    }

    public NamedStringTable getUrlMetadata() {
        return urlMetadata;
    }

    @Override
    public void ensureCreated() {
        super.ensureCreated();
        sameMobileNumber.clearKnown();
        urlMetadata.clearKnown();
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class Holder {
        private static final UrlMetadataCache INSTANCE = new UrlMetadataCache();
    }

}
