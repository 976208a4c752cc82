/*
 * A Runnable whose work can also be cancelled through cancel().
 */
package com.lanvevo.android.cache;

public interface CancelableTask extends Runnable {
	void cancel();
}
