/*
 * Singleton facade that turns account, privacy, contact and blacklist operations into Task objects
 * built around the caller's listener. Most methods are one-line delegations to three singletons
 * fetched on every call: GroupManager through getMessageService, ProfileSettingsSync through
 * getGroupService and BlacklistManager through getCallService. Account and profile tasks are
 * instead constructed here per call and started with the method each task class exposes.
 * Single-setting edits share sendSetting, which fills one field of a fresh ProfileSettings and
 * wraps it in an EditSettingsTask.
 */
package com.lanvevo.facade;

import com.google.common.base.Optional;
import com.lanvevo.core.net.api.impl.request.user.OtherInfoRequest;
import com.lanvevo.f.o.a.b.b.b.value.NameValue;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.o.a.b.b.b.entity.AccountRecord;
import com.lanvevo.f.o.a.b.b.b.entity.AccessRule;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.f.o.a.b.b.b.entity.LabeledNumber;
import com.lanvevo.f.o.a.b.b.b.entity.LimitedCounter;
import com.lanvevo.f.o.a.b.b.b.entity.NameHolder;
import com.lanvevo.f.o.a.b.b.b.entity.OptionalText;
import com.lanvevo.f.o.a.b.b.b.entity.PasswordChangeInfo;
import com.lanvevo.f.o.a.b.b.b.entity.PhoneNumberHolder;
import com.lanvevo.f.o.a.b.b.b.entity.ProfileSettings;
import com.lanvevo.f.o.a.b.b.b.entity.SwapPair;
import com.lanvevo.f.o.a.b.b.b.entity.TokenHolder;
import com.lanvevo.f.o.a.b.b.b.entity.TokenKey;
import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumCheckRequest;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumPayResult;
import com.lanvevo.f.o.a.b.b.b.value.IdValue;
import com.lanvevo.f.o.a.b.b.b.value.LabelValue;
import com.lanvevo.f.o.a.b.b.b.value.TextValue;
import com.lanvevo.f.o.a.b.b.b.value.TypedText;
import com.lanvevo.account.task.BarCodeTask;
import com.lanvevo.account.task.CheckBindCodeTask;
import com.lanvevo.account.task.CheckBindTask;
import com.lanvevo.account.task.EditSettingsTask;
import com.lanvevo.account.task.GetCodeTask;
import com.lanvevo.account.task.NumberCodeTask;
import com.lanvevo.account.task.SendEmailTask;
import com.lanvevo.account.task.ValidateCodeTask;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.f.sync.BlacklistManager;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.lanvevo.game.SendScanPromotionQrCodeRequestData;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AddFriendPermission;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.corefeatures.model.settings.ProfileVisibility;
import com.alsara.corefeatures.request.value.AliasValue;
import com.alsara.corefeatures.request.value.ModelHolder;
import com.alsara.corefeatures.request.value.NamedModel;
import com.alsara.corefeatures.request.value.TitleValue;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.function.Consumer;

public final class RequestDispatcher {

  /**
   * Holder idiom: INSTANCE is created once, on the first getInstance call, with thread safety
   * coming from JVM class initialization.
   */
  private static class RequestDispatcherHolder {

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();
  }

  /**
   * The dispatcher's listener, which ChatPanelLoader resets once after the first sync result; no
   * code shows it being read, so holding it is all this does.
   */
  private volatile MessageListener listener;

  /**
   * Private, so the holder's INSTANCE is the only RequestDispatcher.
   */
  private RequestDispatcher() {
  }

  /**
   * Overwrites any earlier listener, null included. Because the field is volatile, other threads
   * see the new value right after the write.
   */
  public void resetListener(final MessageListener listener) {
    this.listener = listener;
  }

  /**
   * Always returns the same instance.
   */
  public static RequestDispatcher getInstance() {
    return RequestDispatcherHolder.INSTANCE;
  }

  /**
   * The contact lookups below read GroupManager, except findChatInfo, which reads ChatCache.
   */
  public Optional<BotInfo> findContact(final long contactId) {
    return getMessageService().getBotInfo(contactId);
  }

