/*
 * Wallet notification content for chat messages, reported as the WALLET_NOTIFY content type so it
 * can be told apart from other message content. It holds plain fields for the order, its parties,
 * bank card, note, amount and several timestamps, each set and read through a getter and setter
 * that neither checks nor converts the value. The nested enums give names to integer status codes:
 * transfer codes run 101 to 104, cash codes 201 to 206, red packet codes 301 to 304 and recharge
 * codes 1 to 3. Each enum turns a raw code back into a constant through fromValue, which falls
 * back to UNKNOWN.
 */
package com.alsara.corefeatures.model.wallet;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.NonNullContent;

/**
 * All state lives in the fields below; none of the accessors read or change any other field, so
 * callers may fill them in any order.
 */
public class WalletNotifyMessage extends NonNullContent
{
    private String message;
    private String orderId;
    private long sendTime;
    /**
     * Kept as a raw int rather than an enum, so any value is accepted; decode it with fromValue on
     * the enum that matches the kind of notification, since each enum only knows its own range of
     * codes.
     */
    private int statusCode;
    private long updateTime;
    private long receivedTime;
    /**
     * Also a raw int with no link in this class to statusCode or to any of the enums.
     */
    private int subStatus;
    private String sourceUrl;
    private long deadline;
    /**
     * A plain int that no code in this class compares with the status enums.
     */
    private int typeCode;
    private int channel;
    private String extraInfo;
    
    private String senderName;
    private String receiverName;
    private long createTime;
    private long expireTime;
    
    private String bankCard;
    private String orderNo;

    private String operator;
    private String note;
    /**
     * Stored as a whole number in a long; no scaling or rounding is applied here.
     */
    private long amount;

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getBankCard() {
        return this.bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }


    public String getSenderName()
    {
        return this.senderName;
    }
    
    public void setSenderName(String senderName)
    {
        this.senderName = senderName;
    }
    
    public String getReceiverName()
    {
        return this.receiverName;
    }
    
    public void setReceiverName(String receiverName)
    {
        this.receiverName = receiverName;
    }
    
    public long getCreateTime()
    {
        return this.createTime;
    }
    
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    
    public long getExpireTime()
    {
        return this.expireTime;
    }
    
    public void setExpireTime(long expireTime)
    {
        this.expireTime = expireTime;
    }
    
    
    public String getMessage()
    {
        return this.message;
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    public String getOrderId()
    {
        return this.orderId;
    }
    
    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }
    
    public long getSendTime()
    {
        return this.sendTime;
    }
    
    public void setSendTime(long sendTime)
    {
        this.sendTime = sendTime;
    }
    
