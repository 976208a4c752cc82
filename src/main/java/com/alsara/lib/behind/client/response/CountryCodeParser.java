/*
 * Reads the single cc string from the unwrapped data object of a response and stores it as the
 * value of a StringMessage, leaving everything else untouched.
 */
package com.alsara.lib.behind.client.response;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.data.response.StringMessage;

public class CountryCodeParser {

    public static void parse(String bundle, StringMessage writer) throws BankJsonException {
        JsonObject dataObject = JsonHelper.parseData(bundle);
        String content = ModelReader.getString(dataObject, "cc");
        writer.setValue(content);
    }

}
