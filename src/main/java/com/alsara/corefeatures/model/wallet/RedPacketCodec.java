/*
 * Converts red packet notices between JSON text and RedPacketContent. parse reads an outer action
 * and a nested RedPacketNotify object whose fields become the content's constructor arguments;
 * toJson builds the same nesting back from the content's getters. The remark is the one field
 * transformed on the way through, decoded on read and encoded on write.
 */
package com.alsara.corefeatures.model.wallet;

import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.alsara.lib.behind.client.bundle.JsonParser;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.EncodingUtils;

public class RedPacketCodec {


    public static RedPacketContent parse(String value) throws BankJsonException {
        JsonObject jsonObject = JsonParser.parse(value);
        System.out.println("jdoe content:" + value);
        JsonObject redPacketDetailObj = jsonObject.getObject("RedPacketNotify");
        // Read before the null check below, and defaults to 0 when the outer object has no action.
        int action = ModelReader.getIntOr(jsonObject, "action", 0);
        // Without a RedPacketNotify object the result is null, not an empty content, so callers
        // must check for it.
        if (redPacketDetailObj == null) {
            return null;
        }

        String subject_id = ModelReader.getString(redPacketDetailObj, "subject_id");
        String receiver_uid = ModelReader.getString(redPacketDetailObj, "receiver_uid");
        String receiver_nick_name = ModelReader.getString(redPacketDetailObj, "receiver_nick_name");

        // kind falls back to 0 when absent, while way and goods_count below fall back to 1.
        int kind = ModelReader.getIntOr(redPacketDetailObj, "kind", 0);
        String createdAt = ModelReader.getString(redPacketDetailObj, "created_at");
        String remark = ModelReader.getString(redPacketDetailObj, "remark");
        String timeoutAt = ModelReader.getString(redPacketDetailObj, "timeout_at");
        String redId = ModelReader.getString(redPacketDetailObj, "red_id");
        String senderNickName = ModelReader.getString(redPacketDetailObj, "sender_nick_name");
        String reserve = ModelReader.getString(redPacketDetailObj, "reserve");
        String senderUid = ModelReader.getString(redPacketDetailObj, "sender_uid");
        String type = ModelReader.getString(redPacketDetailObj, "type");
        // The inner action is kept as a string and passed alongside the outer integer action;
        // toJson fills both slots from getIntAction.
        String actionFromReply = ModelReader.getString(redPacketDetailObj, "action");
        // received_at is read as a boxed Long and passed on as is.
        Long receivedAt = ModelReader.getLong(redPacketDetailObj, "received_at");
        int way = ModelReader.getIntOr(redPacketDetailObj, "way", 1);
        // The constructor takes the receiver fields first and subject_id in the eleventh slot, not
        // in reading order, so new fields must be placed by position.
        int goodsCount = ModelReader.getIntOr(redPacketDetailObj, "goods_count", 1);


        // The remark is decoded from its encoded text form here; toJson encodes it again.
        return new RedPacketContent(receiver_uid, receiver_nick_name, kind, createdAt, new String(EncodingUtils.toBytes(remark)), timeoutAt, redId, senderNickName, reserve, senderUid, subject_id, type, actionFromReply, receivedAt, way, goodsCount, action);
    }

    /**
     * Writes the shape parse reads: the fields under "RedPacketNotify" and the outer "action";
     * the inner action is written as the same integer, and the remark encoded as parse decodes it.
     */
    public static JsonObject toJson(RedPacketContent redPacketContent) {
        // The inner builder's bundle is built first and stored under RedPacketNotify, then the
        // outer bundle is returned.
        return new ModelBuilder().put("action", redPacketContent.getIntAction()).put("RedPacketNotify", new ModelBuilder()
                .put("receiver_uid", redPacketContent.getReceiverUid())
                .put("receiver_nick_name", redPacketContent.getReceiverNickName())
                .put("kind", redPacketContent.getKind())
                .put("created_at", redPacketContent.getCreatedAt())
                .put("remark", EncodingUtils.toText(redPacketContent.getRemark()))
                .put("timeout_at", redPacketContent.getTimeoutAt())
                .put("red_id", redPacketContent.getRedId())
                .put("sender_nick_name", redPacketContent.getSenderNickName())
                .put("reserve", redPacketContent.getReserve())
                .put("sender_uid", redPacketContent.getSenderUid())
                .put("subject_id", redPacketContent.getSubjectId())
                .put("type", redPacketContent.getType())
                .put("action", redPacketContent.getIntAction())
                .put("received_at", redPacketContent.getReceivedAt())
                .put("way", redPacketContent.getWay())
                .put("goods_count", redPacketContent.getGoodsCount())
                .getBundle()).getBundle();
    }
}
