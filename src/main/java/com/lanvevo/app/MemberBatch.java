/*
 * Immutable pairing of secret chat sessions with a sync value kept as timestamp; only the session
 * list has a getter.
 */
package com.lanvevo.app;

import com.lanvevo.chat.session.SecretChatSession;

import java.util.List;

public final class MemberBatch {
	public MemberBatch(final List<SecretChatSession> members, final long sync) {
		super();
		this.members = members;
		timestamp = sync;
	}

	public List<SecretChatSession> getMembers() {
		return members;
	}

	private final List<SecretChatSession> members;
	private final long timestamp;

}
