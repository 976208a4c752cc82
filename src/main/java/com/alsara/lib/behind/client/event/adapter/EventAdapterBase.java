/*
 * Empty abstract base type; extending it adds no fields or behavior.
 */
package com.alsara.lib.behind.client.event.adapter;

public abstract class EventAdapterBase {
}
