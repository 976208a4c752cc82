/*
 * Connects the views of the notification settings layout to SetMsgNotificationActivity's fields
 * through ButterKnife, and releases them again. The constructor looks up each id in the source
 * view and writes the cast view straight into the target's field, so those fields must not be
 * private. unbind reverses this once: it drops its own reference to the target and then nulls each
 * field, so the activity holds no views after the call.
 */
package com.dorlavo.im.setting.myself.msgsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

/**
 * Binds each field to its required view; a missing id or wrong type fails in the constructor.
 */
public class SetMsgNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as spent.
   */
  private SetMsgNotificationActivity target;

  /**
   * source is the view tree searched for each id; target receives the found views and is kept for
   * unbind.
   */
  public SetMsgNotificationActivity_ViewBinding(SetMsgNotificationActivity target, View source) {
    this.target = target;

    // The quoted text names the field in ButterKnife's exception message, so a failing lookup can
    // be traced back to the field it was meant for.
    target.sbAllNotice = Utils.findRequiredViewAsType(source, R.id.sb_all_notice, "field 'sbAllNotice'", Switch.class);
    target.rlNoDisturbing = Utils.findRequiredViewAsType(source, R.id.rl_no_disturbing, "field 'rlNoDisturbing'", RelativeLayout.class);
    target.rlResetMsgNoticeSet = Utils.findRequiredViewAsType(source, R.id.rl_reset_msg_notice_set, "field 'rlResetMsgNoticeSet'", RelativeLayout.class);
    target.sbVoice = Utils.findRequiredViewAsType(source, R.id.sb_voice, "field 'sbVoice'", Switch.class);
    target.sbShake = Utils.findRequiredViewAsType(source, R.id.sb_shake, "field 'sbShake'", Switch.class);
    target.sbAcceptShock = Utils.findRequiredViewAsType(source, R.id.sb_accept_shock, "field 'sbAcceptShock'", Switch.class);
    target.sbContactJoinAlert = Utils.findRequiredViewAsType(source, R.id.sb_contact_join_alert, "field 'sbContactJoinAlert'", Switch.class);
    target.sbGroupChatNotice = Utils.findRequiredViewAsType(source, R.id.sb_group_chat_notice, "field 'sbGroupChatNotice'", Switch.class);
    target.sbPersonalChatNotice = Utils.findRequiredViewAsType(source, R.id.sb_personal_chat_notice, "field 'sbPersonalChatNotice'", Switch.class);
    target.sbPersonalChatNoticeSubShowDetails = Utils.findRequiredViewAsType(source, R.id.sb_personal_chat_notice_sub_show_details, "field 'sbPersonalChatNoticeSubShowDetails'", Switch.class);
    target.sbGroupChatNoticeSubShowDetails = Utils.findRequiredViewAsType(source, R.id.sb_group_chat_notice_sub_show_details, "field 'sbGroupChatNoticeSubShowDetails'", Switch.class);
    target.rlPersonalChatNoticeSubShowDetails = Utils.findRequiredViewAsType(source, R.id.rl_personal_chat_notice_sub_show_details, "field 'rlPersonalChatNoticeSubShowDetails'", RelativeLayout.class);
    target.rlGroupChatNoticeSubShowDetails = Utils.findRequiredViewAsType(source, R.id.rl_group_chat_notice_sub_show_details, "field 'rlGroupChatNoticeSubShowDetails'", RelativeLayout.class);
    target.rlPersonalChatNotice = Utils.findRequiredViewAsType(source, R.id.rl_personal_chat_notice, "field 'rlPersonalChatNotice'", RelativeLayout.class);
    target.rlGroupChatNotice = Utils.findRequiredViewAsType(source, R.id.rl_group_chat_notice, "field 'rlGroupChatNotice'", RelativeLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvNotificationAuthority = Utils.findRequiredViewAsType(source, R.id.tv_notification_authority, "field 'tvNotificationAuthority'", TextView.class);
    target.tvSelfStartGuide = Utils.findRequiredViewAsType(source, R.id.tv_self_start_guide, "field 'tvSelfStartGuide'", TextView.class);
    target.llSetMsgNotification = Utils.findRequiredViewAsType(source, R.id.ll_set_msg_notification, "field 'llSetMsgNotification'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first so the instance field can be cleared before the target's fields are
    // touched.
    SetMsgNotificationActivity target = this.target;
    // Calling unbind twice throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the views be collected even while the activity object is still
    // referenced. After this the activity must not use any of these fields without binding again.
    target.sbAllNotice = null;
    target.rlNoDisturbing = null;
    target.rlResetMsgNoticeSet = null;
    target.sbVoice = null;
    target.sbShake = null;
    target.sbAcceptShock = null;
    target.sbContactJoinAlert = null;
    target.sbGroupChatNotice = null;
    target.sbPersonalChatNotice = null;
    target.sbPersonalChatNoticeSubShowDetails = null;
    target.sbGroupChatNoticeSubShowDetails = null;
    target.rlPersonalChatNoticeSubShowDetails = null;
    target.rlGroupChatNoticeSubShowDetails = null;
    target.rlPersonalChatNotice = null;
    target.rlGroupChatNotice = null;
    target.tvTime = null;
    target.tvNotificationAuthority = null;
    target.tvSelfStartGuide = null;
    target.llSetMsgNotification = null;
  }
}
