/*
 * Defines an abstract message that carries a RecipientSet and a mutable id range, plus the nested
 * user types built around it. BaseUser holds the shared profile fields, and BotUser, GeneralUser
 * and OfficialUser extend it, each fixing getUserType to one AccountType. UnknownUser stands apart
 * as a single shared instance that reports AccountType.UNKNOWN. Every one of these implements
 * UserLike, and isKnown() separates the UnknownUser case (false) from every BaseUser subtype
 * (true).
 */
package com.alsara.corefeatures.userentry;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.request.recipients.RecipientSet;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public abstract class UserEntry extends BaseMessage{

	/**
	 * Both bounds start at -1 and stay there until setMinId or setMaxId runs, so a getter
	 * returning -1 means the bound was never set.
	 */
	private long minId = -1;
	/**
	 * Set once by the subclass constructor; getStore hands back this same reference.
	 */
	private final RecipientSet store;
	private long maxId = -1;

	protected UserEntry(RecipientSet s) {
		this.store = s;
	}

	public final long getMinId() {
		return minId;
	}

	public final RecipientSet getStore() {
		return store;
	}

	public final long getMaxId() {
		return maxId;
	}

	public final void setMinId(long minId) {
		this.minId = minId;
	}

	public final void setMaxId(long maxId) {
		this.maxId = maxId;
	}

	/**
	 * A bot account; owner may be passed as null and is then exposed as an absent Optional.
	 */
	public static final class BotUser extends BaseUser {
		private final boolean enabled;
		private final ContactLabels owner;
		private final String token;
		private final boolean shared;
		private final boolean muted;
		private final boolean hidden;
		private final String label;
		private final boolean feedbackEnabled;
		private final ImmutableList<ScopedKey> commands;
		private final long createdAt;
		private final long version;
		private final BotType settings;

		/**
		 * Parameter order differs from BaseUser's (id, name, profile, handle, description,
		 * displayName, pinned, blocked), and blocked comes after enabled here, so callers must
		 * match positions exactly; swapping two of the same-typed strings or booleans still
		 * compiles.
		 */
		public BotUser(long id, ContactLabels profile, String handle, String displayName, String name, String description, boolean pinned,
				ContactLabels owner, String token, boolean shared, boolean muted, boolean hidden, String label, boolean feedbackEnabled,
				boolean enabled, boolean blocked, ImmutableList<ScopedKey> commands, long createdAt, long version, BotType settings) {

			// Reorders the arguments into BaseUser's order; pinned and blocked land in the
			// inherited fields, while the remaining flags stay in this class.
			super(id, name, profile, handle, description, displayName, pinned, blocked);

			this.enabled = enabled;
			this.owner = owner;
			this.token = token;
			this.shared = shared;
			this.muted = muted;
			this.hidden = hidden;
			this.label = label;
			this.feedbackEnabled = feedbackEnabled;
			this.commands = commands;
			this.createdAt = createdAt;
			this.version = version;
			this.settings = settings;
		}

		public BotType getSettings() {
			return settings;
		}

		public long getVersion() {
			return version;
		}

		public ImmutableList<ScopedKey> getCommands() {
			return commands;
		}

		/**
		 * A null owner gives Optional.absent(), a non-null one gives Optional.of(owner).
		 */
		public Optional<ContactLabels> getOwner() {
			return Optional.fromNullable(owner);
		}

		public String getLabel() {
			return label;
		}

		public long getCreatedAt() {
			return createdAt;
		}

		public String getToken() {
			return token;
		}

		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * Returns feedbackEnabled, the bot's own flag, not the inherited isPinned() value.
		 */
		public boolean isFeedbackEnabled() {
			return feedbackEnabled;
		}

		public boolean isShared() {
			return shared;
		}

		public boolean isHidden() {
			return hidden;
		}

		public boolean isMuted() {
			return muted;
		}

		@Override
		public AccountType getUserType() {
			return AccountType.BOT;
		}

	}

	/**
	 * Holds no state; the private constructor lets only this class create instances, and it
	 * creates just INSTANCE.
	 */
	public static final class UnknownUser implements UserLike {
		/**
		 * Keeps the instance of an <code>UnknownUser</code>.
		 */
		private static final UnknownUser INSTANCE = new UnknownUser();

		private UnknownUser() {
		}

		/**
		 * Get the instance of unknown user.
		 */
		public static UnknownUser getInstance() {
			return INSTANCE;
		}

		@Override
		public AccountType getUserType() {
			return AccountType.UNKNOWN;
		}

		/**
		 * Final false, the opposite of BaseUser.isKnown, so this is the one UserLike here that
		 * reports not known.
		 */
		@Override
		public final boolean isKnown() {
			return false;
		}
	}

	/**
	 * Constructor order is (id, profile, handle, description, pinned, displayName, name, verified,
	 * owner, blocked), unlike BaseUser's, so the super call reorders them.
	 */
	public static abstract class GeneralUser extends BaseUser {
		private final boolean verified;
		private final ContactLabels owner;

		public GeneralUser(long id, ContactLabels profile, String handle, String description, boolean pinned, String displayName, String name, boolean verified,
				ContactLabels owner, boolean blocked) {
			super(id, name, profile, handle, description, displayName, pinned, blocked);

			this.verified = verified;
			this.owner = owner;
		}

		/**
		 * Final and null-tolerant: a null owner comes back as absent.
		 */
		public final Optional<ContactLabels> getOwner() {
			return Optional.fromNullable(owner);
		}

		@Override
		public final AccountType getUserType() {
			return AccountType.GENERAL;
		}

		public final boolean isVerified() {
			return verified;
		}

	}

	/**
	 * Unlike the other subtypes, this constructor takes its arguments in the same order as
	 * BaseUser's.
	 */
	public static abstract class OfficialUser extends BaseUser {

		public OfficialUser(long id, String name, ContactLabels profile, String handle, String description, String displayName, boolean pinned,
				boolean blocked) {
			super(id, name, profile, handle, description, displayName, pinned, blocked);

		}

		@Override
		public final AccountType getUserType() {
			return AccountType.OFFICIAL;
		}

	}

	/**
	 * The package-private constructor means only classes in this package can subclass it.
	 */
	public static abstract class BaseUser extends IdHolder implements UserLike {
		private final String name;
		private final String handle;
		private final String description;
		private final ContactLabels profile;
		private final String displayName;
		private final boolean pinned;
		private final boolean blocked;

		BaseUser(long id, String name, ContactLabels profile, String handle, String description, String displayName, boolean pinned,
				boolean blocked) {
			super(id);
			this.name = name;
			this.handle = handle;
			this.description = description;
			this.profile = profile;
			this.displayName = displayName;
			this.pinned = pinned;
			this.blocked = blocked;
		}

		/**
		 * Final true, so no subtype of BaseUser can report itself as unknown.
		 */
		@Override
		public final boolean isKnown() {
			return true;
		}

		public final String getDisplayName() {
			return displayName;
		}

		/**
		 * Strings.emptyToNull turns "" into null first, so both null and "" give absent; for
		 * example "x" gives Optional.of("x").
		 */
		public final Optional<String> getDescription() {
			return Optional.fromNullable(Strings.emptyToNull(description));
		}

		public final ContactLabels getProfile() {
			return profile;
		}

		public final String getName() {
			return name;
		}

		public final String getHandle() {
			return handle;
		}

		public final boolean isBlocked() {
			return blocked;
		}

		public final boolean isPinned() {
			return pinned;
		}

	}

	/**
	 * The common view over known and unknown users; getUserType tells the account kind and isKnown
	 * tells whether profile data exists.
	 */
	public interface UserLike {
		AccountType getUserType();

		/**
		 * Check whether the user is known.
		 */
		boolean isKnown();
	}

}
