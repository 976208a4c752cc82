/*
 * Subtype of Action that adds no methods of its own.
 */
package com.alsara.lib.behind.client.util;

public interface Abortable extends Action {

}
