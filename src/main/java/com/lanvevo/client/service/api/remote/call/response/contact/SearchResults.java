/*
 * Search response whose results and users lists are set independently, and nothing here ties a
 * result's id to an AccountInfo entry.
 */
package com.lanvevo.client.service.api.remote.call.response.contact;

import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.Collections;
import java.util.List;

/**
 * Search response with ranked result items and the accounts stored for them, both starting as empty
 * immutable lists.
 */
public final class SearchResults extends BaseMessage {

   private List<SearchResultItem> results = Collections.emptyList();
   private List<AccountInfo> users = Collections.emptyList();

   public SearchResults() {
   }

   public List<SearchResultItem> getResults() {
      return results;
   }

   public List<AccountInfo> getUsers() {
      return users;
   }

   /**
    * Replaces the whole list as given. Passing null makes getResults return null instead of the
    * initial empty list, and setUsers behaves the same way.
    */
   public void setResults(List<SearchResultItem> results) {
      this.results = results;
   }

   public void setUsers(List<AccountInfo> users) {
      this.users = users;
   }

   /**
    * The id goes to IdHolder, while rank and label are kept here.
    */
   public static final class SearchResultItem extends IdHolder {

      private final long rank;
      private final String label;

      /**
       * Takes rank before id, and both are long, so swapping them compiles without error.
       */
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
