/*
 * ContactSummary whose values are all fixed by the constructor; the id argument is kept as xid and
 * mId as the account.
 */
package com.lanvevo.app;

/**
 * 联系人列表条目
 *
 */
public class ContactSummaryImpl implements ContactSummary {

	private final int xid;
	private final String nick;
	private final String account;
	private final String phoneType;

	/**
	 * No argument is checked, so null strings pass straight through to the getters.
	 */
	public ContactSummaryImpl(final int id, final String nick, final String mId, final String phoneType) {
		xid = id;
		this.nick = nick;
		account = mId;
		this.phoneType = phoneType;
	}

	@Override
	public int getId() {
		return xid;
	}

	@Override
	public String getNickname() {
		return nick;
	}

	@Override
	public String getAccount() {
		return account;
	}

	@Override
	public String getPhoneType() {
		return phoneType;
	}
}
