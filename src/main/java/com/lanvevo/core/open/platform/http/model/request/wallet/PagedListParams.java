package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * One page of a wallet record list. The first page is asked for without a last id.
 */
public class PagedListParams {
    private String accountId;
    private String lastId;
    private String pageSize;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    /**
     * The recharge order list pages by the last order id.
     */
    public void setLastOrderId(String lastOrderId) {
        this.lastId = lastOrderId;
    }

    /**
     * The transfer record list pages by the last record id.
     */
    public void setLastRecordId(String lastRecordId) {
        this.lastId = lastRecordId;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
