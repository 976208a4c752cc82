/*
 * Shows friend rows from ItemListData entries held by BaseListAdapter, using its inherited
 * inflater and getItem. Each entry's value is the shown name, and its sequence is looked up
 * through RequestDispatcher.findChatInfo to get an avatar URL.
 */
package com.dorlavo.im.setting.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.wallet.response.ItemListData;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.adapter.base.BaseListAdapter;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class FriendListAdapter extends BaseListAdapter<ItemListData.ItemEntry> {
	
	public FriendListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder friendViewHolder;
		if (convertView == null) {
			friendViewHolder = new FriendViewHolder();
			convertView = inflater.inflate(R.layout.item_friend, null);
			friendViewHolder.avatar = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
			friendViewHolder.statusView = (TextView) convertView.findViewById(R.id.tvContactStatus);
			friendViewHolder.nameView = (TextView) convertView.findViewById(R.id.tvContactName);
			friendViewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			friendViewHolder.topDivider = convertView.findViewById(R.id.topdivider);
			friendViewHolder.bottomDivider = convertView.findViewById(R.id.bottomdivider);
			convertView.setTag(friendViewHolder);
		} else {
			friendViewHolder = (FriendViewHolder) convertView.getTag();
		}
		ItemListData.ItemEntry item = getItem(position);
		
		// Catalog and top divider are hidden and the bottom divider shown on every bind, so a
		// recycled row never keeps another layout.
		friendViewHolder.catalogView.setVisibility(View.GONE);
		friendViewHolder.topDivider.setVisibility(View.GONE);
		friendViewHolder.bottomDivider.setVisibility(View.VISIBLE);
		
		friendViewHolder.nameView.setText(item.getValue());
		Optional<ChatProfile> _info = RequestDispatcher.getInstance().findChatInfo(item.getSequence());
		// With no chat info, or info without an avatar URL, an empty URL is passed; the name goes
		// alongside in both cases.
		friendViewHolder.avatar.loadUrlWithName(_info.isPresent() ? _info.get().getAvatarUrl().or("") : "", item.getValue());
		// Every row gets the same online status text and theme color, whatever the entry.
		friendViewHolder.statusView.setText(R.string.chat_state_online);
		friendViewHolder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
		return convertView;
	}
	
	/**
	 * Caches the row views found once at inflation.
	 */
	static class FriendViewHolder {
		CustomRoundImage avatar;
		TextView nameView;
		TextView statusView;
		TextView catalogView;
		View topDivider;
		View bottomDivider;
	}

}
