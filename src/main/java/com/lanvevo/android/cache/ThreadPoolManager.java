/*
 * Creates one static fixed-size thread pool on first use and shares it among every instance and
 * getExecutor, running or submitting work on it.
 */
package com.lanvevo.android.cache;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadPoolManager {

	private static ExecutorService exec;

	private static final int processorCount = Runtime.getRuntime()
			.availableProcessors();

	/**
	 * One thread more than the processor count, so 4 cores give 5 threads.
	 */
	private static final int poolSize = processorCount + 1;

	public ThreadPoolManager() {
		ensurePool();
	}

	private static void ensurePool() {
		if (exec == null) {
			exec = Executors.newFixedThreadPool(poolSize,
					new OperationQueueThreadFactory());
		}
	}

	public static ExecutorService getExecutor() {
		ensurePool();
		return exec;
	}

	/**
	 * Uses exec directly because the constructor has already run ensurePool.
	 */
	public void execute(final Runnable runnable) {
		exec.execute(runnable);
	}

	public <T> Future<T> submit(final Callable<T> callable) {
		return exec.submit(callable);
	}

	private final static class OperationQueueThreadFactory implements
			ThreadFactory {

		/**
		 * Static, so thread names OperationQueue-0, OperationQueue-1 and so on keep counting up
		 * across all factories.
		 */
		private static AtomicLong threadCounter = new AtomicLong();

		public Thread newThread(final Runnable runnable) {
			return new Thread(runnable, "OperationQueue-"
					+ threadCounter.getAndIncrement());
		}
	}
}
