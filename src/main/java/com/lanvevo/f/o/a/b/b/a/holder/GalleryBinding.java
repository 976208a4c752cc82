/*
 * Pairs the PagedCounter given at construction with a list of TagItem photos set later. getPhotos
 * returns null until setPhotos is called, and after that it returns the stored list reference, not
 * a copy.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.PagedCounter;
import com.alsara.corefeatures.server.data.common.model.TagItem;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public class GalleryBinding extends BaseMessage {
    private final PagedCounter source;
    private List<TagItem> photos;

    public GalleryBinding(PagedCounter config) {
        source = config;
    }

    public List<TagItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<TagItem> photos) {
        this.photos = photos;
    }
}
