/*
 * Serves contact and group-member data for the current user by wiring ContactBase to four
 * singleton stores. UnreadStateManager holds per-account flags, ContactSyncHandler holds names,
 * remarks and presence, UserCache holds member profiles, and ChatCache holds bot, profile and
 * account records. Most methods forward to one of these stores, passing the id from getCurrentId
 * where the store needs an owner. Other methods build request tasks: some are returned for the
 * caller to run, while notifyMembersChanged, notifyOwnerChanged, sendExit and sendRemoval hand
 * their task to sendRequest. Presence and last-seen events arrive through the visit overrides.
 */
package com.lanvevo.f.sync;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.chat.store.UserCache;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.app.us.UsTask;
import com.lanvevo.app.us.UslTask;
import com.lanvevo.app.hm.HmSecondTask;
import com.lanvevo.app.hm.HmTenthTask;
import com.lanvevo.chat.model.cursor.DeleteCursor;
import com.lanvevo.chat.model.cursor.ReadCursor;
import com.lanvevo.chat.model.cursor.RecallCursor;
import com.lanvevo.f.o.a.b.b.b.value.TextValue;
import com.lanvevo.f.o.a.b.b.b.value.IdValue;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferNotice;
import com.lanvevo.f.o.a.b.b.b.value.TypedText;
import com.lanvevo.core.net.api.impl.request.user.UserInfoRequest;
import com.lanvevo.core.net.api.impl.request.user.OtherInfoRequest;
import com.lanvevo.f.o.a.b.b.b.value.NameValue;
import com.lanvevo.core.net.api.rpc.task.contact.MemberListRequest;
import com.lanvevo.core.net.api.impl.request.user.StatusRequest;
import com.lanvevo.core.net.api.http.task.contact.UserStateUpdateTask;
import com.lanvevo.core.net.api.impl.request.user.SchoolUserRequest;
import com.lanvevo.account.task.ResetGestureTask;
import com.alsara.corefeatures.base2.ContactBase;
import com.alsara.corefeatures.base2.ContactSettingBase;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.presence.LastSeen;
import com.alsara.corefeatures.presence.Presence;
import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.corefeatures.repository.EntityRepository;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.rpc.callback.DefaultMessageListener;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;
import com.alsara.lib.behind.client.util.NoOpTask;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;
import java.util.Map;

public final class GroupManager extends ContactBase {

    /**
     * ContactBase's store getters are answered here: its EntityCache is UnreadStateManager, its
     * setting store is ContactSyncHandler, its profile cache is UserCache and its repository is
     * ChatCache.
     */
    @Override
    protected EntityCache getStore() {
        return getSettingsManager();
    }

    @Override
    protected ContactSettingBase getSettingStore() {
        return getNameStore();
    }

    @Override
    protected com.alsara.corefeatures.cache.EntityCache getProfileCache() {
        return getMemberStore();
    }

    @Override
    protected EntityRepository getRepository() {
        return getChatStore();
    }

    /**
     * Protected rather than private, so the package and subclasses can reach the constructor;
     * getInstance still returns the one holder instance.
     */
    protected GroupManager() {
    }

    private static class InstanceHolder {
        private static final GroupManager INSTANCE = new GroupManager();
    }

    public static GroupManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearState(final long id) {
        getNameStore().resetConversation(id);
    }

    public Optional<BotInfo> getBotInfo(final long id) {
        return getChatStore().getBotInfo(id);
    }

    public ChatProfile getChatProfile(final long userId) {
        // The stored general record, or a new one when none is held yet (the own profile).
        return getChatStore().getProfile(userId);
    }

    public Optional<AccountRecord> getAccountRecord(final long userId) {
        return getChatStore().getAccountRecord(userId);
    }

    public ImmutableMap<Long, AccountInfo> getAvailableUsers(final ImmutableSet<Long> userIds) {
        return getMemberStore().getAvailableUsers(userIds);
    }

    /**
     * True only when the account type from the inherited getProfileEditor is OFFICIAL; the ==
     * comparison also gives false when that value is null.
     */
    public boolean isOfficialAccountType(final long id) {
        return AccountType.OFFICIAL == getProfileEditor(id);
    }

    /**
     * A last-seen event invalidates the member's entry in UserCache by its id, whereas a presence
     * event goes to ContactSyncHandler.
     */
    @Override
    public void visit(final LastSeen lastSeen) {
        getMemberStore().invalidateEntity(lastSeen.getId());
    }

    public Task createTask(final MessageListener processor) {
        return new ResetGestureTask(processor).buildRequest();
    }

    @Override
    public void visit(final Presence presence) {
        getNameStore().applyPresence(presence);
    }

    /**
     * Sends only when UnreadStateManager's cached flag for the current user is set. The cursor
     * carries the latest sequence from getLatestSeq, or -1 when none is held; with no sequence
     * yet, the request carries DeleteCursor(current, -1).
     */
    public void notifyMembersChanged() {

        final long current = getCurrentId();

        if (getSettingsManager().isCachedBoolean(getCurrentId())) {

            final Optional<Long> memberCountOptional = getLatestSeq();

            final DeleteCursor cursorData = new DeleteCursor(current, memberCountOptional
                    .or(Long.valueOf(-1L)));

            this.sendRequest(new HmTenthTask(cursorData));
        }
    }

