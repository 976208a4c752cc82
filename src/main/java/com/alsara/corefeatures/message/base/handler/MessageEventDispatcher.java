/*
 * Applies server removal events (self-removal, revocation and supervisor removal) to the local
 * chat stores and tells listeners about them. dispatch drops non-removable results. dispatchByType
 * may advance a stored time for the current user, then routes on the removal reason, and each
 * handler branches on private versus group chat. Local store changes happen only for items whose
 * isDefault() is true, while most notifier calls run either way. Collaborators are looked up from
 * Services or the network holder on every call, so the class keeps no state of its own.
 */
package com.alsara.corefeatures.message.base.handler;

import com.google.common.base.Optional;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.core.CoreComponent;
import com.alsara.corefeatures.core.NetworkHolder;
import com.alsara.corefeatures.base2.ChatLookupRepository;
import com.alsara.corefeatures.base2.ChatWriteRepository;
import com.alsara.corefeatures.base2.ContactBase;
import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.corefeatures.namelistener.LocalNameListener;
import com.alsara.corefeatures.namelistener.RemoteNameListener;
import com.alsara.corefeatures.events2.ChatEventDispatcher;
import com.alsara.corefeatures.events2.MediaEventDispatcher;
import com.alsara.corefeatures.message.base.UserIdBase;
import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.chat.recall.RecallItem;
import com.alsara.corefeatures.chat.recall.Removable;
import com.alsara.corefeatures.chat.recall.Revocation;
import com.alsara.corefeatures.chat.recall.SelfRemoval;
import com.alsara.corefeatures.chat.recall.SupervisorRemoval;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

/**
 * Abstract without abstract members, so subclasses exist only to override the protected revoke
 * handlers.
 */
public abstract class MessageEventDispatcher extends UserIdBase {

	public MessageEventDispatcher() {
	}


	/**
	 * Results whose isRemovable() is false are ignored silently, and a removable result must be a
	 * RecallItem for the cast to succeed.
	 */
	public final void dispatch(Removable result) {
		if (result.isRemovable()) {
			dispatchByType((RecallItem) result);
		}
	}

	protected void handleRevoke(Revocation revocation) {
		if (revocation.isDefault()) {
			// The name update is skipped when the revision equals the current user's id, so the
			// user's own revokes never rename anyone.
			if (revocation.getRevision() != currentUserId()) {
				getSettings().updateName(revocation.getRevision(), revocation.getNote());
			}
			// Local removal runs only for default revocations, and chat types other than private
			// and group get none.
			switch (revocation.getOwner()) {
				case PRIVATE_CHAT:
					handlePrivateRevoke(revocation);
					break;
				case GROUP_CHAT:
					handleGroupRevoke(revocation);
					break;
				default:
					break;
			}
		}
		// Runs for every revocation, default or not, and even when the local lookup in the
		// handlers below found nothing.
		switch (revocation.getOwner()) {
			case PRIVATE_CHAT:
				getPrivateNotifier().notifyDetails(revocation.getText(), revocation.getTime(), revocation.getRevision(),
						revocation.getNote(), revocation.getMessageId(), revocation.getType());
				break;
			case GROUP_CHAT:
				getGroupNotifier().notifyDetails(revocation.getText(), revocation.getTime(), revocation.getRevision(),
						revocation.getNote(), revocation.getMessageId(), revocation.getType());
				break;
			default:
				break;
		}
	}

	/**
	 * Protected so subclasses can change how group revokes touch the store, while handleRevoke
	 * still sends the notification afterwards.
	 */
	protected void handleGroupRevoke(Revocation revocation) {
		long groupId = revocation.getMessageId();
		String uuid = revocation.getText();
		ChatLookupRepository store = getGroupStore();
		// The lookup is keyed by group id plus uuid; when nothing is stored, the method returns
		// without removing, recording or notifying.
		Optional<CallRecordDetail> item = store.findDetail(groupId, uuid);
		if (item.isPresent()) {
			// The old row is removed before the revocation record is added under the same key. The
			// item read above still supplies the type, title and self-destruct time for the new
			// record.
			store.removeByKey(groupId, uuid, revocation.getTime());

			// Original text is kept only for text messages, decoded from the stored title JSON as
			// the text codec wrote it. A parse failure leaves it null and the revocation is still saved.
			String text = null;
			try {
				text = item.get().getType() == MessageContent.ContentType.TEXT.getValue() ?
						RichMessageCodec.decode(item.get().getTitle()).getTextInfo().getText() : null;
			} catch (BankJsonException e) {
				e.printStackTrace();
			}
			store.addRecord(groupId, uuid, revocation.getTime(), revocation.getRevision(),
					item.get().getSelfDestructTime(), text, revocation.getSource());
			// The group service refreshes message state for both chat types; only the ChatType
			// argument differs from the private path.
			Services.getGroupService().updateMessageState(ChatType.GROUP_CHAT, groupId);
			getGroupNotifier().notifyId(groupId);
		}
	}

	protected void handlePrivateRevoke(Revocation revocation) {
		long userId = revocation.getMessageId();
		String uuid = revocation.getText();
		ChatWriteRepository store = getPrivateStore();
		// The private lookup uses the uuid alone, unlike the group path, which also passes the
		// chat id.
		Optional<CallRecordWithId> item = store.findCall(uuid);
		if (item.isPresent()) {
			store.removeByKey(userId, uuid, revocation.getTime());


			String text = null;
			try {
				text = item.get().getType() == MessageContent.ContentType.TEXT.getValue() ?
						RichMessageCodec.decode(item.get().getTitle()).getTextInfo().getText() : null;
			} catch (BankJsonException e) {
				e.printStackTrace();
			}

			// Private records get an empty source string where the group path passes
			// revocation.getSource(). The original text follows the same TEXT-only decode rule,
			// and a parse failure leaves it null.
			store.addRecord(userId, uuid, revocation.getTime(), revocation.getRevision(),
					item.get().getSelfDestructTime(), text, "");
			Services.getGroupService().updateMessageState(ChatType.PRIVATE_CHAT, userId);
			getPrivateNotifier().notifyId(userId);
		}

	}

