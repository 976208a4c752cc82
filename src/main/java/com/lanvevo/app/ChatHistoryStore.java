package com.lanvevo.app;

import com.google.common.base.Optional;
import com.lanvevo.user.codec.UserCodec;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.chat.store.UserPreferences;
import com.lanvevo.f.o.a.b.b.a.state.EmptyItemSource;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.alsara.corefeatures.model.profile.IdValuePair;
import com.alsara.corefeatures.model.profile.ProfileModel;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.datamodel.c.Record;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Singleton profile model kept as an encoded string in the settings storage.
 */
public class ChatHistoryStore extends ProfileModel {
	private ChatHistoryStore() {
	}

	public static ChatHistoryStore getInstance() {
		return Holder.INSTANCE;
	}

	private static class Holder {

		public static final ChatHistoryStore INSTANCE = new ChatHistoryStore();
	}

	@Override
	protected void ensureLoaded() {
		// Decodes from storage only while the current source is the null object; later calls reuse
		// it.
		if (((ItemSource) this.model).isNull()) {
			try {
				this.model = UserCodec.decodeUser(ModelFactory.parseBundle(this.getStorage().getStoredValue()));
			}
			catch (final BankJsonException e) {
				// A parse failure is only logged, leaving the null source in place so the next
				// call retries.
				Logger.logError(e);
			}
		}
	}

	@Override
	protected void setRecord(final Record snapshot) {
		// The record must be an ItemSource or this cast throws.
		this.saveHistory((ItemSource) snapshot);
	}

	/**
	 * The signed-in user's current record, loaded first when needed.
	 */
	public final synchronized Record getCurrentSource() {
		ensureLoaded();
		return this.model;
	}

	@Override
	protected Record createRecord() {
		return this.createEmpty();
	}

	/**
	 * The signed-in user's id, the same value as getUserId.
	 */
	public final long getCurrentUserId() {
		return getUserId();
	}

	public final long getMyUserId() {
		return getUserId();
	}

	public final long getSelfId() {
		return getUserId();
	}

	public final long getSelfUserId() {
		return getUserId();
	}

	public final long getCurrentUid() {
		return getUserId();
	}

	public final long getSelfUid() {
		return getUserId();
	}

	/**
	 * The signed-in user's settings, the same object as getNotifySettings.
	 */
	public final Object getNotificationSettings() {
		return getNotifySettings();
	}

	public final Object getUserSettings() {
		return getNotifySettings();
	}

	/**
	 * The signed-in user's name (the record's name), under the names the app reads it by.
	 */
	public final String getUserName() {
		return getName();
	}

	public final String getDisplayName() {
		return getName();
	}

	public final String getNickname() {
		return getName();
	}

	public final String getSenderName() {
		return getName();
	}

	public final String getSelfNickname() {
		return getName();
	}

	public final String getCurrentUserName() {
		return getName();
	}

	public final String getSelfName() {
		return getName();
	}

	/**
	 * The bound email: the decoder stores "eml" in the field getTitle reads.
	 */
	public final String getEmail() {
		return getTitle();
	}

	/**
	 * The bound phone: the decoder stores "mobile_bind" in the field getDescription reads.
	 */
	public final String getPhoneNumber() {
		return getDescription();
	}

	public final String getPhone() {
		return getDescription();
	}

	/**
	 * The avatar url (the own portrait path "pt", getSelfText), empty when there is none.
	 */
	public final String getPortraitUrl() {
		return com.google.common.base.Strings.nullToEmpty(getSelfText());
	}

	/**
	 * The signed-in user's signature ("sig", which getOwnerName reads), absent when none.
	 */
	public final Optional<String> getSelfSignature() {
		return Optional.fromNullable(getOwnerName());
	}

	public final Optional<String> getAccountName() {
		return getOptionalUsername();
	}

	/**
	 * The signed-in user's username ("un"), absent when none.
	 */
	public final synchronized Optional<String> getOptionalUsername() {
		ensureLoaded();
		return ((ItemSource) this.model).getUsername();
	}

	/**
	 * The signed-in user's description ("des").
	 */
	public final synchronized Optional<String> getOptionalDescription() {
		ensureLoaded();
		return ((ItemSource) this.model).getDescription();
	}

