/*
 * Wraps either a group member or a contact request as one chip and records which kind it holds.
 * The wrapped contact and its kind are fixed at construction, and only the selected flag can
 * change.
 */
package com.dorlavo.im.group.chipsedit;

import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.dorlavo.im.group.model.GroupMember;

public class ChipItem {
	private final ChipType type;
	private final Object contact;
	
	public ChipItem(ContactRequestItem stranger) {
		this.contact = stranger;
		this.type=ChipType.STRANGER;
	}
	
	public ChipItem(GroupMember friend) {
		this.contact = friend;
		this.type=ChipType.FRIEND;
	}


	public enum ChipType{
		FRIEND,
		STRANGER
	}

	public Object getContact() {
		return contact;
	}
	
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getDisplayName() {
		return contact instanceof GroupMember ? ((GroupMember) contact).getNickname() + "\u3001"
				: contact instanceof ContactRequestItem ? ((ContactRequestItem) contact).getContact().displayName() + "\u3001" : "";
	}
	
}
