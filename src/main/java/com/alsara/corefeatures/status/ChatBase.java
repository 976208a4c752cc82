/*
 * Abstract base type with no fields or methods, so subclasses inherit neither state nor behavior
 * from it.
 */
package com.alsara.corefeatures.status;

public abstract class ChatBase {
}
