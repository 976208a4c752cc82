/*
 * Empty abstract class: it declares no members and cannot be instantiated.
 */
package com.alsara.lib.behind.client.api.message.types;

public abstract class Constants {
}
