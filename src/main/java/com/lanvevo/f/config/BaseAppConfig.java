package com.lanvevo.f.config;

import com.lanvevo.f.connection.SocketClient;
import com.lanvevo.f.o.a.c.filter.ReservedCodes;
import com.alsara.corefeatures.core.CoreFeatureBase;
import com.alsara.corefeatures.chat.signature.SignatureInjector;
import com.alsara.lib.behind.client.datamodel.network.UrlPair;
import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.socket.Filter;

public abstract class BaseAppConfig extends CoreFeatureBase {
	@Override
	public UrlPair getServerUrls() {
		return ServerConfig.getInstance().selectUrls();
	}

	@Override
	public final Filter createAppFilter() {
		return new ReservedCodes();
	}

	@Override
	public final Filter createSignatureFilter() {
		return new SignatureInjector();
	}

	@Override
	public final AbstractTransport createTransport() {
		return new SocketClient();
	}
}
