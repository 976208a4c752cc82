/*
 * Keeps the signed-in user's account settings and profile in step with the server through one
 * shared instance. The builder methods turn a single change into a request Task and hand it back
 * with the caller's MessageListener. The handle methods and onReceipt take the server's replies,
 * act only when isSuccess() is true, and write into ChatHistoryStore, NotifySettings, GroupManager
 * and ChatDataManager. A few methods write straight to the AbstractTransport instead of returning
 * a Task. Every store is reached through its own getInstance() singleton, so the state written
 * here is the same state the rest of the program reads.
 */
package com.lanvevo.f.sync;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.f.g.chat.listener.ReceiptListener;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.client.service.api.remote.call.response.contact.SearchResults;
import com.lanvevo.f.o.a.b.b.a.state.KeyHolder;
import com.lanvevo.f.o.a.b.b.a.state.RangeInfo;
import com.lanvevo.f.o.a.b.b.a.state.ReferenceHolder;
import com.lanvevo.f.o.a.b.b.a.state.ResultHolder;
import com.lanvevo.f.o.a.b.b.a.state.SelectionHolder;
import com.lanvevo.f.o.a.b.b.b.entity.AccessRule;
import com.lanvevo.f.o.a.b.b.b.entity.CodeHolder;
import com.lanvevo.f.o.a.b.b.b.entity.LabeledNumber;
import com.lanvevo.f.o.a.b.b.b.entity.NameHolder;
import com.lanvevo.f.o.a.b.b.b.entity.OptionalProfile;
import com.lanvevo.f.o.a.b.b.b.entity.OptionalText;
import com.lanvevo.f.o.a.b.b.b.entity.PasswordChangeInfo;
import com.lanvevo.f.o.a.b.b.b.entity.ProfileSettings;
import com.lanvevo.f.o.a.b.b.b.entity.SwapPair;
import com.lanvevo.f.o.a.b.b.b.entity.TokenHolder;
import com.lanvevo.game.SendScanPromotionQrCodeRequestData;
import com.lanvevo.f.o.a.b.b.b.value.LabelValue;
import com.lanvevo.account.task.BindPassTask;
import com.lanvevo.account.task.BindPasswordTask;
import com.lanvevo.account.task.ChangeMailTask;
import com.lanvevo.account.task.ChangePasswordTask;
import com.lanvevo.account.task.DeleteAccountTask;
import com.lanvevo.account.task.EditPrivacyTask;
import com.lanvevo.account.task.EditSettingsTask;
import com.lanvevo.account.task.EsetTask;
import com.lanvevo.account.task.NameAvailabilityTask;
import com.lanvevo.account.task.PasswordResultTask;
import com.lanvevo.account.task.QleQrCodeTask;
import com.lanvevo.account.task.QrCodeRequestTask;
import com.lanvevo.account.task.QrCodeTask;
import com.lanvevo.account.task.SendActivationMailTask;
import com.lanvevo.account.task.SendRcMailNoLogTask;
import com.lanvevo.account.task.SendRcMailTask;
import com.lanvevo.account.task.SetNameTask;
import com.lanvevo.account.task.UnbindPasswordTask;
import com.lanvevo.account.task.VerifyCodeCheckTask;
import com.lanvevo.account.task.VerifyCodeTask;
import com.lanvevo.account.task.VerifyPasswordTask;
import com.lanvevo.core.net.api.impl.request.user.PrivacyRequest;
import com.lanvevo.app.hm.HmThirdTask;
import com.lanvevo.app.uid.UidParamTask;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.base2.CoreBase;
import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.corefeatures.model.profile.IdValuePair;
import com.alsara.corefeatures.model.profile.ProfileModel;
import com.alsara.corefeatures.model.settings.AddFriendPermission;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.corefeatures.model.settings.ProfileVisibility;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.remote.api.chat.model.record.SessionRef;
import com.alsara.corefeatures.request.value.AliasValue;
import com.alsara.corefeatures.request.value.NamedModel;
import com.alsara.corefeatures.request.value.TitleValue;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that serves both as the CoreBase settings backend and as the ReceiptListener for
 * settings replies.
 */
