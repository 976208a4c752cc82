/*
 * Builds and caches group display names and preloads avatars from the member Details that
 * GroupInfoFacade returns for a group. The two task methods hand their work to
 * ChatCacheManager.runTask as a Cancelable. buildGroupNamePreview computes its result directly and
 * cuts it to a display width of 15.
 */
package com.dorlavo.im.group;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.service.PreloadManager;
import com.dorlavo.im.utils.AppUtils;

import java.util.List;

public class GroupNameUtils {
	
	/**
	 * Turns each entry's getTitle into an avatar path, resolves it with NetUtils and queues the
	 * image for preloading.
	 */
	public static void requestMemberAvatars(long groupId) {
		ChatCacheManager.getInstance().runTask(new Cancelable() {

			@Override
			public void execute() {
				List<Details> list = GroupInfoFacade.getInstance().getMessages(groupId);
				for (Details item : list) {
					PreloadManager.getInstance().preloadImage(NetUtils.resolveUrl(AvatarUrls.getAvatarPath(item.getTitle())));
				}
			}
		});
	}
	
	/**
	 * Joins each entry's getUrl with "、". It stores the result through GroupInfoFacade.updateText
	 * and in MemoryCache, keyed by the group id followed by the key_group_name string.
	 */
	public static void updateGroupName(long groupId) {
		ChatCacheManager.getInstance().runTask(new Cancelable() {

			@Override
			public void execute() {
				List<Details> list = GroupInfoFacade.getInstance().getMessages(groupId);
				StringBuilder builder = new StringBuilder();
				for (Details item : list) {
					builder.append(item.getUrl()).append("、");
				}
				// The separator is one char, so dropping the last char removes the trailing one:
				// "A、B、" becomes "A、B", and no members give "".
				String groupName = builder.toString().isEmpty() ? "" :
					builder.substring(0, builder.length()-1);
				GroupInfoFacade.getInstance().updateText(groupId, groupName);
				MemoryCache.getInstance().putText(String.valueOf(groupId) + ShanliaoApplication.getSharedContext().getString(R.string.key_group_name), groupName);
			}
		});
	}
	
	public static String buildGroupNamePreview(long groupId) {
		// Lists.transform gives a lazy view, so getUrl runs as Joiner walks it; null urls are then
		// skipped, not joined as "null".
		List<String> namesList = Lists.transform(GroupInfoFacade.getInstance().getChatItems(groupId), new Function<Details, String>() {

			@Override
			public String apply(Details chatItem) {
				return getMemberName(chatItem);
			}
			
			public String getMemberName(Details chatItem) {
				return chatItem.getUrl();
			}
		});
		
		String groupName = Joiner.on("、").skipNulls().join(namesList);
		// Trims from the end until getDisplayWidth is at most 15, and drops two characters at once
		// when containsInvalidChar flags the last one.
		while (AppUtils.getDisplayWidth(groupName) > 15) {
			if (AppUtils.containsInvalidChar(groupName.substring(groupName.length() - 1, groupName.length()))) {
				groupName = groupName.substring(0, groupName.length() - 2);
			} else {
				groupName = groupName.substring(0, groupName.length() - 1);
			}
		}
		return groupName;
	}
}
