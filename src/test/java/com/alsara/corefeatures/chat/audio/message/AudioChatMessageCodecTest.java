/*
 * Round-trips VideoContent through AudioChatMessageCodec's toParams and fromParams via the JSON
 * text. The tests check that each field comes back, that optional fields left null stay absent,
 * and that broken JSON fails with the checked BankJsonException. A JSON factory is registered
 * before each test so the codec has one to work with.
 */
package com.alsara.corefeatures.chat.audio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.alsara.lib.behind.client.datamodel.a.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A video message's content is written to the bundle stored with the message and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioChatMessageCodecTest {

    @Before
    public void registerJsonFactory() {
        // The anonymous ServiceAccessor subclass is created only to dispatch the factory.
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    @Test
    public void videoContentIsEncodedAndDecodedBack() throws BankJsonException {
        // The arguments are positional; the asserts below show where each one comes back, for
        // example 3 through getLength, the Size through getTransferState and "file-9" through
        // getCaption.
        VideoContent sent = new VideoContent(false, 3, "http://h/v.mp4", "http://h/t.jpg",
                15000L, 2048, true, "/sdcard/v.mp4", new Size(640, 480), "file-9");

        // Going through toString checks the text form stored with the message, not just the bundle
        // object.
        VideoContent read = AudioChatMessageCodec.fromParams(
                AudioChatMessageCodec.toParams(sent).toString());

        assertEquals("http://h/v.mp4", read.getVideoUrl());
        assertEquals("file-9", read.getCaption());
        assertEquals("http://h/t.jpg", read.getThumbnailUrl().get());
        assertEquals(Long.valueOf(15000L), read.getDuration().get());
        assertEquals(Integer.valueOf(2048), read.getSize().get());
        assertEquals(3, read.getLength());
        assertTrue(read.isViewed());
        assertEquals("/sdcard/v.mp4", read.getLocalPath().get());
        // Size is compared with equals, so width 640 and height 480 must both come back.
        assertEquals(new Size(640, 480), read.getTransferState().get());
    }

    @Test
    public void missingOptionalFieldsAndALoneWidthReadAsAbsent() throws BankJsonException {
        // Every optional argument is null here, so each matching getter must report absent.
        VideoContent sent = new VideoContent(false, 0, "http://h/v.mp4", null,
                null, null, false, null, null, "file-9");
        VideoContent read = AudioChatMessageCodec.fromParams(
                AudioChatMessageCodec.toParams(sent).toString());
        assertFalse(read.getThumbnailUrl().isPresent());
        assertFalse(read.getDuration().isPresent());
        assertFalse(read.getSize().isPresent());
        assertFalse(read.getLocalPath().isPresent());
        assertFalse(read.getTransferState().isPresent());

        // A bundle with a width and no height gives no size at all; both dimensions are needed.
        VideoContent widthOnly = AudioChatMessageCodec.fromParams("{\"url\":\"u\",\"w\":640}");
        assertFalse(widthOnly.getTransferState().isPresent());
    }

    @Test
    public void flaggedVideoStaysFlagged() throws BankJsonException {
        VideoContent sent = new VideoContent(true, 0, "http://h/v.mp4", null,
                null, null, false, null, null, "file-9");
        // Only the first constructor argument differs from the test above, so this checks that the
        // flag alone survives the round trip.
        assertTrue(AudioChatMessageCodec.fromParams(
                AudioChatMessageCodec.toParams(sent).toString()).isFlagged());
    }

    @Test(expected = BankJsonException.class)
    public void malformedBundleRaisesBankJsonException() throws BankJsonException {
        // Truncated JSON must fail with the checked BankJsonException rather than an unchecked
        // error.
        AudioChatMessageCodec.fromParams("{\"url\":");
    }
}
