/*
 * Immutable receipt result holding a status code, id, message, time, name, amount and remark.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

public final class ReceiptInfo {

	private final int code;
	private final long id;
	private final String message;
	private final long time;
	private final String name;
	private final long amount;
	private final String remark;
	
	/**
	 * Argument order differs from ReceiptDetail: message comes before time here, and name takes
	 * the place of title.
	 */
	public ReceiptInfo(int code, long id, String message, long time, String name, long amount, String remark) {
		this.code = code;
		this.id = id;
		this.message = message;
		this.time = time;
		this.name = name;
		this.amount = amount;
		this.remark = remark;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public int getCode() {
		return code;
	}

	public long getAmount() {
		return amount;
	}

	public String getMessage() {
		return message;
	}

	public long getId() {
		return id;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Returns true only when the code is 0; for example code 0 gives true and code 2 gives false.
	 */
	public boolean isSuccess() {
		return getCode() == 0;
	}

}
