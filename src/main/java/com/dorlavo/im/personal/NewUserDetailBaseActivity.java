/*
 * Shows and edits one account's profile page, for a general user, a bot or an official account,
 * reached from a private chat or from a group member list. onCreate reads the intent extras, then
 * loads the profile. It refreshes the cache first when a signature was passed, and otherwise goes
 * straight to refreshUserView. refreshUserView derives the friend, blacklist, secured-chat and
 * group-role flags from the shared facades and sets every row, label and button to match. Click,
 * switch and menu handlers open dialogs or send asynchronous requests, and many of their success
 * callbacks call refreshUserView again so the flags and views are rebuilt from fresh state.
 * Subclasses supply chat start, secured chat, message search, notification muting and the
 * follow-up step run after an unblock.
 */
package com.dorlavo.im.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.sync.TaskFactory;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.core.logic.api.data.response.policy.PolicyEnums;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferTime;
import com.lanvevo.f.o.a.b.b.b.query.IdTextData;
import com.lanvevo.f.o.a.b.b.b.query.RidUidsSadnListInput;
import com.lanvevo.f.o.a.b.b.b.query.IdListQueryData;
import com.lanvevo.f.o.a.b.b.b.report.UserReport;
import com.lanvevo.f.o.a.b.b.b.report.UserReportItem;
import com.lanvevo.f.o.a.b.b.b.value.IdValue;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactDetailHolder;
import com.alsara.corefeatures.userentry.Presence;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.report.ReportReason;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.TaskCallback;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageCache;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.globalaudio.call.CallLauncher;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.sdkcheck.SdkCheck;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.chat.sharecard.ShareCardToOthersActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.verify.SendApplyAppContactActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.MainMoreDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.personal.personalinfo.OtherReportActivity;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.myself.mydetails.EditNickNameActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.dialog.VideoCallSelectDialog;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract base for the profile screen. It listens to the pin switch through onCheckedChanged and
 * to the notification pop menu through onPopListItemClick, and leaves seven abstract hooks for
 * subclasses. ButterKnife binds the annotated views and dispatches onViewClicked, so those fields
 * are only usable after setContentView has run in onCreate.
 */
public abstract class NewUserDetailBaseActivity extends ShanLiaoActivityWithCreate implements CompoundButton.OnCheckedChangeListener, OnItemClickListener {

    /**
     * Public codes for audio and video sends. Nothing in this class reads them.
     */
    public static final int SEND_AUDIO = 101101;
    public static final int SEND_VIDEO = 101102;
    /**
     * Public codes for the blacklist prompts (secured chat, flash group, call). This class does
     * not read them; its own blacklist prompts pass UserDetailAction values instead.
     */
    public static final int ON_MY_BLACKLIST_SEND_SECURE_CHAT = 0x1;
    public static final int ON_MY_BLACKLIST_CREATE_FLASH_GROUP = 0x2;
    public static final int ON_MY_BLACKLIST_CALL = 0x3;
    /**
     * Public request code with the value 3. The requests started here use 111, 1001 and 257
     * instead.
     */
    public static final int REQUEST_CODE_INVITE_TO_GROUP = 0x3;
    public static final String NEW_NAME = "new_name";
    /**
     * Remark name passed in as the "REMARK_NAME" extra. refreshUserView builds the name lines from
     * the cached profile and does not read this field, and the bot branches declare a local
     * variable of the same name.
     */
    String remarkName;
    /**
     * True when the local contact book has an entry for this user's country code and phone number.
     * It is only computed for general accounts other than oneself. The remark editor receives its
     * negation as CHANG_NAME_FOR_SERVER, so a phone contact is renamed locally rather than on the
     * server.
     */
    protected boolean isPhoneContact = false;
    /**
     * Whether the user is in the friend list, re-read from DataFacade on every refreshUserView.
     */
    boolean isFriend;
    /**
     * Limits the refetch of a cached record that has an empty display name to one attempt per
     * screen. Without it, a record that stays nameless after the reply would trigger a new request
     * on every refresh.
     */
    private boolean profileFetched;
    @BindView(R.id.iv_info_avatar)
    protected CustomRoundImage ivAvatar;
    @BindView(R.id.tv_info_nickname)
    protected TextView tvNickname;
    @BindView(R.id.tv_info_remark)
    protected TextView tvRemark;
    /**
     * Shared notification menu. It is built once in initPopMenu with this activity as its
     * listener, then cleared and refilled on each tap of the notification row.
     */
    protected AlertListDialog popMenu;
    /**
     * Blacklist state from the last refreshUserView. The call and flash-group buttons and the
     * more-menu label read this cached value. The group-chat row asks RequestDispatcher again
     * instead.
     */
    boolean isBlacklisted;
    /**
     * Pin state from the last refresh, taken from the secured chat when one exists and from the
     * normal private chat otherwise.
     */
    boolean isTopMost;
    @BindView(R.id.rl_info_username)
    RelativeLayout rlUsername;
    @BindView(R.id.tv_info_username_text)
    TextView tvUsernameText;
    @BindView(R.id.tv_info_username)
    protected TextView tvUsername;
    @BindView(R.id.rl_info_userid)
    RelativeLayout rlUserid;
    @BindView(R.id.rl_info_remark)
    LinearLayout rlRemark;
    @BindView(R.id.rl_info_signature)
    RelativeLayout rlSignature;
    @BindView(R.id.tv_info_userid)
    TextView tvUserid;
    @BindView(R.id.tv_info_status)
    TextView tvStatus;
    @BindView(R.id.tv_info_signature)
    TextView tvSignature;
    @BindView(R.id.tv_info_signature_title)
    TextView tvInfoSignatureTitle;
    @BindView(R.id.iv_info_change_remark)
    ImageView ivChangeRemark;
    @BindView(R.id.btn_info_add_friends)
    protected  Button btnAddFriends;
    @BindView(R.id.rl_info_secured_key)
    RelativeLayout rlSecuredKey;
    @BindView(R.id.rl_info_certification)
    RelativeLayout rlCertification;
    @BindView(R.id.iv_info_certification)
    ImageView ivCertification;
    @BindView(R.id.rl_info_common_send_msg)
    RelativeLayout rlCommonSendMsg;
    @BindView(R.id.tv_info_common_send_msg)
    TextView tvInitiateSecureChat;
    @BindView(R.id.rl_info_send_secured_chat)
    protected RelativeLayout rlSendSecuredChat;
    @BindView(R.id.rl_info_create_group_chat)
    RelativeLayout rlCreateGroupChat;
    @BindView(R.id.rl_info_share_contact)
    RelativeLayout rlShareContact;
    @BindView(R.id.rl_info_chat_file)
    RelativeLayout rlChatFile;
    @BindView(R.id.rl_info_search_message)
    RelativeLayout rlSearchMessage;
    @BindView(R.id.rl_info_share_ta_personal_card)
    RelativeLayout rlShareTaPersonalCard;
    @BindView(R.id.tv_info_share_contact)
    TextView tvShareContact;
    @BindView(R.id.v_first)
    protected View vFirst;
    @BindView(R.id.ll_add_contact)
    RelativeLayout llAddContact;
    @BindView(R.id.sb_info_top_most)
    protected Switch sbTopMost;
    @BindView(R.id.rl_info_top_most)
    protected RelativeLayout rlTopMost;
    @BindView(R.id.rl_info_add_blacklist)
    protected RelativeLayout rlAddBlacklist;
    @BindView(R.id.rl_info_message_notification)
    protected RelativeLayout rlMessageNotification;
    @BindView(R.id.tv_info_message_notification)
    protected TextView tvMessageNotification;
    @BindView(R.id.iv_message_notification_arrow)
    ImageView ivMessageNotificationArrow;
    @BindView(R.id.iv_info_add_contact)
    ImageView ivAddContact;
    @BindView(R.id.tv_info_add_contact)
    TextView tvAddContact;
    @BindView(R.id.iv_initiate_secure_chat)
    ImageView ivInitiateSecureChat;
    @BindView(R.id.iv_secured_key_go)
    ImageView ivSecuredKeyGo;
    @BindView(R.id.rl_info_remove_group_blacklist)
    protected RelativeLayout rlRemoveGroupBlacklist;
    @BindView(R.id.ll_send_msg)
    RelativeLayout llSendMsg;
    @BindView(R.id.tv_info_add_blacklist)
    TextView tvAddBlacklist;
    @BindView(R.id.ll_initiate_secure_chat)
    RelativeLayout llInitiateSecureChat;
    @BindView(R.id.ll_initiate_call)
    RelativeLayout llInitiateCall;
    @BindView(R.id.ll_top_icon)
    LinearLayout llTopIcon;
    @BindView(R.id.ll_info_user_base)
    RelativeLayout llUserBaseInfo;
    @BindView(R.id.rl_info_delete_message)
    protected RelativeLayout rlDeleteMessage;
    @BindView(R.id.rl_info_group_prohibit_speak)
    protected RelativeLayout rlGroupProhibitSpeak;
    @BindView(R.id.tv_info_group_prohibit_speak)
    protected TextView tvGroupProhibitSpeak;
    @BindView(R.id.rl_info_group_remove)
    protected RelativeLayout rlGroupRemove;
    @BindView(R.id.rl_info_group_admin_upgrade)
    protected RelativeLayout rlGroupAdminUpgrade;
    @BindView(R.id.tv_info_group_admin_upgrade)
    protected TextView tvGroupAdminUpgrade;
    @BindView(R.id.rl_info_group_set_admin)
    protected RelativeLayout rlGroupSetAdmin;
    @BindView(R.id.tv_info_group_set_admin)
    protected TextView tvGroupSetAdmin;
    @BindView(R.id.rl_info_group_report)
    protected RelativeLayout rlGroupReport;
    @BindView(R.id.rl_nickName_of_group)
    RelativeLayout rlNicknameOfGroup;
    @BindView(R.id.tv_nickname_of_group)
    TextView tvNicknameOfGroup;
    @BindView(R.id.v_second)
    protected View vSecond;
    @BindView(R.id.v_third)
    protected View vThird;
    @BindView(R.id.v_fourth)
    View vFourth;
    @BindView(R.id.rl_info_chat_background)
    protected RelativeLayout rlChatBackground;
    @BindView(R.id.rl_info_bot_introduction)
    RelativeLayout rlBotIntroduction;
    @BindView(R.id.tv_info_bot_introduction)
    TextView tvBotIntroduction;
    @BindView(R.id.tv_info_bot_introduction_text)
    TextView tvBotIntroductionText;
    /**
     * Secured chat room id from the intent, -1 when absent. It is the key for
     * SecuredChatFacade.findDraft, which decides throughout the class whether the secured room or
     * the plain private chat is meant.
     */
    protected long roomId;
    /**
     * The profile's account id from "INTENT_KEY_USERID", -1 when missing. It is compared with
     * ChatHistoryStore's self id to switch to the self view.
     */
    protected long userId;
    /**
     * Friend request source from the intent. It is passed unchanged to
     * SendApplyAppContactActivity.
     */
    private FriendEnums.FriendSource applyChannel;
    protected String username;
    /**
     * Signature passed in the intent. When it is non-empty, loadUserInfo fetches the profile with
     * it before the first refresh, and refreshUserView passes it on any refetch.
     */
    protected String signature;
    /**
     * Group the screen was opened from, or -1 for none. Group membership, roles, group nickname
     * and the group blacklist branch only apply when it is set.
     */
    protected long groupId;
    /**
     * Cached account record, null until refreshUserView finds one. The click handlers that read it
     * assume a refresh has completed.
     */
    protected AccountInfo user;
    /**
     * Set only when groupId is not -1. The role flags are read only when the group record is not a
     * null object and the current user has joined it.
     */
    protected GroupInfo group = null;
    /**
     * Roles of the current user, not of the viewed user, in the group. They stay at their defaults
     * when there is no group or it was not joined. showMemberList defaults to true, so the id and
     * username rows are only hidden when the group explicitly disables its member list.
     */
    boolean isGroupAdmin = false;
    boolean isGroupMember = false;
    boolean isGroupSuperAdmin = false;
    boolean showMemberList = true;
    boolean isSecuredChat;
    /**
     * Whether the viewed member is muted in the group. The mute row toggles on it, and the mute
     * and unmute success callbacks flip it.
     */
    boolean isGroupProhibited;
    boolean isGroupOwner = false;
    /**
     * Account kind flags from the cached record's type. At most one of these three is true.
     */
    boolean isBot = false;
    boolean isOfficial = false;
    protected String avatarUrl;
    boolean isGeneral = false;
    /**
     * Earliest chat cursor from the intent, -1 by default, passed on to the chat record search
     * screen.
     */
    protected long earliestCursor = -1;

