package com.lanvevo.core.net.protocol.chat.request.payload;

import com.google.common.base.Optional;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.PrivateChatRef;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferMessagePayloadBuilder {

  /**
   * Private-chat counterpart of the group send payload. "mstuid" and "referid" both carry the
   * message seq, and the uuid is the reference's unique id.
   */
  public static JsonObject buildReferMessagePayload(final PrivateChatRef ref) {
    ModelBuilder builder = new ModelBuilder()
        .put("mstuid", ref.getSeq())
        .put("msuid", ref.getId())
        .put("rmtp", ref.getChatType().getValue())
        .put("vibtp", ref.getVibrateScope().getValue())
        .put("uuid", ref.getUniqueId())
        .put("referid", ref.getSeq());
    Optional<String> optionalName = ref.getName();
    // The "msg" object with its "t" title is added only when a name is present, so receivers must
    // accept a payload without "msg".
    if (optionalName.isPresent()) {
      JsonObject message = new ModelBuilder().put("t", optionalName.get()).getBundle();
      builder.put("msg", message);
    }
    return builder.getBundle();
  }
}
