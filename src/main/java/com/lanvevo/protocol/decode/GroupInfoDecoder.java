/*
 * Makes eight reads from one JSON object and builds a TaskRecord from them. Three integer codes
 * are mapped through GroupVibrateMode, ChatType and MessageSendStatus, and the ids, the message
 * uuid and the server row are passed through as read.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.a.result.TaskRecord;
import com.alsara.corefeatures.chat.requeststatus.MessageResults.MessageSendStatus;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class GroupInfoDecoder extends ModelReader {

  public static TaskRecord decodeGroupInfo(JsonObject json) {
    int vibration = getIntLegacy("", json);
    long uId = getLong(json, "msuid");
    long removeId = getLong(json, "referid");
    long rId = getLong(json, "msrid");
    int targetKind = getIntLegacy("", json);
    String messageUuid = getString(json, "uuid");
    int resultCode = getIntLegacy("", json);
    long serverRow = getLong(json, "");

    GroupVibrateMode groupVibrateMode = GroupVibrateMode.from(vibration);
    ChatType targetType = ChatType.from(targetKind);
    MessageSendStatus result = MessageSendStatus.from(resultCode);

    // The constructor takes the send status first and the vibrate mode second, which is not the
    // order the fields are read in. uId, removeId and rId come from "msuid", "referid" and
    // "msrid".
    return new TaskRecord(result, groupVibrateMode, uId, removeId, rId, targetType, messageUuid, serverRow);
  }
}
