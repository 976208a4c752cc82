/*
 * Wraps a list of profile items as a message, each item being a title, link, summary and image
 * URL.
 */
package com.lanvevo.model.profile;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ProfileList extends BaseMessage {

    /**
     * Null until setItems is called. As an ImmutableList, it cannot be changed through the getter.
     */
    private ImmutableList<ProfileItem> items;

    public ProfileList() {
    }

    public ImmutableList<ProfileItem> getItems() {
        return items;
    }

    public void setItems(ImmutableList<ProfileItem> items) {
        this.items = items;
    }

    public static class ProfileItem {
        private final String title;
        private final String link;
        private final String summary;
        private final String imageUrl;


        /**
         * All four arguments are strings, so callers must keep their order: title, link, summary,
         * imageUrl.
         */
        public ProfileItem(String title, String link, String summary, String imageUrl) {
            this.title = title;
            this.link = link;
            this.summary = summary;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLink() {
            return link;
        }
    }
}
