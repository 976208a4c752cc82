/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.alsara.corefeatures.converter;

public abstract class ConverterBase {
}
