/*
 * Orders a group's member list by role and then by name, using owner and manager ids that
 * GroupInfoFacade returns for the group. sortAndGroupMembers splits ChatMember items into owner,
 * super managers, managers, ordinary members and bot accounts. It sorts each bucket with
 * sortByName and refills the caller's list in that bucket order. groupMemberItems does the same
 * for Record items but keeps only the two manager buckets. Names that are missing or start with
 * '#' or a digit all get one shared marker key, so they tie with each other.
 */
package com.dorlavo.im.group;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.entity.Record;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GroupMemberSorter {
	
	/**
	 * from returns NORMAL for any code not listed, e.g. from(7).
	 */
	public enum MemberRole {
		NORMAL(0), 
		OWNER(1),
		SUPER_ADMIN(2),
		ADMIN(3);
		private final int value;
		private MemberRole(int value){
			this.value = value;
		}
		public static MemberRole from(int value) {
			for (MemberRole e : MemberRole.values()) {
				if(e.getValue() == value){
					return e;
				}
			}
			return NORMAL;
		}

		public int getValue() {
			return value;
		}
	}
	/**
	 * Works in place: the passed list is cleared, refilled and returned as the same object, and
	 * null or one-item lists come back untouched. The checks run in a fixed order. A member whose
	 * time() equals the owner id goes only to the owner slot, even if it also appears in a manager
	 * list. A bot account found in a manager list is grouped as a manager.
	 */
	public List<ChatMember> sortAndGroupMembers(List<ChatMember> memberItems, long groupId) {
		if (null == memberItems || memberItems.size() <= 1) {
			return memberItems;
		}
		ChatMember owner = null;
		List<ChatMember> managers = new ArrayList<ChatMember>();
		List<ChatMember> superManagers = new ArrayList<>();
		List<ChatMember> botManagers = new ArrayList<>();
		List<ChatMember> members = new ArrayList<ChatMember>();

		long ownerId = GroupInfoFacade.getInstance().getGroupOwnerId(groupId);
		ImmutableList<Long> managerIds = GroupInfoFacade.getInstance().getLongIds(groupId);
		ImmutableList<Long> superIds = GroupInfoFacade.getInstance().getRelatedIds(groupId);
		for (int i = 0; i < memberItems.size(); i++) {
			ChatMember item = memberItems.get(i);
			
			if (item.time() == ownerId) {
				owner = item;
				continue;
			}

			if (!superIds.isEmpty() && superIds.contains(item.time())) {
				superManagers.add(item);
				continue;
			}

			if (!managerIds.isEmpty() && managerIds.contains(item.time())) {
				managers.add(item);
				continue;
			}

			//机器人管理员
			if (item.getType() == AccountProfile.AccountType.BOT) {
				botManagers.add(item);
				continue;
			}
			
			members.add(item);
		}

		//按字母排序
		sortByName(superManagers);
		sortByName(managers);
		sortByName(members);
		sortByName(botManagers);

		// Rebuilds the list as owner, super managers, managers, ordinary members, bots; the owner
		// slot is skipped when no item matched ownerId.
		memberItems.clear();
		if (owner != null) {
			memberItems.add(owner);
		}
		appendGroup(memberItems, superManagers);
		appendGroup(memberItems, managers);
		appendGroup(memberItems, members);
		appendGroup(memberItems, botManagers);
		return memberItems;
	}

	/**
	 * Also rewrites the list in place, but only records whose getId() is in getRelatedIds or
	 * getLongIds survive. For example, five records where one id is in each list come back as two
	 * items, with the getRelatedIds match first.
	 */
	public List<Record> groupMemberItems(List<Record> memberItems, long groupId) {
		if (null == memberItems || memberItems.size() <= 1) {
			return memberItems;
		}
		List<Record> sManagers = new ArrayList<>();
		List<Record> managers = new ArrayList<>();

		ImmutableList<Long> managerIds = GroupInfoFacade.getInstance().getLongIds(groupId);
		ImmutableList<Long> superIds = GroupInfoFacade.getInstance().getRelatedIds(groupId);
		for (int i = 0; i < memberItems.size(); i++) {
			Record item = memberItems.get(i);
			if (!superIds.isEmpty() && superIds.contains(item.getId())) {
				sManagers.add(item);
				continue;
			}

			if (!managerIds.isEmpty() && managerIds.contains(item.getId())) {
				managers.add(item);
				continue;
			}
		}
		sortItemsByName(sManagers);
		sortItemsByName(managers);
		memberItems.clear();
		appendItems(memberItems, sManagers);
		appendItems(memberItems, managers);
		return memberItems;
	}
	
	private void appendGroup(List<ChatMember> dest, List<ChatMember> src) {
		if (null != src && !src.isEmpty()) {
			dest.addAll(src);
		}
	}
	private void appendItems(List<Record> dest, List<Record> src) {
		if (null != src && !src.isEmpty()) {
			dest.addAll(src);
		}
	}

	/**
	 * Each key is the toSortName of getChat().getUrl(). It becomes the marker instead when
	 * containsInvalidChar flags the url after its first character, and startsWithNonLetter can
	 * override it with the same marker. Null elements sort to the end.
	 */
	private void sortByName(List<ChatMember> list) {
		if (!list.isEmpty()) {
			Collections.sort(list, (lhs, rhs) -> {
				if(lhs == null){
					return 1;
				}
				if(rhs == null){
					return -1;
				}
				String lName = "";
				if (AppUtils.containsInvalidChar(lhs.getChat().getUrl().substring(1))) {
					lName = "\uFFFF";
				} else {
					lName = ServiceLocator.getInstance().getTextTransformer().toSortName(lhs.getChat().getUrl());
				}
				String rName = "";
				if (AppUtils.containsInvalidChar(rhs.getChat().getUrl().substring(1))) {
					rName = "\uFFFF";
				} else {
					rName = ServiceLocator.getInstance().getTextTransformer().toSortName(rhs.getChat().getUrl());
				}
				
				lName = startsWithNonLetter(lhs.getChat()) ? "\uFFFF" : lName;
				rName = startsWithNonLetter(rhs.getChat()) ? "\uFFFF" : rName;
				int result = Collator.getInstance(Locale.ENGLISH).compare(
						lName, rName);
				// Equal keys, including two markers, fall back to getTargetId in descending order:
				// target ids 5 and 9 put 9 first.
				if (result == 0) {
					Long id1 = lhs.getTargetId();
					Long id2 = Long.valueOf(rhs.getTargetId());
					return id2.compareTo(id1);
				}
				return result;
			});
		}
	}

	/**
	 * Keyed on getTitle, with the title's pinyin also checked for a leading '#' or digit, and no
	 * tie-break. Collections.sort is stable, so records with equal keys keep their earlier order.
	 */
	private void sortItemsByName(List<Record> list) {
		if (!list.isEmpty()) {
			Collections.sort(list, (lhs, rhs) -> {
				if(lhs == null){
					return 1;
				}
				if(rhs == null){
					return -1;
				}
				String lName = ServiceLocator.getInstance().getTextTransformer().toSortName(lhs.getTitle());
				String rName = ServiceLocator.getInstance().getTextTransformer().toSortName(rhs.getTitle());
				
				String lNamePinyin = ServiceLocator.getInstance().getTextTransformer().toPinyin(lhs.getTitle());
				String rNamePinyin = ServiceLocator.getInstance().getTextTransformer().toPinyin(rhs.getTitle());
				
				lName = startsWithNonLetter(lName, lNamePinyin) ? "\uFFFF" : lName;
				rName = startsWithNonLetter(rName, rNamePinyin) ? "\uFFFF" : rName;
				int result = Collator.getInstance(Locale.ENGLISH).compare(
						lName, rName);
				return result;
			});
		}
	}
	
	/**
	 * True when either name is empty or starts with '#' or an ASCII digit; e.g. a primary name
	 * "3abc" gives true.
	 */
	private boolean startsWithNonLetter(MemberProfile chat) {
		String name = chat.getSecondaryName();
		String pinyin = chat.getPrimaryName();
		if (TextUtils.isEmpty(name)
				|| TextUtils.isEmpty(pinyin)) {
			return true;
		}
		
		char chatLetter = name.charAt(0);
		char pinyinLetter = pinyin.charAt(0);
		if (chatLetter == '#' || pinyinLetter == '#'
				|| (chatLetter >= '0' && chatLetter <= '9')
				|| (pinyinLetter >= '0' && pinyinLetter <= '9')) {
			return true;
		}
		return false;
	}

	
	private boolean startsWithNonLetter(String chat, String pinyin) {
		if (TextUtils.isEmpty(chat)
				|| TextUtils.isEmpty(pinyin)) {
			return true;
		}
		
		char chatLetter = chat.charAt(0);
		char pinyinLetter = pinyin.charAt(0);
		if (chatLetter == '#' || pinyinLetter == '#'
				|| (chatLetter >= '0' && chatLetter <= '9')
				|| (pinyinLetter >= '0' && pinyinLetter <= '9')) {
			return true;
		}
		return false;
	}

	/**
	 * Compares only the char value of each index letter's first character, so profiles with the
	 * same initial keep their input order. Entries that are null or have a null getUrl go to the
	 * front.
	 */
	public static void sortByPinyinInitial(List<MemberProfile> chatList) {
		// 数据排序
		Collections.sort(chatList, (o1, o2) -> {
			if(o1 == null || o1.getUrl() == null){
				return -1;
			}
			if(o2 == null || o2.getUrl() == null){
				return 1;
			}
			char firstChar = ContactUtils.getIndexLetter(o1.getPrimaryName()).charAt(0);
			char secondChar = ContactUtils.getIndexLetter(o2.getPrimaryName()).charAt(0);
			// '#' is raised to the highest char value so it follows every other initial: 'B'
			// against '#' puts 'B' first.
			if (firstChar == '#') {
				firstChar = (char) 0xffff;
			}
			if (secondChar == '#') {
				secondChar = (char) 0xffff;
			}
			if (firstChar == secondChar) {
				return 0;
			}
			return firstChar > secondChar ? 1 : -1;
		});
	}
}
