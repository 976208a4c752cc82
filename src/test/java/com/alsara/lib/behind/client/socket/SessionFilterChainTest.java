package com.alsara.lib.behind.client.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.CodecRegistry;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.alsara.lib.behind.client.provider.ServiceProvider;
import com.alsara.lib.behind.client.session.CodecSerializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A session's events pass through its filter chain: writes from the tail to the head (where the
 * session puts text on the wire), everything else from the head to the handler. The codec filter
 * is the one HandshakeTask installs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionFilterChainTest {

    /** What reached the handler, as "method" then its last argument. */
    private final List<Object> handled = new ArrayList<>();
    /** What reached the head of the chain, i.e. the wire. */
    private final List<String> onWire = new ArrayList<>();
    private Session session;

    @Before
    public void setUp() {
        // Sessions take their chain from the app's ServiceProvider; the JsonFactory as at startup.
        final ServiceAccessor accessor = new ServiceAccessor() {
        };
        accessor.dispatch(new JsonFactoryImpl());
        accessor.dispatch((ServiceProvider) Proxy.newProxyInstance(ServiceProvider.class.getClassLoader(),
                new Class<?>[]{ServiceProvider.class},
                (proxy, method, args) -> "createFilterChain".equals(method.getName()) ? new FilterChain() : null));
        final SessionHandler handler = (SessionHandler) Proxy.newProxyInstance(
                SessionHandler.class.getClassLoader(), new Class<?>[]{SessionHandler.class},
                (proxy, method, args) -> {
                    handled.add(method.getName());
                    handled.add(args.length > 1 ? args[args.length - 1] : null);
                    return null;
                });
        session = new Session(handler) {
            @Override
            public void onMessage(String message) {
                onWire.add(message);
            }
        };
    }

    @Test
    public void codecFilterEncodesWritesForTheWireAndDecodesSentTextForTheHandler() {
        session.getFilterChain().addFilter("codec", new CodecSerializer(new CodecRegistry()));

        session.write(new ModelBuilder().put("P", new ModelBuilder().put("msuid", 42L).getBundle()).getBundle());
        session.send("{\"AUTH\":{\"tk\":\"t-1\"}}");

        assertEquals(1, onWire.size());
        assertEquals(42L, ModelReader.getLong(ModelReader.getBundle(ModelFactory.parseBundle(onWire.get(0)), "P"), "msuid"));
        assertEquals("fireWritten", handled.get(0));
        assertEquals("t-1", ModelReader.getString(ModelReader.getBundle((JsonObject) handled.get(1), "AUTH"), "tk"));
    }

    @Test
    public void filtersSeeInboundEventsInTheOrderAddedAndWritesInReverse() {
        session.getFilterChain().addFilter("a", marking("a"));
        session.getFilterChain().addFilter("b", marking("b"));

        session.fireReceived("in:");
        session.write("out:");

        assertEquals("fireReceived", handled.get(0));
        assertEquals("in:ab", handled.get(1));
        assertEquals("out:ba", onWire.get(0));
    }

    @Test
    public void emptySendsAreDroppedAndUnreadableMessagesNeverBreakTheChain() {
        session.getFilterChain().addFilter("codec", new CodecSerializer(new CodecRegistry()));

        session.send("");
        assertTrue(handled.isEmpty());

        // Text that is not a bundle reaches the handler as null.
        session.send("not json");
        assertEquals("fireWritten", handled.get(0));
        assertNull(handled.get(1));

        // A write that is not a bundle cannot be encoded: it is logged and never reaches the wire.
        session.write("plain text");
        assertTrue(onWire.isEmpty());
    }

    private static Filter marking(final String mark) {
        return new FilterAdapter() {
            @Override
            public void fireReceived(NextFilter nextFilter, Session s, String data) {
                nextFilter.fireReceived(s, data + mark);
            }

            @Override
            public void fireWritten(NextFilter nextFilter, Session s, Object message) {
                nextFilter.fireWritten(s, message + mark);
            }
        };
    }
}
