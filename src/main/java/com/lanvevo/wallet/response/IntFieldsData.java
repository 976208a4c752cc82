/*
 * Holds a set of optional figures, mostly boxed integers, plus one name. Each field is exposed
 * through a plain getter and setter with no checks.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply holding the withdrawal fee and limit figures.
 */
public class IntFieldsData extends BaseMessage {

    /**
     * Boxed, so an absent value reads as null rather than 0. Assigning a getter's result to an int
     * throws a NullPointerException when the field was never set.
     */
    private Integer status;
    private String name;
    private Integer page;
    /**
     * Page, size, total, offset and limit are stored as given. Nothing here checks that they are
     * non-negative or consistent with each other; for example, offset 40 with total 10 is
     * accepted.
     */
    private Integer size;
    private Integer total;
    private Integer offset;
    private Integer limit;
    private Integer maxRetry;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(Integer maxRetry) {
        this.maxRetry = maxRetry;
    }
}
