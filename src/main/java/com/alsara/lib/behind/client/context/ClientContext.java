/*
 * Holds one process-wide instance, made eagerly at class load, which hands every caller the same
 * single UuidGenerator.
 */
package com.alsara.lib.behind.client.context;

/**
 * The client's shared helpers.
 */
public final class ClientContext {

    private static final ClientContext INSTANCE = new ClientContext();

    private final UuidGenerator uuidGenerator = new UuidGenerator();

    private ClientContext() {
    }

    public static ClientContext getInstance() {
        return INSTANCE;
    }

    public UuidGenerator getUuidGenerator() {
        return uuidGenerator;
    }
}
