/*
 * Builds the sorted contact list: buildContactList pairs each ContactSummary with a name-index map
 * and a server-user map taken from a ContactMapHolder. It then decides each contact's friend
 * status, drops the signed-in user and sorts the rest. Entries are immutable. Their natural order
 * compares index letters, so entries with no letter or "#" come after lettered ones.
 */
package com.lanvevo.app;

import com.google.common.collect.ImmutableMap;
import com.lanvevo.bot.type.FriendStatus;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.util.sign.SignUtil;
import com.lanvevo.util.sign.StringCleaner;
import com.lanvevo.f.o.a.b.b.a.d.ContactMapHolder;
import com.alsara.corefeatures.server.data.common.model.NameParts;
import com.alsara.corefeatures.server.data.common.model.ServerUserData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人列表条目
 *
 */
public final class ContactListEntry implements Comparable {

	@Override
	public int compareTo(final Object o) {
		// Casts without checking, so comparing with anything but a ContactListEntry throws
		// ClassCastException.
		return this.compareByIndex((ContactListEntry) o);
	}

	public ContactListEntry(final String name, final String indexLetter, final String account, final FriendStatus relation, final long userId, final String signature) {
		this.name = name;
		this.indexLetter = indexLetter;
		this.account = account;
		this.relation = relation;
		this.userId = userId;
		this.signature = signature;
	}

	private final String name;
	private final String indexLetter;
	private final String account;
	private final FriendStatus relation;
	private final long userId;
	private final String signature;

	public String getName() {
		return this.name;
	}

	public String getIndexLetter() {

		return this.indexLetter;
	}

	public String getAccount() {
		return this.account;
	}

	public FriendStatus getRelation() {
		return this.relation;
	}

	public long getUserId() {
		return this.userId;
	}

	public String getSignature() {
		return this.signature;
	}

	/**
	 * 根据User的IndexLetter升序排列，空或"#"按"{"比较（排在字母之后）
	 */
	public int compareByIndex(final ContactListEntry o) {
		final String mine = this.getIndexLetter();
		final String other = o.getIndexLetter();
		// "{" follows "z" in char order, so "A" against "#" compares "A" with "{" and is negative,
		// putting "A" first. Two "#" entries compare equal. A null letter throws here.
		return (mine.isEmpty() || mine.equals("#") ? "{" : mine).compareTo(other.isEmpty() || other.equals("#") ? "{" : other);
	}

	/**
	 * Build your contact list
	 */
	public static List<ContactListEntry> buildContactList(final List<ContactSummary> contacts, final ContactMapHolder binding) {
		final ImmutableMap<String, ServerUserData> rMap = binding.getGroupMap();
		final ImmutableMap<String, NameParts> lMap = binding.getUserMap();
		final List<ContactListEntry> data = new ArrayList<ContactListEntry>();
		for (final ContactSummary user : contacts) {
			final String nick = user.getNickname();
			// The index stays "#" when the nickname has no NameParts entry; otherwise the
			// last-name part becomes the index letter.
			String index = "#";
			final NameParts namePart = lMap.get(nick);
			if (namePart != null) {
				index = namePart.getLastName();
			}
			FriendStatus status = FriendStatus.NOT_METOO_USER;
			// The server map is keyed by the signed form of the cleaned account, so the lookup
			// applies the same cleaning and signing before get.
			final String mid = StringCleaner.clean(user.getAccount());
			final ServerUserData serverUser = rMap.get(SignUtil.signString(mid));
			// Unmatched contacts keep id 0 and an empty description. Status then rises from
			// NOT_METOO_USER to NOT_FRIEND on a server match, and to FRIEND when DataFacade
			// already holds that id.
			long sysId = 0;
			String desc = "";
			if (serverUser != null) {
				status = FriendStatus.NOT_FRIEND;
				if (DataFacade.getInstance().hasItem(serverUser.getId())) {
					status = FriendStatus.FRIEND;
				}
				sysId = serverUser.getId();
				desc = serverUser.getNickname().contactId();
			}
			final ContactListEntry entry = new ContactListEntry(nick, index, user.getAccount(), status, sysId, desc);

			// 过滤自己
			if (ChatHistoryStore.getInstance().getCurrentUserId() != sysId) {
				data.add(entry);
			}
		}
		// Collections.sort is stable, so contacts with equal index letters keep their input order.
		Collections.sort(data);
		return data;
	}
}
