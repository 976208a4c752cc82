/*
 * Builds a body whose mids array holds one object per chat header with a non-empty account, each
 * carrying the nickname under n and a signed, cleaned account under m.
 */
package com.lanvevo.request.member;

import com.google.common.base.Strings;
import com.lanvevo.util.sign.SignUtil;
import com.lanvevo.util.sign.StringCleaner;
import com.lanvevo.core.chat.room.data.model.detail.ChatHeader;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferItemList;
import com.alsara.lib.behind.client.bundle.JsonRequestBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MidListRequest extends JsonRequestBase {

    public static JsonObject build(TransferItemList action) {
        return new ModelBuilder()
                .put("mids", buildMembers(action))
                .getBundle();
    }

    // 跳过 id 为空的成员
    private static JsonArray buildMembers(TransferItemList collection) {
        JsonArray array = createArray();
        for (ChatHeader request : collection.getItems()) {
            String memberID = request.getAccount();
            // Null and empty accounts are both skipped; mids is still sent as an empty array if
            // every entry is skipped.
            if (!Strings.isNullOrEmpty(memberID)) {
                JsonObject member = createObject();
                putValue(member, "n", request.getNickname());
                // The account goes through StringCleaner.clean before SignUtil.signString, so m
                // holds the signed form of the cleaned value, not of the raw account.
                putValue(member, "m", SignUtil.signString(StringCleaner.clean(memberID)));
                array.add(member);
            }
        }
        return array;
    }
}
