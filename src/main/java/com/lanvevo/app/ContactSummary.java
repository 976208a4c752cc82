/*
 * Read-only view of one address-book contact: its id, nickname, account and phone type.
 */
package com.lanvevo.app;

/**
 * 联系人列表条目
 *
 */
public interface ContactSummary {

	public int getId();

	public String getNickname();

	public String getAccount();

	public String getPhoneType();

}
