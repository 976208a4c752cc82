/*
 * Subtype of NameListener that adds no methods, so implementers handle only onNameChanged.
 */
package com.alsara.corefeatures.namelistener;

public interface LocalNameListener extends NameListener {
}
