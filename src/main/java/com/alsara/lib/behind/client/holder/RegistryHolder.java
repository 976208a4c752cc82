/*
 * Builds three tables on the shared database under the subclass's table name, two of them with
 * their own suffix; ensureCreated calls clearKnown on two of them and reset on the registry.
 */
package com.alsara.lib.behind.client.holder;

import com.alsara.lib.behind.client.sqlite.RegistryTable;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.table.HttpRecordTable;

public abstract class RegistryHolder extends HolderBase {
	private final HttpRecordTable httpTable;
	private final TextTable userRegistry;
	private final RegistryTable registry;

	/**
	 * getTableName runs here, before any subclass field is assigned, so it must not read subclass
	 * state.
	 */
	public RegistryHolder() {
		httpTable = new HttpRecordTable(getDatabase(), getTableName());
		userRegistry = new TextTable(getDatabase(), getTableName(), "user_registry");
		registry = new RegistryTable(getDatabase(), getTableName(), "registry");
	}

	public final HttpRecordTable getHttpTable() {
		return httpTable;
	}
	
	public final RegistryTable getRegistry() {
		return registry;
	}

	public final TextTable getUserRegistry() {
		return userRegistry;
	}

	public void ensureCreated() {
		httpTable.clearKnown();
		userRegistry.clearKnown();
		registry.reset();
	}
}
