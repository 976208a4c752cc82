package com.lanvevo.feature.online.api.business.bean.response.stats;

import com.lanvevo.f.o.a.b.b.b.entity.SummarySource;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of RedPacketGetsRequest: the year's totals and a page of the user's red packet records,
 * filled by SummaryParser. The SummarySource that asked for the page is kept with it.
 */
public final class RankingSummary extends BaseMessage {
    private final SummarySource source;
    private List<RankingState.RankedItem> items;
    private int pageSize;
    private long pageCount;
    private int index;
    private int total;

    public RankingSummary(SummarySource source) {
        this.source = source;
    }

    public SummarySource getSource() {
        return source;
    }

    public List<RankingState.RankedItem> getItems() {
        return items;
    }

    public void setItems(List<RankingState.RankedItem> items) {
        this.items = items;
    }

    /**
     * Takes the totals of a newly loaded page and appends its records to the ones held here.
     */
    public void setDeviceInfo(RankingSummary page) {
        pageSize = page.pageSize;
        pageCount = page.pageCount;
        index = page.index;
        total = page.total;
        if (items == null) {
            items = new ArrayList<>();
        }
        if (page.items != null) {
            items.addAll(page.items);
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getPageCount() {
        return pageCount;
    }

    public void setPageCount(long pageCount) {
        this.pageCount = pageCount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
