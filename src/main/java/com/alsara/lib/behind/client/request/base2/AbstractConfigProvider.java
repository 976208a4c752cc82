package com.alsara.lib.behind.client.request.base2;

/**
 * Base of the registries that set up which handler serves each command of the protocol.
 */
public abstract class AbstractConfigProvider {
}