  public String getDisplayName(final long contactId) {
    return getMessageService().getDisplayName(contactId);
  }

  public String getAvatarUrl(final long contactId) {
    return getMessageService().getAlias(contactId);
  }

  public Optional<ChatProfile> findChatInfo(final long contactId) {
    return ChatCache .getInstance().getChatInfo(contactId);
  }

  public Optional<AccountInfo> findGroupInfo(final long contactId) {
    return getMessageService().findContact(contactId);
  }

  public AccountProfile getStatus(final long contactId) {
    return getMessageService().getProfile(contactId);
  }

  public boolean isBlocked(final long contactId) {
    return getMessageService().isPinned(contactId);
  }

  public boolean isFriend(final long contactId) {
    return getMessageService().isOfficial(contactId);
  }

  /**
   * From here on, the build methods hand the listener and argument unchanged to
   * ProfileSettingsSync and return its Task. The target method's name usually differs from this
   * one (here it is buildActivationMailRequest), so search by the target name when tracing a
   * request.
   */
  public Task buildSimpleRequest(final MessageListener listener) {
    return getGroupService().buildActivationMailRequest(listener);
  }

  public Task buildModelRequest(final MessageListener listener, final LabeledNumber node) {
    return getGroupService().buildBindPasswordRequest(listener, node);
  }

  public Task buildDeleteRequest(MessageListener listener) {
    return getGroupService().buildDeleteRequest(listener);
  }

  public Task buildPermissionRequest(final MessageListener listener, final AddFriendPermission permission) {
    return getGroupService().buildAcceptJoinRoomInviteRequest(listener, permission);
  }

  public Task buildPairRequest(final MessageListener listener, final SwapPair pair) {
    return getGroupService().buildChangeMailRequest(listener, pair);
  }

  /**
   * Goes to the private chat notification builder; buildDetailDisplayRequest takes the same
   * DetailDisplayMode type to the group chat one.
   */
  public Task buildDisplayModeRequest(MessageListener listener, DetailDisplayMode displayMode) {
    return getGroupService().buildPrivateChatNotificationRequest(listener, displayMode);
  }

  public Task buildVisibilityRequest(MessageListener listener, ProfileVisibility visibility) {
    return getGroupService().buildVisibilityRequest(listener, visibility);
  }

  /**
   * Token and name strings pass through unchecked; any validation is left to ProfileSettingsSync.
   */
  public Task buildTextRequest(MessageListener listener, String token) {
    return getGroupService().buildTextRequest(listener, token);
  }

  public Task buildTitleRequest(MessageListener listener, String token) {
    return getGroupService().buildTitleRequest(listener, token);
  }

  public Task buildNameRequest(MessageListener listener, String username) {
    return getGroupService().buildNameRequest(listener, username);
  }

  /**
   * PasswordChangeInfo goes to the change password builder; binding and unbinding a password use
   * buildModelRequest and buildOptionRequest.
   */
  public Task buildPasswordRequest(MessageListener listener, PasswordChangeInfo passwordRequest) {
    return getGroupService().buildChangePasswordRequest(listener, passwordRequest);
  }

  public Task buildDetailDisplayRequest(MessageListener listener, DetailDisplayMode allVisible) {
    return getGroupService().buildGroupChatNotificationRequest(listener, allVisible);
  }

  /**
   * ToggleState goes to the stranger message builder.
   */
  public Task buildToggleRequest(MessageListener listener, ToggleState toggleState) {
    return getGroupService().buildStrangerMessageRequest(listener, toggleState);
  }

  public Task buildDefaultRequest(MessageListener listener) {
    return getGroupService().buildQrCodeRequest(listener);
  }

  /**
   * Blacklist updates and syncs go to BlacklistManager rather than ProfileSettingsSync.
   */
  public Task sendBlacklistUpdate(MessageListener listener, UserSelection node) {
    return getCallService().sendBlacklistUpdate(listener, node);
  }

  public Task buildAccessRequest(final MessageListener listener, final AccessRule message) {
    return getGroupService().buildEditPrivacyRequest(listener, message);
  }

  public Task sendBlacklistSync(final MessageListener listener, final LimitedCounter request) {
    return getCallService().sendBlacklistSync(listener, request);
  }

