/*
 * Gives the whole process one shared set of three LooperThreads and routes Runnables to them by
 * purpose. The threads start when the singleton is built. Tasks sent to one executor run one after
 * another on its thread, while tasks on different executors can overlap.
 */
package com.lanvevo.android.executor;

import android.os.Build;

public class TaskExecutor {

	private LooperThread linkUrlExecutor = new LooperThread("linkUrlQueueExecutTask");
	private LooperThread queueExecutor = new LooperThread("queueExecutTask");
	private LooperThread javaBehindExecutor = new LooperThread("queueExecuteJavaBehindTask");
	private static long lastGcTime = 0L;

	private static class InstanceHolder {
		/**
		 * The holder class is initialised on the first getInstance call, and class initialisation
		 * runs once, so exactly one instance and its three threads are created then.
		 */
		private static final TaskExecutor INSTANCE = new TaskExecutor();
	}

	public static TaskExecutor getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void postLinkUrl(Runnable runnable) {
		getLinkUrlExecutor().post(runnable);
	}

	public void postQueue(Runnable runnable) {
		getQueueExecutor().post(runnable);
	}

	public void cancelQueue(Runnable runnable) {
		getQueueExecutor().cancel(runnable);
	}

	public void postJavaBehind(Runnable runnable) {
		getJavaBehindExecutor().post(runnable);
	}

	public void postJavaBehindDelayed(Runnable runnable, int delay) {
		getJavaBehindExecutor().postDelayed(runnable, delay);
	}

	public void postJavaBehindDelayed(Runnable runnable, long delay) {
		getJavaBehindExecutor().postDelayed(runnable, delay);
	}

	// Runs System.gc() on the queue thread, at most once per 100 ms.
	public void requestGc() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Example: with lastGcTime at 1000, a call at 1050 is skipped, while a call at 1120
			// posts a collection and sets lastGcTime to 1120.
			if (System.currentTimeMillis() - lastGcTime > 100L) {
				lastGcTime = System.currentTimeMillis();
				getQueueExecutor().post(new Runnable() {
					@Override
					public void run() {
						System.gc();
					}
				});
			}
		}
	}

	private LooperThread getJavaBehindExecutor() {
		return javaBehindExecutor;
	}

	private LooperThread getLinkUrlExecutor() {
		return linkUrlExecutor;
	}

	private LooperThread getQueueExecutor() {
		return queueExecutor;
	}

}
