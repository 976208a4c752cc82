/*
 * Shows the privacy and security settings screen. It reads the current settings from the
 * ChatHistoryStore singleton, shows them as status texts and a hide-user-id switch, and opens a
 * sub-screen for each row tapped. Status texts are reread in onResume, so values changed on a
 * sub-screen appear on return. The switch and account deletion send requests through
 * RequestDispatcher and report failures as toasts. The bind-password row checks the bound email
 * before choosing between BindPwdActivity and SendEmailWithBindPwdActivity. View fields are filled
 * in onCreate and used by every later handler.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.f.o.a.b.b.a.state.ProfileInfo;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.f.o.a.b.b.b.entity.OptionalText;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.login.BindEmailActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.BindPwdActivity;
import com.dorlavo.im.setting.myself.privacysecurit.contactverify.SetContactVerifyActivity;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;

public class PrivacySecurityActivity extends ShanLiaoActivityWithBack
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout showLastTimeLayout;
    private RelativeLayout blackListLayout;
    private RelativeLayout onlineDevicesLayout;
    private TextView cancellationAccountText;
    private RelativeLayout bindPwdLayout;
    private RelativeLayout gestureLockLayout;
    private ViewGroup contactVerifyLayout;
    private TextView showLastTimeStatusText;
    private RelativeLayout authManagerLayout;
    private RelativeLayout strangerMsgLayout;
    private TextView strangerMsgValueText;
    //入群设置
    private RelativeLayout acceptJoinRoomInviteLayout;
    private TextView acceptJoinRoomInviteValueText;
    /**
     * Built once in onCreate and reused for every tap on the cancellation text; its confirm button
     * starts deleteAccount.
     */
    private CommonDialog cancellationDialog;
    /**
     * Reflects the stored hide-user-id flag. A user toggle sends a request, and setHideUserId puts
     * the switch back when that request fails.
     */
    private Switch hideUserIdSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_security);
        // initViews must run first, since every later step dereferences the view fields it fills.
        initViews();

        // Sets the switch from the stored value before setClickListeners attaches
        // onCheckedChanged, so this initial setChecked does not send a hide request.
        loadHideUserIdState();
        initCancellationDialog();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the settings each time the screen returns to the foreground, including after a
        // sub-screen started from onClick closes, so changed values show without recreating the
        // activity.
        refreshStatusTexts();
    }

    private void initViews() {
        showLastTimeLayout = findViewById(R.id.rlShowLastTime);
        showLastTimeStatusText = findViewById(R.id.tvShowLastTimeStatus);
        gestureLockLayout = findViewById(R.id.rlGestureLock);
        bindPwdLayout = findViewById(R.id.rlBindPwd);

        blackListLayout = findViewById(R.id.rlMyBlackList);
        onlineDevicesLayout = findViewById(R.id.rlOnlineDevicesInfo);
        cancellationAccountText = findViewById(R.id.tvCancellationAccount);
        strangerMsgLayout = findViewById(R.id.rlStrangerMsgSetting);
        strangerMsgValueText = findViewById(R.id.tvStrangerMsgValue);

        acceptJoinRoomInviteLayout = findViewById(R.id.rlAcceptJoinRoomInviteSetting);
        acceptJoinRoomInviteValueText = findViewById(R.id.tvAcceptJoinRoomInviteValue);
        contactVerifyLayout = findViewById(R.id.rl_contact_verify);
        authManagerLayout = findViewById(R.id.rlAuthManager);
        hideUserIdSwitch = findViewById(R.id.switch_hide_user_id);
    }

    private void setClickListeners() {
        showLastTimeLayout.setOnClickListener(this);
        blackListLayout.setOnClickListener(this);
        onlineDevicesLayout.setOnClickListener(this);
        cancellationAccountText.setOnClickListener(this);
        bindPwdLayout.setOnClickListener(this);
        gestureLockLayout.setOnClickListener(this);
        strangerMsgLayout.setOnClickListener(this);
        acceptJoinRoomInviteLayout.setOnClickListener(this);
        authManagerLayout.setOnClickListener(this);
        contactVerifyLayout.setOnClickListener(this);
        // The switch uses a checked-change listener rather than a click listener so that
        // onCheckedChanged receives the new state.
        hideUserIdSwitch.setOnCheckedChangeListener(this);
    }

    private void refreshStatusTexts() {
        updateLastTimeText();
        updateStrangerMsgText();
        updateInviteText();
    }

    /**
     * Maps the stored invite setting to one of three texts; any other value leaves the previous
     * text in place.
     */
    private void updateInviteText() {
        switch (getPrivacySetting().getAcceptJoinRoomInviteSetting()) {
            case ENABLE_TO_ALL:
                acceptJoinRoomInviteValueText.setText(
                        getString(R.string.allow_anyone_to_invite_me_into_the_group));
                break;
            case ENABLE_TO_CONTACT:
                acceptJoinRoomInviteValueText.setText(
                        getString(R.string.only_allow_contacts_to_invite_me_to_the_group));
                break;
            case DISABLE:
                acceptJoinRoomInviteValueText.setText(
                        getString(R.string.no_one_is_allowed_to_invite_me_into_the_group));
                break;
            default:
                break;
        }
    }

    /**
     * ENABLE, DISABLE_NOTIFICATION and DISABLE map to the accept-and-notify,
     * accept-without-notification and not-accept texts; other values keep the previous text.
     */
    private void updateStrangerMsgText() {
        switch (getPrivacySetting().getStatus()) {
            case ENABLE:
                strangerMsgValueText.setText(
                        getString(R.string.stranger_msg_accept_and_notification));
                break;
            case DISABLE_NOTIFICATION:
                strangerMsgValueText.setText(
                        getString(R.string.stranger_msg_accept_but_not_notification));
                break;
            case DISABLE:
                strangerMsgValueText.setText(getString(R.string.stranger_msg_not_accept));
                break;
            default:
                break;
        }
    }

    /**
     * INVISIBLE, VISIBLE_TO_ALL and VISIBLE_TO_CONTACTS each get a hint text, UNKNOWN clears the
     * text, and other values leave it unchanged.
     */
    private void updateLastTimeText() {
        switch (getPrivacySetting().getLastActiveTimeVisibility()) {
            case INVISIBLE:
                showLastTimeStatusText.setText(getString(R.string.permanent_invisible_hints));
                break;
            case VISIBLE_TO_ALL:
                showLastTimeStatusText.setText(getString(R.string.everyone_hints));
                break;
            case VISIBLE_TO_CONTACTS:
                showLastTimeStatusText.setText(getString(R.string.contact_hints));
                break;
            case UNKNOWN:
                showLastTimeStatusText.setText("");
                break;
            default:
                break;
        }
    }

    private void loadHideUserIdState() {
        // Reads the flag through getNotificationSettings, the same source setHideUserId uses to
        // restore the switch after a failed request.
        boolean hideUserId = ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isHideUserIdEnabled();
        hideUserIdSwitch.setChecked(hideUserId);
    }

    private void initCancellationDialog() {
        cancellationDialog = new CommonDialog(this);
        // A ColorDrawable of 0 is fully transparent, so only the dialog's own layout is drawn,
        // without the default window background.
        cancellationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        cancellationDialog.setTitle(R.string.privacy_security_cancellation_account);
        cancellationDialog.setMessage(getString(R.string.user_closed));
        cancellationDialog.setCancelButton(getString(R.string.cancel),
                new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        cancellationDialog.dismiss();
                    }
                });
        cancellationDialog.setConfirmButton(getString(R.string.delete),
                new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        // The loading dialog is shown here, and deleteAccount is called with false
                        // so it does not show a second one. deleteAccount dismisses it on both of
                        // its paths.
                        LoadingDialogHelper.showDialog(PrivacySecurityActivity.this.getActivityContext());
                        deleteAccount(false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. Every screen this activity starts for a result uses code 0,
        // so a RESULT_OK from any of them opens BindPwdActivity. CLEAR_TOP brings an existing
        // instance forward and closes the activities above it.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, BindPwdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gotoActivity(intent);
        }
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.privacy_security_title);
    }

    @Override
    public void onClick(View v) {
        // Cases that open a plain screen only set intent and leave launching to the shared block
        // at the end. Cases that start their own screen, run an async check or show a dialog leave
        // it null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_contact_verify:
                intent = new Intent(this, SetContactVerifyActivity.class);
                break;
            case R.id.rlMyBlackList:
                intent = new Intent(this, MyBlacklistActivity.class);
                break;
            case R.id.rlStrangerMsgSetting: {
                // This screen and the invite screen below are started directly with SINGLE_TOP and
                // request code 0 and return early, skipping the shared launch block.
                Intent strangerIntent = new Intent(this, StrangerMsgSettingActivity.class);
                strangerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(strangerIntent, 0);
                return;
            }
            case R.id.rlShowLastTime:
                intent = new Intent(this, DisPlayLastOnlineTimeActivity.class);
                break;
            case R.id.rlAcceptJoinRoomInviteSetting: {
                Intent inviteIntent = new Intent(this, AcceptJoinRoomInviteSettingActivity.class);
                inviteIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(inviteIntent, 0);
                return;
            }
            case R.id.rlGestureLock:
                intent = new Intent(this, GesturePwdActivity.class);
                break;
            case R.id.rlBindPwd:
                // With no email on the account, verifyBindPwd asks the server and picks the next
                // screen from its reply. With an email, a bound password opens BindPwdActivity and
                // no password opens SendEmailWithBindPwdActivity.
                if(StringUtils.isEmpty(getAccountManager().getEmail())) {
                    verifyBindPwd("email");
                } else {
                    if (getAccountManager().hasBindPassword()) {
                        intent = new Intent(this, BindPwdActivity.class);
                    } else {
                        intent = new Intent(this, SendEmailWithBindPwdActivity.class);
                    }
                }
                break;
            case R.id.rlOnlineDevicesInfo:
                intent = new Intent(this, OnlineDevicesInfoActivity.class);
                break;
            case R.id.rlAuthManager:
                intent = new Intent(this, AuthAppActivity.class);
                break;
            case R.id.tvCancellationAccount:
                // The null check guards the dialog built in onCreate; showing it deletes nothing
                // until its confirm button is pressed.
                if (cancellationDialog != null) {
                    cancellationDialog.show();
                }
                break;
            default:
                break;
        }

        if(intent != null) {
            // setFlags replaces any flags already on the intent with SINGLE_TOP alone, so tapping
            // a row whose screen is already on top reuses it instead of stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent(intent);
        }
    }

    private void launchIntent(Intent intent) {
        // All launches use request code 0, which onActivityResult does not distinguish.
        gotoActivityForResult(intent, 0);
    }

    /**
     * once tells whether this call must show the loading dialog itself; the confirm button passes
     * false because it has already shown one.
     */
    private void deleteAccount(boolean once) {
        // With a bound password, deletion goes through VerifyPwdActivity with INTENT_KEY_FROM set
        // to 5. The loading dialog is closed first because no request is sent from this branch.
        if (getAccountManager().hasBindPassword()) {
            LoadingDialogHelper.dismissDialog();
            Intent intent = new Intent(this, VerifyPwdActivity.class);
            intent.putExtra("INTENT_KEY_FROM", 5);
            gotoActivity(intent);
        } else {
            // The request carries an OptionalText holding an absent value.
            OptionalText optionalText = new OptionalText(Optional.<String>absent());
            if (once) {
                LoadingDialogHelper.showDialog(getActivityContext());
            }
            RequestDispatcher.getInstance()
                    .buildOptionalRequest(new MessageListener() {
                                     @Override
                                     public void onMessage(BaseMessage message) {
                                         // The callback closes the loading dialog on every reply
                                         // and acts further only on failure, showing the error
                                         // text built by ResponseErrors. A successful reply has no
                                         // other handling here.
                                         LoadingDialogHelper.dismissDialog();
                                         if (!message.isSuccess()) {
                                             showToast(ResponseErrors
                                                     .getErrorMessage(PrivacySecurityActivity.this, message));
                                         }
                                     }
                                 }, optionalText
                    );
        }
    }

    /**
     * Returns the ChatHistoryStore singleton, which holds the email, the password-bound flag and
     * the settings read by this screen.
     */
    private ChatHistoryStore getAccountManager() {
        return ChatHistoryStore.getInstance();
    }

    /**
     * Casts the store's getNotifySettings result to NotifySettings, which supplies the three
     * status values read in refreshStatusTexts.
     */
    private NotifySettings getPrivacySetting() {
        return (NotifySettings) getAccountManager()
                .getNotifySettings();
    }

    /**
     * Shown when the email check fails. Bind opens BindEmailActivity and Cancel only dismisses the
     * dialog.
     */
    private void showBindEmailDialog() {
        RoundOkCancelDialog dialog = new RoundOkCancelDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setMessageText(getString(R.string.please_bind_the_mailbox_first));
        dialog.setPositiveButton(getString(R.string.bind),
                new RoundOkCancelDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(RoundOkCancelDialog dialog) {
                        gotoActivity(BindEmailActivity.class, null);
                    }
                });
        dialog.setCancelButton(getString(R.string.cancel),
                new RoundOkCancelDialog.OnCancelClickListener() {
                    @Override
                    public void onCancel(RoundOkCancelDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the hide-user-id switch is registered with this listener, so other ids are ignored.
        switch (buttonView.getId()) {
            case R.id.switch_hide_user_id:
                setHideUserId(isChecked);
                break;
            default:
                break;
        }
    }

    private void setHideUserId(final boolean enable) {
        // Making the switch unclickable until the reply arrives keeps the user from sending a
        // second request while one is pending.
        hideUserIdSwitch.setClickable(false);
        RequestDispatcher.getInstance()
                .buildHideRequest(message -> {
                    // The switch is restored only when isFinishingOrDestroyed() is false.
                    if (!isFinishingOrDestroyed()) {
                        hideUserIdSwitch.setClickable(true);
                        if (!message.isSuccess()) {
                            // The listener is detached while the switch is set back to the stored
                            // value, so reverting it does not fire onCheckedChanged and send the
                            // opposite request; it is reattached right after.
                            hideUserIdSwitch.setOnCheckedChangeListener(null);
                            hideUserIdSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isHideUserIdEnabled());
                            hideUserIdSwitch.setOnCheckedChangeListener(PrivacySecurityActivity.this);
                            showToast(ResponseErrors.getErrorMessage(this, message));
                        }
                    }
                }, enable);
    }

    /**
     * label is wrapped in a LabelHolder and sent to checkBind. The reply is handled only when its
     * source label is "email", the value onClick passes.
     */
    private void verifyBindPwd(String label) {
        com.dorlavo.im.widget.dialog.LoadingDialog.show(this);
        // The request is queued on ChatCacheManager, and its reply is moved back with
        // ThreadUtils.runOnMainThread before it touches dialogs or starts activities.
        ChatCacheManager.getInstance().postImmediately(() -> {
            LabelHolder labelHolder = new LabelHolder(label);
            RequestDispatcher.getInstance().checkBind(responseMessage -> ThreadUtils.runOnMainThread(() -> {
                LoadingDialog.dismiss();
                final ProfileInfo profileInfo = (ProfileInfo) responseMessage;
                // The reply is cast to ProfileInfo. On success the same hasBindPassword check as
                // in onClick picks the next screen; on failure showBindEmailDialog asks for an
                // email to be bound.
                if ("email".equals(profileInfo.getSource().getLabel())) {
                    if (responseMessage.isSuccess()) {
                        Intent intent;
                        if (ChatHistoryStore.getInstance().hasBindPassword()) {
                            intent = new Intent(this, BindPwdActivity.class);
                        } else {
                            intent = new Intent(this, SendEmailWithBindPwdActivity.class);
                        }
                        gotoActivity(intent);
                    } else {
                        showBindEmailDialog();
                    }
                }
            }), labelHolder);
        });
    }
}