  public Task buildPreviewRequest(MessageListener listener) {
    // Privacy request with nothing but the listener; privacy edits use buildAccessRequest.
    return getGroupService().buildPrivacyRequest(listener);
  }

  public Task buildStatusRequest(MessageListener listener) {
    // Clears the quiet period; setting one goes through buildDataPairRequest with a ValuePair.
    return getGroupService().buildClearQuietPeriodRequest(listener);
  }

  public Task buildSubscribeRequest(MessageListener listener) {
    return getGroupService().buildQrRequest(listener);
  }

  public Task buildPromotionRequest(MessageListener listener, SendScanPromotionQrCodeRequestData promotionData) {
    return getGroupService().buildPromotionQrCodeRequest(listener, promotionData);
  }

  /**
   * Info and role tasks come from GroupManager, not from the settings builder.
   */
  public Task createInfoTask(final MessageListener listener, final TextValue node) {
    return getMessageService().createInfoTask(listener, node);
  }

  /**
   * Unlike the other task methods, this one takes the id before the listener.
   */
  public Task removeFromBlacklist(final long guid, final MessageListener listener) {
    return getCallService().removeFromBlacklist(guid, listener);
  }

  public Task buildOptionalRequest(final MessageListener listener, final OptionalText param) {
    // OptionalText goes to the delete account builder, while buildDeleteRequest reaches
    // ProfileSettingsSync.buildDeleteRequest with only the listener.
    return getGroupService().buildDeleteAccountRequest(listener, param);
  }

  public Task createRoleTask(final MessageListener listener, final TypedText param) {
    return getMessageService().createRoleTask(listener, param);
  }

