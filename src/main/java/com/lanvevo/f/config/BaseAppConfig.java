/*
 * Supplies the transport pieces the core feature base asks for. Endpoint URLs come from the
 * ServerConfig singleton, and each factory call builds a new ReservedCodes parser filter,
 * SignatureInjector signature filter or SocketClient transport.
 */
package com.lanvevo.f.config;

import com.lanvevo.f.connection.SocketClient;
import com.lanvevo.f.o.a.c.filter.ReservedCodes;
import com.alsara.corefeatures.core.CoreFeatureBase;
import com.alsara.corefeatures.chat.signature.SignatureInjector;
import com.alsara.lib.behind.client.datamodel.network.UrlPair;
import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.transport.StaticFilter;

public abstract class BaseAppConfig extends CoreFeatureBase {
	/**
	 * Only this method can be overridden; the three factories below are final.
	 */
	@Override
	public UrlPair selectUrls() {
		return ServerConfig.getInstance().selectUrls();
	}

	@Override
	public final StaticFilter createParserFilter() {
		return new ReservedCodes();
	}

	@Override
	public final StaticFilter createSignatureFilter() {
		return new SignatureInjector();
	}

	@Override
	public final AbstractTransport createTransport() {
		return new SocketClient();
	}
}
