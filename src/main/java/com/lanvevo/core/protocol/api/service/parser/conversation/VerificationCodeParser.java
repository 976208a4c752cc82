package com.lanvevo.core.protocol.api.service.parser.conversation;

import com.lanvevo.core.protocol.api.service.model.response.system.SmsCodeCheckResult;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

public final class VerificationCodeParser extends JsonHelper {

    /**
     * The check carries no data beyond its result code, which the request reads itself; the body
     * only has to be well-formed JSON, so a malformed reply fails here.
     */
    public static void applyVerificationResult(String body, SmsCodeCheckResult result) throws BankJsonException {
        parse(body);
    }
}
