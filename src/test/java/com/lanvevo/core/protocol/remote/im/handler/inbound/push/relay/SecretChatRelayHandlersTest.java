/*
 * Sends SRREQ and SRREP JSON packets through ActionDispatcher with the two relay handlers
 * registered. It then reads the parsed objects that a recording listener receives from
 * SyncEventDispatcher. The listener is a dynamic proxy, added before each test and removed after
 * it, because the dispatcher is a shared singleton. The request arrives as a ReceiptInfo and the
 * reply as a ReceiptDetail, whose getters carry the packet fields under their own names.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.push.relay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.action.registry.ActionDispatcher;
import com.alsara.lib.behind.client.action.registry.DefaultActionRegistry;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.f.g.chat.listener.SyncEventListener;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptDetail;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A secured chat is opened by a relayed request (SRREQ) and answered by a reply (SRREP); the
 * registered handlers hand each, parsed, to SyncEventDispatcher's listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecretChatRelayHandlersTest {

    private final List<Object> received = new ArrayList<>();
    /**
     * equals and hashCode answer by identity, because a proxy that returns null for a primitive
     * result throws. visit stores the event it is passed.
     */
    private final SyncEventListener listener = (SyncEventListener) Proxy.newProxyInstance(
            SyncEventListener.class.getClassLoader(), new Class<?>[]{SyncEventListener.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "visit":
                        received.add(args[0]);
                        return null;
                    default:
                        return null;
                }
            });

    @Before
    public void setUp() {
        // This runs before any push, and each push parses its packet with
        // ModelFactory.parseBundle.
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
        DefaultActionRegistry registry = new DefaultActionRegistry();
        registry.register(SrreqHandler.class);
        registry.register(SrrepHandler.class);
        SyncEventDispatcher.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        SyncEventDispatcher.getInstance().removeListener(listener);
    }

    private void push(String packet) {
        // Only the events matter in these tests, so the callback ignores the handler it is given.
        new ActionDispatcher().send(ModelFactory.parseBundle(packet), handler -> { });
    }

    @Test
    public void requestCarriesRequesterPeerSignatureAndDevice() {
        push("{\"SRREQ\":{\"msuid\":21,\"mstuid\":34,\"msusig\":\"sig-1\",\"uuid\":\"dev-1\"}}");

        // msuid 21 comes back as the id, mstuid 34 through getTime, msusig through getMessage and
        // uuid through getRemark.
        ReceiptInfo request = (ReceiptInfo) received.get(0);
        assertEquals(21L, request.getId());
        assertEquals(34L, request.getTime());
        assertEquals("sig-1", request.getMessage());
        assertEquals("dev-1", request.getRemark());
    }

    @Test
    public void replyCarriesBothUsersAndTheDeviceItAnswers() {
        push("{\"SRREP\":{\"msuid\":21,\"mstuid\":34,\"referuuid\":\"dev-1\"}}");

        // The reply's referuuid, which names the device being answered, comes back through
        // getTitle. mstuid 34 is read through getTimestamp.
        ReceiptDetail reply = (ReceiptDetail) received.get(0);
        assertEquals(21L, reply.getId());
        assertEquals(34L, reply.getTimestamp());
        assertEquals("dev-1", reply.getTitle());
    }
}