	/**
	 * The user's QR code link ("qrcturl"), its expiry ("qrcurlet") and retention ("qrcurlrt").
	 */
	public final synchronized Optional<String> getQrCodeContent() {
		ensureLoaded();
		return ((ItemSource) this.model).getQrcUrl();
	}

	public final synchronized Optional<Long> getQrCodeEndTime() {
		ensureLoaded();
		return ((ItemSource) this.model).getQrcExpire();
	}

	public final synchronized Optional<Long> getQrCodeRefreshTime() {
		ensureLoaded();
		return ((ItemSource) this.model).getQrcRetention();
	}

	/**
	 * The own portrait path ("pt", the value user records keep as their portrait), and the
	 * same path resolved the way AccountInfo.getPortraitUrl resolves it.
	 */
	public final synchronized String getSelfText() {
		ensureLoaded();
		return ((ItemSource) this.model).getPt();
	}

	public final String getSelfPreview() {
		return NetUtils.resolveUrl(getSelfText());
	}

	/**
	 * Stores the bound email in the field getEmail reads ("eml") and publishes.
	 */
	public final void saveEmail(final String email) {
		setNickname(email);
	}

	/**
	 * Stores the bound phone in the field getPhoneNumber reads ("mobile_bind") and publishes.
	 */
	public final synchronized void savePhone(final String phone) {
		ensureLoaded();
		((ItemSource) this.model).setDetail2(phone);
		publishModel();
	}

	/**
	 * Stores the name ("unk", the value getNickname reads) and publishes.
	 */
	public final synchronized void setName(final String name) {
		ensureLoaded();
		((ItemSource) this.model).setName(name);
		publishModel();
	}

	/**
	 * Stores the own portrait path ("pt", the value getSelfText reads) and publishes.
	 */
	public final synchronized void setAvatar(final String path) {
		ensureLoaded();
		((ItemSource) this.model).setSummary(path);
		publishModel();
	}

	/**
	 * The last auth signature ("lsig" with its expiry "lsigexp"), absent until both were stored.
	 */
	public final synchronized Optional<IdValuePair> getAuthSignature() {
		ensureLoaded();
		return ((ItemSource) this.model).getLastSignature();
	}

	/**
	 * Whether an email is bound: getEmail reads the stored "eml".
	 */
	public final boolean isEmailBound() {
		return !com.google.common.base.Strings.isNullOrEmpty(getEmail());
	}

	/**
	 * The account token kept in the settings storage, which the pay and red packet requests send.
	 */
	public final String getAccountToken() {
		return ChatDataManager.getInstance().getAccountToken();
	}

	public final String getToken() {
		return getAccountToken();
	}

	public final String getSessionToken() {
		return getAccountToken();
	}

	public final String getSessionKey() {
		return getAccountToken();
	}

	private UserPreferences getStorage() {
		return ChatDataManager.getInstance().getUserPreferences();
	}

	/**
	 * Stores the record and holds it as the signed-in user's, so a login after a logout replaces
	 * the record held.
	 */
	public synchronized void saveHistory(final ItemSource profile) {
		this.model = profile;
		this.getStorage().setStoredValue(UserCodec.encodeUser(profile).toString());
	}

	/**
	 * Stores the record after its settings (the object getNotifySettings returns) were changed.
	 */
	public final synchronized void saveHistory(final com.lanvevo.chat.notify.NotifySettings settings) {
		ensureLoaded();
		publishModel();
	}

	public final void saveHistory(final java.util.Map<Long, String> names) {
		setNameMap(names);
	}

	public final void saveHistory(final IdValuePair entry) {
		setPrimaryEntry(entry);
	}

	/**
	 * The signed-in account's part of per-account table names ("_" and the user id).
	 */
	public final String getTableSuffix() {
		return "_" + getUserId();
	}

	private String lastUrl;
	private boolean bindPassword;
	private boolean selfStatus;

	/**
	 * The url the game screen compares its current url with; nothing stores one.
	 */
	public final String getLastUrl() {
		return lastUrl;
	}

	/**
	 * Whether a login password is bound to the account; nothing stores it.
	 */
	public final boolean hasBindPassword() {
		return bindPassword;
	}

	/**
	 * The status a forwarded message takes as its secured flag; nothing stores it.
	 */
	public final boolean getSelfStatus() {
		return selfStatus;
	}

	protected ItemSource createEmpty() {
		// The shared empty source is what ensureLoaded treats as not yet loaded.
		return EmptyItemSource.getInstance();
	}
}
