/*
 * Callbacks for a virtual-number login flow: loading and checking numbers, logging in, fetching
 * the server key, paying, and picking a country.
 */
package com.dorlavo.im.login.contract;

import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.f.o.a.b.b.b.entity.TokenKey;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumCheckRequest;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumPayResult;
import com.alsara.lib.behind.client.datamodel.enums.PayChannel;
import com.alsara.lib.behind.client.api.message.MessageListener;

public interface VirtualLoginListener extends CountrySelectListener{
    void onLoadVirtualList(MessageListener cb, TokenKey key);

    void onCheckVirtual(MessageListener cb, VirtualNumCheckRequest request);

    void onVirtualLogin(ActionState actionState);

    void onLoginClick();

    /**
     * Same signature as ServerKeyListener.onRequestServerPublicKey, but this interface does not
     * extend ServerKeyListener.
     */
    void onRequestServerPublicKey(LoginResultCallback cb);

    void onGoPayAndWaitResult(String paymentCode, PayChannel payChannel, VirtualNumPayResult result);
}
