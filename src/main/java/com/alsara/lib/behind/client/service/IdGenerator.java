package com.alsara.lib.behind.client.service;

import com.alsara.lib.behind.client.context.UuidGenerator;

/**
 * Makes the unique keys of messages the client writes itself.
 */
public class IdGenerator extends UuidGenerator {

    public String nextId() {
        return nextUuid();
    }
}
