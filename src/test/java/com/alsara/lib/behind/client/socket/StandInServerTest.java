/*
 * Runs an end-to-end socket test. A StandInServer holds two accounts, two clients connect to the
 * address listed in NetworkItemHolder, each logs in with its own token, and one sends a private
 * text that the test then receives as a TM bundle. The order of steps matters: start the server,
 * put its address into NetworkItemHolder, register the services in joinClient, then connect and
 * log in. Logins and relayed messages are reported through listener callbacks into blocking
 * queues, which the test polls with a timeout.
 */
package com.alsara.lib.behind.client.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.chat.signature.SignatureInjector;
import com.alsara.corefeatures.core.CoreFeatureBase;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.action.registry.DefaultActionRegistry;
import com.alsara.lib.behind.client.action.registry.NetworkItemHolder;
import com.alsara.lib.behind.client.api.service.ServiceInterface;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.alsara.lib.behind.client.datamodel.LocalSettings;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.datamodel.c.Record;
import com.alsara.lib.behind.client.datamodel.network.NamedCount;
import com.alsara.lib.behind.client.datamodel.network.UrlPair;
import com.alsara.lib.behind.client.event.EventSource;
import com.alsara.lib.behind.client.event.dispatch.ClientEventBroadcaster;
import com.alsara.lib.behind.client.event.dispatch.DataEventBroadcaster;
import com.alsara.lib.behind.client.event.dispatch.ListenerRegistry;
import com.alsara.lib.behind.client.events.listener.AppEventAdapter;
import com.alsara.lib.behind.client.events.listener.AppEventListener;
import com.alsara.lib.behind.client.events.listener.MessageListener;
import com.alsara.lib.behind.client.net.ServerEndpoint;
import com.alsara.lib.behind.client.protocol.state.ProtocolState;
import com.alsara.lib.behind.client.provider.ComponentRegistry;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.q.f.dispatch.AuthHandler;
import com.alsara.lib.behind.client.q.f.handlers.WhitelistHandler;
import com.alsara.lib.behind.client.q.f.model.SessionInfo;
import com.alsara.lib.behind.client.request.UrlProcessor;
import com.alsara.lib.behind.client.settings2.SettingsRecord;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.transport.StaticFilter;
import com.alsara.lib.stub.server.StandInServer;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.android.compress.SnappyCompressor;
import com.lanvevo.android.compress.SnappyDecompressor;
import com.lanvevo.android.net.socket.LengthPrefixedNioSocket;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Two clients, joined as the app joins its socket client (provider, ConnectionFactory, transport
 * with a SmartSocket, session with the handshake's filters), reach the stand-in server through the
 * socket server setting, log in, and one relays a text message to the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInServerTest {

    private StandInServer server;
    /** The user AuthRequest names: the app's account store reads it from here. */
    private volatile long userId;
    /**
     * The registry proxy hands out this object for getLocalSettings, and login sets each client's
     * token on it before that client writes its AUTH request.
     */
    private final LocalSettings localSettings = new LocalSettings() {
        @Override
        protected SettingsRecord getStorage() {
            return null;
        }
    };
    /**
     * Filled by the session-info listener and by the TM message listener; the test waits on each
     * with a ten-second poll, which returns null if nothing arrives in time.
     */
    private final BlockingQueue<SessionInfo> logins = new LinkedBlockingQueue<>();
    private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void clientsLogInAndATextMessageIsRelayed() throws Exception {
        // The port the server ends up on is read back through getPort and given to the clients.
        server = StandInServer.start(0);
        server.addAccount(1001L, "tk-a");
        server.addAccount(1002L, "tk-b");
        // The socket server setting the server-info answer fills (ServerInfoTask), here localhost.
        NetworkItemHolder.setItems(Collections.singletonList(new NamedCount("127.0.0.1", server.getPort())));
        // The services are registered before the first Client is built or connected.
        joinClient();

        final Client a = connect();
        final Client b = connect();
        // Logins run one after the other because login overwrites the shared userId and token
        // before each AUTH request.
        login(a, 1001L, "tk-a");
        login(b, 1002L, "tk-b");
        assertTrue(server.isOnline(1001L) && server.isOnline(1002L));

        // As GroupMessageSender.toPrivate builds it for a private text from A to B: sender id
        // ("msuid"), peer id ("mstuid"), content ("msg", RichMessageCodec: the text under ""), uuid.
        final String uuid = UUID.randomUUID().toString();
        // Wraps a private conversation from user 1001 to user 1002 holding the text "hello" and a
        // fresh uuid; the remaining arguments are null, false, zero or an empty list.
        a.write(new TaskMessageSyncRequest(new PrivateConversation(1001L, 1002L, new TextContent("hello", null),
                uuid, null, false, 0, null, null, null, new ArrayList<ContactEntry>(), null, null)));
        // The listener queues only bundles with a TM key, and the message fields sit inside that
        // bundle.
        final JsonObject message = ModelReader.getBundle(received.poll(10, TimeUnit.SECONDS), "TM");
        // The text is read from the msg bundle under the empty key.
        assertEquals("hello", ModelReader.getString(ModelReader.getBundle(message, "msg"), ""));
        assertEquals(1002L, ModelReader.getLong(message, "mstuid"));
        assertEquals(uuid, ModelReader.getString(message, "uuid"));
        assertEquals(1001L, ModelReader.getLong(message, "msuid"));
        a.close();
        b.close();
    }

    private void login(Client client, long id, String token) throws InterruptedException {
        // userId is volatile because the account record proxy may read it on a thread other than
        // the test's.
        userId = id;
        localSettings.setToken(token);
        // As ServerConnector does once connected: the provider's AUTH request.
        client.write(ServiceLocator.getInstance().getProvider().createAuthRequest());
        // A SessionInfo arriving through onSessionInfo shows the login was accepted; a null from
        // poll means ten seconds passed without one.
        assertTrue(logins.poll(10, TimeUnit.SECONDS) != null);
    }

    private Client connect() throws InterruptedException {
        final Client client = new Client();
        // The handshake is started before connect, so its filters are in the session before any
        // traffic.
        client.startHandshake();
        final ImmutableList.Builder<ServerEndpoint> hosts = ImmutableList.builder();
        for (NamedCount host : NetworkItemHolder.getItems()) {
            hosts.add(new ServerEndpoint(host.getName(), host.getCount()));
        }
        client.connect(hosts.build());
        // onConnected counts the latch down, and waiting on it keeps login from writing before the
        // socket is open.
        assertTrue(client.connected.await(10, TimeUnit.SECONDS));
        return client;
    }

    /** The services the app registers at start-up, as far as the socket client uses them. */
    private void joinClient() {
        final ServiceAccessor accessor = new ServiceAccessor() {
        };
        accessor.dispatch(new JsonFactoryImpl());
        accessor.dispatch(new Provider());
        // The app's NioSocketFactory layers, less EncryptedNioSocket's key exchange.
        accessor.dispatch((ConnectionFactory) listener -> new LengthPrefixedNioSocket(listener) {
            // Each socket keeps its own compressor and its own decompressor.
            private final SnappyCompressor compressor = new SnappyCompressor();
            private final SnappyDecompressor decompressor = new SnappyDecompressor();

            @Override
            protected byte[] encodeOutgoing(byte[] bytes) throws Exception {
                return prepareOutgoing(compressor.compress(bytes));
            }

            @Override
            protected byte[] decodeIncoming(byte[] bytes) {
                return decompressor.decompress(bytes);
            }
        });
        final ConcurrentLinkedQueue<AppEventListener> listeners = new ConcurrentLinkedQueue<>();
        // Only onSessionInfo is overridden, and it feeds the logins queue.
        listeners.add(new AppEventAdapter() {
            @Override
            public void onSessionInfo(SessionInfo info) {
                logins.add(info);
            }
        });
        final DataEventBroadcaster events = new DataEventBroadcaster() {
            @Override
            public ConcurrentLinkedQueue<? extends AppEventListener> getListeners() {
                return listeners;
            }
        };
        // ensureLoaded and setRecord are empty. createRecord returns a Record proxy whose getId
        // answers the current userId and whose other methods answer null.
        final ModelHolder<Record<Object>, Object> account = new ModelHolder<Record<Object>, Object>() {
            @Override
            protected void ensureLoaded() {
            }

            @Override
            protected void setRecord(Record<Object> record) {
            }

            @Override
            protected Record<Object> createRecord() {
                return proxy(Record.class, (p, m, args) -> "getId".equals(m.getName()) ? userId : null);
            }
        };
        // The registry proxy answers getLocalSettings, getAccountHolder and
        // getDataEventBroadcaster with the objects built above, and any other method with null.
        ServiceLocator.getInstance().setRegistry(proxy(ComponentRegistry.class, (p, m, args) ->
                "getLocalSettings".equals(m.getName()) ? localSettings
                        : "getAccountHolder".equals(m.getName()) ? account
                        : "getDataEventBroadcaster".equals(m.getName()) ? events : null));
        new DefaultActionRegistry().register(AuthHandler.class);
        ListenerRegistry.getInstance().register(proxy(MessageListener.class, (p, m, args) -> {
            // Only bundles carrying a TM key are queued, so nothing else reaches the received
            // queue.
            if ("onMessage".equals(m.getName()) && ((JsonObject) args[0]).has("TM")) {
                received.add((JsonObject) args[0]);
            }
            return null;
        }));
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<?> type, java.lang.reflect.InvocationHandler handler) {
        // Methods declared by Object, such as equals, hashCode and toString, are invoked on the
        // handler object itself. The lambdas, which answer null for names they don't know,
        // therefore never receive them.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) ->
                m.getDeclaringClass() == Object.class ? m.invoke(handler, args) : handler.invoke(p, m, args));
    }

    /** A transport as the app's SocketClient makes it: a SmartSocket and a session writing to it. */
    private static final class Client extends AbstractTransport {
        /**
         * Counted down once, when the socket reports that it is connected.
         */
        final CountDownLatch connected = new CountDownLatch(1);
        /**
         * Passes the socket's callbacks on to the transport. Connecting sets the connected state
         * and releases the latch, text goes to fireReceived, and raw bytes are decoded with the
         * platform's default charset and passed to send.
         */
        private final Connection transport = new SmartSocket(new SocketListenerAdapter() {
            @Override
            public void onConnected(Connection source) {
                setConnected(true);
                connected.countDown();
            }

            @Override
            public void onMessage(Connection source, String text) {
                fireReceived(text);
            }

            @Override
            public void onReceived(Connection source, byte[] data) {
                send(new String(data));
            }
        });

        Client() {
            // ProtocolState is the session's handler, and text the session puts on the wire is
            // written to the socket as bytes.
            session = new Session(ProtocolState.getInstance()) {
                @Override
                public void onMessage(String text) {
                    // getBytes uses the platform's default charset, the same one onReceived uses
                    // to decode.
                    transport.send(text.getBytes());
                }
            };
        }

        @Override
        protected void doConnect(ImmutableCollection<ServerEndpoint> hosts) {
            transport.open(hosts);
        }

        @Override
        public void close() {
            transport.close();
        }
    }

    /** The app's provider (BaseAppConfig) for what the socket client asks of it. */
    private static final class Provider extends CoreFeatureBase {
        @Override
        public ServiceInterface createService() {
            // This ProtocolState instance is also the handler of each Client's session.
            return ProtocolState.getInstance();
        }

        @Override
        public EventSource createEventSource() {
            // An EventSource whose every method returns null.
            return proxy(EventSource.class, (p, m, args) -> null);
        }

        @Override
        public StaticFilter createSignatureFilter() {
            return new SignatureInjector();
        }

        @Override
        public StaticFilter createParserFilter() {
            // Allows only the names AUTH, P and TM, which are the bundles this test writes or
            // waits for.
            return new WhitelistHandler() {
                @Override
                protected ImmutableSet<String> allowedNames() {
                    return ImmutableSet.of("AUTH", "P", "TM");
                }
            };
        }

        @Override
        public ClientEventBroadcaster createEventBroadcaster() {
            return null;
        }

        @Override
        public UrlProcessor createUrlProcessor() {
            return null;
        }

        @Override
        public SqlDatabase createDatabase() {
            return null;
        }

        @Override
        public UrlPair selectUrls() {
            return null;
        }

        /**
         * Returns null; the test builds each Client directly in connect.
         */
        @Override
        public AbstractTransport createTransport() {
            return null;
        }
    }
}
