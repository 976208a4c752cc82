/*
 * Round-trips LinkContent through LinkCardCodec's encode and decode, using the JSON text as the
 * stored form. One link has every field set and one has only a url. The bare link shows that an
 * empty title and a null icon come back absent. A JSON factory is registered before the test so
 * the codec has one.
 */
package com.alsara.corefeatures.chat.audio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alsara.corefeatures.model.chat.content.LinkContent;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A link shared in a chat is written to its message bundle and read back; the optional title and
 * icon are left out when empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkCardCodecTest {

    @Before
    public void registerJsonFactory() {
        // Same registration as the other codec tests: an anonymous ServiceAccessor dispatches the
        // factory.
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    @Test
    public void sharedLinkIsEncodedAndDecodedBack() throws BankJsonException {
        LinkContent read = LinkCardCodec.decode(LinkCardCodec.encode(
                new LinkContent("https://x.org/a", "A title", "About it", "https://x.org/i.png")).toString());
        assertEquals("https://x.org/a", read.getUrl());
        assertEquals("A title", read.getTitle().get());
        // The description reads back as a plain string, while the title and icon come back wrapped
        // in a type whose get returns the value.
        assertEquals("About it", read.getDescription());
        assertEquals("https://x.org/i.png", read.getIcon().get());

        LinkContent bare = LinkCardCodec.decode(LinkCardCodec.encode(
                new LinkContent("https://x.org/b", "", "", null)).toString());
        assertEquals("https://x.org/b", bare.getUrl());
        assertFalse(bare.getTitle().isPresent());
        assertFalse(bare.getIcon().isPresent());
    }
}
