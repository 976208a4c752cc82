/*
 * Sends a SendScanPromotionQrCodeRequestData, converted by HashPlatformParams, on a logged-in
 * call. It overrides no reply hooks, so creating, parsing and handling the reply are left to the
 * base class.
 */
package com.lanvevo.account.task;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.game.SendScanPromotionQrCodeRequestData;
import com.lanvevo.f.o.a.b.f.settings.HashPlatformParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/aowpleqrc")
public final class QrCodeRequestTask extends BaseLoggedInApi {

    private final SendScanPromotionQrCodeRequestData request;

    public QrCodeRequestTask(MessageListener messageListener, SendScanPromotionQrCodeRequestData request) {
        super(messageListener);
        this.request = request;
    }

    public Task buildRequest() {
        // The returned Task comes straight from setListener.
        return setListener(HashPlatformParams.toHashPlatformParams(request));
    }
}
