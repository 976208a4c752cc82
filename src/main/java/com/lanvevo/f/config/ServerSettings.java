/*
 * Holds one replaceable NameResolver, which starts as the NullSession instance until
 * setCipherService swaps it; readers get whichever resolver was set last.
 */
package com.lanvevo.f.config;

import com.lanvevo.f.sign.NullSession;

public final class ServerSettings {
	private static final ServerSettings instance = new ServerSettings();
	private NameResolver cipherService;

	private ServerSettings() {
		this.cipherService = NullSession.getInstance();
	}

	public static ServerSettings getInstance() {
		return instance;
	}

	public NameResolver getCipherService() {
		return this.cipherService;
	}

	public void setCipherService(NameResolver cipherService) {
		this.cipherService = cipherService;
	}
}
