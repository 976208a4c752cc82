/*
 * Connects a detail screen's layout to the fields and click handler of a
 * NewUserDetailBaseActivity, and later takes those connections apart. The constructor looks up
 * each required view id under a source view, checks its type, stores it in the matching activity
 * field and, for clickable rows and buttons, installs a listener that forwards to
 * activity.onViewClicked. Each clickable view is also kept in a private field of this binder so
 * unbind can detach its listener once the activity's own fields are cleared. The binder is meant
 * to be built once and unbound once; a second unbind throws.
 */
package com.dorlavo.im.personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * Binder for one activity instance: the constructor sets up all bindings and unbind releases them,
 * using the activity reference as the marker of whether bindings are still live.
 */
public class NewUserDetailBaseActivity_ViewBinding implements Unbinder {
  /**
   * Target of the bindings; non-null from construction until the first unbind, which sets it to
   * null so later calls can detect that the bindings are already cleared.
   */
  private NewUserDetailBaseActivity activity;

  /**
   * This and the other private View fields keep the views that received click listeners, one per
   * clickable id, so unbind can reach them after it has nulled the activity's typed fields;
   * display-only views get no field here.
   */
  private View avatarView;

  private View remarkRowView;

  private View sharePersonalCardRowView;

  private View chatFileRowView;

  private View searchMessageRowView;

  private View messageNotificationRowView;

  private View commonSendMsgRowView;

  private View sendSecuredChatRowView;

  private View createGroupChatRowView;

  private View securedKeyRowView;

  /**
   * Holds the add-friends button; it is tracked like the clickable rows because it also forwards
   * clicks to onViewClicked.
   */
  private View addFriendsButtonView;

  private View chatBackgroundRowView;

  private View topMostRowView;

  private View addBlacklistRowView;

  private View deleteMessageRowView;

  private View groupReportRowView;

  private View groupAdminUpgradeRowView;

  private View groupSetAdminRowView;

  private View groupProhibitSpeakRowView;

  private View groupRemoveRowView;

  private View removeGroupBlacklistRowView;

  /**
   * From here on the tracked views are the bottom action areas (send message, secure chat, call,
   * add contact) plus the share-contact row; each is detached in unbind in the same way.
   */
  private View sendMsgLayoutView;

  private View initiateSecureChatLayoutView;

  private View initiateCallLayoutView;

  private View addContactLayoutView;

  private View shareContactRowView;

