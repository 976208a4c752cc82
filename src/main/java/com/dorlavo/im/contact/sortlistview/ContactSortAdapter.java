/*
 * Feeds an alphabetically sectioned contact list to a list view and reports which index letters
 * are present. setItems copies the new entries and refreshes the rows at once. It then builds the
 * section letter list on a background task and posts the result back to the UI thread, which hands
 * it to the SectionListener. getView binds each row with a letter header on the first row of each
 * letter, a signature or account line, and a status button whose taps go to the
 * ContactActionListener. Section lookups scan the items from the top, so headers only group
 * correctly when items arrive sorted by index letter.
 */
package com.dorlavo.im.contact.sortlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ContactListEntry;
import com.lanvevo.bot.type.FriendStatus;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactSortAdapter extends BaseAdapter {
	/**
	 * Letters checked, in this order, when building section lists; the first character of each is
	 * compared with an entry's index letter.
	 */
	final String[] sectionAlphabet = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	private Context context;
	private final List<ContactListEntry> items;
	/**
	 * Bumped by each setItems call; a background section result is applied only if it still
	 * matches, so the sections of an older list never replace those of a newer one.
	 */
	private int itemsVersion;
	private String searchKeyword;
	private ContactActionListener actionListener;
	private SectionListener sectionListener;

	public ContactSortAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<ContactListEntry>();
	}

	public void setItems(List<ContactListEntry> items) {
		this.items.clear();
		this.items.addAll(items);
		// The snapshot is taken after the copy into items, so the background task sees the same
		// entries the adapter now shows.
		final List<ContactListEntry> snapshot = new ArrayList<ContactListEntry>(this.items);
		final int version = ++itemsVersion;
		ChatCacheManager.getInstance().runTask((Cancelable) () -> {
			// Reads a copy of items off the UI thread, so a later setItems cannot change the list
			// while this loop runs.
			final List<String> sectionLetters = buildSectionLetters(snapshot);
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Drops a stale result. For example, setItems runs twice in quick succession
					// with versions 1 and 2; the task for version 1 finishes when itemsVersion is
					// already 2 and is discarded.
					if (version != itemsVersion) {
						return;
					}
					if (sectionListener != null) {
						sectionListener.onSectionsChanged(sectionLetters);
					}
					// Refreshes the rows again once the sections are known.
					notifyDataSetChanged();
				}
			});
		});
		// Refreshes the rows right away with the new items; the section letters arrive later
		// through the posted task.
		notifyDataSetChanged();
	}

	public void setSectionListener(SectionListener sectionListener) {
		this.sectionListener = sectionListener;
	}

	/**
	 * Builds the same list as the snapshot variant but from the live items through
	 * findPositionForSection, so it reads items while it runs.
	 */
	private List<String> buildSectionLetters() {
		List<String> sectionLetters = new ArrayList<>();
		if (items.size() >= 1) {
			sectionLetters.add("↑");
			for (int i = 0; i < sectionAlphabet.length; i++) {
				int position = findPositionForSection(sectionAlphabet[i].charAt(0));
				if (position != -1) {
					sectionLetters.add(sectionAlphabet[i]);
				}
			}
			sectionLetters.add("#");
		}
		return sectionLetters;
	}

	/**
	 * Returns an empty list when there are no entries. Otherwise it returns "↑", then each
	 * alphabet letter that starts some entry's index letter in A–Z order, then "#". For example,
	 * entries indexed B, A, B give ↑, A, B, #; an entry starting with none of A–Z adds nothing
	 * beyond the closing #.
	 */
	private List<String> buildSectionLetters(List<ContactListEntry> snapshot) {
		List<String> sectionLetters = new ArrayList<>();
		if (snapshot.size() >= 1) {
			sectionLetters.add("↑");
			for (String sectionLetter : sectionAlphabet) {
				for (ContactListEntry contact : snapshot) {
					// Stops at the first match, so each letter is added at most once however many
					// entries share it.
					if (ContactUtils.getIndexLetter(contact.getIndexLetter()).charAt(0) == sectionLetter.charAt(0)) {
						sectionLetters.add(sectionLetter);
						break;
					}
				}
			}
			sectionLetters.add("#");
		}
		return sectionLetters;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	public ContactListEntry getContact(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setItems reorders the entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItemViewHolder viewHolder;
		// Inflates and caches child views only for new rows; recycled rows reuse the holder stored
		// as the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_contact, null);
			viewHolder = new ContactItemViewHolder();
			viewHolder.displayNameView = (TextView) convertView.findViewById(R.id.tv_display_name);
			viewHolder.alphaView = (TextView) convertView.findViewById(R.id.tv_first_alpha);
			viewHolder.dividerView = convertView.findViewById(R.id.divide_line);
			viewHolder.mobileView = (TextView) convertView.findViewById(R.id.tv_mobile);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactItemViewHolder) convertView.getTag();
		}
		ContactListEntry entry = getContact(position);
		// The header shows only on the first row with this index letter: for Alice, Amy, Bob (A,
		// A, B), rows 0 and 2 show A and B and row 1 hides its header. Each bind scans from the
		// top, so the cost grows with position.
		int section = getSectionLetter(position);
		int firstPosition = findPositionForSection(section);
		if (position == firstPosition) {
			viewHolder.alphaView.setVisibility(View.VISIBLE);
			String indexLetter = ContactUtils.getIndexLetter(entry.getIndexLetter());
			viewHolder.alphaView.setText(indexLetter);
		} else {
			viewHolder.alphaView.setVisibility(View.GONE);
		}
		viewHolder.displayNameView.setText(entry.getName());
		// Without a signature the account is shown and the mark hidden; with one, the signature
		// takes the account's place.
		if (Strings.isNullOrEmpty(entry.getSignature())) {
			viewHolder.mobileView.setText(entry.getAccount());
			viewHolder.markView.setVisibility(View.GONE);
		} else {
			viewHolder.markView.setVisibility(View.VISIBLE);
			viewHolder.mobileView.setText(entry.getSignature());
		}
		// Highlighting runs after both texts are set, so it applies to the current values.
		if (!TextUtils.isEmpty(searchKeyword)) {
			highlightText(viewHolder.displayNameView, searchKeyword);
			highlightText(viewHolder.mobileView, searchKeyword);
		}
		// 确定关联状态
		FriendStatus status = entry.getRelation();
		// No relation, or any value besides the three handled, leaves the status view invisible
		// but still taking its space.
		if (status != null) {
			viewHolder.statusView.setVisibility(View.VISIBLE);
			switch (status) {
				case FRIEND:
					viewHolder.statusView.setText(R.string.added);
					viewHolder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.color_333333));
					viewHolder.statusView.setBackgroundResource(R.color.common_transparent_color);
					break;
				case NOT_FRIEND:
					viewHolder.statusView.setText(R.string.add);
					viewHolder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.white));
					viewHolder.statusView.setBackgroundResource(R.drawable.bg_add_phone_contact_can_add);
					break;
				case NOT_METOO_USER:
					viewHolder.statusView.setText(R.string.invite);
					viewHolder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.white));
					viewHolder.statusView.setBackgroundResource(R.drawable.bg_add_phone_contact_can_add);
					break;
				default:
					viewHolder.statusView.setVisibility(View.INVISIBLE);
					break;
			}
		} else {
			viewHolder.statusView.setVisibility(View.INVISIBLE);
		}
		// Set again on every bind so a recycled row never keeps the previous entry's handler. Only
		// NOT_FRIEND and NOT_METOO_USER reach the listener, and nothing happens while no listener
		// is set.
		viewHolder.statusView.setOnClickListener(view -> {
			switch (entry.getRelation()) {
				case NOT_FRIEND:
					if (actionListener != null) {
						actionListener.onAddFriendClick(entry);
					}
					break;
				case NOT_METOO_USER:
					if (actionListener != null) {
						actionListener.onInviteClick(entry);
					}
					break;
				default:
					break;
			}
		});
		return convertView;
	}

	public void highlightText(TextView textView, String highlightKeyword) {
		AppUtils.highlightKeyword(textView, highlightKeyword);
	}

	/**
	 * Returns the first character of the normalized index letter as an int, the same value
	 * findPositionForSection compares against.
	 */
	public int getSectionLetter(int position) {
		return ContactUtils.getIndexLetter(getContact(position).getIndexLetter()).charAt(0);
	}

	/**
	 * Linear scan that returns the first position whose index letter starts with the given
	 * character, or -1 when none does.
	 */
	public int findPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			ContactListEntry contact = getContact(i);
			String letter = ContactUtils.getIndexLetter(contact.getIndexLetter());
			char firstChar = letter.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private static class ContactItemViewHolder {
		private TextView alphaView;
		private View dividerView;
		private TextView displayNameView;
		private TextView mobileView;
		private TextView statusView;
		private TextView markView;
	}

	public void setActionListener(ContactActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public interface ContactActionListener {
		void onInviteClick(ContactListEntry entry);

		void onAddFriendClick(ContactListEntry entry);
	}

	public interface SectionListener {
		void onSectionsChanged(List<String> sections);
	}

}
