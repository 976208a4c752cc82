/*
 * Response message pairing a fixed TextValue request with a ServerUserData target, which stays
 * null until setTarget runs. Its TextValue comes from a different package than MessageReader's
 * TextValue.
 */
package com.lanvevo.client.service.api.remote.call.response.contact;

import com.alsara.corefeatures.server.data.common.model.ServerUserData;
import com.lanvevo.f.o.a.b.b.b.value.TextValue;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ActionBinding extends BaseMessage {

   private final TextValue request;
   private ServerUserData target;

   public ActionBinding(TextValue request) {
      this.request = request;
   }

   public ServerUserData getTarget() {
      return target;
   }

   public void setTarget(ServerUserData target) {
      this.target = target;
   }

}
