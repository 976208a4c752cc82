package com.alsara.lib.behind.client.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A bundle written with ModelBuilder goes out as text and is read back through ModelFactory and
 * ModelReader, with the JsonFactory registered through ServiceAccessor.dispatch(JsonFactory), as
 * the app's startup registers it.
 */
@RunWith(RobolectricTestRunner.class)
// The manifest's Application is the app's, which is not in the lib build; lib needs none.
@Config(application = Application.class)
public class BundleRoundTripTest {

    @Before
    public void registerJsonFactory() {
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    @Test
    public void bundleWrittenWithModelBuilderIsReadBack() {
        final JsonArray ids = ModelFactory.newArray();
        ids.add(7L);
        ids.add(9L);
        final JsonObject sent = new ModelBuilder()
                .put("msuid", 1234567890123L)
                .put("tk", "token-1")
                .put("dev", 1)
                .put("hp", true)
                .putIfNotEmpty("un", "")
                .put("ids", ids)
                .put("sub", new ModelBuilder().put("lang", "en").getBundle())
                .getBundle();

        final JsonObject received = ModelFactory.parseBundle(sent.toString());

        assertEquals(1234567890123L, ModelReader.getLong(received, "msuid"));
        assertEquals("token-1", ModelReader.getString(received, "tk"));
        assertEquals(1, ModelReader.getInt(received, "dev"));
        assertTrue(ModelReader.getBoolean(received, "hp"));
        assertFalse(ModelReader.hasKey(received, "un"));
        assertEquals(2, ModelReader.getArray(received, "ids").size());
        assertEquals("en", ModelReader.getString(ModelReader.getBundle(received, "sub"), "lang"));
    }
}
