/*
 * Filters a list of groups by search text. A group matches when its name contains the text,
 * ignoring case, or when any member name starts with the text, ignoring case. For example, "ann"
 * matches the group "Planning" through its name, or a group with the member "Anna" through the
 * prefix rule.
 */
package com.dorlavo.im.search;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.dorlavo.im.group.adapter.GroupInfo;

import java.util.List;

public final class GroupSearchFilter {
	
	public GroupSearchFilter() {
		super();
	}

	public ImmutableList<GroupInfo> filterGroups(final ImmutableList<GroupInfo> groupInfos, final String name) {
		final ImmutableList.Builder<GroupInfo> builder = new ImmutableList.Builder<GroupInfo>();
		// isEmpty covers both null and "", and either one yields an empty list rather than the
		// full list.
		if (!TextUtils.isEmpty(name)) {
			for (final GroupInfo groupInfo : groupInfos) {
				final String groupName = groupInfo.getGroupName();
				List<String> members = groupInfo.getMemberNames();
				// The group name may match anywhere, while member names must match at the start.
				if (groupName.toUpperCase().contains(name.toUpperCase()) || anyStartsWith(name, members)) {
					builder.add(groupInfo);
				}
			}
		}
		return builder.build();
	}

	/**
	 * Returns false for an empty member list.
	 */
	private boolean anyStartsWith(String need, List<String> origin) {
		for (final String str : origin) {
			if (str.toLowerCase().startsWith(need.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

}
