/*
 * Serialises any CallEventBase to its JSON bundle. It looks up a ContentMapper keyed on the
 * event's runtime class and delegates to it. Each dispatcher instance builds its own table of
 * fourteen mappers when it is constructed and afterwards only reads it. An event with no
 * registered mapper produces the inherited empty object instead of an error.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.AudioChatCanceledEvent;
import com.alsara.corefeatures.call.history.event.AudioChatEndEvent;
import com.alsara.corefeatures.call.history.event.AudioChatRejectedEvent;
import com.alsara.corefeatures.call.history.event.AudioChatStartEvent;
import com.alsara.corefeatures.call.history.event.AudioUserBusyEvent;
import com.alsara.corefeatures.call.history.event.CallEventBase;
import com.alsara.corefeatures.call.history.event.GroupAudioChatEndEvent;
import com.alsara.corefeatures.call.history.event.GroupAudioChatStartEvent;
import com.alsara.corefeatures.call.history.event.NoResponseEvent;
import com.alsara.corefeatures.call.history.event.VideoCallBusyEvent;
import com.alsara.corefeatures.call.history.event.VideoCallCanceledEvent;
import com.alsara.corefeatures.call.history.event.VideoCallEndEvent;
import com.alsara.corefeatures.call.history.event.VideoCallRejectedEvent;
import com.alsara.corefeatures.call.history.event.VideoCallStartEvent;
import com.alsara.corefeatures.call.history.event.VideoNoResponseEvent;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.HashMap;

public final class ContentDispatcher extends BundleHelper {
    /**
     * Keys are exact classes because the lookup uses getClass, so a subclass of a registered event
     * finds no mapper and serialises as empty. The double-brace initializer creates an anonymous
     * HashMap subclass for each instance.
     */
    private final HashMap<Class<? extends CallEventBase>, ContentMapper<?>> mappersByType = new HashMap<Class<? extends CallEventBase>, ContentMapper<?>>() {
        {
            put(GroupAudioChatStartEvent.class, new StartGroupCallMapper());
            put(GroupAudioChatEndEvent.class, new GroupCallEndMapper());
            put(AudioChatStartEvent.class, new StartAudioCallMapper());
            put(AudioChatEndEvent.class, new AudioCallEndMapper());
            put(AudioChatCanceledEvent.class, new AudioCallCancelMapper());
            put(AudioChatRejectedEvent.class, new AudioCallRejectedMapper());
            put(NoResponseEvent.class, new NoResponseMapper());
            put(VideoCallStartEvent.class, new StartVideoCallMapper());
            put(VideoCallRejectedEvent.class, new VideoCallRejectedMapper());
            put(VideoCallCanceledEvent.class, new VideoCallCancelMapper());
            put(VideoCallEndEvent.class, new VideoCallEndMapper());
            put(VideoNoResponseEvent.class, new VideoNoResponseMapper());
            put(AudioUserBusyEvent.class, new AudioCallBusyMapper());
            put(VideoCallBusyEvent.class, new VideoCallBusyMapper());
        }
    };

    public JsonObject toParams(CallEventBase event) {
        // The raw ContentMapper type lets the event pass without a compile-time check, so only the
        // pairings in the map keep mapper and event types consistent.
        ContentMapper contentMapper = this.mappersByType.get(event.getClass());
        // A wrong pairing in the map would fail with a ClassCastException inside the mapper's
        // bridge method, not at this line.
        return contentMapper != null ? contentMapper.toParams(castTo(event, event.getClass())) : emptyObject();
    }

    // Unchecked cast to the event's runtime class so the mapper receives its own event type.
    private <O, T> T castTo(O o, Class<T> cls) {
        return (T) o;
    }
}
