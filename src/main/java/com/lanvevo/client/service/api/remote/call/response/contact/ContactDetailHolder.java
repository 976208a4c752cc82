package com.lanvevo.client.service.api.remote.call.response.contact;

import com.alsara.corefeatures.userentry.Presence;
import com.lanvevo.f.o.a.b.b.b.value.IdValue;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response pairing an id loader with presence detail that is null until set.
 */
public final class ContactDetailHolder extends BaseMessage {

   private final IdValue loader;
   private Presence detail;

   public ContactDetailHolder(IdValue loader) {
      this.loader = loader;
   }

   public IdValue getLoader() {
      return loader;
   }

   public Presence getDetail() {
      return detail;
   }

   public void setDetail(Presence detail) {
      this.detail = detail;
   }

}
