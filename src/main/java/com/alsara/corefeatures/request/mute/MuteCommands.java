/*
 * Reads the mu field from a JSON string and passes it to setCount on a UserState.
 */
package com.alsara.corefeatures.request.mute;

import com.alsara.corefeatures.userentry.state.UserState;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class MuteCommands extends JsonHelper {
    /**
     * readValue runs before setCount, so if parseData or readValue throws, userState is left
     * untouched.
     */
    public static void applyMute(String data, UserState userState) throws BankJsonException {
        userState.setCount(readValue(parseData(data), "mu"));
    }
}
