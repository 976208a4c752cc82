/*
 * Carries a transfer message built in one of two shapes. The first constructor fills the
 * sender-side fields and a send time and sets the flag read by hasSendTime. The second fills
 * creation time and note instead and clears that flag. Only status has a setter.
 */
package com.alsara.corefeatures.model.chat.content;

import java.io.Serializable;

public class TransferCreateContent implements MessageContent, Serializable {

    @Override
    public ContentType getContentType() {
        return ContentType.TRANSFER_CREATE;
    }

    @Override
    public boolean isNull() {
        return false;
    }
    public TransferCreateContent(String transNo,long amount, String remark ,int status ,  long userId, long fromUserId,String sendtime ){
        this.transNo = transNo;
        this.amount =  amount;
        this.remark = remark;
        this.status = status ;
        this.userId = userId;
        this.fromUserId = fromUserId;
        // Appends three zeros to the given string, so "42" is stored as "42000", a thousandfold
        // value if parsed as a number.
        this.sendTime =  sendtime+"000";
        this.sendTimeSet = true;

    }
	/**
	 * Leaves remark, userId, fromUserId and sendTime at null or 0, so hasSendTime returns false
	 * for objects built here.
	 */
	public TransferCreateContent(String transNo, int status, long createtime ,String note ,long amount){
		this.transNo = transNo;
		this.status = status;
		this.createTime = createtime;
		this.note = note;
		this.amount = amount;
		this.sendTimeSet = false;
	}

	public String getTransNo() {
		return transNo;
	}

	public long getAmount() {
		return amount;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}
    public void setStatus(int status) {
        this.status = status;
    }


	public long getUserId() {
        return userId;
    }

    public long getFromUserId() {
        return fromUserId;
    }


    public String getSendTime() {
        return sendTime;
    }
	public long getCreateTime() {
		return createTime;
	}

	public String getNote() {
		return note;
	}

	public boolean hasSendTime() {
		return sendTimeSet;
	}

	private String transNo;
	private long amount;
	private String remark;
	private int status;
	private long createTime;
	private long userId;
	private long fromUserId;
	private String sendTime;
	private String note;
	private final boolean sendTimeSet;

	@Override
	public String toString() {
		// Prints only the fields of the first constructor; createTime and note are left out.
		return "TransferCreateMessageContent{" +
				"trans_no='" + transNo + '\'' +
				", amount=" + amount +
				", remark='" + remark + '\'' +
				", status=" + status +
				", user_id=" + userId +
				", from_user_id=" + fromUserId +
				", send_time='" + sendTime + '\'' +
				'}';
	}
}
