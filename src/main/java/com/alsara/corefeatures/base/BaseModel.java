/*
 * Declares an empty abstract base class that adds no state or behavior to its subclasses.
 */
package com.alsara.corefeatures.base;

public abstract class BaseModel {
}
