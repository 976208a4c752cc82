package com.alsara.lib.behind.client.sqlite;

/**
 * Runs initialize once, lazily, under double-checked locking; the volatile flag makes the result
 * visible to other threads.
 */
abstract class LazyTable extends SqlTable {
	private volatile boolean initialized;
	private final Object lock = new Object();

	LazyTable(SqlDatabase db, String key) {
		super(db, key);
	}

	/**
	 * Performs the initialization; it runs once until {@link #reset()} is called.
	 */
	protected abstract void initialize();

	protected abstract String getSuffix();

	/**
	 * Only clears the flag, so the next ensureInitialized runs initialize again; nothing is dropped
	 * here.
	 */
	public final void reset() {
		initialized = false;
	}

	protected final String tableName() {
		return getName() + '_' + getSuffix();
	}

	/** Makes sure that initialization took place. */
	final void ensureInitialized() {
		if (!initialized) {
			synchronized (lock) {
				if (!initialized) {
					initialize();
					// The flag is set only after initialize returns, so if initialize throws, the next call
					// tries again.
					initialized = true;
				}
			}
		}
	}
}
