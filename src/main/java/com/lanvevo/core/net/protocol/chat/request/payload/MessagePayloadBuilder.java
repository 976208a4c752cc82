/*
 * Builds the JSON body for sending to a group chat: room id, message id, chat type, vibrate scope
 * and uuid. When a name is present, it is added as a nested "msg" object holding the name under
 * "t".
 */
package com.lanvevo.core.net.protocol.chat.request.payload;

import com.google.common.base.Optional;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.GroupChatRef;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MessagePayloadBuilder {

  public static JsonObject buildSendPayload(final GroupChatRef ref) {
    ModelBuilder builder = new ModelBuilder()
        .put("msrid", ref.getGroupId())
        .put("msuid", ref.getId())
        .put("rmtp", ref.getChatType().getValue())
        .put("vibtp", ref.getVibrateScope().getValue())
        .put("uuid", ref.getUniqueId());
    // Without a name, the "msg" key is left out entirely rather than sent empty.
    Optional<String> optionalName = ref.getName();
    if (optionalName.isPresent()) {
      JsonObject message = new ModelBuilder().put("t", optionalName.get()).getBundle();
      builder.put("msg", message);
    }
    return builder.getBundle();
  }
}
