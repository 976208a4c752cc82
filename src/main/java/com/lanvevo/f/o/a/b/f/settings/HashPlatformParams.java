/*
 * Builds the JSON bundle for a promotion QR-code scan request, sending the request's hash and the
 * wire value of its platform enum.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.game.SendScanPromotionQrCodeRequestData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class HashPlatformParams {

    public static JsonObject toHashPlatformParams(final SendScanPromotionQrCodeRequestData requestData) {
        return new ModelBuilder()
                .put("hash", requestData.getHash())
                .put("platform", requestData.getPlatform().getValue())
                .getBundle();
    }

}
