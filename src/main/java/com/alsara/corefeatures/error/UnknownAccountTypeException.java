/*
 * Checked exception type with only the default constructor and no extra fields.
 */
package com.alsara.corefeatures.error;

public final class UnknownAccountTypeException extends Exception{
}
