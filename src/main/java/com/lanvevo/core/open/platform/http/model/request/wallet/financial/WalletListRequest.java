/*
 * Mutable bean for a paged list request: account id, lastId cursor, page size, time string and a
 * BillFilter type. Fields start null or 0 and are set without validation. toString prints them
 * all.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet.financial;

import com.lanvevo.enums.bill.BillEnums.BillFilters.BillFilter;

public class WalletListRequest {

    private String accountId;
    private String lastId;
    /**
     * Defaults to 0 and is not range-checked, so callers must set a positive size themselves.
     */
    private int pageSize;
    /**
     * Kept as a raw string; no date parsing or format check happens here.
     */
    private String time;
    private BillFilter type;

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

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public BillFilter getType() {
        return type;
    }

    public void setType(BillFilter type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // pageSize is printed in quotes even though it is an int, and a null type prints as
        // "null".
        return "WalletFinancialGetRequestData{" +
                "accountId='" + accountId + '\'' +
                ", lastId='" + lastId + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", time='" + time + '\'' +
                ", type=" + type +
                '}';
    }
}
