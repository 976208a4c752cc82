/*
 * Holds one ServiceInterface, which the located provider creates the first time getInstance is
 * used.
 */
package com.alsara.lib.behind.client.api.service;

import com.alsara.lib.behind.client.provider.ServiceLocator;

public final class ServiceHolder {

	public static ServiceInterface getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static ServiceInterface createService() {
		return ServiceLocator.getInstance().getProvider().createService();
	}

	// Created lazily on first access of getInstance().
	private static class InstanceHolder {

		/**
		 * The JVM runs this initializer only once, even when the first calls are concurrent; if
		 * createService throws, later getInstance calls fail with NoClassDefFoundError.
		 */
		static final ServiceInterface INSTANCE = createService();
	}
}