    /**
     * Bottom "more" menu. A new one is built on each showMoreMenu call so its labels and
     * visibility match the current flags.
     */
    private MainMoreDialog bottomMenu;
    /**
     * Audio/video choice dialog, created lazily on the first call tap and then reused.
     */
    private VideoCallSelectDialog mediaChoiceDialog;
    /**
     * Phone number and country code behind the shown user id. They are filled only for oneself and
     * for general accounts, and stay 0 otherwise, which keeps the user id row hidden.
     */
    protected long phoneNumber;
    private int countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before the base onCreate so userId, roomId and groupId are already set
        // when refreshRightButton and loadUserInfo run later in this method.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        // Setting the layout is what makes the bound views usable. refreshRightButton, initPopMenu
        // and loadUserInfo must all come after it.
        setContentView(R.layout.activity_personal_details_new);
        refreshRightButton();
        initPopMenu();
        loadUserInfo();
    }

    @Override
    protected void onRightButtonClick() {
        showMoreMenu();
    }

    private void readIntentExtras() {
        // Missing long extras fall back to -1, and each later check treats -1 as "not given". A
        // missing "APPLY_CONTACT_CHANNEL" gives null, and missing strings give null.
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1L);
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1L);
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1L);
        applyChannel = (FriendEnums.FriendSource) this.getIntent().getSerializableExtra("APPLY_CONTACT_CHANNEL");
        earliestCursor = getIntent().getLongExtra("CHAT_LIST_EARLIEST_CURSOR", -1);
        signature = getIntent().getStringExtra("SIGNATURE");
        remarkName = getIntent().getStringExtra("REMARK_NAME");
    }

    protected void refreshRightButton() {
        // The right button's icon shows only for another user who is not blacklisted, and its text
        // is hidden in both cases. refreshUserView later makes the whole button visible with the
        // more icon for every account type.
        if (userId != ChatHistoryStore.getInstance().getSelfId() && !RequestDispatcher.getInstance().isBlocked(userId)) {
            getRightButton().getBgImageView().setVisibility(View.VISIBLE);
            getRightButton().getTextView().setVisibility(View.GONE);
        } else {
            getRightButton().getBgImageView().setVisibility(View.GONE);
            getRightButton().getTextView().setVisibility(View.GONE);
        }
    }

    private void initPopMenu() {
        // The dialog reports picks back through this activity's onPopListItemClick.
        popMenu = new AlertListDialog(this);
        popMenu.setOnItemClickListener(this);
    }

    private void loadUserInfo() {
        // With no signature the view is built straight from the cache. With one, a blocking
        // loading dialog covers the fetch, and the view is only built when the reply succeeds, so
        // on failure the screen keeps its unfilled layout.
        if (TextUtils.isEmpty(signature)) {
            refreshUserView();
        } else {
            LoadingDialog.show(this);
            RequestDispatcher.getInstance().loadWithSignature(new MessageListener() {
                @Override
                public void onMessage(BaseMessage incomingMessage) {
                    LoadingDialog.dismiss();
                    if (incomingMessage.isSuccess()) {
                        refreshUserView();
                    }
                }
            }, userId, signature);
        }
    }

    protected void refreshUserView() {
        // The three state flags are re-read from the facades on every call, because success
        // callbacks elsewhere (blacklist, delete, admin changes) re-enter this method to pick up
        // the change.
        isBlacklisted = RequestDispatcher.getInstance().isBlocked(userId);
        isFriend = DataFacade.getInstance().hasItem(userId);
        // A secured chat exists when the draft lookup for roomId returns a non-empty string. With
        // roomId -1 the lookup decides this the same way.
        isSecuredChat = SecuredChatFacade.getInstance().findDraft(roomId).isPresent() && !StringUtils.isEmpty(SecuredChatFacade.getInstance().findDraft(roomId).get());
        if (groupId != -1L) {
            group = GroupFacade.getInstance().getGroup(groupId);
            // Roles are only read when the group record exists and the current user has joined.
            // Otherwise the role flags keep their last values, false on the first pass.
            if (!group.isNull() && GroupFacade.getInstance().isJoined(groupId)) {
                isGroupMember = GroupFacade.getInstance().isMember(groupId, ChatHistoryStore.getInstance().getSelfId());
                isGroupAdmin = GroupFacade.getInstance().isAdmin(groupId, ChatHistoryStore.getInstance().getSelfId());
                isGroupSuperAdmin = GroupFacade.getInstance().isSuperAdmin(groupId, ChatHistoryStore.getInstance().getSelfId());
                isGroupOwner = GroupFacade.getInstance().isOwner(groupId, ChatHistoryStore.getInstance().getSelfId());
                showMemberList = group.isMemberListVisible();
            }
        }
        Optional<AccountInfo> userdetail = RequestDispatcher.getInstance().findGroupInfo(userId);
        // When the user is not cached yet, or only by the name-less record a stranger's message
        // leaves, the profile is fetched ("yxuser/otherinf", with the signature if any) and the
        // view is rebuilt once the reply has filled the cache.
        if (!userdetail.isPresent() || (!profileFetched && TextUtils.isEmpty(userdetail.get().getDisplayName()))) {
            // The flag is set before the request goes out, so the refresh in its callback skips
            // this branch if the name is still empty. A record that is absent altogether is
            // refetched on every call.
            profileFetched = true;
            RequestDispatcher.getInstance().loadWithSignature(message -> {
                if (message.isSuccess()) {
                    refreshUserView();
                }
            }, userId, signature);
            // Returning here leaves the views untouched until the callback's refresh runs.
            return;
        }
        // A record flagged as selected makes the screen show the closed-account message and
        // finish, before any view is filled.
        if (userdetail.get().isSelected()) {
            ToastUtil.showToastResource(this, R.string.dialogist_account_closed_system_message);
            finish();
            return;
        }
        user = userdetail.get();
        isGeneral = user.getType() == AccountType.GENERAL;
        isBot = user.getType() == AccountType.BOT;
        isOfficial = user.getType() == AccountType.OFFICIAL;
        // The pin switch's listener is removed before the switch is set from stored state, and
        // restored at the end. Otherwise setChecked below would fire onCheckedChanged and send an
        // open or close request the user never asked for.
        disableTopMostListener();
        if (userId == ChatHistoryStore.getInstance().getSelfId()) {
            // For oneself, country code and number come from the local settings, not from the
            // account record.
            TimedCount counts = ChatHistoryStore.getInstance().getSettings();
            countryCode = counts.getCountryCode();
            phoneNumber = counts.getPhoneNumber();
        } else {
            if (isGeneral) {
                // The GENERAL type check guarantees the record is a ChatProfile, so the cast
                // holds. Any matching entry in the contact list marks the user as a phone contact.
                ChatProfile profile = (ChatProfile) user;
                countryCode = profile.getSettings().getCountryCode();
                phoneNumber = profile.getSettings().getPhoneNumber();
                isPhoneContact = DataFacade.getInstance().getMembers(new TimedCountImpl(countryCode, phoneNumber)).size() > 0;
            }
        }
        // A bot keeps its portrait ("pt") as its avatar key; its avatar URL holds the description.
        avatarUrl = isBot ? ((BotInfo) user).getAvatarKey() : user.getAvatarUrl().or("");
        if (userId == ChatHistoryStore.getInstance().getSelfId()) {
            // The self view shows the user's own nickname and portrait from ChatHistoryStore. This
            // replaces the avatar URL taken from the record one line above.
            tvRemark.setText(ChatHistoryStore.getInstance().getSelfNickname());
            tvNickname.setVisibility(View.GONE);
            avatarUrl = ChatHistoryStore.getInstance().getPortraitUrl();
            ivAvatar.loadUrlWithName(AvatarUrls.buildUrl(avatarUrl), ChatHistoryStore.getInstance().getSelfNickname());
        } else {
            if (isOfficial) {
                // Official accounts show only the display name, with no secondary nickname line
                // and no remark editing.
                tvRemark.setText(user.getDisplayName());
                tvNickname.setVisibility(View.GONE);
                ivChangeRemark.setVisibility(View.GONE);
            } else {
                if (isGeneral) {
                    // Order of names for a general user: the remark if one exists, then the group
                    // nickname when the screen was opened from a group, then the display name. The
                    // secondary nickname line only appears when the main line is not the display
                    // name. The remark ("rmk") is the profile's title; getRemark holds the signature.
                    if (!((ChatProfile) user).hasTitle()) {
                        // The group nickname lookup runs twice: once to test it is non-empty and
                        // once to read it. Its absent value maps to "" and counts as no nickname.
                        if ((groupId != -1L) && !StringUtils.isEmpty(GroupFacade.getInstance().findMemberNickname(groupId, userId).or(""))) {
                            String name = GroupFacade.getInstance().findMemberNickname(groupId, userId).or("");
                            tvRemark.setText(name);
                            tvNickname.setText(getString(R.string.person_detail_nickname) + user.getDisplayName());
                            tvNickname.setVisibility(View.VISIBLE);
                        } else {
                            tvRemark.setText(user.getDisplayName());
                            tvNickname.setVisibility(View.GONE);
                        }
                    } else {
                        // With a remark, the name getter gives the remark line and the display
                        // name moves to the "nickname:" line.
                        tvRemark.setText(user.getName());
                        tvNickname.setText(getString(R.string.person_detail_nickname) + user.getDisplayName());
                        tvNickname.setVisibility(View.VISIBLE);
                    }
                } else if (isBot) {
                    BotInfo info = (BotInfo) user;
                    // A bot with a non-empty alias shows the name getter's value on top and its
                    // display name below. Without an alias only the display name is shown.
                    if (!TextUtils.isEmpty(info.getAlias())) {
                        tvRemark.setText(user.getName());
                        tvNickname.setText(getString(R.string.person_detail_nickname) + user.getDisplayName());
                        tvNickname.setVisibility(View.VISIBLE);
                    } else {
                        tvRemark.setText(user.getDisplayName());
                        tvNickname.setVisibility(View.GONE);
                    }
                    // This username text is set again by the bot branch further down, with the
                    // same result.
                    if (!info.getUsername().isEmpty()) {
                        String remarkName = info.getUsername();
                        tvUsername.setText(remarkName);

                    } else {
                        tvUsername.setText(getString(R.string.dont_have_username));
                    }

                }
                // The remark pencil only shows for friends who are not bots, the same condition
                // under which the remark row opens the editor.
                if (isFriend && !isBot) {
                    ivChangeRemark.setVisibility(View.VISIBLE);
                } else {
                    ivChangeRemark.setVisibility(View.GONE);
                }
            }
            // The avatar loader also receives the name now on the main line, so the remark, group
            // nickname or display name chosen above goes with the image.
            ivAvatar.loadUrlWithName(AvatarUrls.buildUrl(avatarUrl), tvRemark.getText().toString());
        }
        // Bots and official accounts never show presence. Everyone else gets an asynchronous
        // status request.
        if(isBot || isOfficial){
            tvStatus.setVisibility(View.GONE);
        }else{
            loadOnlineStatus();
        }

        if (userId == ChatHistoryStore.getInstance().getSelfId()) {
            // The self signature is shown only when the stored value is non-null, not equal to ""
            // and not absent. When the first check fails the row's visibility is left as it was.
            if (ChatHistoryStore.getInstance().getSelfSignature() != null && !ChatHistoryStore.getInstance().getSelfSignature().equals("")) {
                if (!ChatHistoryStore.getInstance().getSelfSignature().equals(Optional.absent())) {
                    rlSignature.setVisibility(View.VISIBLE);
                    tvSignature.setText(ChatHistoryStore.getInstance().getSelfSignature().get());
                } else {
                    rlSignature.setVisibility(View.GONE);
                }
            }
        } else {
            if (!isOfficial) {
                // The signature ("sig") is what GeneralAccount keeps as its remark.
                Optional<String> userSignature = Optional.fromNullable(com.google.common.base.Strings.emptyToNull(user.getRemark()));
                // An empty remark is turned into an absent value by emptyToNull, so a blank
                // signature hides the row instead of showing an empty one.
                if (userSignature.isPresent()) {
                    if (isBot) {
                        tvInfoSignatureTitle.setText(R.string.bot_introduction);
                    } else {
                        tvInfoSignatureTitle.setText(R.string.user_description);
                    }
                    rlSignature.setVisibility(View.VISIBLE);
                    tvSignature.setText(userSignature.get());
                } else {
                    rlSignature.setVisibility(View.GONE);
                }
            } else {
                rlSignature.setVisibility(View.GONE);
            }
        }
        if (user.isVisible()) { // "ehm", the hide-user-id flag, is held as visible
            rlUserid.setVisibility(View.GONE);
        } else if (countryCode > 0 && phoneNumber > 0 && user.getType() != AccountType.OFFICIAL && user.getType() != AccountType.BOT && isFriend) {
            rlUserid.setVisibility(View.VISIBLE);
            tvUserid.setText(AppUtils.formatUserId(countryCode, phoneNumber));
        } else {
            rlUserid.setVisibility(View.GONE);
        }
        if (isOfficial) {
            rlUsername.setVisibility(View.GONE);
        } else {
            rlUsername.setVisibility(View.VISIBLE);
        }
        // The username row is hidden for general users without a username, while bots and others
        // keep it visible with the "no username" text.
        if (isGeneral) {

            if (((ChatProfile) user).getUsername().isPresent()) {
                username = ((ChatProfile) user).getUsername().get();
                tvUsername.setText(username);
                rlUsername.setVisibility(View.VISIBLE);
            } else {
                tvUsername.setText(getString(R.string.dont_have_username));
                rlUsername.setVisibility(View.GONE);
            }
            ((ChatProfile) user).getSettings();

        } else if (isBot) {
            BotInfo info = (BotInfo) user;
            if (!info.getUsername().isEmpty()) {
                String remarkName = info.getUsername();
                tvUsername.setText(remarkName);

            } else {
                tvUsername.setText(getString(R.string.dont_have_username));
            }

        } else {
            tvUsername.setText(getString(R.string.dont_have_username));
        }
        // When the group hides its member list, only the owner and super admins still see the user
        // id and username rows, even over the settings made above.
        if (!showMemberList && !isGroupOwner && !isGroupSuperAdmin) {
            rlUserid.setVisibility(View.GONE);
            rlUsername.setVisibility(View.GONE);
        }
        rlCertification.setVisibility(View.GONE);
        // The divider under the info block shows only when at least one of its three rows is
        // visible, so it must be computed after every rule above has settled those rows.
        if (rlUserid.getVisibility() == View.VISIBLE || rlSignature.getVisibility() == View.VISIBLE || rlUsername.getVisibility() == View.VISIBLE) {
            vSecond.setVisibility(View.VISIBLE);
        } else {
            vSecond.setVisibility(View.GONE);
        }
        // The secured key row and its divider follow the secured chat check made at the top.
        if (isSecuredChat) {
            rlSecuredKey.setVisibility(View.VISIBLE);
            vThird.setVisibility(View.VISIBLE);
        } else {
            rlSecuredKey.setVisibility(View.GONE);
            vThird.setVisibility(View.GONE);
        }
        if (!isOfficial) {
            rlShareContact.setVisibility(View.VISIBLE);
            vFourth.setVisibility(View.VISIBLE);
            if (isBot) {
                tvShareContact.setText(R.string.sharing_robot);
            } else {
                tvShareContact.setText(R.string.sharing_contact);
            }
        } else {
            rlShareContact.setVisibility(View.GONE);
            vFourth.setVisibility(View.GONE);
        }

        // The action bar is hidden while its children are resized and shown again once their
        // visibility is decided.
        llTopIcon.setVisibility(View.INVISIBLE);
        // Each of the four action buttons gets a quarter of the screen width after 8dp of margin
        // on each side and 30dp of padding on each side. For example, at 1080px wide and a density
        // of 3: 1080 − 24×2 − 90×2 = 852, and 852 / 4 = 213px per button.
        int ico = UiUtils.getScreenWith(this.getActivityContext()) - UiUtils.dp2px(8) * 2 - UiUtils.dp2px(30) * 2;
        ico = ico / 4;

        // The cast assumes the send button sits in a LinearLayout. All four buttons receive the
        // same LayoutParams object, so changing it for one changes all of them.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) llSendMsg.getLayoutParams();
        llp.width = ico;
        llSendMsg.setLayoutParams(llp);
        llInitiateSecureChat.setLayoutParams(llp);
        llInitiateCall.setLayoutParams(llp);
        llAddContact.setLayoutParams(llp);

        // Bots and official accounts lose the secured chat and call buttons. Only a bot that is
        // not yet a friend keeps the add button.
        if (isOfficial || isBot) {
            llInitiateSecureChat.setVisibility(View.GONE);
            llInitiateCall.setVisibility(View.GONE);

            if (!isFriend && !isOfficial) {
                llAddContact.setVisibility(View.VISIBLE);
            } else {
                llAddContact.setVisibility(View.GONE);
            }
        }

        // For a friend the add button turns into "start discussion group". For others it stays
        // "add friend". The click handler branches on the same flag.
        if (isFriend) {
            ivAddContact.setImageResource(R.drawable.icon_user_detailed_flash);
            tvAddContact.setText(R.string.start_discuss_group_chat);
        } else {
            ivAddContact.setImageResource(R.drawable.icon_user_datailed_add);
        tvAddContact.setText(R.string.add_friends);
        }

        llTopIcon.setVisibility(View.VISIBLE);
        if (isSecuredChat) {
            // In the secured case the pin state is looked up by the secured chat's last message
            // time. If there is none the screen finishes, but this method still runs to the end.
            if (SecuredChatFacade.getInstance().findLastMessageTime(userId).isPresent()) {
                isTopMost = SecuredChatFacade.getInstance().isPinned(SecuredChatFacade.getInstance().findLastMessageTime(userId).get());
            } else {
                finish();
            }
        } else {

            isTopMost = ChatMessageFacade.getInstance().isTopMost(userId);
        }
        if (isTopMost) {
            sbTopMost.setChecked(true);
        } else {
            sbTopMost.setChecked(false);
        }

        // Both branches make the right button visible with the same "more" icon.
        if (!isOfficial) {
            getRightButton().setVisibility(View.VISIBLE);
            setRightButtonType(R.drawable.ml_top_bar_more);
        } else {
            getRightButton().setVisibility(View.VISIBLE);
            setRightButtonType(R.drawable.ml_top_bar_more);
        }

        // Re-attaching the listener last means only later user toggles of the switch reach
        // onCheckedChanged.
        enableTopMostListener();

    }

    private void disableTopMostListener() {
        sbTopMost.setOnCheckedChangeListener(null);
    }

    private void enableTopMostListener() {
        sbTopMost.setOnCheckedChangeListener(this);
    }

    private void loadOnlineStatus() {
        // Presence is fetched for userId alone. The reply is ignored once the activity has been
        // destroyed, so a late answer never touches dead views.
        IdValue statusRequest = new IdValue(userId);
        RequestDispatcher.getInstance().createMemberTask(new MessageListener() {
            @Override
            public void onMessage(BaseMessage incomingMessage) {
                if (!isActivityDestroyed()) {
                    if (incomingMessage.isSuccess()) {
                        Presence presence = ((ContactDetailHolder) incomingMessage).getDetail();
                        // When the reply is about oneself, the app's own static online flag is
                        // shown rather than the server's presence.
                        if (presence.getId() == ChatHistoryStore.getInstance().getSelfId()) {
                            if (ShanLiaoActivity.isMyselfOnline) {
                                tvStatus.setText(R.string.chat_state_online);
                                tvStatus.setTextColor(getResources().getColor(R.color.common_main_theme));
                            } else {
                                tvStatus.setText(R.string.chat_state_not_online);
                                tvStatus.setTextColor(getResources().getColor(R.color.color_999999));
                            }
                        } else {
                            if (presence.isOnline()) {
                                tvStatus.setText(getString(R.string.chat_state_online));
                                tvStatus.setTextColor(getResources().getColor(R.color.common_main_theme));
                            } else {
                                // Offline users get the status text matched to their status, and
                                // UNKNOWN shows the relative time since the last-seen value. Any
                                // other status leaves the text unchanged.
                                switch (presence.getStatus()) {
                                    case BEEN_ONLINE_RECENTLY:
                                        tvStatus.setText(getString(R.string.been_online_recently));
                                        tvStatus.setTextColor(getResources().getColor(R.color.color_999999));
                                        break;
                                    case NOT_ONLINE_FOR_A_LONG_TIME:
                                        tvStatus.setText(getString(R.string.not_online_for_a_long_time));
                                        tvStatus.setTextColor(getResources().getColor(R.color.color_999999));
                                        break;
                                    case UNKNOWN:
                                        tvStatus.setText(TimeFormatUtil.formatRelativeTime(getResources(), presence.getLastSeen()));
                                        tvStatus.setTextColor(getResources().getColor(R.color.color_999999));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }, statusRequest);
    }

    @Override
    public void onPopListItemClick(int position, ListItem item, int index) {
        // The cases match the values 6 to 10 that the notification row adds to popMenu. Each is
        // handed to a subclass hook.
        switch (position) {
            case 6:
                unmuteMessageNotification();
                break;
            case 7://1hour
                // The mute lengths are in milliseconds, matching the labels: 3,600,000 = 60 × 60 ×
                // 1000 (one hour), 28,800,000 = 8 × 3,600,000, and 172,800,000 = 48 × 3,600,000
                // (two days), all within int range.
                muteNotification(3600000);
                break;
            case 8://8hour
                muteNotification(28800000);
                break;
            case 9://2d
                muteNotification(172800000);
                break;
            case 10://close
                closeMessageNotification();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_info_avatar, R.id.rl_info_remark, R.id.rl_share_ta_personal_card, R.id.rl_info_chat_file,
            R.id.rl_info_common_send_msg, R.id.ll_send_msg, R.id.rl_info_send_secured_chat, R.id.rl_info_create_group_chat,
            R.id.rl_info_secured_key, R.id.rl_info_share_contact, R.id.rl_info_search_message, R.id.rl_info_message_notification,
            R.id.rl_info_group_admin_upgrade, R.id.rl_info_group_set_admin, R.id.rl_info_group_prohibit_speak, R.id.rl_info_group_remove,
            R.id.rl_info_remove_group_blacklist, R.id.btn_info_add_friends, R.id.ll_initiate_secure_chat, R.id.ll_initiate_call, R.id.ll_add_contact})
    public void onViewClicked(View view) {
        // Repeated taps that ClickUtils flags as too fast are dropped, so one tap cannot open two
        // screens or send two requests.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_info_avatar:
                // The photo viewer opens only when the record has a non-empty avatar URL. The URL
                // is resolved to a full address first.
                if(!TextUtils.isEmpty(user.getAvatarUrl().or(""))){
                    AppUtils.openPhotoViewer(getActivityContext(), ivAvatar, NetUtils.resolveUrl(user.getAvatarUrl().or("")),true);
            }
                break;

            case R.id.rl_info_remark:
                // The editor only opens for friends who are not bots. It gets the current main
                // name line and the phone number, and returns under request code 111, which
                // onActivityResult here does not handle.
                if(isFriend && !isBot) {
                    Intent intent1 = new Intent(this, EditNickNameActivity.class);
                    intent1.putExtra("is_MyDetails", false);
                    intent1.putExtra("contact_phone", String.valueOf(phoneNumber));
                    intent1.putExtra("contact_name", tvRemark.getText());
                    intent1.putExtra("CHANG_NAME_FOR_SERVER", !isPhoneContact);
                    intent1.putExtra("INTENT_KEY_USERID", userId);
                    gotoActivityForResult(intent1, 111);
                }
                break;
            case R.id.rl_share_ta_personal_card:
                showMoreMenu();
                break;
            case R.id.rl_info_search_message:
                openSearchMessage();
                break;
            case R.id.rl_info_chat_file:
                // Chat files are always searched as a secured private chat on roomId, using the
                // cursor passed in the intent.
                gotoActivity(SearchChatRecordActivity.getStartIntent(activityContext, ChatType.SECURED_PRIVATE_CHAT, roomId, earliestCursor));
                break;
            case R.id.rl_info_common_send_msg:
            case R.id.ll_send_msg:{
                // After opening the private chat this screen sets result 9001 and closes, so the
                // caller can tell that the user left for the chat.
                Intent intent = new Intent(this, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", userId);
                gotoActivity(intent);
                setResult(9001);
                NewUserDetailBaseActivity.this.finish();
            }
                break;
            case R.id.rl_info_send_secured_chat:
                startSecuredChat();
                break;
            case R.id.rl_info_create_group_chat:
                // A blacklisted user cannot be put in a group chat directly. Confirming the dialog
                // unblocks them first, and the subclass then runs CreateGroup.
                if (RequestDispatcher.getInstance().isBlocked(userId)) {
                    final CommonDialog dialog = new CommonDialog(getActivityContext());
                    dialog.setTitle(getString(R.string.alertdialog_onlymessage_ok_withtitle_tishi));
                    dialog.setMessage(getString(R.string.remove_user_from_black_list_to_continue_create_group_chat));
                    dialog.setPositiveButton(getString(R.string.ok), n2 -> performBlacklistAction(this, userId, UserDetailAction.CreateGroup));
                    dialog.setCancelButton(getString(R.string.cancel), given0 -> given0.dismiss());
                    dialog.show();
                }else{
                    startChat(userId);
                }

                break;
            case R.id.rl_info_secured_key: {
                Intent intent = new Intent(getActivityContext(), SecuredKeyActivity.class);
                intent.putExtra("INTENT_KEY_USERID", userId);
                intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
                gotoActivity(intent);
            }
            break;
            case R.id.rl_info_share_contact: {
                Intent intent = new Intent(this, ShareCardToOthersActivity.class);
                intent.putExtra("CARD_ID", String.valueOf(userId));

                // The avatar extra is added only when a record is loaded. The type checks below
                // still read the record.
                if (hasUserInfo()) {
                    intent.putExtra("CARD_HEAD_URL", user.getAvatarUrl().or(""));
                }
                // A general user's card carries phone, country code and name. A bot's card carries
                // display name and username. IS_BOT tells the share screen which kind it got.
                if (user.getType() == AccountType.GENERAL) {
                    intent.putExtra("CARD_MOBILENUMBER", String.valueOf(((ChatProfile) user).getSettings().getPhoneNumber()));
                    intent.putExtra("CARD_COUNTRY_CODE", ((ChatProfile) user).getSettings().getCountryCode());
                    intent.putExtra("CARD_NAME", user.getName());

                } else if (user.getType() == AccountType.BOT) {
                    intent.putExtra("CARD_NAME", ((BotInfo) user).getDisplayName());
                    intent.putExtra("CARD_USER_NAME", ((BotInfo) user).getUsername());
                }
                intent.putExtra("IS_BOT", user.getType() == AccountType.BOT ? true : false);

                gotoActivity(intent);
            }
            break;
            case R.id.rl_info_message_notification:
                // The menu is cleared before refilling so repeated taps do not stack duplicate
                // items.
                popMenu.clear();
                popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.personal_details_open), 6);
                popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.personal_details_close_one_hour), 7);
                popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.personal_details_close_eight_hour), 8);
                popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.personal_details_close_two_day), 9);
                popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.personal_details_close), 10);
                popMenu.show();
                break;
            case R.id.rl_info_group_admin_upgrade:
                // The target's current admin status decides the direction. A plain admin is passed
                // true (upgrade to super admin), anyone else false (downgrade).
                setSuperAdmin(GroupFacade.getInstance().isAdmin(groupId, userId));
                break;
            case R.id.rl_info_group_set_admin:
                // An existing admin or super admin is revoked, passing whether they are super so
                // the matching role is removed. A non-admin is promoted: the owner chooses the
                // role, and others can only grant plain admin.
                if (GroupFacade.getInstance().isAdmin(groupId, userId) || GroupFacade.getInstance().isSuperAdmin(groupId, userId)) {
                    revokeGroupAdmin(userId, GroupFacade.getInstance().isSuperAdmin(groupId, userId));
                } else {
                    if (GroupFacade.getInstance().isOwner(groupId, ChatHistoryStore.getInstance().getSelfId())) {
                        selectAdminRole();
                    } else {
                        List<Long> ids = new ArrayList<Long>();
                        ids.add(userId);
                        setGroupAdmins(ids, false);
                    }

                }
                break;
            case R.id.rl_info_group_prohibit_speak:
                // The mute row toggles on the cached mute flag: muted members are unmuted, and
                // others get the duration menu.
                if (isGroupProhibited) {
                    liftGroupProhibitSpeak(userId);
                } else {
                    showMuteMenu(userId);
                }
                break;
            case R.id.rl_info_group_remove:
                showKickOutDialog(userId, user.getName());
                break;
            case R.id.rl_info_remove_group_blacklist:
                // Inside a group this row removes the user from the group blacklist. Outside a
                // group it removes them from the personal blacklist.
                if (groupId != -1L) {
                    showRemoveBlacklistDialog();
                } else {
                    Set<Long> ids = new HashSet<>();
                    ids.add(userId);
                    updateBlacklist(new UserSelection(ids, PolicyEnums.PolicyState.REMOVE_FROM_BLACKLIST));
                }
                break;
            case R.id.btn_info_add_friends:
                // A friend gets the delete confirmation. A bot is opened by sending "/open" and
                // going to its chat. A person gets the friend request screen under request code
                // 1001.
                if (isFriend) {
                    onClickDeleteFriendButton();
                } else {
                    if (user.getType() == AccountType.BOT) {
                        sendBotOpenCommand(userId);
                        Intent intent = new Intent(NewUserDetailBaseActivity.this, PersonalChatActivity.class);
                        intent.putExtra("INTENT_KEY_USERID", userId);
                        intent.putExtra("INTENT_KEY_USER_NAME", user.getName());
                        intent.putExtra("INTENT_KEY_USER_HEAD_URL", user.getAvatarUrl());
                        gotoActivity(intent);
                    } else {
                        gotoActivityForResult(SendApplyAppContactActivity.getStartIntent(this, userId,applyChannel), 1001);
                    }
                }
                break;
            case R.id.ll_initiate_secure_chat:
                startSecuredChat();
                break;
            case R.id.ll_initiate_call:
                // A call to a blacklisted user first asks to unblock. On success the subclass runs
                // VideoCall.
                if(isBlacklisted){
                    final CommonDialog dialog = new CommonDialog(getActivityContext());
                    dialog.setTitle(getString(R.string.alertdialog_onlymessage_ok_withtitle_tishi));

                    dialog.setMessage(getString(R.string.remove_user_from_black_list_to_continue_call));
                    dialog.setPositiveButton(getString(R.string.ok), n2 -> performBlacklistAction(this, userId, UserDetailAction.VideoCall));

                    dialog.setCancelButton(getString(R.string.cancel), given0 -> given0.dismiss());
                    dialog.show();
                }else{
                    showCallOptions();
                }
                break;
            case R.id.ll_add_contact:
                // For friends this button starts a flash group, after an unblock prompt if needed.
                // For strangers it sends a friend request, or opens a bot and finishes this
                // screen.
                if (isFriend) {
                    if (isBlacklisted) {
                        final CommonDialog dialog = new CommonDialog(getActivityContext());
                        dialog.setTitle(getString(R.string.alertdialog_onlymessage_ok_withtitle_tishi));
                        dialog.setMessage(getString(R.string.remove_user_from_black_list_to_continue_create_talking_group));
                        dialog.setPositiveButton(getString(R.string.ok), n2 -> performBlacklistAction(this, userId, UserDetailAction.CreateGroup));
                        dialog.setCancelButton(getString(R.string.cancel), given0 -> given0.dismiss());
                        dialog.show();
                    } else {
                        startChat(userId);
                    }
                }else{
                    if(!isBot) {
                        gotoActivityForResult(SendApplyAppContactActivity.getStartIntent(this, userId,applyChannel), 1001);
                    }else{
                        sendBotOpenCommand(userId);
                        Intent intent = new Intent(NewUserDetailBaseActivity.this, PersonalChatActivity.class);
                        intent.putExtra("INTENT_KEY_USERID", userId);
                        intent.putExtra("INTENT_KEY_USER_NAME", user.getName());
                        intent.putExtra("INTENT_KEY_USER_HEAD_URL", user.getAvatarUrl());
                        gotoActivity(intent);
                        finish();
                    }
                }

                break;
            default:
                break;
        }
    }

    protected abstract void startChat(long l);

    protected abstract void startSecuredChat();

    /**
     * 打开语音/视频通话选择菜单
     */
    protected void showCallOptions() {
        // The dialog is kept across taps, but both listeners are set again each time so they use
        // the current userId.
        if (mediaChoiceDialog == null) {
            mediaChoiceDialog = new VideoCallSelectDialog(this);
        }
        mediaChoiceDialog.setAudioCallListener(v -> sendPrivateAudioChat(userId));
        mediaChoiceDialog.setVideoCallListener(v -> takeVideoCall(userId));
        mediaChoiceDialog.show();
    }

    public void sendPrivateAudioChat(long userId) {

        // Both call paths set LanguagePrefs' token-refreshed flag before any check, even when the
        // call is then refused.
        LanguagePrefs.setTokenRefreshed(true);
        if (SdkCheck.checkSdkSupport(true)) {
            // Without a connection the call is refused with a toast on the application context.
            if (!CacheUtils.ActivityTracker.isConnected(this)) {
                ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.check_network);
                return;
            }

            // When a call is already running, the current call is brought up again if one is in
            // progress. Otherwise the busy message is shown and no new call starts.
            if (AudioTalkBallController.getInstance().isCallActive()) {
                if (AudioTalkState.getInstance().isInTalk()) {
                    AudioTalkBallController.getInstance().onBallClick();
                } else {
                    ToastUtil.showToast(this, AppUtils.getCallBusyMessage());
                }
            } else {
                // The call starts only when the permission request reports that audio permission
                // is already held. Otherwise the request is raised under code 136 and the user has
                // to tap again.
                if (PermissionHelper.getInstance().requestAudioPermission(this, 136)) {
                    CallLauncher.PrivateCall.start(userId);
                }
            }
        }

    }

    public void takeVideoCall(long userId) {
        LanguagePrefs.setTokenRefreshed(true);
        if (SdkCheck.checkSdkSupport(true)) {
            if (!CacheUtils.ActivityTracker.isConnected(this)) {
                ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.check_network);
                return;
            }

            if (AudioTalkBallController.getInstance().isCallActive()) {
                if (AudioTalkState.getInstance().isInTalk()) {
                    AudioTalkBallController.getInstance().onBallClick();
                } else {
                    ToastUtil.showToast(this, AppUtils.getCallBusyMessage());
                }
            } else {
                // A video call needs both the camera and microphone permissions. The request uses
                // code 8, and the call starts only when both are already granted.
                String[] permission = new String[]{
                        "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO"
                };
                if (PermissionHelper.getInstance().requestPermissions(this, permission, 8)) {
                    CallShortcuts.CallControlActions.startVideoCall(userId);
                }
            }
        }

    }

    private void showRemoveBlacklistDialog() {
        final RoundOkCancelDialog dialog = new RoundOkCancelDialog(this);
        // A transparent window background lets the dialog's own rounded shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setMessageText(getString(R.string.confirm_that_the_user_is_removed_from_the_group_blacklist));
        dialog.setCancelButton(getString(R.string.cancel), given0 -> given0.dismiss());
        dialog.setPositiveButton(getString(R.string.ok), m2 -> removeFromGroupBlacklist());
        dialog.show();
    }

    private void removeFromGroupBlacklist() {
        // After a successful removal the screen returns result 200 and closes. On failure it stays
        // open and shows the server's error.
        GroupFacade.getInstance().removeMemberFromBlacklist(new MessageListener() {
            @Override
            public void onMessage(BaseMessage m) {
                if (!m.isSuccess()) {
                    showToast(ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, m));
                } else {
                    setResult(200);
                    finish();
                }
            }
        }, groupId, userId);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the pin switch is wired to this listener. Which chat is affected depends on the
        // same draft check as elsewhere: the secured room by roomId, or the private chat by
        // userId.
        switch (buttonView.getId()) {
            case R.id.sb_info_top_most:
                // Checking the switch sends close for the chat. On failure, result 1225 sets the
                // switch back to checked, and any other failure shows the server's message.
                if (isChecked) {
                    if (SecuredChatFacade.getInstance().findDraft(roomId).isPresent() &&
                            !StringUtils.isEmpty(SecuredChatFacade.getInstance().findDraft(roomId).get())) {
                        ChatTypeFacade.getInstance().close(new MessageListener() {
                            @Override
                            public void onMessage(BaseMessage incomingMessage) {
                                if (!isActivityDestroyed()) {
                                    if (!incomingMessage.isSuccess()) {
                                        if(incomingMessage.getResult()==1225){
                                            // The switch is already checked in this branch, so
                                            // setChecked(true) changes nothing and CompoundButton
                                            // does not call the listener again.
                                            sbTopMost.setChecked(true);
                                        }else {
                                            ToastUtil.showToast(getActivityContext(), ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, incomingMessage));
                                        }
                                    }
                                }
                            }
                        }, ChatType.SECURED_PRIVATE_CHAT, roomId);
                    } else {
                        ChatTypeFacade.getInstance().close(new MessageListener() {
                            @Override
                            public void onMessage(BaseMessage incomingMessage) {
                                if (!isActivityDestroyed()) {
                                    if (!incomingMessage.isSuccess()) {
                                        if(incomingMessage.getResult()==1225){
                                            sbTopMost.setChecked(true);
                                        }else {
                                            ToastUtil.showToast(getActivityContext(), ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, incomingMessage));
                                        }
                                    }
                                }
                            }
                        }, ChatType.PRIVATE_CHAT, userId);
                    }

                } else {
                    // Unchecking sends open for the same chat. Its reply is not acted on.
                    if (SecuredChatFacade.getInstance().findDraft(roomId).isPresent() &&
                            !StringUtils.isEmpty(SecuredChatFacade.getInstance().findDraft(roomId).get())) {
                        ChatTypeFacade.getInstance().open(new MessageListener() {
                            @Override
                            public void onMessage(BaseMessage incomingMessage) {
                                if (isActivityDestroyed()) {
                                }
                            }
                        }, ChatType.SECURED_PRIVATE_CHAT, roomId);
                    } else {
                        ChatTypeFacade.getInstance().open(new MessageListener() {
                            @Override
                            public void onMessage(BaseMessage incomingMessage) {
                                if (isActivityDestroyed()) {
                                }
                            }
                        }, ChatType.PRIVATE_CHAT, userId);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void showOkDialog(int type) {
        // The dialog cannot be dismissed by back or an outside tap, only by its OK button.
        final RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(this);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Type 0 shows the "pinned" message, and any other value shows the "unpinned" one.
        if (type == 0) {
            dialog.setMessageText(getString(R.string.top_session_setup_is_successful));
        } else {
            dialog.setMessageText(getString(R.string.unpin_session_settings));
        }
        dialog.setCancelButton(getString(R.string.ok), given0 -> given0.dismiss());
        dialog.show();
    }

    protected boolean hasUserInfo() {
        // False until refreshUserView has stored a record, for example while a fetch is still
        // running.
        return user != null;
    }


    //展示更多弹窗
    private void showMoreMenu() {
        // Each call builds a fresh menu, so the blacklist label and the hidden items follow the
        // flags from the latest refresh.
        bottomMenu = new MainMoreDialog(this);
        bottomMenu.setGroupChatItem(R.drawable.toolbar_icon_group_photo, R.string.chat_setting_chat_background,n->{
            Intent intent = new Intent(this, IndividualChatRoomBackgroundSettingActivity.class);
            // The background screen is given the secured room when a secured chat exists, and the
            // private chat keyed by userId otherwise, together with the matching type value.
            if (SecuredChatFacade.getInstance().findDraft(roomId).isPresent() &&
                    !StringUtils.isEmpty(SecuredChatFacade.getInstance().findDraft(roomId).get())) {
                intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
                intent.putExtra("ROOM_TYPE", ChatType.SECURED_PRIVATE_CHAT.getValue());
            } else {
                intent.putExtra("INTENT_KEY_ROOM_ID", userId);
                intent.putExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.getValue());
            }
            gotoActivity(intent);
        });

        bottomMenu.setChannelChatItem(R.drawable.toolbar_icon_group_clean, R.string.delete_message, n->onClickClearMessagesButton());
        // Bots and official accounts get no blacklist item, no report item and no delete item for
        // the "not friend" case. Each visibility call is made before the matching item is set.
        if (isBot || isOfficial) {
            bottomMenu.setSecuredChatVisible(false);
        }
        bottomMenu.setSecuredChatItem(R.drawable.toolbar_icon_details_blackliet, isBlacklisted? R.string.remove_the_blacklist:R.string.add_black_list_member, n->{
            // Adding to the blacklist needs a confirmation dialog. Removing happens at once. Both
            // go through updateBlacklist, which refreshes the view on success.
            if (!isBlacklisted) {
                CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                commonDialog.setTitle(R.string.title_add_to_blacklist);
                commonDialog.setMessage(getString(R.string.content_add_to_blacklist));
                commonDialog.setPositiveButton(getString(R.string.join_in), new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        Set<Long> ids = new HashSet<>();
                        ids.add(userId);
                        UserSelection selection = new UserSelection(ids, PolicyEnums.PolicyState.ADD_INTO_BLACKLIST);
                        updateBlacklist(selection);
                    }
                });
                commonDialog.setCancelButton(getString(R.string.cancel), given0 -> given0.dismiss());
                commonDialog.show();
            } else {
                Set<Long> ids = new HashSet<>();
                ids.add(userId);
                updateBlacklist(new UserSelection(ids, PolicyEnums.PolicyState.REMOVE_FROM_BLACKLIST));
            }
        });
        if (isBot ||isOfficial) {
            bottomMenu.setAddFriendVisible(false);
        }
        bottomMenu.setAddFriendItem(R.drawable.toolbar_icon_group_inform, R.string.personal_details_inform, n->showReportDialog());
        if (!isFriend) {
            bottomMenu.setScanQrcodeVisible(false);
        }
        // The delete item reads "close bot" for bots. Both labels lead to the same delete
        // confirmation.
        bottomMenu.setScanQrcodeItem(R.drawable.toolbar_icon_details_delete,
                isBot?R.string.set_bot_closed : R.string.personal_details_delete_contact, n->onClickDeleteFriendButton());
        bottomMenu.show();
    }

    protected void performBlacklistAction(Activity activity, long summoner, UserDetailAction action) {
        // Always sends a removal from the personal blacklist for the one id, behind a loading
        // dialog. Only a successful reply hands the pending action to the subclass.
        Set<Long> ids = new HashSet<>();
        ids.add(summoner);
        UserSelection selection = new UserSelection(ids, PolicyEnums.PolicyState.REMOVE_FROM_BLACKLIST);
        LoadingDialogHelper.showDialog(getActivityContext());
        RequestDispatcher.getInstance().sendBlacklistUpdate(new MessageListener() {
            @Override
            public void onMessage(BaseMessage incomingMessage) {
                LoadingDialogHelper.dismissDialog();
                if (incomingMessage.isSuccess()) {
                    runActionAfterUnblock(action, summoner);
                } else {
                    // Errors are shown on the activity passed in, which is this activity at every
                    // call in this class.
                    ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, incomingMessage));
                }
            }
        }, selection);
    }

    /**
     * Follow-up actions passed to runActionAfterUnblock once an unblock has succeeded. CreateGroup
     * and VideoCall are the ones passed here.
     */
    public enum UserDetailAction {
        SecuredChat,
        CreateGroup,
        VideoCall

    }
    /**
     * Called from the unblock reply with the action and the id that was unblocked.
     */
    protected abstract void runActionAfterUnblock(UserDetailAction action, long summoner);

    /**
     * 展示清除信息弹窗
     */
    public void onClickClearMessagesButton() {
        final CommonDialog dialog = new CommonDialog(getActivityContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setTitle(getString(R.string.delete_message));
        // The confirmation names the user by the record's name, so the record must already be
        // loaded.
        dialog.setMessage(String.format(getString(R.string.confirm_delete_private_message), user.getName()));
        dialog.setPositiveButton(getString(R.string.dialog_title_right_clear_msg), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                onClickConfirmClearMessagesDialogPositiveButton();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new CommonDialog.CancelListener() {
            @Override
            public void onCancel(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 确定清除信息
     */
    public void onClickConfirmClearMessagesDialogPositiveButton() {
        // Nothing is cleared without a network connection.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToast(getActivityContext(), getString(R.string.operation_failed_please_check_your_network));
            return;
        }
        // A loading dialog that cannot be cancelled covers the clearing. Audio playback queues are
        // emptied first so nothing keeps playing from deleted messages.
        LoadingDialogHelper.showDialog(getActivityContext(), false);
        AudioPlaylist.getInstance().clearAll();
        ChatCacheManager.getInstance().runTask(new TaskCallback() {
            @Override
            public void onFinished() {
                // The OK result is set in onFinished directly. The UI work is posted to the main
                // thread.
                getActivityContext().setResult(Activity.RESULT_OK);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil.showToastResource(getActivityContext(), R.string.chat_message_cleared);
                        ChatMessageCache.getInstance().clear();
                        if (isSecuredChat) {
                            // In the secured case the messages are cleared by the chat's last
                            // message time. The Optional's get() needs that time to be present. In
                            // the plain case the chat is marked read.
                            SecuredChatFacade.getInstance().clearMessages(SecuredChatFacade.getInstance().findLastMessageTime(userId).get());
                        } else {
                            ChatMessageFacade.getInstance().markRead(userId);
                        }

                    }
                });
            }
        });

    }

    /*
     * 展示不良信息举报
     */
    private void showReportDialog() {

        AlertListDialog menu = new AlertListDialog(getActivityContext());
        // Seven reasons, the first checked by default. Item positions 0 to 6 are the cases the
        // click listener below handles.
        menu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_obscene), true, 0);
        menu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_harassment), false, 1);
        menu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_spam), false, 2);
        menu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_sensitive), false, 3);
        menu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_slander), false, 4);
        menu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_illegal), false, 5);
        menu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_other), false, 6);
        menu.show();

        menu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onPopListItemClick(int position, ListItem item, int index) {
                // HARASSMENT is the fallback for an unknown position. Position 6 ("other") opens a
                // free-text screen under request code 257 and returns, so no report is sent from
                // here.
                ReportReason reason = ReportReason.HARASSMENT;
                switch (position) {
                    case 0:
                        reason = ReportReason.EROTIC;
                        break;
                    case 1:
                        reason = ReportReason.HARASSMENT;
                        break;
                    case 2:
                        reason = ReportReason.SPAM;
                        break;
                    case 3:
                        reason = ReportReason.SENSITIVE;
                        break;
                    case 4:
                        reason = ReportReason.SLANDER;
                        break;
                    case 5:
                        reason = ReportReason.ILLEGAL;
                        break;
                    case 6:
                        Intent intent = new Intent(getActivityContext(), OtherReportActivity.class);
                        getActivityContext().startActivityForResult(intent, 257);
                        return;// 其他选项外不继续往下走
                    default:
                        break;
                }
                LoadingDialog.show(getActivityContext());
                // Listed reasons are sent straight away for this user behind a loading dialog, and
                // a toast reports the outcome.
                UserReport report = new UserReport(userId, reason, false);
                TaskFactory.getInstance().createTask(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage incomingMessage) {
                        LoadingDialog.dismiss();
                        if (incomingMessage.isSuccess()) {
                            showToast(R.string.report_success);
                        } else {
                            showToast(ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, incomingMessage));
                        }
                    }
                }, report);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and only the free-text report (257). A null text
        // sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 257:
                    String content = data.getStringExtra("INTENT_KEY_STRING");
                    if (null !=  content) {
                        submitOtherReport(content);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 提交其他原因的举报
     */
    private void submitOtherReport(String text) {
        // The free-text report is sent without a loading dialog, and a toast reports the outcome.
        UserReportItem report = new UserReportItem(text, userId, false);
 
        TaskFactory.getInstance().createTaskForGroup(new MessageListener() {
            @Override
            public void onMessage(BaseMessage incomingMessage) {
                if (incomingMessage.isSuccess()) {
                    showToast(R.string.report_success);
                } else {
                    showToast(ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, incomingMessage));
                }
            }
        }, report);
    }
 

    /**
     * 加入或移出黑名单
     */
    private void updateBlacklist(UserSelection selection) {
        RequestDispatcher.getInstance().sendBlacklistUpdate(new MessageListener() {
            @Override
            public void onMessage(BaseMessage incomingMessage) {
                // On success the whole view is rebuilt, which re-reads isBlacklisted and so also
                // flips the more-menu label and the blacklist prompts.
                if (!incomingMessage.isSuccess()) {
                    showToast(ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, incomingMessage));
                } else {
                    refreshUserView();
                }
            }
        }, selection);
    }

    /**
     * 从好友列表中删除好友
     */
    public void onClickDeleteFriendButton() {
        final RoundOkCancelDialog dialog = new RoundOkCancelDialog(getActivityContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The message differs for bots ("close bot") and people ("delete contact"). Both confirm
        // buttons call deleteContact.
        if (user.getType() == AccountType.BOT) {
            dialog.setMessageText(getString(R.string.personal_details_close_bot_tips));
            dialog.setPositiveButton(getString(R.string.ok), new RoundOkCancelDialog.OnPositiveClickListener() {
                @Override
                public void onPositive(RoundOkCancelDialog confirmDialog) {
                    deleteContact();
                }
            });
        } else {
            dialog.setMessageText(getString(R.string.personal_details_delete_contact_tips));
            dialog.setPositiveButton(getString(R.string.ok), new RoundOkCancelDialog.OnPositiveClickListener() {
                @Override
                public void onPositive(RoundOkCancelDialog confirmDialog) {
                    deleteContact();
                }
            });
        }
        dialog.setCancelButton(getString(R.string.cancel), new RoundOkCancelDialog.OnCancelClickListener() {
            @Override
            public void onCancel(RoundOkCancelDialog confirmDialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void deleteContact() {
        // A bot is closed by storing a "/close" message and going to the main tab screen. This
        // screen is not finished.
        if (user.getType() == AccountType.BOT) {
            sendBotCloseCommand(userId);
            Intent intent = new Intent(getActivityContext(), MainTabActivity.class);
            intent.putExtra("IS_FROM_CHAT", true);
            getActivityContext().startActivity(intent);
        } else {
            LoadingDialog.show(getActivityContext());
            TransferTime request = new TransferTime(userId);
            // For a person the friend entry is removed through DataFacade behind a loading dialog.
            // On success the id is marked in ShanLiaoActivity's shared map and the view is
            // rebuilt, turning the buttons back to their stranger state.
            DataFacade.getInstance().load(new MessageListener() {
                @Override
                public void onMessage(BaseMessage incomingMessage) {
                    LoadingDialog.dismiss();
                    if (incomingMessage.isSuccess()) {
                        ShanLiaoActivity.showMap.put(userId, true);
                        refreshUserView();
                    } else {
                        showToast(ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, incomingMessage));
                    }
                }
            }, request);
        }

    }

    private void sendBotCloseCommand(long userId) {
        // Builds an outgoing text message whose content and message id are both the command
        // string, marks it as sending, and stores it through the chat facade. sendBotOpenCommand
        // does the same with "/open".
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContentType(MessageContent.ContentType.TEXT);
        chatMessage.setReceiverId(userId);
        chatMessage.setGameContent("/close");
        chatMessage.setMsgId("/close");
        chatMessage.setStatus(MessageStatus.SENDING);
        PrivateChatMessage m = MessageConverter.toOutgoingChatMessage(chatMessage);
        ChatMessageFacade.getInstance().storeMessage(m);
    }

    private void sendBotOpenCommand(long userId) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContentType(MessageContent.ContentType.TEXT);
        chatMessage.setReceiverId(userId);
        chatMessage.setGameContent("/open");
        chatMessage.setMsgId("/open");
        chatMessage.setStatus(MessageStatus.SENDING);
        PrivateChatMessage m = MessageConverter.toOutgoingChatMessage(chatMessage);
        ChatMessageFacade.getInstance().storeMessage(m);
    }

    /**
     * 设置禁言
     */
    private void showMuteMenu(final long summoner) {
        // A separate local menu is used here, so the shared notification menu keeps its items.
        AlertListDialog popMenu = new AlertListDialog(this, true);
        popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_ten_minute), 0);
        popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_one_hour), 1);
        popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_twelve_hour), 2);
        popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_one_day), 3);
        popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_permanent), 4);
        popMenu.show();

        popMenu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onPopListItemClick(int position, ListItem item, int index) {
                // Menu positions map to the server's mute codes: ten minutes → 1, one hour → 2,
                // half a day → 3, one day → 4, permanent → 99.
                switch (position) {
                    case 0://十分钟
                        prohibitGroupSpeak(summoner, 1);
                        break;
                    case 1://一小时
                        prohibitGroupSpeak(summoner, 2);
                        break;
                    case 2://半天
                        prohibitGroupSpeak(summoner, 3);
                        break;
                    case 3://一天
                        prohibitGroupSpeak(summoner, 4);
                        break;
                    case 4://永久
                        prohibitGroupSpeak(summoner, 99);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void prohibitGroupSpeak(long userId, int time) {
        GroupFacade.getInstance().setSpeakProhibited(new MessageListener() {
            @Override
            public void onMessage(BaseMessage incomingMessage) {
                // On success the local mute flag is set and the row label switches to "lift mute".
                // The error codes 8, 1002, 1007 and 1104 get specific toasts, and any other code
                // gets the generic server message.
                if (!isActivityDestroyed()) {
                    if (incomingMessage.isSuccess()) {
                        isGroupProhibited = true;
                        tvGroupProhibitSpeak.setText(R.string.not_forbidden_to_speak);
                        ToastUtil.showToastResource(getActivityContext(), R.string.prohibit_speak_success);
                    } else {
                        switch (incomingMessage.getResult()) {
                            case 8:
                                ToastUtil.showToastResource(getActivityContext(), R.string.have_no_permission);
                                break;
                            case 1002:
                                ToastUtil.showToastResource(getActivityContext(), R.string.group_not_exist);
                                break;
                            case 1007:
                                ToastUtil.showToastResource(getActivityContext(), R.string.not_in_group);
                                break;
                            case 1104:
                                ToastUtil.showToastResource(getActivityContext(), R.string.have_been_muted);
                                break;
                            default:
                                ResponseErrors.showErrorMessage(getActivityContext(), incomingMessage);
                                break;
                        }
                    }
                }
            }
        }, groupId, userId, time);
    }

    /**
     * 解除禁言
     */
    private void liftGroupProhibitSpeak(long userId) {
        GroupFacade.getInstance().liftSpeakProhibition(new MessageListener() {
            @Override
            public void onMessage(BaseMessage incomingMessage) {
                // On success the flag is cleared and the label goes back to "mute". Any failure
                // gets a generic "unsuccessful" toast.
                if (!isActivityDestroyed()) {
                    if (incomingMessage.isSuccess()) {
                        isGroupProhibited = false;
                        tvGroupProhibitSpeak.setText(R.string.set_prohibit_speak);
                        ToastUtil.showToast(NewUserDetailBaseActivity.this, getString(R.string.success_lifted));
                    } else {
                        ToastUtil.showToast(NewUserDetailBaseActivity.this, getString(R.string.unsuccessful));
                    }
                }
            }
        }, groupId, userId);
    }

    /**
     * 踢群成员
     */
    private void showKickOutDialog(long userId, String userName) {
        RoundOkCancelDialog confirmDialog = new RoundOkCancelDialog(getActivityContext());
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The confirmation names the member. Confirming sends the kick request for that id.
        confirmDialog.setMessageText(String.format(getString(R.string.remove_from_group_confirm), userName));
        confirmDialog.setPositiveButton(getString(R.string.confirm_choose), new RoundOkCancelDialog.OnPositiveClickListener() {
            @Override
            public void onPositive(RoundOkCancelDialog dialog) {
                requestKickOutMembers(userId);
            }
        });
        confirmDialog.setCancelButton(getString(R.string.cancel), given0 -> given0.dismiss());
        confirmDialog.show();
    }

    public void requestKickOutMembers(long userId) {
        // The member id is sent as text alongside the group id. On success this screen closes
        // before the toast appears.
        IdTextData kickoutRequest = new IdTextData(groupId, String.valueOf(userId));
        GroupFacade.getInstance().kickOutMember( msg -> {
            if (!isActivityDestroyed()) {
                if (msg.isSuccess()) {
                    finish();
                    ToastUtil.showToast(getActivityContext(),
                            getString(R.string.group_members_moved_out_successfully));
                } else {
                    // Known failure codes get specific toasts: 5 (parameter), 1002 (no group),
                    // 1005 (not a member), 1006 (self) and 1101 (no permission). Any other code
                    // gets the generic message.
                    switch (msg.getResult()) {
                        case 5:
                            // Response parameter error
                            ToastUtil.showToastResource(getActivityContext(), R.string.response_parameter_error);
                            break;
                        case 1002:
                            // Group not exist
                            ToastUtil.showToastResource(getActivityContext(), R.string.group_not_exist);
                            break;
                        case 1005:
                            // Not group member
                            ToastUtil.showToastResource(getActivityContext(), R.string.not_group_member);
                            break;
                        case 1006:
                            // Cannot kick out myself
                            ToastUtil.showToastResource(getActivityContext(), R.string.cannot_kick_out_myself);
                            break;
                        case 1101:
                            // Have no permission
                            ToastUtil.showToastResource(getActivityContext(), R.string.alert_kick_out_failed_no_permission);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(getActivityContext(), msg);
                            break;
                    }
                }
            }
        }, kickoutRequest);
    }

    /**
     * 设置操作员
     *
     * @param userId
     */
    private void setGroupAdmins(final List<Long> userId, boolean isSuper) {
        // The ids are sent with the super flag: false grants plain admin and true grants super
        // admin.
        IdListQueryData setAdminRequest = new IdListQueryData(groupId, userId, isSuper);
        GroupFacade.getInstance().sendAdminUpdate(new MessageListener() {
            @Override
            public void onMessage(BaseMessage incomingMessage) {
                // The reply is handled on the main thread. Result 0 rebuilds the view, and codes
                // 1, 8 and 1021 get specific toasts.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (incomingMessage.getResult()) {
                            case 0:
                                ToastUtil.showToastResource(getActivityContext(), R.string.set_admin_success);
                                refreshUserView();
                                break;
                            case 1:
                                ToastUtil.showToast(getActivityContext(), getResources().getString(R.string.set_fails));
                                break;
                            case 8:
                                ToastUtil.showToast(getActivityContext(), getResources().getString(R.string.have_no_permission));
                                break;
                            case 1021:
                                ToastUtil.showToast(getActivityContext(), getResources().getString(R.string.already_added_reach_max_limit));
                                break;
                            default:
                                showToast(ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, incomingMessage));
                                break;
                        }
                    }
                });
            }
        }, setAdminRequest);
    }

    /**
     * 撤销操作员
     *
     * @param userId
     */
    private void revokeGroupAdmin(long userId, boolean isSuper) {
        // Only the one member is revoked. The super flag must match the member's current role,
        // which the caller reads from GroupFacade.
        List<Long> ids = new ArrayList<Long>();
        ids.add(userId);
        RidUidsSadnListInput revoke = new RidUidsSadnListInput(groupId, ids, isSuper);
        GroupFacade.getInstance().revokeAdmin(new MessageListener() {
            @Override
            public void onMessage(BaseMessage incomingMessage) {
                if (!isActivityDestroyed()) {
                    // Only result 0 counts as success here. It rebuilds the view so the admin rows
                    // reflect the change.
                    switch (incomingMessage.getResult()) {
                        case 0:
                            ToastUtil.showToast(getActivityContext(), getResources().getString(R.string.cancel_success));
                            refreshUserView();
                            break;
                        default:
                            showToast(ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, incomingMessage));
                            break;
                    }
                }
            }
        }, revoke);
    }

    /**
     * 升级或降级超级管理员
     */
    private void setSuperAdmin(boolean isSuper) {
        // The true/false flag chosen by the caller is sent as is. The success toast says
        // "downgraded" for false and "upgraded" for true, then the view is rebuilt.
        GroupFacade.getInstance().setAdminRole(new MessageListener() {
            @Override
            public void onMessage(BaseMessage incomingMessage) {
                if (incomingMessage.isSuccess()) {
                    if (!isSuper) {
                        ToastUtil.showToast(getActivityContext(), getString(R.string.super_admin_successfully_downgraded));
                    } else {
                        ToastUtil.showToast(getActivityContext(), getString(R.string.admin_update_successed));
                    }
                    refreshUserView();
                } else {
                    showToast(ResponseErrors.getErrorMessage(NewUserDetailBaseActivity.this, incomingMessage));
                }
            }
        }, groupId, userId, isSuper);
    }

    /**
     * 设置超级管理员
     */
    private void selectAdminRole() {
        final List<Long> ids = new ArrayList<Long>();
        ids.add(userId);
        AlertListDialog popMenu = new AlertListDialog(getActivityContext());
        popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.admin), 0);
        // The super admin choice is only offered when the current user owns the group. Position 0
        // grants plain admin and position 1 grants super admin.
        if (GroupFacade.getInstance().isOwner(groupId, ChatHistoryStore.getInstance().getSelfId()))
            popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.super_admin), 1);
        popMenu.show();
        popMenu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onPopListItemClick(int position, ListItem item, int index) {
                switch (position) {
                    case 0:
                        setGroupAdmins(ids, false);
                        break;
                    case 1:
                        setGroupAdmins(ids, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hooks for subclasses: opening message search, and the notification menu's unmute, close and
     * timed mute actions. muteNotification receives the millisecond lengths chosen in
     * onPopListItemClick.
     */
    protected abstract void openSearchMessage();

    protected abstract void unmuteMessageNotification();

    protected abstract void closeMessageNotification();

    protected abstract void muteNotification(int i);
}
