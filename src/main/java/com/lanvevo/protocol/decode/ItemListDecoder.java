/*
 * Decodes a group snapshot. The "msrid" value becomes the group id, and the member array is handed
 * to MemberParser.parseMembers, whose immutable list of FlaggedEvent items goes into the
 * GroupSnapshot unchanged.
 */
package com.lanvevo.protocol.decode;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.core.chat.room.data.parser.MemberParser;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ItemListDecoder extends ModelReader {

  public static GroupSnapshot decodeItemList(JsonObject json) {
    long groupId = getLong(json, "msrid");
    JsonArray from = getBundleArray(json, "");
    ImmutableList<FlaggedEvent> items = MemberParser.parseMembers(from);

    return new GroupSnapshot(groupId, items);
  }
}
