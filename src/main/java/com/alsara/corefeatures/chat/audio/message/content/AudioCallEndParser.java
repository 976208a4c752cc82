/*
 * Reads dur from a raw string into an AudioChatEndSignal and logs parse errors instead of throwing
 * them.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.LogUtils;

public final class AudioCallEndParser extends BundleHelper {

    public static AudioChatEndSignal parseAudioCallEnd(String raw) {
        // The value stays -1 when parsing fails, so malformed input still yields a signal rather
        // than an exception.
        long duration = -1;
        try {
            duration = getLong(parseObject(raw), "dur");
        } catch (BankJsonException e) {
            LogUtils.logError(e);
        }
        return new AudioChatEndSignal(duration);
    }
}
