package com.alsara.lib.behind.client.bundle;

/**
 * Base of the payload builders: the readers and writers of {@link BundleHelper}.
 */
public abstract class BundleBase extends BundleHelper {

    protected BundleBase() {
        super();
    }
}