public final class ProfileSettingsSync extends CoreBase implements ReceiptListener {
    /**
     * Holder idiom: INSTANCE is created when getInstance() first touches this class, and the JVM's
     * class initialisation makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final ProfileSettingsSync INSTANCE = new ProfileSettingsSync();
    }

    /**
     * The class is final, so a protected constructor only allows code in this package to create
     * another instance besides the shared one.
     */
    protected ProfileSettingsSync() {
    }

    public static ProfileSettingsSync getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Both getProfileModel and getModel return this same ChatHistoryStore singleton, so profile
     * and model changes made through CoreBase end up in one object.
     */
    protected ChatHistoryStore getProfile() {
        return ChatHistoryStore.getInstance();
    }

    /**
     * getTaskStore returns the same UnreadStateManager singleton, so the store CoreBase reads
     * through getStore is the one requestLatest writes to.
     */
    protected UnreadStateManager getSettings() {
        return UnreadStateManager.getInstance();
    }

    @Override
    protected ProfileModel getProfileModel() {
        return getProfile();
    }

    @Override
    protected EntityCache getStore() {
        return getSettings();
    }

    @Override
    protected ModelHolder getModel() {
        return getProfile();
    }

    public void flushPending() {
        ChatDataManager.getInstance().flushPending();
    }

    /**
     * Returns the member ids that ChatDataManager keeps under the current user id. These are the
     * ids written by replaceList, storeIds and storeIdSet.
     */
    public ImmutableList<Long> getPendingIds() {
        return ChatDataManager.getInstance().getMemberIds(getCurrentUserId());
    }

    /**
     * Failed events are ignored, so the local visibility and id sets keep their previous values.
     */
    public void handleRemoveEvent(ResultHolder event) {
        if (event.isSuccess()) {
            applyRemovedIds(event);
        }
    }