  /**
   * source is the root that every id is searched under, and activity receives the results; the
   * parameter is final because each anonymous click listener below captures it.
   */
  public NewUserDetailBaseActivity_ViewBinding(final NewUserDetailBaseActivity activity,
      View source) {
    this.activity = activity;

    // One local is reused for every clickable view: it is filled by the lookup, cast into the
    // activity field, saved in a private field, then given its listener before the next lookup
    // overwrites it.
    View view;
    // The description string names both the field and the handler method; the library puts it in
    // the exception it throws when the id cannot be found under source, so a missing id stops the
    // constructor here.
    view = Utils.findRequiredView(source, R.id.iv_info_avatar, "field 'ivAvatar' and method 'onViewClicked'");
    // castView checks the found view against CustomRoundImage and throws with the field
    // description if the layout declares a different type, so the layout and this class must
    // agree.
    activity.ivAvatar = Utils.castView(view, R.id.iv_info_avatar, "field 'ivAvatar'", CustomRoundImage.class);
    avatarView = view;
    // The debouncing listener drops further clicks on debounced views until its posted reset runs,
    // so a fast double tap on the avatar reaches onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view itself is passed on, and every clickable view in this class uses this
        // same handler, so it receives the view that was clicked.
        activity.onViewClicked(v);
      }
    });
    // Display-only views use findRequiredViewAsType, which does the lookup and the type check in
    // one call; they get no listener and no private field, so unbind only nulls them in the
    // activity.
    activity.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_info_remark, "field 'tvRemark'", TextView.class);
    activity.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_info_nickname, "field 'tvNickname'", TextView.class);
    activity.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_info_status, "field 'tvStatus'", TextView.class);
    activity.ivChangeRemark = Utils.findRequiredViewAsType(source, R.id.iv_info_change_remark, "field 'ivChangeRemark'", ImageView.class);
    // Unlike most rows, which are cast to RelativeLayout, this remark row must be a LinearLayout
    // in the layout or the cast fails.
    view = Utils.findRequiredView(source, R.id.rl_info_remark, "field 'rlRemark' and method 'onViewClicked'");
    activity.rlRemark = Utils.castView(view, R.id.rl_info_remark, "field 'rlRemark'", LinearLayout.class);
    remarkRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_info_signature, "field 'tvSignature'", TextView.class);
    activity.rlSignature = Utils.findRequiredViewAsType(source, R.id.rl_info_signature, "field 'rlSignature'", RelativeLayout.class);
    activity.tvNicknameOfGroup = Utils.findRequiredViewAsType(source, R.id.tv_nickname_of_group, "field 'tvNicknameOfGroup'", TextView.class);
    activity.rlNicknameOfGroup = Utils.findRequiredViewAsType(source, R.id.rl_nickname_of_group, "field 'rlNicknameOfGroup'", RelativeLayout.class);
    activity.tvUserid = Utils.findRequiredViewAsType(source, R.id.tv_info_userid, "field 'tvUserid'", TextView.class);
    activity.rlUserid = Utils.findRequiredViewAsType(source, R.id.rl_info_userid, "field 'rlUserid'", RelativeLayout.class);
    activity.tvUsernameText = Utils.findRequiredViewAsType(source, R.id.tv_info_username_text, "field 'tvUsernameText'", TextView.class);
    activity.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_info_username, "field 'tvUsername'", TextView.class);
    activity.rlUsername = Utils.findRequiredViewAsType(source, R.id.rl_info_username, "field 'rlUsername'", RelativeLayout.class);
    // The share-personal-card row is clickable; it is stored in the activity for later use and
    // also tracked here for unbinding.
    view = Utils.findRequiredView(source, R.id.rl_share_ta_personal_card, "field 'rlShareTaPersonalCard' and method 'onViewClicked'");
    activity.rlShareTaPersonalCard = Utils.castView(view, R.id.rl_share_ta_personal_card, "field 'rlShareTaPersonalCard'", RelativeLayout.class);
    sharePersonalCardRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The certification icon and its row are only bound, not made clickable, so taps on them never
    // reach onViewClicked through this binder.
    activity.ivCertification = Utils.findRequiredViewAsType(source, R.id.iv_info_certification, "field 'ivCertification'", ImageView.class);
    activity.rlCertification = Utils.findRequiredViewAsType(source, R.id.rl_info_certification, "field 'rlCertification'", RelativeLayout.class);
    activity.tvBotIntroductionText = Utils.findRequiredViewAsType(source, R.id.tv_info_bot_introduction_text, "field 'tvBotIntroductionText'", TextView.class);
    activity.tvBotIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_info_bot_introduction, "field 'tvBotIntroduction'", TextView.class);
    activity.rlBotIntroduction = Utils.findRequiredViewAsType(source, R.id.rl_info_bot_introduction, "field 'rlBotIntroduction'", RelativeLayout.class);
    // Chat-file and search-message rows follow the same four steps: look up, cast, remember,
    // attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.rl_info_chat_file, "field 'rlChatFile' and method 'onViewClicked'");
    activity.rlChatFile = Utils.castView(view, R.id.rl_info_chat_file, "field 'rlChatFile'", RelativeLayout.class);
    chatFileRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_info_search_message, "field 'rlSearchMessage' and method 'onViewClicked'");
    activity.rlSearchMessage = Utils.castView(view, R.id.rl_info_search_message, "field 'rlSearchMessage'", RelativeLayout.class);
    searchMessageRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The notification arrow and text are bound as plain fields, while the surrounding
    // notification row is the part that takes clicks.
    activity.ivMessageNotificationArrow = Utils.findRequiredViewAsType(source, R.id.iv_info_message_notification_arrow, "field 'ivMessageNotificationArrow'", ImageView.class);
    activity.tvMessageNotification = Utils.findRequiredViewAsType(source, R.id.tv_info_message_notification, "field 'tvMessageNotification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_info_message_notification, "field 'rlMessageNotification' and method 'onViewClicked'");
    activity.rlMessageNotification = Utils.castView(view, R.id.rl_info_message_notification, "field 'rlMessageNotification'", RelativeLayout.class);
    messageNotificationRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_info_common_send_msg, "field 'rlCommonSendMsg' and method 'onViewClicked'");
    activity.rlCommonSendMsg = Utils.castView(view, R.id.rl_info_common_send_msg, "field 'rlCommonSendMsg'", RelativeLayout.class);
    commonSendMsgRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The secured-chat and create-group rows forward to the same handler as the other rows.
    view = Utils.findRequiredView(source, R.id.rl_info_send_secured_chat, "field 'rlSendSecuredChat' and method 'onViewClicked'");
    activity.rlSendSecuredChat = Utils.castView(view, R.id.rl_info_send_secured_chat, "field 'rlSendSecuredChat'", RelativeLayout.class);
    sendSecuredChatRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_info_create_group_chat, "field 'rlCreateGroupChat' and method 'onViewClicked'");
    activity.rlCreateGroupChat = Utils.castView(view, R.id.rl_info_create_group_chat, "field 'rlCreateGroupChat'", RelativeLayout.class);
    createGroupChatRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The secured-key arrow image is display-only; the click target is the rlSecuredKey row bound
    // just after it.
    activity.ivSecuredKeyGo = Utils.findRequiredViewAsType(source, R.id.iv_info_secured_key_go, "field 'ivSecuredKeyGo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_info_secured_key, "field 'rlSecuredKey' and method 'onViewClicked'");
    activity.rlSecuredKey = Utils.castView(view, R.id.rl_info_secured_key, "field 'rlSecuredKey'", RelativeLayout.class);
    securedKeyRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // Cast to Button, so the layout element for this id must be a Button or a subclass of it.
    view = Utils.findRequiredView(source, R.id.btn_info_add_friends, "field 'btnAddFriends' and method 'onViewClicked'");
    activity.btnAddFriends = Utils.castView(view, R.id.btn_info_add_friends, "field 'btnAddFriends'", Button.class);
    addFriendsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // These views are bound with findRequiredView alone and no cast, so any View type in the
    // layout is accepted for vFirst, vSecond and vThird.
    activity.vFirst = Utils.findRequiredView(source, R.id.v_info_first, "field 'vFirst'");
    activity.vSecond = Utils.findRequiredView(source, R.id.v_info_second, "field 'vSecond'");
    activity.vThird = Utils.findRequiredView(source, R.id.v_info_third, "field 'vThird'");
    view = Utils.findRequiredView(source, R.id.rl_info_chat_background, "field 'rlChatBackground' and method 'onViewClicked'");
    activity.rlChatBackground = Utils.castView(view, R.id.rl_info_chat_background, "field 'rlChatBackground'", RelativeLayout.class);
    chatBackgroundRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The top-most row takes clicks, but the Switch bound next to it gets no listener from this
    // binder; toggling the switch directly does not call onViewClicked through this class.
    view = Utils.findRequiredView(source, R.id.rl_info_top_most, "field 'rlTopMost' and method 'onViewClicked'");
    activity.rlTopMost = Utils.castView(view, R.id.rl_info_top_most, "field 'rlTopMost'", RelativeLayout.class);
    topMostRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.sbTopMost = Utils.findRequiredViewAsType(source, R.id.sb_info_top_most, "field 'sbTopMost'", Switch.class);
    view = Utils.findRequiredView(source, R.id.rl_info_add_blacklist, "field 'rlAddBlacklist' and method 'onViewClicked'");
    activity.rlAddBlacklist = Utils.castView(view, R.id.rl_info_add_blacklist, "field 'rlAddBlacklist'", RelativeLayout.class);
    addBlacklistRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_info_delete_message, "field 'rlDeleteMessage' and method 'onViewClicked'");
    activity.rlDeleteMessage = Utils.castView(view, R.id.rl_info_delete_message, "field 'rlDeleteMessage'", RelativeLayout.class);
    deleteMessageRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The group moderation rows (report, admin upgrade, set admin, prohibit speak, remove, remove
    // from blacklist) each forward clicks, and several have a companion TextView bound right after
    // them.
    view = Utils.findRequiredView(source, R.id.rl_info_group_report, "field 'rlGroupReport' and method 'onViewClicked'");
    activity.rlGroupReport = Utils.castView(view, R.id.rl_info_group_report, "field 'rlGroupReport'", RelativeLayout.class);
    groupReportRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_info_group_admin_upgrade, "field 'rlGroupAdminUpgrade' and method 'onViewClicked'");
    activity.rlGroupAdminUpgrade = Utils.castView(view, R.id.rl_info_group_admin_upgrade, "field 'rlGroupAdminUpgrade'", RelativeLayout.class);
    groupAdminUpgradeRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.tvGroupAdminUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_info_group_admin_upgrade, "field 'tvGroupAdminUpgrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_info_group_set_admin, "field 'rlGroupSetAdmin' and method 'onViewClicked'");
    activity.rlGroupSetAdmin = Utils.castView(view, R.id.rl_info_group_set_admin, "field 'rlGroupSetAdmin'", RelativeLayout.class);
    groupSetAdminRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.tvGroupSetAdmin = Utils.findRequiredViewAsType(source, R.id.tv_info_group_set_admin, "field 'tvGroupSetAdmin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_info_group_prohibit_speak, "field 'rlGroupProhibitSpeak' and method 'onViewClicked'");
    activity.rlGroupProhibitSpeak = Utils.castView(view, R.id.rl_info_group_prohibit_speak, "field 'rlGroupProhibitSpeak'", RelativeLayout.class);
    groupProhibitSpeakRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.tvGroupProhibitSpeak = Utils.findRequiredViewAsType(source, R.id.tv_info_group_prohibit_speak, "field 'tvGroupProhibitSpeak'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_info_group_remove, "field 'rlGroupRemove' and method 'onViewClicked'");
    activity.rlGroupRemove = Utils.castView(view, R.id.rl_info_group_remove, "field 'rlGroupRemove'", RelativeLayout.class);
    groupRemoveRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_info_remove_group_blacklist, "field 'rlRemoveGroupBlacklist' and method 'onViewClicked'");
    activity.rlRemoveGroupBlacklist = Utils.castView(view, R.id.rl_info_remove_group_blacklist, "field 'rlRemoveGroupBlacklist'", RelativeLayout.class);
    removeGroupBlacklistRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // Although its field name suggests a LinearLayout, this view is type-checked as
    // RelativeLayout, so the layout element must be one.
    activity.llUserBaseInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_base_info, "field 'llUserBaseInfo'", RelativeLayout.class);
    // The send-message area is likewise cast to RelativeLayout; a layout that used LinearLayout
    // for this id would fail the cast and abort binding.
    view = Utils.findRequiredView(source, R.id.ll_send_msg, "field 'llSendMsg' and method 'onViewClicked'");
    activity.llSendMsg = Utils.castView(view, R.id.ll_send_msg, "field 'llSendMsg'", RelativeLayout.class);
    sendMsgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The secure-chat icon and label are bound separately from their clickable container so their
    // look can be changed without touching the click target.
    activity.ivInitiateSecureChat = Utils.findRequiredViewAsType(source, R.id.iv_initiate_secure_chat, "field 'ivInitiateSecureChat'", ImageView.class);
    activity.tvInitiateSecureChat = Utils.findRequiredViewAsType(source, R.id.tv_initiate_secure_chat, "field 'tvInitiateSecureChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_initiate_secure_chat, "field 'llInitiateSecureChat' and method 'onViewClicked'");
    activity.llInitiateSecureChat = Utils.castView(view, R.id.ll_initiate_secure_chat, "field 'llInitiateSecureChat'", RelativeLayout.class);
    initiateSecureChatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The call area is clickable but has no separately bound icon or label.
    view = Utils.findRequiredView(source, R.id.ll_initiate_call, "field 'llInitiateCall' and method 'onViewClicked'");
    activity.llInitiateCall = Utils.castView(view, R.id.ll_initiate_call, "field 'llInitiateCall'", RelativeLayout.class);
    initiateCallLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The add-contact icon and text are display-only, and the llAddContact container below carries
    // the click.
    activity.ivAddContact = Utils.findRequiredViewAsType(source, R.id.iv_add_contact, "field 'ivAddContact'", ImageView.class);
    activity.tvAddContact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'tvAddContact'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_contact, "field 'llAddContact' and method 'onViewClicked'");
    activity.llAddContact = Utils.castView(view, R.id.ll_add_contact, "field 'llAddContact'", RelativeLayout.class);
    addContactLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The top icon container is the one view here type-checked as LinearLayout apart from the
    // remark row.
    activity.llTopIcon = Utils.findRequiredViewAsType(source, R.id.ll_top_icon, "field 'llTopIcon'", LinearLayout.class);
    activity.tvAddBlacklist = Utils.findRequiredViewAsType(source, R.id.tv_info_add_blacklist, "field 'tvAddBlacklist'", TextView.class);
    activity.tvInfoSignatureTitle = Utils.findRequiredViewAsType(source, R.id.tv_info_signature_title, "field 'tvInfoSignatureTitle'", TextView.class);
    // The share-contact row is the last clickable view set up; its private copy is the last one
    // detached in unbind.
    view = Utils.findRequiredView(source, R.id.rl_info_share_contact, "field 'rlShareContact' and method 'onViewClicked'");
    activity.rlShareContact = Utils.castView(view, R.id.rl_info_share_contact, "field 'rlShareContact'", RelativeLayout.class);
    shareContactRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.tvShareContact = Utils.findRequiredViewAsType(source, R.id.tv_info_share_contact, "field 'tvShareContact'", TextView.class);
    // Every lookup is required, so if any id is missing or mistyped the constructor throws partway
    // through, leaving the earlier fields assigned and their listeners attached.
    activity.vFourth = Utils.findRequiredView(source, R.id.v_info_fourth, "field 'vFourth'");
  }

  /**
   * Releases all bindings; it must be called at most once, and after it returns the activity's
   * bound fields are all null.
   */
  @Override
  public void unbind() {
    // The field is read into a local first so the activity can still be reached after
    // this.activity is cleared below.
    NewUserDetailBaseActivity activity = this.activity;
    // A null target means unbind already ran, so a second call fails at once instead of calling
    // setOnClickListener on private fields that are already null.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before any other work, so the binder drops its reference to the
    // activity even though the steps below still use the local copy.
    this.activity = null;

    // Every field the constructor assigned in the activity, clickable or display-only, is set back
    // to null, so the activity no longer holds the views after unbinding.
    activity.ivAvatar = null;
    activity.tvRemark = null;
    activity.tvNickname = null;
    activity.tvStatus = null;
    activity.ivChangeRemark = null;
    activity.rlRemark = null;
    activity.tvSignature = null;
    activity.rlSignature = null;
    activity.tvNicknameOfGroup = null;
    activity.rlNicknameOfGroup = null;
    activity.tvUserid = null;
    activity.rlUserid = null;
    activity.tvUsernameText = null;
    activity.tvUsername = null;
    activity.rlUsername = null;
    activity.rlShareTaPersonalCard = null;
    activity.ivCertification = null;
    activity.rlCertification = null;
    activity.tvBotIntroductionText = null;
    activity.tvBotIntroduction = null;
    activity.rlBotIntroduction = null;
    activity.rlChatFile = null;
    activity.rlSearchMessage = null;
    activity.ivMessageNotificationArrow = null;
    activity.tvMessageNotification = null;
    activity.rlMessageNotification = null;
    activity.rlCommonSendMsg = null;
    activity.rlSendSecuredChat = null;
    activity.rlCreateGroupChat = null;
    activity.ivSecuredKeyGo = null;
    activity.rlSecuredKey = null;
    activity.btnAddFriends = null;
    activity.vFirst = null;
    activity.vSecond = null;
    activity.vThird = null;
    activity.rlChatBackground = null;
    activity.rlTopMost = null;
    activity.sbTopMost = null;
    activity.rlAddBlacklist = null;
    activity.rlDeleteMessage = null;
    activity.rlGroupReport = null;
    activity.rlGroupAdminUpgrade = null;
    activity.tvGroupAdminUpgrade = null;
    activity.rlGroupSetAdmin = null;
    activity.tvGroupSetAdmin = null;
    activity.rlGroupProhibitSpeak = null;
    activity.tvGroupProhibitSpeak = null;
    activity.rlGroupRemove = null;
    activity.rlRemoveGroupBlacklist = null;
    activity.llUserBaseInfo = null;
    activity.llSendMsg = null;
    activity.ivInitiateSecureChat = null;
    activity.tvInitiateSecureChat = null;
    activity.llInitiateSecureChat = null;
    activity.llInitiateCall = null;
    activity.ivAddContact = null;
    activity.tvAddContact = null;
    activity.llAddContact = null;
    activity.llTopIcon = null;
    activity.tvAddBlacklist = null;
    activity.tvInfoSignatureTitle = null;
    activity.rlShareContact = null;
    activity.tvShareContact = null;
    activity.vFourth = null;

    // Each listener captured the activity, so clearing it stops the view from keeping the activity
    // reachable and from forwarding a late click to an activity whose fields are now null.
    avatarView.setOnClickListener(null);
    // The private reference is dropped only after its listener is removed, which is why this pair
    // of steps stays in this order for every tracked view.
    avatarView = null;
    remarkRowView.setOnClickListener(null);
    remarkRowView = null;
    sharePersonalCardRowView.setOnClickListener(null);
    sharePersonalCardRowView = null;
    chatFileRowView.setOnClickListener(null);
    chatFileRowView = null;
    searchMessageRowView.setOnClickListener(null);
    searchMessageRowView = null;
    messageNotificationRowView.setOnClickListener(null);
    messageNotificationRowView = null;
    commonSendMsgRowView.setOnClickListener(null);
    commonSendMsgRowView = null;
    sendSecuredChatRowView.setOnClickListener(null);
    sendSecuredChatRowView = null;
    createGroupChatRowView.setOnClickListener(null);
    createGroupChatRowView = null;
    securedKeyRowView.setOnClickListener(null);
    securedKeyRowView = null;
    addFriendsButtonView.setOnClickListener(null);
    addFriendsButtonView = null;
    chatBackgroundRowView.setOnClickListener(null);
    chatBackgroundRowView = null;
    topMostRowView.setOnClickListener(null);
    topMostRowView = null;
    addBlacklistRowView.setOnClickListener(null);
    addBlacklistRowView = null;
    deleteMessageRowView.setOnClickListener(null);
    deleteMessageRowView = null;
    groupReportRowView.setOnClickListener(null);
    groupReportRowView = null;
    groupAdminUpgradeRowView.setOnClickListener(null);
    groupAdminUpgradeRowView = null;
    groupSetAdminRowView.setOnClickListener(null);
    groupSetAdminRowView = null;
    groupProhibitSpeakRowView.setOnClickListener(null);
    groupProhibitSpeakRowView = null;
    groupRemoveRowView.setOnClickListener(null);
    groupRemoveRowView = null;
    removeGroupBlacklistRowView.setOnClickListener(null);
    removeGroupBlacklistRowView = null;
    sendMsgLayoutView.setOnClickListener(null);
    sendMsgLayoutView = null;
    initiateSecureChatLayoutView.setOnClickListener(null);
    initiateSecureChatLayoutView = null;
    initiateCallLayoutView.setOnClickListener(null);
    initiateCallLayoutView = null;
    addContactLayoutView.setOnClickListener(null);
    addContactLayoutView = null;
    // The last tracked view is handled the same way; after this the binder holds no views and no
    // activity.
    shareContactRowView.setOnClickListener(null);
    shareContactRowView = null;
  }
}
