package com.lanvevo.core.net.protocol.chat.request.payload;

import com.lanvevo.core.network.api.chat.model.entity.vibrate.PrivateChatTarget;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.provider.ServiceLocator;

public final class ForwardPayloadBuilder {

  /**
   * Builds a forward payload with a fresh uuid per call. The target id is sent twice, as both
   * "mstuid" and "referid".
   */
  public static JsonObject buildForwardPayload(final PrivateChatTarget target) {
    String uuid = ServiceLocator.getInstance().getNullText().getText();
    return new ModelBuilder()
        .put("uuid", uuid)
        .put("msuid", target.getId())
        .put("rmtp", target.getChatType().getValue())
        .put("vibtp", target.getVibrateScope().getValue())
        .put("referuuid", target.getReferUuid())
        .put("vibet", target.getTimestamp())
        .put("mstuid", target.getTargetId())
        .put("referid", target.getTargetId())
        .put("tp", target.getAgreementState().getValue())
        .getBundle();
  }
}
