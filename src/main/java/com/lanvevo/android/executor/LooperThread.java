/*
 * Runs a dedicated thread with its own Android message loop so other threads can post, delay or
 * cancel Runnables on it. The constructor starts the thread. Each public call first blocks on the
 * latch until run() has created the Handler, so callers never reach a null handler.
 */
package com.lanvevo.android.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class LooperThread extends Thread {

	private volatile Handler handler = null;
	// Released once the looper is prepared and the handler exists.
	private CountDownLatch readyLatch = new CountDownLatch(1);

	public LooperThread(String name) {
		this.setName(name);
		this.start();
	}
	
	public void cancel(Runnable runnable) {
		try {
			readyLatch.await();
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
			logException(e);
		}
	}

	public void post(final Runnable runnable) {
		postDelayed(runnable, 0L);
	}

	public void postDelayed(final Runnable runnable, final long delayMillis) {
		try {
			readyLatch.await();
			// A zero or negative delay posts for immediate execution.
			if (delayMillis <= 0) {
				handler.post(runnable);
			} else {
				handler.postDelayed(runnable, delayMillis);
			}
		} catch (Exception e) {
			logException(e);
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler();
		readyLatch.countDown();
		Looper.loop();
	}

	private void logException(Exception e) {
		if (e != null && e.getMessage() != null) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}
}
