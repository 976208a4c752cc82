/*
 * Encodes the disable-member-audio-chat event as a bundle whose only field is the event's "tp"
 * type value.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.DisableMemberAudioChatEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class DisableAudioChatCodec {
  public static JsonObject encode(DisableMemberAudioChatEvent event) {
        return new ModelBuilder().put("tp", event.getType().getValue()).getBundle();
  }
}
