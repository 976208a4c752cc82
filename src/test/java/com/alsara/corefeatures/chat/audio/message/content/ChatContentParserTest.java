/*
 * Checks the round trip of call messages. An audio-call end event is written by AudioCallEndMapper
 * and read back by ChatContentParser.parseContent. The parser is expected to pick the signal class
 * from the type field, to return the shared NullSignal for empty text or an unrecognized type, and
 * to throw BankJsonException for text that is not JSON. The JSON factory is registered before each
 * test because both the mapper and the parser work through bundles.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.alsara.corefeatures.call.history.event.AudioChatEndEvent;
import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.CallSignal;
import com.alsara.corefeatures.model.chat.content.call.NullSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallStartSignal;
import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A call message of the call history is written by its mapper and parsed back into its signal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatContentParserTest {

    @Before
    public void registerJsonFactory() {
        // ServiceAccessor is reached through an empty anonymous subclass, whose only job is to
        // call dispatch with the JsonFactoryImpl.
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    @Test
    public void endedAudioCallIsParsedWithItsDuration() throws BankJsonException {
        // The raw text comes from the mapper rather than from a hand-written literal, so a change
        // to the field names on either the writing or the reading side fails this test.
        String raw = new AudioCallEndMapper().toParams(new AudioChatEndEvent(95L)).toString();

        CallSignal signal = ChatContentParser.parseContent(raw);

        assertEquals(CallEventType.AUDIO_CHAT_END, signal.getSignal());
        // The cast holds only because the type check above passed; the duration of 95 must survive
        // the write and the read unchanged.
        assertEquals(95L, ((AudioChatEndSignal) signal).getDuration());
    }

    @Test
    public void typeSelectsTheSignalAndEmptyOrUnknownGiveNullSignal() throws BankJsonException {
        assertEquals(VideoCallStartSignal.class,
                ChatContentParser.parseContent("{\"tp\":206}").getClass());
        // assertSame rather than assertEquals: empty text and an unknown type must both give the
        // one NullSignal.INSTANCE, not a new object.
        assertSame(NullSignal.INSTANCE, ChatContentParser.parseContent(""));
        assertSame(NullSignal.INSTANCE, ChatContentParser.parseContent("{\"tp\":300}"));
    }

    @Test(expected = BankJsonException.class)
    public void malformedCallMessageRaisesBankJsonException() throws BankJsonException {
        ChatContentParser.parseContent("not json");
    }
}
