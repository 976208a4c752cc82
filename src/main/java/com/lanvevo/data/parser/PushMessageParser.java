/*
 * Decodes stored push messages into BotMessage objects and copies each entry's click count and
 * creation time onto the decoded message. Entries that throw are logged and skipped. Entries that
 * decode to MediaType.UNKNOWN are dropped without logging.
 */
package com.lanvevo.data.parser;

import com.google.common.collect.ImmutableList;
import com.lanvevo.bot.entry.BotMessage;
import com.lanvevo.f.d.g.c.message.MessageCodec;
import com.alsara.corefeatures.model.media.MediaType;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * 推送信息解析工具。
 */
public final class PushMessageParser {
    public static ImmutableList<BotMessage> parsePushMessages(List<Map<String, String>> datas) {
        ImmutableList.Builder<BotMessage> msgs = ImmutableList.builder();
        for (Map<String, String> data : datas) {
            try {
                // Both counters are parsed before the message body. A missing or non-numeric value
                // makes Long.parseLong throw NumberFormatException, which skips the entry before
                // data is decoded.
                long clickTimes = Long.parseLong(data.get("clickTimes"));
                long createTime = Long.parseLong(data.get("createTime"));
                BotMessage msg = MessageCodec.parse(UrlHelper.decode(data.get("data")));
                if (msg.getType() == MediaType.UNKNOWN) {
                    continue;
                }

                msg.setClickTimes(clickTimes);
                msg.setCreateTime(createTime);

                msgs.add(msg);
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
        return msgs.build();
    }
}
