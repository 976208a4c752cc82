/*
 * Subtype of NameListener that adds no methods of its own.
 */
package com.alsara.corefeatures.namelistener;

public interface RemoteNameListener extends NameListener {
}
