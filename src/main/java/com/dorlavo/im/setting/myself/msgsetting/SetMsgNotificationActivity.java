/*
 * Shows and edits the user's message notification settings: a master switch, sound, vibration,
 * accept-vibration and new-contact switches, private and group chat switches each with a
 * show-details sub switch, a quiet period row and a reset action. Initial switch states are read
 * from the NotifySettings object held by ChatHistoryStore. A change on a switch with a listener
 * goes through onCheckedChanged to a save method that sends one request through RequestDispatcher
 * and, on failure, restores the switch from that store and shows the error. Every response is
 * moved to the UI thread with ThreadUtils.runOnUiThread and is ignored once
 * isFinishingOrDestroyed() is true. When the master switch is saved, the other switches are set in
 * bulk with their listeners detached, so no per-switch save is sent for them.
 */
package com.dorlavo.im.setting.myself.msgsetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SettingKey;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.f.o.a.b.b.b.entity.ContactSet;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.takemedia.permission.NotificationPermissionChecker;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Serves as its own click listener for the quiet period and reset rows and as its own
 * checked-change listener for every switch, so both callbacks dispatch on the view id.
 */
public class SetMsgNotificationActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.sb_all_notice)
    Switch sbAllNotice;
    @BindView(R.id.rl_no_disturbing)
    RelativeLayout rlNoDisturbing;
    @BindView(R.id.rl_reset_msg_notice_set)
    RelativeLayout rlResetMsgNoticeSet;
    @BindView(R.id.sb_voice)
    Switch sbVoice;
    @BindView(R.id.sb_shake)
    Switch sbShake;
    @BindView(R.id.sb_accept_shock)
    Switch sbAcceptShock;
    @BindView(R.id.sb_contact_join_alert)
    Switch sbContactJoinAlert;
    @BindView(R.id.sb_group_chat_notice)
    Switch sbGroupChatNotice;
    @BindView(R.id.sb_personal_chat_notice)
    Switch sbPersonalChatNotice;
    @BindView(R.id.sb_personal_chat_notice_sub_show_details)
    Switch sbPersonalChatNoticeSubShowDetails;
    @BindView(R.id.sb_group_chat_notice_sub_show_details)
    Switch sbGroupChatNoticeSubShowDetails;
    @BindView(R.id.rl_personal_chat_notice_sub_show_details)
    RelativeLayout rlPersonalChatNoticeSubShowDetails;
    @BindView(R.id.rl_group_chat_notice_sub_show_details)
    RelativeLayout rlGroupChatNoticeSubShowDetails;
    @BindView(R.id.rl_personal_chat_notice)
    RelativeLayout rlPersonalChatNotice;
    @BindView(R.id.rl_group_chat_notice)
    RelativeLayout rlGroupChatNotice;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_notification_authority)
    TextView tvNotificationAuthority;
    @BindView(R.id.tv_self_start_guide)
    TextView tvSelfStartGuide;
    @BindView(R.id.ll_set_msg_notification)
    LinearLayout llSetMsgNotification;
    /**
     * Created on the first call to showResetDialog and reused after that; each call sets its
     * title, text and buttons again.
     */
    public CommonDialog dialog; //设置对话框
    /**
     * These four flags hold the state last decoded from the stored DetailDisplayMode by the two
     * refresh methods; the delayed visibility updates read them when they run, not when they are
     * posted.
     */
    boolean personalNoticeOn;
    boolean personalDetailsOn;
    boolean groupNoticeOn;
    boolean groupDetailsOn;

    /**
     * Plain launch intent with no extras; the screen reads everything it shows from
     * ChatHistoryStore.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, SetMsgNotificationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_msg_notification_voice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the system settings screen after granting or
        // revoking the permission updates the label and the visible block.
        refreshNotificationAuthority();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the stored settings into the switches; the views are used here, so they must be
        // bound before initData runs.
        showNotificationSettings();
    }

    @Override
    protected void onViewsReady() {
        // Besides first setup, applyAllNoticeState calls this again to reattach the listeners it
        // removed, so any listener registered here comes back after a bulk update.
        super.onViewsReady();
        tvSelfStartGuide.setOnClickListener(this);
        sbAllNotice.setOnCheckedChangeListener(this);
        sbVoice.setOnCheckedChangeListener(this);
        sbShake.setOnCheckedChangeListener(this);
        sbContactJoinAlert.setOnCheckedChangeListener(this);
        sbPersonalChatNotice.setOnCheckedChangeListener(this);
        sbPersonalChatNoticeSubShowDetails.setOnCheckedChangeListener(this);
        sbGroupChatNotice.setOnCheckedChangeListener(this);
        sbAcceptShock.setOnCheckedChangeListener(this);
        sbGroupChatNoticeSubShowDetails.setOnCheckedChangeListener(this);
        rlNoDisturbing.setOnClickListener(this);
        rlResetMsgNoticeSet.setOnClickListener(this);
    }

    /**
     * 读取本地通知设置并刷新各开关状态
     */
    protected void showNotificationSettings() {
        // Each value is read from the ChatHistoryStore singleton, cast to NotifySettings, so this
        // shows whatever that store holds locally at this moment.
        boolean isNotificationEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isNotificationEnabled();
        boolean isContactJoinAlertEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isNewContactNotificationEnabled();
        boolean isAcceptShockEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isAcceptVibrationEnabled();
        boolean isVoiceEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isSoundNotificationEnabled();
        boolean isShakeEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isVibrateNotificationEnabled();

        sbAllNotice.setChecked(isNotificationEnabled);
        sbAcceptShock.setChecked(isAcceptShockEnabled);
        sbContactJoinAlert.setChecked(isContactJoinAlertEnabled);
        sbVoice.setChecked(isVoiceEnabled);
        sbShake.setChecked(isShakeEnabled);

        // Private and group chat each decode one DetailDisplayMode into a pair of switches, so
        // they are handled by their own methods instead of the direct setChecked calls above.
        refreshPersonalNoticeState();
        refreshGroupNoticeState();

        // With the master switch off, all eight dependent switches are disabled and the quiet
        // period row is made unclickable.
        setSwitchesEnabled(isNotificationEnabled);
        updateQuietPeriodText(isNotificationEnabled);
    }

    /**
     * 更新免打扰时间文本
     *
     * @param isNotificationEnabled 通知是否启用
     */
    private void updateQuietPeriodText(final boolean isNotificationEnabled) {
        // Runs after a 300 ms delay, and the settings are read inside the runnable, so the text
        // reflects the store at run time rather than at the moment of the call.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNotificationEnabled) {
                    rlNoDisturbing.setClickable(true);
                    if (!((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isQuietPeriodEnabled()) {
                        //关闭免打扰
                        tvTime.setText(getString(R.string.close));
                    } else {
                        int startHour = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getQuietPeriod().getStartTime().getHour();
                        int startMinute = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getQuietPeriod().getStartTime().getMinute();
                        int endHour = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getQuietPeriod().getEndTime().getHour();
                        int endMinute = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getQuietPeriod().getEndTime().getMinute();
                        // Zero-padded 24-hour fields; for example a start of 22:05 and an end of
                        // 7:00 produce "22:05 -- 07:00".
                        String timeText = String.format(Locale.getDefault(), "%02d:%02d -- %02d:%02d", startHour, startMinute, endHour, endMinute);
                        tvTime.setText(timeText);
                    }
                } else {
                    tvTime.setText(getString(R.string.close));
                    // With notifications off the row shows the closed text and ignores taps, so
                    // the quiet period screen cannot be opened.
                    rlNoDisturbing.setClickable(false);
                }
            }
        }, 300);

    }


    private void refreshGroupNoticeState(){
        // DISABLED turns the notice switch off but leaves details checked; ENABLED checks both;
        // DO_NOT_SHOW_DETAILS checks the notice and unchecks details. For example, a stored
        // DO_NOT_SHOW_DETAILS gives groupNoticeOn true and groupDetailsOn false.
        switch (((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getGroupChatNotifySetting()){
            case DISABLED:
                groupNoticeOn = false;
                groupDetailsOn = true;
                break;
            case ENABLED:
                groupNoticeOn = true;
                groupDetailsOn = true;
                break;
            case DO_NOT_SHOW_DETAILS:
                groupNoticeOn = true;
                groupDetailsOn = false;
                break;
        }
        sbGroupChatNotice.setChecked(groupNoticeOn);
        sbGroupChatNoticeSubShowDetails.setChecked(groupDetailsOn);
        // After 200 ms the details row is shown and enabled only when the notice flag is on, using
        // the field value at that time.
        ThreadUtils.postDelayed(()->{
            updateGroupDetailsVisibility(groupNoticeOn);
        }, 200);
    }

    private void refreshPersonalNoticeState(){
        // Same mapping as the group method, applied to the private chat setting and the personal
        // switches.
        switch (((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getPrivateChatNotifySetting()){
            case DISABLED:
                personalNoticeOn = false;
                personalDetailsOn = true;
                break;
            case ENABLED:
                personalNoticeOn = true;
                personalDetailsOn = true;
                break;
            case DO_NOT_SHOW_DETAILS:
                personalNoticeOn = true;
                personalDetailsOn = false;
                break;
        }
        sbPersonalChatNotice.setChecked(personalNoticeOn);
        sbPersonalChatNoticeSubShowDetails.setChecked(personalDetailsOn);

        // Shows or hides the personal details row after 200 ms, based on personalNoticeOn as it is
        // then.
        ThreadUtils.postDelayed(()->{
            updatePersonalDetailsVisibility(personalNoticeOn);
        }, 200);
    }


    /**
     * Detaches the eight dependent switches so setChecked calls on them send no requests; the
     * master switch keeps its listener and the two rows keep their click listeners.
     */
    private void removeSwitchListeners(){
        sbVoice.setOnCheckedChangeListener(null);
        sbShake.setOnCheckedChangeListener(null);
        sbAcceptShock.setOnCheckedChangeListener(null);
        sbContactJoinAlert.setOnCheckedChangeListener(null);
        sbPersonalChatNotice.setOnCheckedChangeListener(null);
        sbPersonalChatNoticeSubShowDetails.setOnCheckedChangeListener(null);
        sbGroupChatNotice.setOnCheckedChangeListener(null);
        sbGroupChatNoticeSubShowDetails.setOnCheckedChangeListener(null);
    }

    /**
     * 刷新通知权限显示
     */
    private void refreshNotificationAuthority() {
        ChatCacheManager cacheManager = ChatCacheManager.getInstance();
        // The permission check is posted through ChatCacheManager, and only the view updates are
        // sent back with ThreadUtils.runOnUiThread.
        cacheManager.postImmediately(()-> {
            final boolean isEnable = NotificationPermissionChecker.hasNotificationPermission(SetMsgNotificationActivity.this);
            ThreadUtils.runOnUiThread(() -> {
                // Without permission the whole settings block is hidden and only the guide text is
                // shown; with permission the reverse.
                if (!isEnable) {
                    tvNotificationAuthority.setText(R.string.closed);
                    llSetMsgNotification.setVisibility(View.GONE);
                    tvSelfStartGuide.setVisibility(View.VISIBLE);
                } else {
                    tvNotificationAuthority.setText(R.string.had_opened);
                    llSetMsgNotification.setVisibility(View.VISIBLE);
                    tvSelfStartGuide.setVisibility(View.GONE);
                }
            });
        });
    }


    @Override
    public void gotoActivityForResult(Intent intent, int requestCode) {
        // Every screen opened for a result from here uses the same right-to-left slide transition.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.set_msg_notification_title);
    }

    /**
     * 根据总开关状态设置其他开关可用性
     */
    private void setSwitchesEnabled(boolean enabled) {
        // The master switch itself is not in this list, so it stays usable to turn everything back
        // on.
        sbVoice.setEnabled(enabled);
        sbShake.setEnabled(enabled);
        sbAcceptShock.setEnabled(enabled);
        sbContactJoinAlert.setEnabled(enabled);
        sbPersonalChatNotice.setEnabled(enabled);
        sbPersonalChatNoticeSubShowDetails.setEnabled(enabled);
        sbGroupChatNoticeSubShowDetails.setEnabled(enabled);
        sbGroupChatNotice.setEnabled(enabled);
    }

    /**
     * 更新群聊详情显示
     *
     * @param visible 是否可见
     */
    private void updateGroupDetailsVisibility(boolean visible) {
        // Enables the sub switch and shows its row together, so a hidden details switch is also
        // disabled.
        sbGroupChatNoticeSubShowDetails.setEnabled(visible);
        rlGroupChatNoticeSubShowDetails.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新私聊详情显示
     *
     * @param visible 是否可见
     */
    private void updatePersonalDetailsVisibility(boolean visible) {
        // Private chat counterpart of the group method above, with the same visible-and-enabled
        // pairing.
        sbPersonalChatNoticeSubShowDetails.setEnabled(visible);
        rlPersonalChatNoticeSubShowDetails.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Request code 1 is the value onActivityResult checks to pick up the quiet period text.
        switch (v.getId()) {
            case R.id.rl_no_disturbing:
                //免打扰时间
                intent = new Intent(getActivityContext(), SetQuietPeriodActivity.class);
                gotoActivityForResult(intent, 1);
                break;
            case R.id.rl_reset_msg_notice_set:
                //还原设置
                showResetDialog();
                break;

        }
    }

    /**
     * 显示重置设置确认对话框
     */
    private void showResetDialog() {
        // Reusing the one instance keeps repeated taps from stacking several dialogs.
        if (dialog == null) {
            dialog = new CommonDialog(this);
        }
        dialog.setCancelable(false);
        // Color value 0 is fully transparent in Android, so only the dialog's own layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setTitle(getString(R.string.set_msg_notification_title));
        dialog.setContentText(getString(R.string.reset_msg_setting_hints));
        // Confirming starts the reset request; this listener itself does not dismiss the dialog.
        dialog.setPositiveButton(getString(R.string.reset), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                resetMsgSettings();
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new CommonDialog.CancelListener() {
            @Override
            public void onCancel(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 保存单聊通知设置
     */
    private void savePersonalChatNotice() {
        final boolean isEnabled = sbPersonalChatNotice.isChecked();
        // The details switch only matters while the notice switch is checked. For example, notice
        // on with details off sends DO_NOT_SHOW_DETAILS, while notice off sends DISABLED whatever
        // the details switch shows.
        DetailDisplayMode mode = isEnabled ? (
                sbPersonalChatNoticeSubShowDetails.isChecked() ? DetailDisplayMode.ENABLED : DetailDisplayMode.DO_NOT_SHOW_DETAILS
        ) : DetailDisplayMode.DISABLED;

        RequestDispatcher.getInstance().setPrivateChatNotificationSetting(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The UI is touched only when isFinishingOrDestroyed() returns false, which is the
                        // same guard used by every response handler here.
                        if (!isFinishingOrDestroyed()) {
                            // The permission label is refreshed on every response that passes the
                            // guard, whether it succeeded or failed.
                            refreshNotificationAuthority();
                            if (response.isSuccess()) {
                                // On success the details row follows the value that was sent,
                                // captured in isEnabled before the request.
                                updatePersonalDetailsVisibility(isEnabled);
                            } else {
                                // On failure both personal switches are rebuilt from the stored
                                // setting, undoing the user's change, and the error text is shown.
                                refreshPersonalNoticeState();
                                showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, response));
                            }
                        }
                    }
                });
            }
        }, mode);
    }

    /**
     * 保存单聊详情显示设置
     */
    private void savePersonalChatDetails() {
        final boolean isEnabled = sbPersonalChatNoticeSubShowDetails.isChecked();
        // Only ENABLED or DO_NOT_SHOW_DETAILS can be sent from here, because this method never
        // looks at the notice switch.
        DetailDisplayMode mode = isEnabled ? DetailDisplayMode.ENABLED : DetailDisplayMode.DO_NOT_SHOW_DETAILS;
        RequestDispatcher.getInstance().setPrivateChatNotificationSetting(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs no UI work since the switch already shows the new value;
                        // only a failure rolls the pair back from the store.
                        if (!isFinishingOrDestroyed() && !response.isSuccess()) {
                            refreshPersonalNoticeState();
                            showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, response));
                        }
                    }
                });
            }
        }, mode);
    }

    /**
     * 保存群聊通知设置
     */
    private void saveGroupChatNotice() {
        final boolean isEnabled = sbGroupChatNotice.isChecked();
        // Same derivation as the private chat version, using the group switches.
        DetailDisplayMode mode = isEnabled ? (
                sbGroupChatNoticeSubShowDetails.isChecked() ? DetailDisplayMode.ENABLED : DetailDisplayMode.DO_NOT_SHOW_DETAILS
        ) : DetailDisplayMode.DISABLED;

        RequestDispatcher.getInstance().setGroupChatNotificationSetting(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishingOrDestroyed()) {
                            // As in the private chat handler, the permission label is refreshed on
                            // every response that passes the guard.
                            refreshNotificationAuthority();
                            if (response.isSuccess()) {
                                // On success the group details row is shown or hidden to match the
                                // sent value.
                                updateGroupDetailsVisibility(isEnabled);
                            } else {
                                // On failure both group switches are restored from the stored
                                // setting.
                                refreshGroupNoticeState();
                                showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, response));
                            }
                        }
                    }
                });
            }
        }, mode);
    }

    /**
     * 保存群聊详情显示设置
     */
    private void saveGroupChatDetails() {
        final boolean isEnabled = sbGroupChatNoticeSubShowDetails.isChecked();
        // The group notice switch is not consulted, so this sends ENABLED or DO_NOT_SHOW_DETAILS
        // only.
        DetailDisplayMode mode = isEnabled ? DetailDisplayMode.ENABLED : DetailDisplayMode.DO_NOT_SHOW_DETAILS;
        RequestDispatcher.getInstance().setGroupChatNotificationSetting(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only failures change anything here: the group pair is restored and the
                        // error text is shown.
                        if (!isFinishingOrDestroyed()) {
                            if (!response.isSuccess()) {
                                refreshGroupNoticeState();
                                showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, response));
                            }
                        }
                    }
                });
            }
        }, mode);
    }

    /**
     * 处理免打扰时间设置结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the quiet period screen, launched with code 1, is handled, and only when it
        // returned RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The returned "time_str" extra replaces the row text after 1000 ms; the text
                    // comes from the returned intent, not from ChatHistoryStore.
                    tvTime.setText(data.getStringExtra("time_str"));
                }
            }, 1000);
        }
    }

    /**
     * 重置消息设置
     */
    private boolean resetMsgSettings() {
        // The loading dialog is hidden only in the response handler, and only under the
        // isFinishingOrDestroyed() guard.
        LoadingDialog.showLoading(getActivityContext());
        // These nine keys cover every value this screen shows; the set is the whole payload of the
        // reset request.
        Set<SettingKey> keys = new HashSet<>();
        keys.add(SettingKey.NOTIFICATION_ENABLED);
        keys.add(SettingKey.SOUND_NOTIFICATION_ENABLED);
        keys.add(SettingKey.VIBRATE_NOTIFICATION_ENABLED);
        keys.add(SettingKey.ACCEPT_VIBRATION_ENABLED);
        keys.add(SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED);
        keys.add(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING);
        keys.add(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING);
        keys.add(SettingKey.QUIET_PERIOD_START_TIME);
        keys.add(SettingKey.QUIET_PERIOD_END_TIME);

        // The key set is wrapped in a ContactSet, and that object is what the request carries.
        ContactSet resetSettings = new ContactSet(keys);
        MessageListener listener = new MessageListener() {
            @Override
            public void onMessage(final BaseMessage message) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is only hidden after this guard passes.
                        if (!isFinishingOrDestroyed()) {
                            LoadingDialog.hideLoading();
                            if (message.isSuccess()) {
                                // After a successful reset the switches and the quiet period text
                                // are reloaded from the store, so the screen shows the reset
                                // values.
                                showNotificationSettings();
                                ToastUtil.showToast(getActivityContext(), getString(R.string.reset_success));
                            } else {
                                // Result codes 1 and 5 get their own messages; any other result
                                // uses the shared error text from ResponseErrors.
                                switch (message.getResult()) {
                                    case 1:
                                        ToastUtil.showToast(SetMsgNotificationActivity.this, getString(R.string.reset_fail));
                                        break;
                                    case 5:
                                        ToastUtil.showToast(SetMsgNotificationActivity.this, getString(R.string.response_parameter_error));
                                        break;
                                    default:
                                        showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, message));
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        };
        // The reset goes out through AccountFacade rather than RequestDispatcher; the result
        // arrives on the listener above.
        AccountFacade.getService().startFetchLinks(listener, resetSettings);
        // True is returned on every path, as soon as the request has been handed off and before
        // any response.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Every case posts its save method through ChatCacheManager.postImmediately, and isChecked
        // is final so the runnable can capture it. Ids without a case are ignored.
        switch (buttonView.getId()) {
            case R.id.sb_all_notice: {
                ChatCacheManager cacheManager = ChatCacheManager.getInstance();
                // The master switch carries its new value into saveAllNotice; the chat switches
                // below read their switches inside the save methods instead.
                cacheManager.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        saveAllNotice(isChecked);
                    }
                });
            }
            break;

            case R.id.sb_contact_join_alert: {
                ChatCacheManager cacheManager = ChatCacheManager.getInstance();
                cacheManager.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        saveContactJoinAlert(isChecked);
                    }
                });
            }
            break;

            case R.id.sb_voice: {
                ChatCacheManager cacheManager = ChatCacheManager.getInstance();
                cacheManager.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        saveVoiceSetting(isChecked);
                    }
                });
            }
            break;

            case R.id.sb_shake: {
                ChatCacheManager cacheManager = ChatCacheManager.getInstance();
                cacheManager.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        saveShakeSetting(isChecked);
                    }
                });
            }
            break;

            case R.id.sb_accept_shock: {
                ChatCacheManager cacheManager = ChatCacheManager.getInstance();
                cacheManager.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        saveAcceptShock(isChecked);
                    }
                });
            }
            break;
            // The chat cases pass no value, because their save methods build a DetailDisplayMode
            // from the current state of both related switches.
            case R.id.sb_personal_chat_notice: {
                ChatCacheManager cacheManager = ChatCacheManager.getInstance();
                cacheManager.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        savePersonalChatNotice();
                    }
                });
            }
            break;
            case R.id.sb_personal_chat_notice_sub_show_details: {
                ChatCacheManager cacheManager = ChatCacheManager.getInstance();
                cacheManager.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        savePersonalChatDetails();
                    }
                });
            }
            break;
            case R.id.sb_group_chat_notice: {
                ChatCacheManager cacheManager = ChatCacheManager.getInstance();
                cacheManager.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        saveGroupChatNotice();
                    }
                });
            }
            break;
            case R.id.sb_group_chat_notice_sub_show_details: {
                ChatCacheManager cacheManager = ChatCacheManager.getInstance();
                cacheManager.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        saveGroupChatDetails();
                    }
                });
            }
            break;

        }
    }

    private void saveShakeSetting(final boolean isShakeEnable) {
        // Sends the new vibration flag; the switch already shows it, so only a failure needs
        // handling.
        RequestDispatcher.getInstance().setVibrateNotificationEnabled(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishingOrDestroyed()) {
                            if (!response.isSuccess()) {
                                // On failure the switch is set back to the stored vibration flag
                                // and the error is shown.
                                sbShake.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isVibrateNotificationEnabled());
                                showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, response));
                            }
                        }
                    }
                });
            }
        }, isShakeEnable);
    }

    private void saveContactJoinAlert(final boolean isContactJoinAlertEnabled) {
        RequestDispatcher.getInstance().setNewContactNotificationEnabled(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishingOrDestroyed()) {
                            if (!response.isSuccess()) {
                                // On failure the new-contact switch is set back to the stored
                                // value and the error is shown.
                                sbContactJoinAlert.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isNewContactNotificationEnabled());
                                showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, response));
                            }
                        }
                    }
                });
            }
        }, isContactJoinAlertEnabled);
    }

    private void saveAcceptShock(final boolean isAcceptShockEnable) {
        RequestDispatcher.getInstance().setAcceptVibrationEnabled(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishingOrDestroyed()) {
                            // Unlike the sound and vibration handlers, this one also refreshes the
                            // permission label on every response that passes the guard.
                            refreshNotificationAuthority();
                            if (!response.isSuccess()) {
                                // On failure the switch is set back to the stored accept-vibration
                                // flag.
                                sbAcceptShock.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isAcceptVibrationEnabled());
                                showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, response));
                            }
                        }
                    }
                });
            }
        }, isAcceptShockEnable);
    }

    private void saveVoiceSetting(final boolean isVoiceEnable) {
        RequestDispatcher.getInstance().setSoundNotificationEnabled(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishingOrDestroyed()) {
                            if (!response.isSuccess()) {
                                // On failure the sound switch is restored from the store and the
                                // error is shown.
                                sbVoice.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isSoundNotificationEnabled());
                                showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, response));
                            }
                        }
                    }
                });
            }
        }, isVoiceEnable);
    }

    private void saveAllNotice(final boolean isNotificationEnabled) {
        // Sends the master notification flag; the dependent switches are changed only after the
        // server confirms.
        RequestDispatcher.getInstance().buildDisplayRequest(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishingOrDestroyed()) {
                            if (response.isSuccess()) {
                                // On success the dependent switches are enabled or disabled, set
                                // to the same value, and the quiet period text is updated to
                                // match.
                                setSwitchesEnabled(isNotificationEnabled);
                                applyAllNoticeState(isNotificationEnabled);
                                updateQuietPeriodText(isNotificationEnabled);
                            } else {
                                // On failure the master switch and the quiet period text are
                                // restored from the stored flag.
                                sbAllNotice.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isNotificationEnabled());
                                updateQuietPeriodText(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isNotificationEnabled());
                                showToast(ResponseErrors.getErrorMessage(SetMsgNotificationActivity.this, response));
                            }
                        }
                    }
                });
            }
        }, isNotificationEnabled);
    }

    /**
     * 先移除监听，避免批量修改开关时触发保存，最后重新注册监听
     */
    private void applyAllNoticeState(boolean isEnabled){
        // Listeners must be removed before the setChecked calls below, or each change would send
        // its own save request.
        removeSwitchListeners();
        sbVoice.setChecked(isEnabled);
        sbShake.setChecked(isEnabled);
        sbAcceptShock.setChecked(isEnabled);
        sbContactJoinAlert.setChecked(isEnabled);
        sbPersonalChatNotice.setChecked(isEnabled);
        // The details rows follow the notice switches directly here, with no delay; the details
        // switches themselves keep their checked state.
        updatePersonalDetailsVisibility(isEnabled);
        sbGroupChatNotice.setChecked(isEnabled);
        updateGroupDetailsVisibility(isEnabled);
        // Reattaches every listener; if this call were skipped, later user changes on these
        // switches would not be saved.
        onViewsReady();
    }
}