	/**
	 * Each accessor below resolves its collaborator from Services or NetworkHolder on every call;
	 * none is cached in a field.
	 */
	private ChatLookupRepository getGroupStore() {
		return Services.getMessageService();
	}

	private ChatEventDispatcher getGroupNotifier() {
		return Services.getStoreService();
	}

	private LocalNameListener getGroupRemovalCache() {
		return Services.getRepository();
	}

	private CoreComponent getConfig() {
		return NetworkHolder.getInstance().getNetwork();
	}

	private ChatWriteRepository getPrivateStore() {
		return Services.getPreferences();
	}

	private MediaEventDispatcher getPrivateNotifier() {
		return Services.getNotificationService();
	}

	private RemoteNameListener getPrivateRemovalCache() {
		return Services.getAccountStore();
	}


	/**
	 * Settings and the settings store both come from the network component, so they depend on
	 * NetworkHolder being initialised first.
	 */
	private ContactBase getSettings() {
		return getConfig().getRevokeStore();
	}

	private EntityCache getSettingsStore() {
		return getConfig().getMessageSender();
	}

	private void dispatchByType(RecallItem recallItem) {
		if (recallItem.isDefault()) {
			// For default items, the time is raised only while the contact service reports not
			// ready. This happens before routing, so it also applies to reasons the switch below
			// ignores.
			boolean needToSetCommonSerial = !Services.getContactService().isReady();
			if (needToSetCommonSerial) {
				getSettingsStore().setTimeIfGreater(currentUserId(), recallItem.getSerial());
			}
		}
		// Reasons other than the three handled ones end here with no further effect.
		switch (recallItem.getReason()) {
			case REMOVE_BY_MYSELF:
				handleRemoveOwn((SelfRemoval) recallItem);
				break;
			case REVOKE:
				handleRevoke((Revocation) recallItem);
				break;
			case REMOVE_BY_SUPERVISOR:
				handleRemoveSupervisor((SupervisorRemoval) recallItem);
				break;
			default:
				break;
		}
	}

	private void handleRemoveOwn(SelfRemoval removal) {
		// The removal cache for the chat type hears the uuid first, for every self-removal,
		// whether or not it is default.
		switch (removal.getOwner()) {
			case PRIVATE_CHAT:
				getPrivateRemovalCache().onNameChanged(removal.getText());
				break;
			case GROUP_CHAT:
				getGroupRemovalCache().onNameChanged(removal.getText());
				break;
			default:
				break;
		}
		// Only default self-removals delete the local copy; group ones go through removeOwnLocal
		// and private ones through removePrivateLocal.
		if (removal.isDefault()) {
			switch (removal.getOwner()) {
				case PRIVATE_CHAT:
					removePrivateLocal(removal);
					break;
				case GROUP_CHAT:
					removeOwnLocal(removal);
					break;
				default:
					break;
			}
		}
		// The entry notification is sent last, after any local removal, and regardless of
		// isDefault().
		switch (removal.getOwner()) {
			case PRIVATE_CHAT:
				getPrivateNotifier().notifyEntry(removal.getMessageId(),
						removal.getText(), removal.getTime());
				break;
			case GROUP_CHAT:
				getGroupNotifier().notifyEntry(removal.getMessageId(),
						removal.getText(), removal.getTime());
				break;
			default:
				break;
		}
	}

	private void handleRemoveSupervisor(SupervisorRemoval removal) {
		// Only group chats are handled; supervisor removals in any other chat type are dropped
		// without notice.
		switch (removal.getOwner()) {
			case GROUP_CHAT:
				removeSupervised(removal);
				break;
			default:
				break;
		}
	}

	/**
	 * Deletes from the group store, then asks the session service to load the page for that group
	 * and message uuid.
	 */
	private void removeOwnLocal(SelfRemoval removal) {
		long targetId = removal.getMessageId();
		String messageId = removal.getText();
		ChatLookupRepository store = getGroupStore();
		store.removeByKey(targetId, messageId, removal.getTime());
		Services.getSessionService().loadPage(targetId, messageId);
	}

	/**
	 * The store delete and notifyId run only for default items, but notifyChatBlock is sent for
	 * every group supervisor removal.
	 */
	private void removeSupervised(SupervisorRemoval removal) {
		long groupId = removal.getMessageId();
		String uuid = removal.getText();
		long time=removal.getTime();
		if (removal.isDefault()) {
			getGroupStore().removeByKey(groupId, uuid, time);
			getGroupNotifier().notifyId(groupId);

		}
		getGroupNotifier().notifyChatBlock(groupId, uuid,time);
	}

	/**
	 * Deletes from the private store, then asks the draft service to load the page for that user
	 * and message uuid.
	 */
	private void removePrivateLocal(SelfRemoval removal) {
		long userId = removal.getMessageId();
		String uuid = removal.getText();
		ChatWriteRepository store = getPrivateStore();
		store.removeByKey(userId, uuid, removal.getTime());
		Services.getDraftService().loadPage(userId, uuid);
	}

}
