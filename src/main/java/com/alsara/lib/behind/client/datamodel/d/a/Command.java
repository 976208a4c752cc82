package com.alsara.lib.behind.client.datamodel.d.a;

/**
 * A data change command the server sends, handed to the listeners through onDataChanged.
 */
public interface Command {
}