    @Override
    public void onReceipt(KeyHolder event) {
        // Nothing is touched on failure, not even the saved settings object.
        if (event.isSuccess()) {
            final ChatHistoryStore history = this.getProfile();
            final ProfileSettings update = event.getItem();
            // The cast assumes the history store holds a NotifySettings. Any other type throws
            // ClassCastException before any field is copied.
            final NotifySettings settings = (NotifySettings) history.getNotifySettings();
            // Each block copies one field only when the reply carries it. An absent Optional
            // leaves the stored value as it was, so a reply carrying one field changes only that
            // field.
            if (update.getAcceptJoinRoomInviteSetting().isPresent()) {
                settings.setAddFriendPermission(update.getAcceptJoinRoomInviteSetting().get());
            }
            if (update.getStrangerMessageSetting().isPresent()) {
                // This is the only field that is also pushed to ChatSessionManager right away. It
                // passes the value back through getStatus() after setting it, so the sessions see
                // what the settings object now holds.
                settings.setStatus(update.getStrangerMessageSetting().get());
                this.getChatSessions().applyNotificationSetting(settings.getStatus());
            }
            // The auto-load-image value is written through setMuted. The following fields are all
            // copied in the same present-only way.
            if (update.getAutoLoadImage().isPresent()) {
                settings.setMuted(update.getAutoLoadImage().get());
            }
            if (update.getPrivateChatAutoLoadImage().isPresent()) {
                settings.setPrivateChatAutoLoadImage(update.getPrivateChatAutoLoadImage().get());
            }
            if (update.getGroupChatAutoLoadImage().isPresent()) {
                settings.setGroupChatAutoLoadImage(update.getGroupChatAutoLoadImage().get());
            }
            if (update.getAutoLoadSound().isPresent()) {
                settings.setAutoLoadSound(update.getAutoLoadSound().get());
            }
            if (update.getPrivateChatAutoLoadSound().isPresent()) {
                settings.setPrivateChatAutoLoadSound(update.getPrivateChatAutoLoadSound().get());
            }
            if (update.getGroupChatAutoLoadSound().isPresent()) {
                settings.setGroupChatAutoLoadSound(update.getGroupChatAutoLoadSound().get());
            }
            if (update.getNewContactNotificationEnabled().isPresent()) {
                settings.setNewContactNotificationEnabled(update.getNewContactNotificationEnabled().get());
            }
            if (update.getPrivateChatNotificationSetting().isPresent()) {
                settings.setPrivateChatNotificationSetting(update.getPrivateChatNotificationSetting().get());
            }
            if (update.getGroupChatNotificationSetting().isPresent()) {
                settings.setGroupChatNotificationSetting(update.getGroupChatNotificationSetting().get());
            }
            if (update.getHideUserIdEnabled().isPresent()) {
                settings.setHideUserIdEnabled(update.getHideUserIdEnabled().get());
            }
            if (update.getMethodsForFriendMeEnabled().isPresent()) {
                settings.setMethodsForFriendMeEnabled(update.getMethodsForFriendMeEnabled().get());
            }
            if (update.getSearchMeByIdEnabled().isPresent()) {
                settings.setSearchMeByIdEnabled(update.getSearchMeByIdEnabled().get());
            }
            if (update.getNotificationEnabled().isPresent()) {
                settings.setNotificationEnabled(update.getNotificationEnabled().get());
            }
            if (update.getAcceptVibrationEnabled().isPresent()) {
                settings.setAcceptVibrationEnabled(update.getAcceptVibrationEnabled().get());
            }
            if (update.getSoundNotificationEnabled().isPresent()) {
                settings.setSoundNotificationEnabled(update.getSoundNotificationEnabled().get());
            }
            if (update.getVibrateNotificationEnabled().isPresent()) {
                settings.setVibrateNotificationEnabled(update.getVibrateNotificationEnabled().get());
            }
            if (update.getQuietPeriod().isPresent()) {
                settings.setQuietPeriod(update.getQuietPeriod().get());
            }
            if (update.getSearchMeByUserNameEnabled().isPresent()) {
                settings.setSearchMeByUserNameEnabled(update.getSearchMeByUserNameEnabled().get());
            }
            if (update.getAddMeByContactCardEnabled().isPresent()) {
                settings.setAddMeByContactCardEnabled(update.getAddMeByContactCardEnabled().get());
            }
            if (update.getAddMeByQrCodeEnabled().isPresent()) {
                settings.setAddMeByQrCodeEnabled(update.getAddMeByQrCodeEnabled().get());
            }
            if (update.getAddMeByGroupChatEnabled().isPresent()) {
                settings.setAddMeByGroupChatEnabled(update.getAddMeByGroupChatEnabled().get());
            }
            if (update.getAddMeByStrangerChatEnabled().isPresent()) {
                settings.setAddMeByStrangerChatEnabled(update.getAddMeByStrangerChatEnabled().get());
            }
            if (update.getAddMeByMobileAddressEnabled().isPresent()) {
                settings.setAddMeByMobileAddressEnabled(update.getAddMeByMobileAddressEnabled().get());
            }
            // Saved once after all fields, even when none were present. A reply with no fields
            // still rewrites the settings unchanged.
            history.saveHistory(settings);
        }
    }

    /** True when the id is the signed-in user's, as isSelf. */
    public boolean isCurrentUser(long id) {
        return isSelf(id);
    }

    /** Search results handed over by the privacy request, as handleSearchResults. */
    public void dispatch(final SearchResults results) {
        handleSearchResults(results);
    }

    public void handleSearchResults(final SearchResults results) {
        // The three steps run in this order. updateUserRecords and refreshItems both go through
        // GroupManager.getInstance(), and the records are written before refreshItems looks the
        // users up.
        if (results.isSuccess()) {
            final List<SearchResults.SearchResultItem> list = results.getResults();
            this.updateUserRecords(list);
            this.replaceList(list);
            this.refreshItems(results);
        }
    }

    public void handleReorderEvent(final RangeInfo event) {
        if (event.isSuccess()) {
            this.applyReorderFields(event);
        }
    }

