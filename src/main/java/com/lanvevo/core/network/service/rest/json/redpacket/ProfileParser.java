package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.f.d.g.c.signed.SignedPayloadCodec;
import com.lanvevo.feature.online.api.business.bean.response.stats.ProfileState;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

public final class ProfileParser extends JsonHelper {

    /**
     * The data object has the shape SignedPayloadCodec reads and writes, so the same codec that
     * stores the profile as a remark decodes it here.
     */
    public static void parse(String data, ProfileState state) throws BankJsonException {
        state.setInfo(SignedPayloadCodec.parse(getDataObject(parse(data)).toString()));
    }
}