    public int getStatusCode()
    {
        return this.statusCode;
    }
    
    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }
    
    public long getUpdateTime()
    {
        return this.updateTime;
    }
    
    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }
    
    public long getReceivedTime()
    {
        return this.receivedTime;
    }
    
    public void setReceivedTime(long receivedTime)
    {
        this.receivedTime = receivedTime;
    }
    
    public int getSubStatus()
    {
        return this.subStatus;
    }
    
    public void setSubStatus(int subStatus)
    {
        this.subStatus = subStatus;
    }
    
    public String getSourceUrl()
    {
        return this.sourceUrl;
    }
    
    public void setSourceUrl(String sourceUrl)
    {
        this.sourceUrl = sourceUrl;
    }
    
    public long getDeadline()
    {
        return this.deadline;
    }
    
    public void setDeadline(long deadline)
    {
        this.deadline = deadline;
    }
    
    public int getTypeCode()
    {
        return this.typeCode;
    }
    
    public void setTypeCode(int typeCode)
    {
        this.typeCode = typeCode;
    }
    
    public int getChannel()
    {
        return this.channel;
    }
    
    public void setChannel(int channel)
    {
        this.channel = channel;
    }
    
    public String getExtraInfo()
    {
        return this.extraInfo;
    }
    
    public void setExtraInfo(String extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    /**
     * The fixed type tag is what separates this content from the other MessageContent kinds,
     * whatever the field values are.
     */
    @Override
    public MessageContent.ContentType getContentType()
    {
        return MessageContent.ContentType.WALLET_NOTIFY;
    }
    
    /**
     * Transfer states use codes 101 to 104, and UNKNOWN carries -1.
     */
    public static enum TransferStatus
    {
        UNKNOWN(-1), TRANSFER_WAIT_RECEIVE(101), TRANSFER_ACK_RECEIVE(102), TRANSFER_REFUSE_RECEIVE(103), TRANSFER_TIMEOUT(104);
        
        private final int value;
        
        private TransferStatus(int value)
        {
            this.value = value;
        }
        
        public int getValue()
        {
            return value;
        }
        
        /**
         * Scans values() in declaration order and returns the first constant whose code matches,
         * else UNKNOWN. For example, fromValue(103) gives TRANSFER_REFUSE_RECEIVE, while
         * fromValue(201), a cash code, gives UNKNOWN. A call with -1 matches UNKNOWN itself in the
         * loop.
         */
        public static TransferStatus fromValue(int value)
        {
            final TransferStatus status;
            
            TransferStatus[] array = TransferStatus.values();
            
            // Set before the loop so that a code with no match ends up returned as UNKNOWN instead
            // of null.
            status = UNKNOWN;
            for (TransferStatus _status : array)
            {
                if (_status.getValue() == value)
                {
                    return _status;
                }
            }
            
            return status;
        }
    }
    
    /**
     * Cash states use codes 201 to 206; UNKNOWN again carries -1.
     */
    public static enum CashStatus
    {
        UNKNOWN(-1), CASH_WAIT_AUDIT(201), CASH_AUDIT_PASSED(202), CASH_BEGIN(203), CASH_WAIT_ACK(204), CASH_SUCCESS(205), CASH_FAILURE(206);
        
        private final int value;
        
        private CashStatus(int value)
        {
            this.value = value;
        }
        
        public int getValue()
        {
            return value;
        }
        
        /**
         * Works like TransferStatus.fromValue, a linear search with UNKNOWN as the fallback;
         * fromValue(205) gives CASH_SUCCESS and fromValue(104) gives UNKNOWN.
         */
        public static CashStatus fromValue(int value)
        {
            final CashStatus status;
            
            CashStatus[] array = CashStatus.values();
            
            status = UNKNOWN;
            for (CashStatus _status : array)
            {
                if (_status.getValue() == value)
                {
                    return _status;
                }
            }
            
            return status;
        }
    }
    
    /**
     * Red packet states use codes 301 to 304.
     */
    public static enum RedPacketStatus
    {
        UNKNOWN(-1), RedPacket_Wait_Get(301), RedPacket_Get(302), RedPacket_Get_End(303), RedPacket_Timeout(304);
        
        private final int value;
        
        private RedPacketStatus(int value)
        {
            this.value = value;
        }
        
        public int getValue()
        {
            return value;
        }
        
        /**
         * Works like the other lookups: fromValue(302) gives RedPacket_Get, and any code outside
         * 301 to 304 or -1 gives UNKNOWN.
         */
        public static RedPacketStatus fromValue(int value)
        {
            final RedPacketStatus status;
            
            RedPacketStatus[] array = RedPacketStatus.values();
            
            status = UNKNOWN;
            for (RedPacketStatus _status : array)
            {
                if (_status.getValue() == value)
                {
                    return _status;
                }
            }
            
            return status;
        }
    }
    
    /**
     * Recharge codes are the small values 1 to 3, not a hundreds block like the other enums, so a
     * code such as 2 only resolves in this enum.
     */
    public static enum RechargeStatus
    {
        UNKNOWN(-1), RECHARGE_WAIT_ACK(1), RECHARGE_ACK_SUCCESS(2), RECHARGE_ACK_FAILURE(3);
        
        private final int value;
        
        private RechargeStatus(int value)
        {
            this.value = value;
        }
        
        public int getValue()
        {
            return value;
        }
        
        /**
         * Same linear lookup: fromValue(3) gives RECHARGE_ACK_FAILURE, and fromValue(0) gives
         * UNKNOWN.
         */
        public static RechargeStatus fromValue(int value)
        {
            final RechargeStatus status;
            
            RechargeStatus[] array = RechargeStatus.values();
            
            status = UNKNOWN;
            for (RechargeStatus _status : array)
            {
                if (_status.getValue() == value)
                {
                    return _status;
                }
            }
            
            return status;
        }
    }
}
