package com.alsara.lib.behind.client.context;

import java.util.UUID;

/**
 * Makes the unique keys of messages the client writes itself: random UUIDs.
 */
public class UuidGenerator {

    public String nextUuid() {
        return UUID.randomUUID().toString();
    }
}
