/*
 * Feeds JSON call packets through ActionDispatcher and checks two things: which handler took each
 * packet, and what event reached SyncEventDispatcher's listeners. Setup installs the JSON factory,
 * registers the accept and reject handler classes, and adds a recording listener built as a
 * dynamic proxy. Teardown removes that listener. Handlers are collected through the send callback,
 * and events through the listener's visit.
 */
package com.lanvevo.call.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.action.registry.ActionDispatcher;
import com.alsara.lib.behind.client.action.registry.DefaultActionRegistry;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.lanvevo.chat.envelope.RoomMembersEvent;
import com.lanvevo.chat.envelope.RoomStateEvent;
import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.f.g.chat.listener.SyncEventListener;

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
 * Call pushes from the server (accepted, rejected) reach the handlers registered for their tags
 * and come out of SyncEventDispatcher as room events for the call screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvChatPushHandlersTest {

    private final List<Object> received = new ArrayList<>();
    /**
     * A proxy cannot return null for a boolean or int result, so equals and hashCode answer by
     * identity. visit records its argument, and every other method returns null.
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
    private final List<Object> handlers = new ArrayList<>();

    @Before
    public void setUp() {
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
        DefaultActionRegistry registry = new DefaultActionRegistry();
        registry.register(AvChatAcceptHandler.class);
        registry.register(AvChatRejectHandler.class);
        // The dispatcher is a shared singleton, so the listener must be removed in tearDown or it
        // would go on recording events from later tests.
        SyncEventDispatcher.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        SyncEventDispatcher.getInstance().removeListener(listener);
    }

    private void push(String packet) {
        // The parsed packet goes to the handler registered for its tag, and the callback appends
        // each handler it is given.
        new ActionDispatcher().send(ModelFactory.parseBundle(packet), handlers::add);
    }

    @Test
    public void acceptedCallBecomesARoomMembersEventOfCallerCalleeAndDevice() {
        // The AVCHATNACCEPT key selects the accept handler. msuid 21 is read back as the sender,
        // mstuid 34 as the receiver and referdevuuid as the device.
        push("{\"AVCHATNACCEPT\":{\"msuid\":21,\"mstuid\":34,\"referdevuuid\":\"dev-1\"}}");

        assertTrue(handlers.get(0) instanceof AvChatAcceptHandler);
        RoomMembersEvent event = (RoomMembersEvent) received.get(0);
        assertEquals(21L, event.getSenderId());
        assertEquals(34L, event.getReceiverId());
        assertEquals("dev-1", event.getDeviceUuid());
    }

    @Test
    public void rejectedCallBecomesARoomStateEvent() {
        // This packet has the same fields as the accept packet, but the reject tag yields a
        // RoomStateEvent instead.
        push("{\"AVCHATNREJECT\":{\"msuid\":21,\"mstuid\":34,\"referdevuuid\":\"dev-2\"}}");

        assertTrue(handlers.get(0) instanceof AvChatRejectHandler);
        RoomStateEvent event = (RoomStateEvent) received.get(0);
        assertEquals(21L, event.getSenderId());
        assertEquals(34L, event.getReceiverId());
        assertEquals("dev-2", event.getDeviceUuid());
    }
}
