package com.lanvevo.client.service.api.remote.call.response.contact;

import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.Collections;
import java.util.List;

/**
 * Search response with ranked result items and account notices, both starting as empty immutable
 * lists.
 */
public final class SearchResults extends BaseMessage {

   private List<SearchResultItem> results = Collections.emptyList();
   private List<AccountInfo> notices = Collections.emptyList();

   public SearchResults() {
   }

   public List<SearchResultItem> getResults() {
      return results;
   }

   public List<AccountInfo> getNotices() {
      return notices;
   }

   public void setResults(List<SearchResultItem> results) {
      this.results = results;
   }

   /**
    * Sets the notices list; the parameter name differs but no separate users field exists.
    */
   public void setNotices(List<AccountInfo> users) {
      this.notices = users;
   }

   /**
    * Search hit with an id, label and rank; the rank has no getter.
    */
   public static final class SearchResultItem extends IdHolder {

      private final long rank;
      private final String label;

      public SearchResultItem(long rank, long id, String label) {
         super(id);
         this.rank = rank;
         this.label = label;
      }

      public String getLabel() {
         return label;
      }

   }

}
