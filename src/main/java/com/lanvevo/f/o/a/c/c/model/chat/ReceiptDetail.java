/*
 * Immutable result of a receipt lookup, holding a status code, id, timestamp, message, amount,
 * title and remark.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

public final class ReceiptDetail {

	private final int code;
	private final long id;
	private final long timestamp;
	private final String message;
	private final long amount;
	private final String title;
	private final String remark;
	
	/**
	 * Four of the arguments are longs or an int, so the compiler does not catch arguments passed
	 * in the wrong order.
	 */
	public ReceiptDetail(int code, long id, long timestamp, String message, long amount, String title, String remark) {
		this.code = code;
		this.id = id;
		this.timestamp = timestamp;
		this.message = message;
		this.amount = amount;
		this.title = title;
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public String getMessage() {
		return message;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getCode() {
		return code;
	}

	public long getAmount() {
		return amount;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Success is defined only by the code: code 0 gives true, and any other code, such as 1 or -1,
	 * gives false.
	 */
	public boolean isSuccess() {
		return getCode() == 0;
	}

}
