/*
 * Holds the DataChangeType enum, which maps integer codes for kinds of data change to named
 * constants and back.
 */
package com.lanvevo.f.o.a.c.event;

import com.alsara.corefeatures.status.ChatBase;

public final class DataChangeEvents extends ChatBase {

	public enum DataChangeType {
		
	    /** A value to be returned when the type is not known. */
	    UNKNOWN(-1),
	    MY_USER_DATA_CHANGED(0),
	    PRIVATE_CHAT_SETTINGS_CHANGED(1),
	    CHAT_ROOM_DATA_CHANGED(2),
	    GROUP_MEMBER_LIST_CHANGED(3),
	    CONTACTS_CHANGED(4),
	    SECURED_PRIVATE_CHAT_ROOM_SETTINGS_CHANGED(5),
	    APPLY_CONTACT_DATA_CHANGE(6),
	    NEW_GROUP_ANNOUNCEMENT(7);
	    

		private final int value;

		private DataChangeType(int value) {
			this.value = value;
		}

		/**
		 * Scans every constant and returns the first one whose value matches; an unmatched code
		 * such as 8 returns UNKNOWN, as does -1.
		 */
		public static DataChangeType from(int value) {
			for (DataChangeType type : DataChangeType.values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			return DataChangeType.UNKNOWN;
		}

		public int getValue() {
			return value;
		}

	}
	
}