  /**
   * Each boolean builder below passes the flag straight through, so true and false reach the same
   * target builder, which alone decides what each value means.
   */
  public Task buildDisplayRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildNotificationEnabledRequest(listener, flag);
  }

  public Task buildPinRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildNewContactNotificationRequest(listener, flag);
  }

  public Task buildMuteRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildAutoLoadImageRequest(listener, flag);
  }

  public Task buildHideRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildHideUserIdRequest(listener, flag);
  }

  public Task buildBlockRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildAutoLoadSoundRequest(listener, flag);
  }

  public Task buildArchiveRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildGroupChatAutoLoadImageRequest(listener, flag);
  }

  public Task buildStarRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildGroupChatAutoLoadSoundRequest(listener, flag);
  }

  public Task buildLockRequest(final MessageListener listener, final boolean flag) {
    // Compare setFriendingMethod, which reaches setMethodsForFriendMeEnabled through sendSetting
    // instead of this builder.
    return getGroupService().buildMethodsForFriendMeRequest(listener, flag);
  }

  public Task buildReadRequest(final MessageListener listener, final boolean flag) {
    // Goes to the sound notification builder; compare setSoundNotificationEnabled below.
    return getGroupService().buildSoundNotificationRequest(listener, flag);
  }

  public Task buildHighlightRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildPrivateChatAutoLoadImageRequest(listener, flag);
  }

  public Task buildNotifyRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildPrivateChatAutoLoadSoundRequest(listener, flag);
  }

  public Task buildVisibleRequest(final MessageListener listener, final boolean flag) {
    return getGroupService().buildSearchMeByIdRequest(listener, flag);
  }

  public Task buildFavoriteRequest(final MessageListener listener, final boolean flag) {
    // Goes to the vibrate notification builder; setVibrateNotificationEnabled sets the same-named
    // field through sendSetting instead.
    return getGroupService().buildVibrateNotificationRequest(listener, flag);
  }

  public Task buildDataPairRequest(final MessageListener listener, final ValuePair pair) {
    // The ValuePair is forwarded as is to the quiet period builder.
    return getGroupService().buildQuietPeriodRequest(listener, pair);
  }

  public Task buildGroupRequest(final MessageListener listener, final TokenHolder model) {
    // TokenHolder goes to the set name builder.
    return getGroupService().buildSetNameRequest(listener, model);
  }

  public Task buildEnableRequest(final MessageListener listener, final boolean flag) {
    // Goes to the search-by-user-name builder, and buildVisibleRequest goes to the search-by-id
    // one. setUserNameEnabled and setUserIdEnabled reach the matching ProfileSettings fields
    // through sendSetting.
    return getGroupService().buildSearchMeByUserNameRequest(listener, flag);
  }

  public Task buildOptionRequest(final MessageListener listener, final NameHolder param) {
    return getGroupService().buildUnbindPasswordRequest(listener, param);
  }

  public Task buildCounterRequest(final MessageListener listener, final AliasValue param) {
    // Password verification takes an AliasValue; the two code checks that follow take TitleValue
    // and NamedModel.
    return getGroupService().buildVerifyPasswordRequest(listener, param);
  }

  public Task buildKeyRequest(final MessageListener listener, final TitleValue param) {
    return getGroupService().buildVerifyCodeRequest(listener, param);
  }

  public Task buildBadgeRequest(final MessageListener listener, final NamedModel param) {
    return getGroupService().buildVerifyCodeCheckRequest(listener, param);
  }

  public void setFlag(final long guid, final boolean state) {
    // Returns nothing, unlike its neighbours; the guid and state go straight to GroupManager.
    getMessageService().setFlag(guid, state);
  }

  /**
   * Each account task below is created fresh per call; the task classes differ in which method
   * starts them, execute, buildRequest or buildQuery, and each returns that method's result.
   */
  public Task checkBindCode(final MessageListener listener, final AccountRecord account) {
    return new CheckBindCodeTask(listener, account).execute();
  }

  public Task sendEmail(final MessageListener listener, final PhoneNumberHolder info) {
    return new SendEmailTask(listener, info).buildRequest();
  }

  public Task checkBind(final MessageListener listener, final LabelHolder request) {
    return new CheckBindTask(listener, request).execute();
  }

  public Task validateCode(final MessageListener listener) {
    // Needs no input besides the listener.
    return new ValidateCodeTask(listener).execute();
  }

  public Task fetchNumberCode(final MessageListener listener, final TokenKey key) {
    return new NumberCodeTask(listener, key).buildQuery();
  }

  public Task fetchCode(final MessageListener listener, final VirtualNumCheckRequest request) {
    return new GetCodeTask(listener, request).buildQuery();
  }

  public Task fetchBarCode(final MessageListener listener, final VirtualNumPayResult scanResult) {
    return new BarCodeTask(listener, scanResult).buildQuery();
  }

  public Task buildAliasRequest(final MessageListener listener, final String alias) {
    return getGroupService().buildAliasRequest(listener, alias);
  }

  public Task buildLabelRequest(final MessageListener listener, final String label) {
    // The only builder here that wraps its argument: the label string becomes a new LabelValue for
    // the name availability check.
    return getGroupService().buildNameAvailabilityRequest(listener, new LabelValue(label));
  }

  public Task buildModelHolderRequest(final MessageListener listener, final ModelHolder holder) {
    return getGroupService().buildPairRequest(listener, holder);
  }

  public Task buildTaskRequest(final MessageListener listener) {
    return getGroupService().buildTaskRequest(listener);
  }

  // Message service implementations

  /**
   * Fetches another user's profile ("yxuser/otherinf") by id alone, with no signature; the reply
   * is a ContactProfile.
   */
  public Task loadProfile(final MessageListener listener, final long userId) {
    // Both profile loads build an OtherInfoRequest directly rather than going through a manager
    // singleton.
    return new OtherInfoRequest(listener, new NameValue(userId, null)).buildRequest();
  }

  /**
   * The same fetch with the signature ("tsig") the user was reached by.
   */
  public Task loadWithSignature(final MessageListener listener, final long userId, final String signature) {
    return new OtherInfoRequest(listener, new NameValue(userId, signature)).buildRequest();
  }

  public Task createTaskForId(final MessageListener listener, final long accountId) {
    // The task creators below come from GroupManager and return its Task unchanged.
    return getMessageService().createTaskForId(listener, accountId);
  }

  public Task createMemberTask(final MessageListener listener, final IdValue wrapper) {
    return getMessageService().createMemberTask(listener, wrapper);
  }

  public void refreshCache() {
    getMessageService().sendExit();
  }

  public void deleteLocalMessages(final long accountId) {
    getMessageService().sendRemoval(accountId);
  }

  public int getUnreadTotal() {
    // An absent unread count becomes 0: Optional.of(7) gives 7 and Optional.absent() gives 0, so
    // callers never see a missing value.
    final Optional<Integer> result = getMessageService().getUnreadCount();
    return result.isPresent() ? result.get() : 0;
  }

  public Task createTask(final MessageListener listener) {
    return getMessageService().createTask(listener);
  }

  public Task createMemberListTask(final MessageListener listener) {
    return getMessageService().createMemberListTask(listener);
  }

  /**
   * Returns the GroupManager singleton, fetched anew on each call rather than held in a field.
   */
  private GroupManager getMessageService() {
    return GroupManager.getInstance();
  }

  /**
   * Returns the BlacklistManager singleton used by the blacklist methods.
   */
  private BlacklistManager getCallService() {
    return BlacklistManager.getInstance();
  }

  /*
   * Single settings for "yxuser/edset". Each goes through the ProfileSettings field that
   * SettingsParams sends under the setting's key (the field names do not match the keys).
   */
  public Task setPrivateChatNotificationSetting(final MessageListener listener, final DetailDisplayMode mode) {
    // Each setter below passes sendSetting a lambda that sets one ProfileSettings field from its
    // captured argument. The lambda runs inside sendSetting before the task is built.
    return sendSetting(listener, settings -> settings.setPrivateChatNotificationSetting(mode));
  }

  public Task setGroupChatNotificationSetting(final MessageListener listener, final DetailDisplayMode mode) {
    // Group counterpart of the private chat notification setter above; both take a
    // DetailDisplayMode.
    return sendSetting(listener, settings -> settings.setGroupChatNotificationSetting(mode));
  }

  public Task setNewContactNotificationEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setNewContactNotificationEnabled(enabled));
  }

  public Task setAcceptVibrationEnabled(final MessageListener listener, final boolean enabled) {
    // Has no counterpart among the boolean builders above.
    return sendSetting(listener, settings -> settings.setAcceptVibrationEnabled(enabled));
  }

  public Task setSoundNotificationEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setSoundNotificationEnabled(enabled));
  }

  public Task setVibrateNotificationEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setVibrateNotificationEnabled(enabled));
  }

  public Task setFriendingMethod(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setMethodsForFriendMeEnabled(enabled));
  }

  public Task setUserIdEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setSearchMeByIdEnabled(enabled));
  }

  public Task setUserNameEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setSearchMeByUserNameEnabled(enabled));
  }

  public Task setContactCardEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setAddMeByContactCardEnabled(enabled));
  }

  public Task setQrCodeEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setAddMeByQrCodeEnabled(enabled));
  }

  public Task setGroupChatEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setAddMeByGroupChatEnabled(enabled));
  }

  public Task setStrangerChatEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setAddMeByStrangerChatEnabled(enabled));
  }

  public Task setMobileAddressEnabled(final MessageListener listener, final boolean enabled) {
    return sendSetting(listener, settings -> settings.setAddMeByMobileAddressEnabled(enabled));
  }

  /**
   * The consumer runs before EditSettingsTask is constructed, so the task receives the settings
   * with the change already applied. Example: setSoundNotificationEnabled(listener, true) makes a
   * fresh ProfileSettings, calls setSoundNotificationEnabled(true) on it, then returns
   * createRequest from an EditSettingsTask wrapping it. Every other field stays as the
   * ProfileSettings constructor left it.
   */
  private Task sendSetting(final MessageListener listener, final Consumer<ProfileSettings> setting) {
    final ProfileSettings settings = new ProfileSettings();
    setting.accept(settings);
    return new EditSettingsTask(listener, settings).createRequest();
  }

  /**
   * Returns the ProfileSettingsSync singleton behind most build methods, fetched on each call.
   */
  private ProfileSettingsSync getGroupService() {
    return ProfileSettingsSync.getInstance();
  }
}
