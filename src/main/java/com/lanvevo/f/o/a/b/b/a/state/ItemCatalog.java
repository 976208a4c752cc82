package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.TokenKey;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

/**
 * Reply listing the virtual numbers on offer: the extra numbers and the ordinary ones.
 */
public final class ItemCatalog extends BaseMessage {
    private final TokenKey request;
    private List<CatalogItem> extras;
    private List<CatalogItem> items;

    public ItemCatalog(TokenKey request) {
        this.request = request;
    }

    public List<CatalogItem> getExtras() {
        return extras;
    }

    public void setExtras(List<CatalogItem> extras) {
        this.extras = extras;
    }

    public List<CatalogItem> getItems() {
        return items;
    }

    public void setItems(List<CatalogItem> items) {
        this.items = items;
    }

    /**
     * One virtual number and its price; a price of -1 marks a number that cannot be picked.
     */
    public static final class CatalogItem {
        private final String label;
        private final int count;

        public CatalogItem(String label, int count) {
            this.label = label;
            this.count = count;
        }

        public String getLabel() {
            return label;
        }

        public int getCount() {
            return count;
        }
    }
}
