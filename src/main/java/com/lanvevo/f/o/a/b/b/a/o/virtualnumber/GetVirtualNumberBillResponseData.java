/*
 * Carries the response to a virtual-number bill request: an int qrCodeInvalidTime and a
 * QrCodeBill, both filled through setters after construction. isQrCodeInvalid reads only
 * qrCodeInvalidTime, so it answers true for a fresh instance whose setter has not yet run. The
 * nested QrCodeBill is a Serializable value fixed at construction, and callers read its pay
 * status, order type, virtual number, bill number and price through getters.
 */
package com.lanvevo.f.o.a.b.b.a.o.virtualnumber;

import com.lanvevo.bot.type.PayStatus;
import com.lanvevo.bot.type.VirtualNumberAction;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.io.Serializable;

public class GetVirtualNumberBillResponseData extends BaseMessage {
    /**
     * Defaults to 0, which is the value isQrCodeInvalid treats as invalid.
     */
    private int qrCodeInvalidTime;

    /**
     * Null until setQrCodeBill runs, and toString then prints null for it.
     */
    private QrCodeBill qrCodeBill;

    public int getQrCodeInvalidTime() {
        return qrCodeInvalidTime;
    }

    public void setQrCodeInvalidTime(int qrCodeInvalidTime) {
        this.qrCodeInvalidTime = qrCodeInvalidTime;
    }

    public QrCodeBill getQrCodeBill() {
        return qrCodeBill;
    }

    public void setQrCodeBill(QrCodeBill qrCodeBill) {
        this.qrCodeBill = qrCodeBill;
    }

    @Override
    public String toString() {
        return "CxHttpInboundGetVirtualNumberBillPacketData{" +
                "qrCodeInvalidTime=" + qrCodeInvalidTime +
                ", qrCodeBill=" + qrCodeBill +
                '}';
    }

    /**
     * Only an exact 0 counts as invalid: 30 gives false, and so does -1.
     */
    public boolean isQrCodeInvalid() {
        return qrCodeInvalidTime == 0;
    }

    public static class QrCodeBill implements Serializable {
        private final long billId;

        private final String billNo;

        private final String priceUnit;

        private final long price;

        private final PayStatus qrCodePayStatus;

        private final VirtualNumberAction qrCodeOrderType;

        private final String virtualNumber;

        /**
         * Stores all seven arguments as given, with no null or range checks.
         */
        public QrCodeBill(long billId, String billNo, String priceUnit, long price,
                          PayStatus qrCodePayStatus, VirtualNumberAction qrCodeOrderType, String virtualNumber) {
            this.billId = billId;
            this.billNo = billNo;
            this.priceUnit = priceUnit;
            this.price = price;
            this.qrCodePayStatus = qrCodePayStatus;
            this.qrCodeOrderType = qrCodeOrderType;
            this.virtualNumber = virtualNumber;
        }

        public String getBillNo() {
            return billNo;
        }

        public long getPrice() {
            return price;
        }

        public PayStatus getQrCodePayStatus() {
            return qrCodePayStatus;
        }

        public VirtualNumberAction getQrCodeOrderType() {
            return qrCodeOrderType;
        }

        public String getVirtualNumber() {
            return virtualNumber;
        }

        @Override
        public String toString() {
            // Also prints billId and priceUnit, which no getter returns. String fields are wrapped
            // in single quotes, so a null shows as 'null'.
            return "QrCodeBill{" +
                    "billId=" + billId +
                    ", billNo='" + billNo + '\'' +
                    ", priceUnit='" + priceUnit + '\'' +
                    ", price=" + price +
                    ", qrCodePayStatus=" + qrCodePayStatus +
                    ", qrCodeOrderType=" + qrCodeOrderType +
                    ", virtualNumber='" + virtualNumber + '\'' +
                    '}';
        }
    }
}
