/*
 * Sends QrcodePayParams, mapped by WithdrawParamsMapper, to the QR-code pay module. It overrides
 * neither createResponse nor parseBody, unlike the sibling requests, so response handling is left
 * to SimpleRequest.
 */
package com.lanvevo.f.o.a.b.c.r.qrpay;

import com.lanvevo.client.net.remote.http.model.request.wallet.qrpay.QrcodePayParams;
import com.lanvevo.f.o.a.b.f.m.withdraw.WithdrawParamsMapper;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.protocol.http.request.base.SimpleRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/account/qrcode/pay")
public final class QrcodePayRequest extends SimpleRequest {

    private final QrcodePayParams params;

    public QrcodePayRequest(MessageListener listener, QrcodePayParams params) {
        super(listener);
        this.params = params;
    }


    /**
     * The payload is built from params at call time, and each call sends a new request.
     */
    public Task buildQuery() {
        return sendRequest(WithdrawParamsMapper.build(params));
    }
}
