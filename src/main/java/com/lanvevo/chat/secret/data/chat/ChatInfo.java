/*
 * Holds an account id, alias and display name. All three are set in the constructor, and no setter
 * exists, so they only change through construction.
 */
package com.lanvevo.chat.secret.data.chat;

public final class ChatInfo
{
	private String accountId;
	private String alias;
	private String displayName;

	public ChatInfo(final String accountId, final String alias, final String displayName)
	{
		this.accountId = accountId;
		this.alias = alias;
		this.displayName = displayName;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName()
	{
		return this.displayName;
	}
	
	public String getAlias()
	{
		return this.alias;
	}

	public String getAccountId() {
		return accountId;
	}
}
