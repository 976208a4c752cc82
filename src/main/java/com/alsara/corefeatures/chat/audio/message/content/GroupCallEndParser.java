/*
 * Reads dur from a raw string into a GroupAudioChatEndSignal and logs parse errors instead of
 * throwing them.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.model.chat.content.call.GroupAudioChatEndSignal;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.LogUtils;

public final class GroupCallEndParser extends BundleHelper {

    public static GroupAudioChatEndSignal parseGroupCallEnd(String rawData) {
        // The value stays -1 when parsing fails, so the caller still receives a signal rather than
        // an exception.
        long duration = -1;
        try {
            duration = getLong(parseObject(rawData), "dur");
        } catch (BankJsonException e) {
            LogUtils.logError(e);
        }
        return new GroupAudioChatEndSignal(duration);
    }
}
