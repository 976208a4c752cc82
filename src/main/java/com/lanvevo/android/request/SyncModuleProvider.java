package com.lanvevo.android.request;

import com.lanvevo.android.bootstrap.DefaultBase;
import com.lanvevo.android.bootstrap.DefaultHandle;
import com.lanvevo.android.bootstrap.ProxyInvocationHandler;
import com.lanvevo.android.cache.EncryptedStorageDatabase;
import com.lanvevo.android.util.PluginHost;
import com.lanvevo.event.dispatch.ChatEventDispatcher;
import com.lanvevo.f.config.BaseAppConfig;
import com.alsara.lib.behind.client.api.service.ServiceInterface;
import com.alsara.lib.behind.client.event.EventSource;
import com.alsara.lib.behind.client.event.dispatch.ClientEventBroadcaster;
import com.alsara.lib.behind.client.request.UrlProcessor;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;

/**
 * The app's ServiceProvider: BaseAppConfig's server, filters and transport, plus the app's event
 * source, session service, chat event router, text escaping and database.
 */
public class SyncModuleProvider extends BaseAppConfig {

    /**
     * The handle behind a proxy, so the state calls also reach every listener of the handle.
     */
    @Override
    public EventSource createEventSource() {
        DefaultHandle handle = new DefaultHandle();
        return (EventSource) Proxy.newProxyInstance(EventSource.class.getClassLoader(),
                new Class<?>[]{EventSource.class}, new ProxyInvocationHandler(handle));
    }

    @Override
    public ServiceInterface createService() {
        return new DefaultBase();
    }

    @Override
    public ClientEventBroadcaster createEventBroadcaster() {
        return ChatEventDispatcher.getInstance();
    }

    /**
     * Text is stored URL-encoded (encode) and decoded when read back (decode).
     */
    @Override
    public UrlProcessor createUrlProcessor() {
        return new UrlProcessor() {
            @Override
            public String decode(String text) {
                try {
                    return URLDecoder.decode(text, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public String encode(String text) {
                return PluginHost.urlEncode(text);
            }
        };
    }

    @Override
    public SqlDatabase createDatabase() {
        return EncryptedStorageDatabase.getInstance();
    }
}
