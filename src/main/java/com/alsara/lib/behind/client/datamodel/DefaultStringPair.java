package com.alsara.lib.behind.client.datamodel;

import com.alsara.lib.behind.client.data.holder.StringPair;

/**
 * A request parameter: name first, value second.
 */
public class DefaultStringPair extends StringPair {

    public DefaultStringPair(final String name, final String value) {
        super(name, value);
    }
}
