package com.lanvevo.feature.online.api.business.bean.response.stats;

import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

/**
 * Response of RedPacketSubjectsRequest: the red packet subjects (themes), filled by ItemsParser.
 */
public final class ItemsHolder extends BaseMessage {
    private List<ChatSummary> items;

    public List<ChatSummary> getItems() {
        return items;
    }

    public void setItems(List<ChatSummary> items) {
        this.items = items;
    }
}
