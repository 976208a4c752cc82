package com.alsara.lib.behind.client.base;

/**
 * Base of the facades that build and dispatch the client's request tasks.
 */
public abstract class ActionDispatcher {
}
