/*
 * Builds a ChatGroupListing from a JSON array of message objects, creating one GroupChatTarget per
 * element in array order.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.model.chat.ChatGroupListing;
import com.lanvevo.f.o.a.c.c.model.chat.ChatGroupListingImpl;
import com.lanvevo.f.o.a.c.c.model.chat.GroupChatTarget;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import java.util.ArrayList;
import java.util.List;

public final class MessageListDecoder extends ModelReader {

  /**
   * The revision argument is used twice: as the listing's revision, and as the fourth constructor
   * argument of every GroupChatTarget, the slot that MessageDecoder fills with "msrid". An empty
   * array gives a listing with no targets.
   */
  public static ChatGroupListing decodeMessageList(JsonArray json, long revision) {
    List<GroupChatTarget> targets = new ArrayList<>();
    for (int i = 0; i < json.length(); i++) {
      JsonObject target = getBundleAt(json, i);
      String messageUuid = getString(target, "uuid");
      long targetId = getLong(target, "msuid");
      long timestamp = getLong(target, "");
      GroupChatTarget groupChatTarget = new GroupChatTarget(targetId, messageUuid, timestamp, revision);
      targets.add(groupChatTarget);
    }

    return new ChatGroupListingImpl(revision, targets);
  }
}
