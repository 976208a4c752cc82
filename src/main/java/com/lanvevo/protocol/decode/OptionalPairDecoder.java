/*
 * Decodes a ProfileBatch from two independent optional parts of one JSON object: a toggle state
 * taken from an optional integer, and a collection of user ids gathered from an optional array.
 * Each part is absent when its field is missing, so a batch can carry one part, both or neither.
 */
package com.lanvevo.protocol.decode;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.lanvevo.app.ToggleState;
import com.lanvevo.f.o.a.c.c.a.batches.EntryCollection;
import com.lanvevo.f.o.a.c.c.a.batches.ProfileBatch;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class OptionalPairDecoder extends ModelReader {

  public static ProfileBatch decodeOptionalPair(JsonObject json) {
    Optional<ToggleState> member = decodeOptionalMember(json);
    Optional<EntryCollection> uidSet = decodeOptionalUidSet(json);
    return new ProfileBatch(member, uidSet);
  }

  /**
   * Returns absent only when the array key is missing. An array that is present but empty gives an
   * empty EntryCollection.
   */
  private static Optional<EntryCollection> decodeOptionalUidSet(JsonObject json) {
    Optional<EntryCollection> out;
    if (json.has("")) {
      EntryCollection uidSet = new EntryCollection();
      JsonArray arr = getBundleArray(json, "");
      for (int i = 0; i < arr.length(); i++) {
        JsonObject obj = getBundleAt(arr, i);
        ChatType type = ChatType.from(getIntLegacy("", obj));
        // Private entries take their id from "uid" and secured private entries take it from
        // another key. Entries of any other chat type, groups included, are left out.
        if (type == ChatType.PRIVATE_CHAT) {
          uidSet.addEntry(getLong(obj, "uid"), type);
        } else if (type == ChatType.SECURED_PRIVATE_CHAT) {
          uidSet.addEntry(getLong(obj, ""), type);
        }
      }
      out = Optional.of(uidSet);
    } else {
      out = Optional.absent();
    }

    return out;
  }

  private static Optional<ToggleState> decodeOptionalMember(JsonObject json) {
    // Optional.transform maps a present integer through ToggleState.from and leaves an absent
    // value absent.
    return getOptionalInt(json, "").transform(new Function<Integer, ToggleState>() {
      @Override
      public ToggleState apply(Integer integer) {
        return ToggleState.from(integer);
      }
    });
  }
}
