/*
 * Carries a single appId string as a BaseMessage payload; the getter returns null if the value was
 * never set, and toString prints it in quotes.
 */
package com.lanvevo.gameinfo.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class GameIdByQrCodeData extends BaseMessage {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "CxHttpInboundGetGameIdByQrCodePacketData{" +
                "appId='" + appId + '\'' +
                '}';
    }
}
