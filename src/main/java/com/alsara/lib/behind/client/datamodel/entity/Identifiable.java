/*
 * Contract for objects that expose a long id through getId.
 */
package com.alsara.lib.behind.client.datamodel.entity;

public interface Identifiable {

    long getId();

}
