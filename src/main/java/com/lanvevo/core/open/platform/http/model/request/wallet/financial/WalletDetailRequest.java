/*
 * Mutable bean for a detail request: three string ids and an int reason. All start null or 0 and
 * are set through setters without checks. toString prints every field for logging.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet.financial;

public class WalletDetailRequest {

    private String accountId;
    private String detailId;

    private String recordId;
    /**
     * Defaults to 0 when never set, so an unset reason cannot be told apart from an explicit 0.
     */
    private int reason;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // The label printed here differs from the class name, so log searches must use this label.
        return "WalletFinancialGetDetailRequestData{" +
                "accountId='" + accountId + '\'' +
                ", detailId='" + detailId + '\'' +
                ", recordId='" + recordId + '\'' +
                ", reason=" + reason +
                '}';
    }
}
