/*
 * Reads one integer from the bundle and wraps it unchanged in a RetryCounter.
 */
package com.lanvevo.chat.message.parse;

import com.lanvevo.chat.envelope.RetryCounter;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class StatusParser extends ModelReader {
    public static RetryCounter parseStatus(JsonObject bundle) {
        int result = getIntLegacy("", bundle);
        return new RetryCounter(result);
    }
}
