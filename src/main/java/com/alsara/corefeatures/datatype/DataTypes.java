package com.alsara.corefeatures.datatype;

public abstract class DataTypes {
	public static final class Kinds {
		/**
		 * The numbers are fixed per constant, so they must stay stable if constants are reordered
		 * or added; ordinal() would not give them.
		 */
		public static enum DataKind {
			/**
			 * Data of a chat room.
			 */
			CHAT_ROOM_DATA(1),
			/**
			 * Data of a user.
			 */
			USER_DATA(2);

			private final int value;

			/**
			 * Create a <code>DataKind</code>.
			 */
			private DataKind(int v) {
				this.value = v;
			}

			/**
			 * Get the internal value of this data kind.
			 */
			public int getValue() {
				return this.value;
			}

		}
	}
}
