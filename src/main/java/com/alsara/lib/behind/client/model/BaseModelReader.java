package com.alsara.lib.behind.client.model;

import com.alsara.lib.behind.client.bundle.ModelReader;

/**
 * The readers of {@link ModelReader}, under the name the message codecs use.
 */
public class BaseModelReader extends ModelReader {

    protected BaseModelReader() {
        super();
    }
}
