/*
 * Reads the ravl array from a bundle and turns each element into a TimedFlag holding a timestamp
 * and a boolean, keeping array order, then wraps the list in a MessageList.
 */
package com.lanvevo.chat.message.parse;

import com.lanvevo.chat.envelope.MessageList;
import com.alsara.corefeatures.server.data.common.model.TimedFlag;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ReadStateListParser extends ModelReader {
    public static MessageList parseReadStates(JsonObject bundle) {
        JsonArray stateList = getBundleArray(bundle, "ravl");
        List<TimedFlag> results = new ArrayList<>();
        // An empty array gives an empty MessageList rather than an error.
        for (int index = 0; index < stateList.length(); ++index) {
            JsonObject readState = getBundleAt(stateList, index);
            long timestamp = getLong(readState, "");
            boolean state = getBoolean(readState, "");
            results.add(new TimedFlag(timestamp, state));
        }
        return new MessageList(results);
    }
}