    public void handleStatusEvent(final SelectionHolder event) {
        if (event.isSuccess()) {
            this.applyStatusFields(event);
        }
    }

    /**
     * On success the self profile's nickname is written to both the history store and the chat
     * profile.
     */
    public void handleNicknameEvent(final ReferenceHolder event) {
        if (event.isSuccess()) {
            // Strings.emptyToNull turns "" into null, so an empty name gives an absent title. For
            // example "" leads to Optional.absent(), while "Kai" leads to Optional.of("Kai").
            this.getProfile().setOptionalTitle(Optional.fromNullable(Strings.emptyToNull(event.getTarget().getName())));
            final ChatProfile profile = this.getUserStore().getChatProfile(ChatHistoryStore.getInstance().getSelfId());
            // Unlike the title, the chat profile gets the raw name, so an empty name is stored
            // here as "" and not cleared.
            profile.setNickname(event.getTarget().getName());
            this.getUserStore().saveProfile(profile);
        }
    }

    /**
     * The builders below only construct and return a Task. The callback is passed into each task
     * and the caller decides what to do with the returned Task.
     */
    public Task buildActivationMailRequest(final MessageListener callback) {
        return new SendActivationMailTask(callback).buildRequest();
    }

    public Task buildBindPasswordRequest(final MessageListener callback, final LabeledNumber number) {
        return new BindPasswordTask(callback, number).execute();
    }

    public Task buildDeleteRequest(final MessageListener callback) {
        return new PasswordResultTask(callback).execute();
    }

