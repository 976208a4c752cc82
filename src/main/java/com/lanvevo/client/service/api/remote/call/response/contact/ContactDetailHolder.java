/*
 * getRequest returns the same IdValue passed to the constructor, so a handler can tell which id a
 * Presence detail belongs to.
 */
package com.lanvevo.client.service.api.remote.call.response.contact;

import com.alsara.corefeatures.userentry.Presence;
import com.lanvevo.f.o.a.b.b.b.value.IdValue;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response pairing the requested id with presence detail that is null until set.
 */
public final class ContactDetailHolder extends BaseMessage {

   private final IdValue request;
   private Presence detail;

   public ContactDetailHolder(IdValue request) {
      this.request = request;
   }

   public IdValue getRequest() {
      return request;
   }

   public Presence getDetail() {
      return detail;
   }

   /**
    * Stores the value as given, including null, so getDetail returns null both before any call and
    * after setDetail(null).
    */
   public void setDetail(Presence detail) {
      this.detail = detail;
   }

}
