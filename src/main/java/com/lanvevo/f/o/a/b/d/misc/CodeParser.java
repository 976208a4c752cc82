/*
 * Copies the "code" and "stt" strings from a response's data into an AccountCredentials as its
 * account name and password.
 */
package com.lanvevo.f.o.a.b.d.misc;

import com.lanvevo.model.profile.AccountCredentials;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class CodeParser extends BaseMessage {

    /**
     * If parseData throws BankJsonException, credentials is left untouched.
     */
    public static void parseCode(String json, AccountCredentials credentials) throws BankJsonException {
        JsonObject outerObj = JsonHelper.parseData(json);
        credentials.setAccountName(ModelReader.getString(outerObj, "code"));
        credentials.setPassword(ModelReader.getString(outerObj, "stt"));
    }
}
