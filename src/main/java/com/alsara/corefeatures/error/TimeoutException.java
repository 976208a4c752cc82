/*
 * Checked exception with only the default constructor, distinct from
 * java.util.concurrent.TimeoutException.
 */
package com.alsara.corefeatures.error;

public final class TimeoutException extends Exception {
}
