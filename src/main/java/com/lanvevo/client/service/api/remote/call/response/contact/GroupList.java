/*
 * Response message carrying GroupCertificationInfo entries. The field has no initial value, so
 * getGroups returns null until setGroups is called, and callers must check before iterating.
 */
package com.lanvevo.client.service.api.remote.call.response.contact;

import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public class GroupList extends BaseMessage {

   private List<GroupCertificationInfo> groups;

   public GroupList() {
   }

   public List<GroupCertificationInfo> getGroups() {
      return groups;
   }

   public void setGroups(List<GroupCertificationInfo> groups) {
      this.groups = groups;
   }

}
