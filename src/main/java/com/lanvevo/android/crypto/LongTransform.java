/*
 * Declares one operation that maps a long value to another long.
 */
package com.lanvevo.android.crypto;

public interface LongTransform {
	long transform(long input);
}