    /**
     * Follows the same pattern as notifyMembersChanged, but builds a ReadCursor from
     * getLatestVersion (or -1) and sends an HmSecondTask.
     */
    public void notifyOwnerChanged() {

        final long current = this.getCurrentId();

        if (getSettingsManager().isCachedBoolean(getCurrentId())) {

            final Optional<Long> versionOptional = getLatestVersion();

            final ReadCursor inputData = new ReadCursor(current, versionOptional
                    .or(Long.valueOf(-1L)));

            this.sendRequest(new HmSecondTask(inputData));
        }
    }

    public Task createInfoTask(final MessageListener processor, final TextValue requestParameter) {
        return new UserInfoRequest(processor, requestParameter).buildRequest();
    }

	/**
	 * Uses the shared DefaultMessageListener, so the reply goes to that listener instead of to one
	 * chosen by a caller.
	 */
	public Task createDefaultTask(final long addr) {
		return createTaskForId(DefaultMessageListener.getInstance(), addr);
	}

	@Override
	public Task createTask(long addr, String name) {
		return createNamedTask(DefaultMessageListener.getInstance(), addr, name);
	}

    /**
     * A null or empty name yields the shared NoOpTask and no request. Otherwise an update task
     * carries the id and name in a TransferNotice, with the flag false.
     */
    public Task createNamedTask(final MessageListener processor, final long addr, final String name) {
        return !Strings.isNullOrEmpty(name)
                ? new UserStateUpdateTask(processor, new TransferNotice(addr, name), false)
                .buildRequest()
                : NoOpTask.getInstance();
    }

    /**
     * Fetches a user's profile ("yxuser/otherinf", by id alone), for a stranger whose info is shown
     * at the profile version given; the reply updates the cached contact.
     */
    public Task createProfileFetchTask(final MessageListener processor, final long addr, final long version) {
        return new OtherInfoRequest(processor, new NameValue(addr, null)).buildRequest();
    }

    public Task createTaskForId(final MessageListener processor, final long addr) {
        // emptyToNull turns an empty note name into null, and createNamedTask returns NoOpTask for
        // either. A contact with no note name therefore gets no request: "" becomes null, which
        // becomes NoOpTask.
        return createNamedTask(processor, addr, Strings.emptyToNull(this.getNoteName(addr)));
    }

    public void sendExit() {
        this.sendRequest(new UslTask(new IdentifiedEntity(getCurrentId())));
    }

    /**
     * The cursor pairs the current user's id with the target, so the removal is sent on behalf of
     * the current user.
     */
    public void sendRemoval(long targetId) {
        this.sendRequest(new UsTask(new RecallCursor(getCurrentId(), targetId)));
    }

    public Task createMemberTask(final MessageListener processor, final IdValue requestParameter) {
        return new StatusRequest(processor, requestParameter).buildRequest();
    }

    public Task createRoleTask(final MessageListener processor, final TypedText requestParameter) {
        return new SchoolUserRequest(processor, requestParameter).buildRequest();
    }

    public void clearCache(final long groupId) {
        getNameStore().refreshStatus(groupId);
    }

    public void setFlag(final long id, boolean flag) {
        getNameStore().updateBotSetting(id, flag);
    }

    public void saveMembers(List<? extends AccountProfile> entries) {
        getNameStore().saveContacts(entries);
    }

    @Override
    public void updateName(long localName, String anotherName) {
        getNameStore().updateRemark(localName, anotherName);
    }

    /**
     * Unlike saveMembers, which hands profiles to ContactSyncHandler without a user id, this
     * writes them into UserCache under the current user's id.
     */
    public void updateMembers(List<AccountProfile> members) {
        getMemberStore().updateEntities(getCurrentId(), members);
    }

    /**
     * Goes to ContactSyncHandler.updateContactNames, while updateNames below goes to
     * saveContactNames, so the two methods are not interchangeable.
     */
    public void saveNames(Map<Long, String> presences) {
        getNameStore().updateContactNames(presences);
    }

    public void saveName(long id, String newNickname) {
        getNameStore().updateNickname(id, newNickname);
    }

    public void updateNames(Map<Long, String> nicknames) {
        getNameStore().saveContactNames(nicknames);
    }

    /**
     * True only for a non-null, non-empty note name, the same test createNamedTask applies.
     */
    public boolean hasRemarkName(long id) {
        return !Strings.isNullOrEmpty(getNoteName(id));
    }

    public boolean isHidden(long id) {
        return getSettingsManager().isHidden(id);
    }

    /**
     * Passes the current user's id as the account, together with the chat id; setPinned does the
     * same.
     */
    public void setMuted(long id) {
        getSettingsManager().setMuted(getCurrentId(), id);
    }

    public void setPinned(long id) {
        getSettingsManager().setPinned(getCurrentId(), id);
    }

    /**
     * Stores the count as the one getUnreadCount reads (the contacts tab's badge).
     */
    public void setUnreadCount(int count) {
        getSettingsManager().setStatus(getCurrentId(), count);
    }

	protected ChatCache getChatStore() {
		return ChatCache.getInstance();
	}

	protected UserCache getMemberStore() {
		return UserCache.getInstance();
	}

    protected ContactSyncHandler getNameStore() {
        return ContactSyncHandler.getInstance();
    }

    protected UnreadStateManager getSettingsManager() {
        return UnreadStateManager.getInstance();
    }

    /**
     * Package-private. The store takes the group id first and the user id second, the reverse of
     * this method's parameters.
     */
    Details getDetails(final long userId, final long groupId) {
        return getChatStore().loadDetails(groupId, userId);
    }

    public Task createMemberListTask(final MessageListener processor) {
        return new MemberListRequest(processor).buildRequest();
    }
}
