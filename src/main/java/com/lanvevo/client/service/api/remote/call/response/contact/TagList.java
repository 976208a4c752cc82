/*
 * Response message carrying UserCertificationInfo tags. The field starts null, so getTags returns
 * null until setTags runs, and callers must check before iterating.
 */
package com.lanvevo.client.service.api.remote.call.response.contact;

import com.alsara.lib.behind.client.datamodel.UserCertificationInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public class TagList extends BaseMessage {

   private List<UserCertificationInfo> tags;

   public TagList() {
   }

   public List<UserCertificationInfo> getTags() {
      return tags;
   }

   public void setTags(List<UserCertificationInfo> tags) {
      this.tags = tags;
   }

}