    public Task buildAcceptJoinRoomInviteRequest(final MessageListener callback, final AddFriendPermission permission) {
        // Only the one field is set on a fresh ProfileSettings, so the request carries just this
        // change. The other settings builders follow the same pattern with a different setter.
        final ProfileSettings settings = new ProfileSettings();
        settings.setAcceptJoinRoomInviteSetting(permission);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildChangeMailRequest(final MessageListener callback, final SwapPair pair) {
        return new ChangeMailTask(callback, pair).execute();
    }

    public Task buildPrivateChatNotificationRequest(final MessageListener callback, final DetailDisplayMode mode) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setPrivateChatNotificationSetting(mode);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildVisibilityRequest(final MessageListener callback, final ProfileVisibility visibility) {
        // Wraps the visibility in an AccessRule whose two id sets are empty, then reuses
        // buildEditPrivacyRequest.
        return this.buildEditPrivacyRequest(callback, new AccessRule(visibility, Collections.emptySet(), Collections.emptySet()));
    }

    public Task buildTextRequest(final MessageListener callback, final String value) {
        // OptionalProfile has three slots. Only the second is filled here; buildTitleRequest fills
        // the third and buildNameRequest the first.
        final OptionalProfile profile = new OptionalProfile(Optional.absent(), Optional.of(value), Optional.absent());
        return new EsetTask(callback, profile).execute();
    }

    public Task buildTitleRequest(final MessageListener callback, final String value) {
        final OptionalProfile profile = new OptionalProfile(Optional.absent(), Optional.absent(), Optional.of(value));
        return new EsetTask(callback, profile).execute();
    }

    public Task buildNameRequest(final MessageListener callback, final String value) {
        final OptionalProfile profile = new OptionalProfile(Optional.of(value), Optional.absent(), Optional.absent());
        return new EsetTask(callback, profile).execute();
    }

    public Task buildChangePasswordRequest(final MessageListener callback, final PasswordChangeInfo info) {
        return new ChangePasswordTask(callback, info).execute();
    }

    /**
     * Same pattern as the other settings builders, for the group chat detail mode.
     */
    public Task buildGroupChatNotificationRequest(final MessageListener callback, final DetailDisplayMode mode) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setGroupChatNotificationSetting(mode);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildStrangerMessageRequest(final MessageListener callback, final ToggleState state) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setStrangerMessageSetting(state);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildClearQuietPeriodRequest(final MessageListener callback) {
        final ProfileSettings settings = new ProfileSettings();
        // Clearing is expressed by setting the quiet period to the shared NullPair instance rather
        // than leaving it unset. buildQuietPeriodRequest uses the same field with a real
        // ValuePair.
        settings.setQuietPeriod(NullPair.getInstance());
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildEditPrivacyRequest(final MessageListener callback, final AccessRule rule) {
        return new EditPrivacyTask(callback, rule).execute();
    }

    public Task buildPrivacyRequest(final MessageListener callback) {
        return new PrivacyRequest(callback).buildRequest();
    }

    /**
     * Sends a UidParamTask when there is no primary entry, or when the server time is at least the
     * entry's id. For example, with id 1000 and server time 1500 it sends; with id 2000 it does
     * not.
     */
    public void checkQuotaAndNotify() {
        final Optional<IdValuePair> optional = this.getProfile().getPrimaryEntry();
        if (!optional.isPresent() || this.getQuota() >= optional.get().getId()) {
            // Written straight to the transport through the private dispatch overload. No Task is
            // returned, so the caller gets no handle or callback.
            this.dispatch(new UidParamTask());
        }
    }

    public Task buildQrCodeRequest(final MessageListener callback) {
        return new QrCodeTask(callback).getRequest();
    }

    public Task buildQrRequest(final MessageListener callback) {
        return new QleQrCodeTask(callback).getRequest();
    }

    public Task buildPromotionQrCodeRequest(final MessageListener callback, final SendScanPromotionQrCodeRequestData data) {
        return new QrCodeRequestTask(callback, data).buildRequest();
    }

    /**
     * Sends only when UnreadStateManager reports a session for the current user; otherwise the
     * call does nothing.
     */
    public void requestRefresh(final long targetId) {
        if (this.getSettings().hasSession(this.getCurrentUserId())) {
            // The SessionRef pairs the current user with the target, in that order, and is written
            // directly to the transport.
            final SessionRef sessionRef = new SessionRef(this.getCurrentUserId(), targetId);
            AbstractTransport.getInstance().write(new HmThirdTask(sessionRef));
        }
    }

    public Task buildNameAvailabilityRequest(final MessageListener callback, final LabelValue label) {
        return new NameAvailabilityTask(callback, label).createRequest();
    }

    public Task buildTaskRequest(final MessageListener callback) {
        return new SendRcMailTask(callback).buildRequest();
    }

    /**
     * The fully qualified name is needed because this ModelHolder type differs from the imported
     * datamodel ModelHolder used by getModel.
     */
    public Task buildPairRequest(final MessageListener callback, final com.alsara.corefeatures.request.value.ModelHolder data) {
        return new SendRcMailNoLogTask(callback, data).buildRequest();
    }

    public Task buildDeleteAccountRequest(final MessageListener callback, final OptionalText text) {
        return new DeleteAccountTask(callback, text).buildRequest();
    }

    public Task buildNotificationEnabledRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setNotificationEnabled(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildNewContactNotificationRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setNewContactNotificationEnabled(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildHideUserIdRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setHideUserIdEnabled(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildAutoLoadImageRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setAutoLoadImage(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildAutoLoadSoundRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setAutoLoadSound(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildGroupChatAutoLoadImageRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setGroupChatAutoLoadImage(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildGroupChatAutoLoadSoundRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setGroupChatAutoLoadSound(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildMethodsForFriendMeRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setMethodsForFriendMeEnabled(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildSoundNotificationRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setSoundNotificationEnabled(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildPrivateChatAutoLoadImageRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setPrivateChatAutoLoadImage(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildPrivateChatAutoLoadSoundRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setPrivateChatAutoLoadSound(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildSearchMeByIdRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setSearchMeByIdEnabled(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildQuietPeriodRequest(final MessageListener callback, final ValuePair pair) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setQuietPeriod(pair);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildVibrateNotificationRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setVibrateNotificationEnabled(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildSetNameRequest(final MessageListener callback, final TokenHolder token) {
        return new SetNameTask(callback, token).buildRequest();
    }

    public Task buildSearchMeByUserNameRequest(final MessageListener callback, final boolean enabled) {
        final ProfileSettings settings = new ProfileSettings();
        settings.setSearchMeByUserNameEnabled(enabled);
        return new EditSettingsTask(callback, settings).createRequest();
    }

    public Task buildUnbindPasswordRequest(final MessageListener callback, final NameHolder nameHolder) {
        return new UnbindPasswordTask(callback, nameHolder).buildRequest();
    }

    public Task buildVerifyPasswordRequest(final MessageListener callback, final AliasValue alias) {
        return new VerifyPasswordTask(callback, alias).buildRequest();
    }

    public Task buildVerifyCodeRequest(final MessageListener callback, final TitleValue title) {
        return new VerifyCodeTask(callback, title).buildRequest();
    }

    public Task buildVerifyCodeCheckRequest(final MessageListener callback, final NamedModel model) {
        return new VerifyCodeCheckTask(callback, model).buildRequest();
    }

    /**
     * Each entry updates one contact's name under the current user. Optional.of throws
     * NullPointerException on a null value, which stops the loop after the earlier entries were
     * applied.
     */
    public void applyNameMap(final Map<Long, String> map) {
        for (final Map.Entry<Long, String> entry : map.entrySet()) {
            final long longValue = entry.getKey();
            final String value = entry.getValue();
            ContactFacade.getInstance().updateName(longValue, this.getCurrentUserId(), Optional.of(value));
        }
    }

    /**
     * Stores latestId only when it is greater than getSelfCount(). For example, with a count of 5,
     * an id of 7 is stored and an id of 5 is dropped.
     */
    public void requestLatest(final long latestId) {
        if (latestId > this.getSelfCount()) {
            this.getTaskStore().setLatestId(this.getCurrentUserId(), latestId);
        }
    }

    /**
     * Calls checkQuotaAndNotify only when there is no entry or the entry id is below the server
     * time. That method reads the server time again and applies its own at-least test.
     */
    public void ensureQuotaSync() {
        final Optional<IdValuePair> optional = this.getProfile().getPrimaryEntry();
        if (!optional.isPresent() || optional.get().getId() < this.getQuota()) {
            this.checkQuotaAndNotify();
        }
    }

    public Task buildAliasRequest(final MessageListener callback, final String value) {
        // The raw string is wrapped in a CodeHolder before it is handed to BindPassTask.
        return new BindPassTask(callback, new CodeHolder(value)).buildRequest();
    }

    /**
     * Builds the user list from locally stored users. Ids with no stored user are skipped, so the user
     * list can be shorter than the id list or empty.
     */
    private void refreshItems(final SearchResults results) {
        // Ids are taken from the same result items that were just stored. The found users are
        // attached back onto the results object, so the caller sees them on the SearchResults it
        // passed in.
        final List<Long> ids = OptionalIdUtil.toIdList(results.getResults());
        // A raw List is used because findContact returns a raw Optional, so the element type is
        // not known here.
        final List users = new ArrayList<>();
        for (final long id : ids) {
            final Optional user = this.getUserStore().findContact(id);
            if (user.isPresent()) {
                users.add(user.get());
            }
        }
        results.setUsers(users);
    }

    /**
     * Returns the server time from NetUtils, not a stored count. The quota checks compare it
     * against the primary entry's id.
     */
    private long getQuota() {
        return NetUtils.getServerTime();
    }

    private void dispatch(final com.alsara.lib.behind.client.q.f.request.ProtocolRequest request) {
        AbstractTransport.getInstance().write(request);
    }

    private ChatSessionManager getChatSessions() {
        return ChatSessionManager.getInstance();
    }

    private GroupManager getUserStore() {
        return GroupManager.getInstance();
    }

    private UnreadStateManager getTaskStore() {
        return UnreadStateManager.getInstance();
    }

    /**
     * Maps event slots onto the profile. The bio slot ("des") feeds setRemark, and the name slot
     * ("unk") feeds setName and the display name.
     */
    private void applyStatusFields(final SelectionHolder event) {
        // Each slot is applied on its own, so an event can change any subset of bio, avatar and
        // name.
        final OptionalProfile profile = event.getItem();
        if (profile.getBio().isPresent()) {
            this.getProfile().setRemark(profile.getBio().get());
        }
        if (profile.getAvatar().isPresent()) {
            this.getProfile().setAvatar(profile.getAvatar().get());
        }
        // Only a name change also reaches the chat profile. Bio and avatar changes stay in the
        // history store alone.
        if (profile.getName().isPresent()) {
            this.getProfile().setName(profile.getName().get());
            final ChatProfile chatProfile = this.getUserStore().getChatProfile(ChatHistoryStore.getInstance().getSelfId());
            chatProfile.setDisplayName(profile.getName().get());
            this.getUserStore().saveProfile(chatProfile);
        }
    }

    /**
     * The visibility is kept in the settings; both id sets are stored under the current id:
     * denied ids first, then allowed ids.
     */
    private void applyRemovedIds(final ResultHolder event) {
        final AccessRule rule = event.getItem();
        // Uses the same NotifySettings cast as onReceipt. A non-NotifySettings value throws before
        // anything is saved.
        final NotifySettings settings = (NotifySettings) this.getProfile().getNotifySettings();
        // The rule's policy type is stored as the last-active-time visibility and saved before the
        // id sets are written.
        settings.setLastActiveTimeVisibility(rule.getPolicyType());
        this.getProfile().saveHistory(settings);
        this.storeIdSet(rule.getDeniedIds());
        // the cast selects the Collection overload instead of the Set one
        this.storeIds((Collection<Long>) rule.getAllowedIds());
    }

    /**
     * The QR code reply: its start ("et") is stored as the QR code expiry, its name ("turl") as the
     * QR code link and its end ("rt") as the retention time.
     */
    private void applyReorderFields(final RangeInfo event) {
        final ChatHistoryStore history = this.getProfile();
        // The start and end values are only stored when positive, and the name only when present,
        // going by the setter names. A reply missing a value therefore keeps the old one.
        history.setCreateTimeIfPositive(event.getStart());
        history.setTitleIfPresent(event.getName());
        history.setUpdateTimeIfPositive(event.getEnd());
    }

    /**
     * Adds the given ids under the current user id through ChatDataManager.addGroupMembers.
     */
    private void storeIds(final Collection<Long> members) {
        ChatDataManager.getInstance().addGroupMembers(this.getCurrentUserId(), members);
    }

    /**
     * Same as storeIds, but through the Set-typed addGroupMemberSet call.
     */
    private void storeIdSet(final Set<Long> memberList) {
        ChatDataManager.getInstance().addGroupMemberSet(this.getCurrentUserId(), memberList);
    }

    private void replaceList(final List<SearchResults.SearchResultItem> items) {
        // The old list is always deleted first. An empty result therefore leaves the current user
        // with no stored ids, because the add below is skipped.
        ChatDataManager.getInstance().deleteSession(this.getCurrentUserId());
        if (!items.isEmpty()) {
            final List<Long> list = new ArrayList<Long>();
            // Ids keep the order of the result items. For example, items with ids 4, 9 and 2 are
            // stored as [4, 9, 2].
            for (final SearchResults.SearchResultItem item : items) {
                list.add(item.getId());
            }
            ChatDataManager.getInstance().addGroupMemberList(this.getCurrentUserId(), list);
        }
    }

    private void updateUserRecords(final List<SearchResults.SearchResultItem> items) {
        final GroupManager users = this.getUserStore();
        final List list = new ArrayList<>();
        // For each result the existing profile is fetched by id and withName is called with the
        // item's label. All fetched profiles are then saved in one saveMembers call, and an empty
        // list is saved when there are no items.
        for (final SearchResults.SearchResultItem item : items) {
            final AccountProfile account = users.getProfile(item.getId());
            account.withName(item.getLabel());
            list.add(account);
        }
        users.saveMembers(list);
    }
}
