/*
 * Encodes a fully populated ImageContent with ImageMessageCodec.encode, decodes its text back, and
 * checks each field. A second case decodes hand-written text holding only "url" and "width" to
 * show that missing parts come back false or absent.
 */
package com.lanvevo.message.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.alsara.lib.behind.client.datamodel.a.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An image chat message's content travels and is stored as ImageMessageCodec's bundle: what
 * encode writes, decode must read back into the same image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageMessageCodecTest {

    @Before
    public void registerJsonFactory() {
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    @Test
    public void sentImageDecodesToTheSameImage() throws Exception {
        // Each argument is distinct, so a field moved between encode and decode shows as a
        // mismatch; the assertions map the arguments in order to isFlagged, getImageUrl,
        // getDisplayName, isOriginal, getSize, getUrl, getInfoDescription, getAsset and
        // getCaption.
        ImageContent sent = new ImageContent(true, "http://img/1.jpg", "http://img/1_t.jpg", true, 2048L,
                "http://img/1.webp", new RichText("look"), new Size(640, 480), "/sdcard/1.jpg");

        ImageContent got = ImageMessageCodec.decode(ImageMessageCodec.encode(sent).toString());

        assertTrue(got.isFlagged());
        assertEquals("http://img/1.jpg", got.getImageUrl());
        assertEquals("http://img/1_t.jpg", got.getDisplayName().get());
        assertTrue(got.isOriginal());
        assertEquals(2048L, (long) got.getSize().get());
        assertEquals("http://img/1.webp", got.getUrl().get());
        assertEquals("look", got.getInfoDescription().get());
        // The 640 by 480 Size comes back as the asset's width and height.
        assertEquals(640, got.getAsset().get().getWidth());
        assertEquals(480, got.getAsset().get().getHeight());
        assertEquals("/sdcard/1.jpg", got.getCaption());
    }

    @Test
    public void imageWithoutOptionalPartsOrWithHalfADimensionDecodesWithoutThem() throws Exception {
        // A width of 320 with no height must not produce a half-filled asset; the last assertion
        // expects it to be absent.
        ImageContent got = ImageMessageCodec.decode("{\"url\":\"http://img/2.jpg\",\"width\":320}");

        assertEquals("http://img/2.jpg", got.getImageUrl());
        // Missing boolean keys read as false.
        assertFalse(got.isFlagged());
        assertFalse(got.isOriginal());
        assertFalse(got.getSize().isPresent());
        assertFalse(got.getDisplayName().isPresent());
        assertFalse(got.getInfoDescription().isPresent());
        assertFalse(got.getAsset().isPresent());
    }
}
