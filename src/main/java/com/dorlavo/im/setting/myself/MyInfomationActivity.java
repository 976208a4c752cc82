/*
 * Shows the signed-in user's own profile: avatar, nickname, username, ID, description, phone,
 * email and a certification badge, plus the QR code, card sharing and logout actions. onCreate
 * builds the avatar picker and registers a local broadcast receiver, and onDestroy undoes both.
 * onViewBound caches the views, onViewsReady wires their clicks, and every onResume runs
 * refreshInfo. refreshInfo reads cached values from ChatHistoryStore and asks the server only for
 * a missing email or phone, posting each answer back to the main thread. Avatar changes go picker
 * → ImageCropHelper request codes → onActivityResult → uploadPortrait, and the update_portrait
 * broadcast then reloads the image and closes the loading dialog.
 */
package com.dorlavo.im.setting.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatMessageRecord;
import com.lanvevo.client.service.api.remote.call.response.chat.ItemList;
import com.lanvevo.f.o.a.b.b.a.state.ProfileInfo;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.sharecard.ShareCardToOthersActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.login.BindEmailActivity;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.message.SendboxManager;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.setting.myself.mydetails.EditMyDescriptionActivity;
import com.dorlavo.im.setting.myself.mydetails.EditMyNickNameActivity;
import com.dorlavo.im.setting.myself.mydetails.EditMyUserNameActivity;
import com.dorlavo.im.setting.myself.mydetails.MyQrCodePopup;
import com.dorlavo.im.setting.myself.mydetails.PhotoPickDialog;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.utils.AppForegroundMonitor;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.LogoutHelper;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for every row wired in onViewsReady and as the action listener for
 * the avatar PhotoPickDialog, so both kinds of taps end up in this class's methods.
 */
public class MyInfomationActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, PhotoPickDialog.OnPhotoActionListener {

    /**
     * Holds the current avatar URL or local URI string; when it is empty an avatar tap opens the
     * picker instead of the photo viewer. It is written by refreshInfo, the portrait receiver and
     * uploadPortrait.
     */
    private String portraitUrl = null;// avatarUrl
    private boolean uploadPending = true;
    /**
     * Created on first use and reused for both phone and email confirmations; showBindDialog
     * rebinds its buttons and message on every show.
     */
    private RoundOkCancelDialog bindDialog;
    /**
     * Stored with dashes replaced by spaces, e.g. "1-5550100" becomes "1 5550100", and shown in
     * the bind dialog as "+1 5550100".
     */
    private String phoneNumber;
    private String emailAddress;
    /**
     * Set from the cache or from a successful checkBind reply; a tap on the email row opens the
     * change dialog when true and the bind screen when false.
     */
    private boolean emailBound;
    /**
     * Decides whether the phone row opens the change dialog, whether rebinding is gated by
     * NotifySettings, and whether gotoBindPhone opens ForgetPayPswActivity or BindPhoneActivity.
     */
    private boolean phoneBound;
    /**
     * Created lazily in showLogoutDialog and reused; its message and buttons are set again on each
     * show.
     */
    CommonDialog logoutDialog;
    /**
     * Intent extra key, set to true when a user who already has a phone is sent to
     * ForgetPayPswActivity.
     */
    public static final String BIND_PHONE = "bind_phone";

    private RelativeLayout avatarLayout;
    private CustomRoundImage avatarImage;
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private RelativeLayout qrcodeLayout;
    private RelativeLayout userNameLayout;
    private TextView userNameText;
    private RelativeLayout userIdLayout;
    private TextView userIdText;
    private RelativeLayout descriptionLayout;
    private TextView descriptionText;
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    private TextView shareCardText;
    private TextView logoutText;
    private RelativeLayout certInfoLayout;
    private ImageView certIcon;
    private RelativeLayout emailLayout;
    private TextView emailText;
    private TextView certText;

    /**
     * Built once in onCreate; it is shown only from the avatar click path when no avatar URL is
     * set.
     */
    private PhotoPickDialog portraitPicker;

    /**
     * Returns a plain explicit intent with no extras, because the screen reads everything from
     * ChatHistoryStore.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, MyInfomationActivity.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_infomation);
        setShanliaoTitle(getString(R.string.myself_details_title));
        // The picker must exist before any avatar tap. The receiver registered here is paired with
        // the unregister in onDestroy, so it stays active for the whole lifetime of the activity.
        initPortraitPicker();
        registerPortraitReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes edits made in the child screens (nickname, username,
        // description, phone or email binding) show up when the user returns.
        refreshInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver and the sync listener that refreshInfo installed, since both
        // capture this activity and its views.
        unregisterPortraitReceiver();
        ConversationSyncManager.getInstance().clearListener();
    }

    private void initPortraitPicker() {
        // 头像选择的那个dialog
        portraitPicker = new PhotoPickDialog(MyInfomationActivity.this);
        portraitPicker.setActionListener(this);
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatarImage = (CustomRoundImage) findViewById(R.id.civ_avatar);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        qrcodeLayout = (RelativeLayout) findViewById(R.id.rl_qrcode);
        userNameLayout = (RelativeLayout) findViewById(R.id.rl_user_name);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        userIdLayout = (RelativeLayout) findViewById(R.id.rl_user_id);
        userIdText = (TextView) findViewById(R.id.tv_user_id);
        descriptionLayout = (RelativeLayout) findViewById(R.id.rl_my_description);
        descriptionText = (TextView) findViewById(R.id.tv_my_description);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone_number);
        phoneText = (TextView) findViewById(R.id.tv_phone_number);
        shareCardText = (TextView) findViewById(R.id.tv_share_my_calling_card);
        logoutText = (TextView) findViewById(R.id.tv_logout);
        certInfoLayout = (RelativeLayout) findViewById(R.id.rl_cer_info);
        certIcon = (ImageView) findViewById(R.id.iv_cer);
        certText = (TextView) findViewById(R.id.tv_cer);
        emailLayout = (RelativeLayout) findViewById(R.id.rl_email);;
        emailText = (TextView) findViewById(R.id.tv_email);
    }

    private void refreshInfo() {
        // Email is filled from the cache when present; otherwise the row shows the unbind text and
        // queryBindStatus asks the server, whose answer may later overwrite the row.
        if (!StringUtils.isEmpty(ChatHistoryStore.getInstance().getEmail())) {
            if (emailText != null) {
                emailText.setText(ChatHistoryStore.getInstance().getEmail());
            }
            emailAddress = ChatHistoryStore.getInstance().getEmail();
            emailBound = true;
        } else {
            emailBound = false;
            if (emailText != null) {
                emailText.setText(R.string.unbind);
            }
            queryBindStatus("email");
        }
        // Phone follows the same pattern, with the server queried under the "mobile" label when
        // the cached phone is empty.
        if (!StringUtils.isEmpty((CharSequence) ChatHistoryStore.getInstance().getPhone())) {
            phoneBound = true;
            phoneNumber = ChatHistoryStore.getInstance().getPhone().replace("-", " ");
            if (phoneText != null) {
                // The row shows AppUtils.formatPhoneNumber of the raw cached value, while the
                // phoneNumber field keeps the space-separated form used by the dialog.
                phoneText.setText(AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhone()));
            }
        } else {
            phoneBound = false;
            if (phoneText != null) {
                phoneText.setText(R.string.unbind);
            }
            queryBindStatus("mobile");
        }
        portraitUrl = ChatHistoryStore.getInstance().getPortraitUrl();
        // The stored URL goes through AvatarUrls.resolve before loading, and the display name is
        // passed along with it.
        avatarImage.loadUrlWithName(AvatarUrls.resolve(portraitUrl), ChatHistoryStore.getInstance().getDisplayName());
        nicknameText.setText(ChatHistoryStore.getInstance().getDisplayName());
        // The ID row text is built from the TimedCount count and duration; shareCard sends the
        // same two values as the card's country code and mobile number.
        TimedCount timedCount = ChatHistoryStore.getInstance().getSettings();
        AvatarLoader.setEmojiText(AppUtils.buildKeyFromIds(timedCount.getCount(),
                timedCount.getDuration()), userIdText);
        // A present Optional username is shown through AvatarLoader.setEmojiText after being
        // turned into a String by concatenation with "". A null or absent Optional shows the
        // dont_have_username text.
        if (ChatHistoryStore.getInstance().getOptionalUsername() != null&&!ChatHistoryStore.getInstance().getOptionalUsername().equals("")) {
            if (!ChatHistoryStore.getInstance().getOptionalUsername().equals(Optional.absent()))
            {AvatarLoader.setEmojiText("" + ChatHistoryStore.getInstance().getOptionalUsername().get(), userNameText);}
            else
            {
                AvatarLoader.setEmojiText(getString(R.string.dont_have_username),userNameText);
            }
        }
        else {
            AvatarLoader.setEmojiText(getString(R.string.dont_have_username),userNameText);

        }


        // Description uses the same Optional pattern, with unset_user_name shown when it is
        // absent. When getOptionalDescription returns null, no branch runs and descriptionText
        // keeps its previous text.
        if (ChatHistoryStore.getInstance().getOptionalDescription() != null&&!ChatHistoryStore.getInstance().getOptionalDescription().equals("")) {
            if(!ChatHistoryStore.getInstance().getOptionalDescription().equals(Optional.absent()))
            AvatarLoader.setEmojiText("" + ChatHistoryStore.getInstance().getOptionalDescription().get(), descriptionText);
            else{
                AvatarLoader.setEmojiText(getString(R.string.unset_user_name),descriptionText);

            }
        }

        refreshCertInfo();
        //执行认证信息同步数据模块; listen
        ConversationSyncManager.getInstance().setListener(new ConversationSyncManager.SyncListener() {
            @Override
            public void onIdsChanged(String uids) {
                System.out.println("onUserCertificationChange  uids+" + uids + "  CxMe.get().getUserId():" + ChatHistoryStore.getInstance().getUserId());
                if (uids.contains(String.valueOf(ChatHistoryStore.getInstance().getUserId())))
                    refreshCertInfo();
            }

            // Entry changes are ignored here; only certification id changes matter to this screen.
            @Override
            public void onEntryChanged(String entryList) {
            }
        });
    }

    /**
     * Runs the bind check off the UI thread through ChatCacheManager, sending a LabelHolder that
     * carries "email" or "mobile". The reply is routed by the label echoed back in ProfileInfo's
     * source, so two checks started by one refreshInfo run each update their own row, and any
     * label other than "email" is treated as phone.
     */
    private void queryBindStatus(String type) {
        ChatCacheManager.getInstance().postImmediately(() -> {
            LabelHolder forProfile = new LabelHolder(type);
            RequestDispatcher.getInstance().checkBind((result) -> {
                ThreadUtils.runOnMainThread(() -> {
                    // The callback casts every result to ProfileInfo, so checkBind must deliver
                    // that type even when the check fails.
                    ProfileInfo profileInfo = (ProfileInfo) result;
                    if ("email".equals(profileInfo.getSource().getLabel())) {
                        if (result.isSuccess()) {
                            if (emailText != null) {
                                emailText.setText(profileInfo.getEmail());
                            }
                            emailAddress = profileInfo.getEmail();
                            emailBound = true;
                        } else if (result.getResult() == 1) {
                            if (emailText != null) {
                                emailText.setText(R.string.unbind);
                            }
                        } else {
                            if (emailText != null) {
                                emailText.setText(R.string.unbind);
                            }
                        }
                    } else {
                        if (result.isSuccess()) {
                            phoneBound = true;
                            // A successful reply marks the phone bound and stores the
                            // dash-to-space form, the same way refreshInfo handles a cached phone.
                            phoneNumber = profileInfo.getPhone().replace("-", " ");
                            if (phoneText != null) {
                                phoneText.setText(AppUtils.formatPhoneNumber(profileInfo.getPhone()));
                            }
                        } else if (result.getResult() == 1) {
                            if (phoneText != null) {
                                phoneText.setText(R.string.unbind);
                            }
                        } else {
                            if (phoneText != null) {
                                phoneText.setText(R.string.unbind);
                            }
                        }
                    }
                });
            }, forProfile);
        });
    }

    /**
     * Always switches to the main thread because it is also called from the sync listener. It
     * hides the whole row when there is no certificate or no certificate type.
     */
    private void refreshCertInfo() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CertificationInfo cerInfo = ConversationSyncManager.getInstance().loadCurrent();
                if (cerInfo != null && cerInfo.hasCertType()) {
                    System.out.println("setMyCertificationInfo cerInfo:" + cerInfo);
                    certInfoLayout.setVisibility(View.VISIBLE);
                    // A zero resource from CertificationIcons means no icon matched, so the
                    // ImageView keeps whatever image it already had.
                    int cerRes = CertificationIcons.getCertificateIcon(cerInfo.getDetail().getIcon());
                    if (cerRes != 0) {
                        certIcon.setImageResource(cerRes);
                    }
                    // An empty description hides the text view instead of showing a blank line.
                    if (TextUtils.isEmpty(cerInfo.getDetail().getDescription())) {
                        certText.setVisibility(View.GONE);
                    } else {
                        certText.setText(cerInfo.getDetail().getDescription());
                        certText.setVisibility(View.VISIBLE);
                    }
                } else {
                    certInfoLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // Both the avatar row and the image itself open the avatar flow. userIdLayout and
        // certInfoLayout get no listener, so taps on them do nothing.
        avatarLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        descriptionLayout.setOnClickListener(this);
        shareCardText.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ClickUtils.isRapidClick drops repeated taps, so one tap cannot open two screens or
        // dialogs.
        if (ClickUtils.isRapidClick(v))
            return;
        switch (v.getId()) {
        case R.id.rl_phone_number:
            // An unbound phone can always be bound. A bound phone can be changed only when
            // NotifySettings reports it rebindable, and otherwise a toast explains the refusal.
            // Email has no such gate.
            if (!phoneBound || ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isPhoneRebindable()) {
                handlePhoneBinding();
            } else {
                ToastUtil.showToast(this, getString(R.string.my_detail_bind_phone_cant_rebind));
            }
            break;
        case R.id.rl_email:
            handleEmailBinding();
            break;
        case R.id.rl_avatar:
        case R.id.civ_avatar:
            // With an avatar set, the viewer opens with request code 1010, and onActivityResult
            // then either deletes or uploads. Without one, the picker opens and its clean option
            // follows the stored URL rather than the portraitUrl field.
            if (!TextUtils.isEmpty(portraitUrl)) {
                AppUtils.openPhotoViewerWithOptions(this, avatarImage, NetUtils.resolveUrl(portraitUrl), true, true,
                        1010);
            } else {
                portraitPicker.show();
                portraitPicker.setCleanPortraitVisible(TextUtils.isEmpty(ChatHistoryStore.getInstance().getPortraitUrl())
                        ? false : true);
            }
            break;
        case R.id.rl_nickname:
            Intent intent1 = new Intent(this, EditMyNickNameActivity.class);
            // Passes the current display name under the "nickname" extra so the editor starts from
            // it.
            intent1.putExtra("nickname", ChatHistoryStore.getInstance().getDisplayName());
            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            gotoActivity(intent1);
            break;
        case R.id.rl_user_name:
            /**
             * 判断 用户name是否为空，如果不空则不可编辑
             */
            if (!TextUtils.isEmpty((CharSequence) ChatHistoryStore.getInstance().getOptionalUsername().orNull())) {
                showToast(R.string.unsupport_edit_user_name);
                break;
            }

            Intent intent4 = new Intent(this, EditMyUserNameActivity.class);
            intent4.putExtra("is_MyDetails", true);
            intent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            gotoActivity(intent4);
            break;
        case R.id.rl_my_description:
            Intent intent = new Intent(this, EditMyDescriptionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            gotoActivity(intent);

            break;
        case R.id.rl_qrcode:
            // The QR popup is shown only with a network connection, anchored to contentContainer,
            // and receives ShanLiaoActivity.isMyselfOnline.
            if (NetworkUtils.isNetworkConnected()) {
                MyQrCodePopup popup = MyQrCodePopup.create(this);
                popup.showUserQr(popup, contentContainer, ChatHistoryStore.getInstance().getDisplayName(),
                        ChatHistoryStore.getInstance().getPortraitUrl(), ShanLiaoActivity.isMyselfOnline);
            } else {
                ToastUtil.showToastResource(this, R.string.response_error_network);
            }
            break;
        case R.id.tv_share_my_calling_card:
            shareCard();
            break;
        case R.id.tv_logout:
            checkLogout();
            break;
        default:
            break;
        }
    }

    /**
     * 处理绑定手机逻辑的代码
     */
    private void handlePhoneBinding() {
        // A bound phone first asks for confirmation and shows "+" plus the stored number; an
        // unbound phone goes straight to the bind screen.
        if (phoneBound) {
            showBindDialog(getString(R.string.dialog_hint_bind_phone), "+" + phoneNumber, true);
        } else {
            gotoBindPhone();
        }
    }

    /**
     * 处理绑定邮箱逻辑的代码
     */
    private void handleEmailBinding() {
        // Same choice as for phone, except the email address is shown without a prefix.
        if (emailBound) {
            showBindDialog(getString(R.string.dialog_hint_bind_email), emailAddress, false);
        } else {
            gotoBindEmail();
        }
    }

    /**
     * Because the dialog is reused, both listeners are set again on every call so that the phone
     * flag from this call picks the target screen.
     */
    private void showBindDialog(String title, String content, final boolean phone) {
        if (bindDialog == null) {
            bindDialog = new RoundOkCancelDialog(getActivityContext());
            // Replaces the default window background with a fully transparent color.
            bindDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // The change button navigates first and then dismisses the dialog.
        bindDialog.setPositiveButton(getString(R.string.change), dialog -> {
            if (phone) {
                gotoBindPhone();
            } else {
                gotoBindEmail();
            }
            dialog.dismiss();
        });
        bindDialog.setCancelButton(getString(R.string.cancel), dialog -> bindDialog.dismiss());
        bindDialog.setMessageText(title + " \n" + content);
        bindDialog.show();
        bindDialog.setMessageTextSize(16);
    }

    private void gotoBindPhone() {
        // When reached from the bind dialog phoneBound is true, so a phone change opens
        // ForgetPayPswActivity with BIND_PHONE set; a first binding opens BindPhoneActivity.
        if (phoneBound) {
            // 前往绑定手机页面
            Intent intent = new Intent(this, ForgetPayPswActivity.class);
            intent.putExtra(BIND_PHONE, true);
            gotoActivity(intent);
        } else {
            // 前往绑定手机页面
            Intent intent = new Intent(this, BindPhoneActivity.class);
            gotoActivity(intent);
        }
    }

    private void gotoBindEmail() {
        gotoActivity(BindEmailActivity.newIntent(this));
    }

    /**
     * Builds the card from ChatHistoryStore: the user id as CARD_ID, the avatar URL, the settings
     * duration as CARD_MOBILENUMBER and the count as CARD_COUNTRY_CODE, and IS_BOT set to false.
     * Nothing opens when the store is null.
     */
    private void shareCard() {
        Intent intent = new Intent(MyInfomationActivity.this, ShareCardToOthersActivity.class);
        ChatHistoryStore store = ChatHistoryStore.getInstance();
        if (store != null) {
            intent.putExtra("CARD_ID", String.valueOf(store.getUserId()));
            intent.putExtra("CARD_HEAD_URL", store.getPortraitUrl());
            intent.putExtra("CARD_MOBILENUMBER", String.valueOf(store.getSettings().getDuration()));
            intent.putExtra("CARD_COUNTRY_CODE", store.getSettings().getCount());
            intent.putExtra("CARD_NAME", store.getDisplayName());
            intent.putExtra("IS_BOT", false);

            gotoActivity(intent);
        }

    }

    /**
     * The message warns about losing secured data when SecuredChatFacade reports pending messages.
     */
    private void showLogoutDialog() {
        // Checked on every show, so the dialog's wording reflects the current state of
        // SecuredChatFacade.
        boolean secureMessages = SecuredChatFacade.getInstance().hasPendingMessages();
        if (logoutDialog == null) {
            logoutDialog = new CommonDialog(this);
        }
        logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        logoutDialog.setTitle(R.string.logout);
        if (secureMessages) {
            logoutDialog.setMessage(getString(R.string.activity_myself_quit_clears_secured_info));
        } else {
            logoutDialog.setMessage(getString(R.string.activity_myself_check_quit_account));
        }
        // Confirm starts doLogout, and cancel only dismisses; both listeners are reattached each
        // time because the dialog is reused.
        logoutDialog.setConfirmButton(getString(R.string.logout), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                doLogout();
            }
        });
        logoutDialog.setCancelButton(getString(R.string.cancel), new CommonDialog.CancelListener() {
            @Override
            public void onCancel(CommonDialog dialog) {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
    }

    // 退出
    private void doLogout() {
        // The loading dialog stays up while the request runs on ChatCacheManager. The callback
        // returns to the main thread and stops early if the activity is finishing or destroyed.
        LoadingDialog.show(this);
        ChatCacheManager.getInstance().postImmediately(() -> {
            AccountFacade.getService().startFetchOnline((result) -> {
                ThreadUtils.runOnMainThread(() -> {
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    LoadingDialog.dismiss();
                    // On success LogoutHelper.logout runs first and then AppForegroundMonitor goes
                    // offline; on failure a toast is shown and the user stays signed in.
                    if (result.isSuccess()) {
                        LogoutHelper.logout(this);
                        AppForegroundMonitor.getInstance().goOffline();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.exit_failer));
                    }
                });
            });
        });
    }

    /**
     * Reloads the avatar from the stored URL as is, without AvatarUrls.resolve.
     */
    private void refreshAvatar() {
        String image = ChatHistoryStore.getInstance().getPortraitUrl();
        avatarImage.loadUrlWithName(image, ChatHistoryStore.getInstance().getDisplayName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Codes 202 and 302 match onAlbum and onTakePhoto and
        // hand the image to ImageCropHelper, while 102 and 1010 read a crop result URI and upload
        // it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 102: {
                ImageCropHelper cropHelper = ImageCropHelper.getInstance(this);
                Uri uri = cropHelper.getCropResultUri(data);
                LoadingDialog.show(this);
                uploadPortrait(uri);
                break;
            }

            case 202:
                ImageCropHelper.getInstance(this).onPickResult(data);
                break;
            case 302:
                ImageCropHelper.getInstance(this).cropCapturedFile();
                break;
            case 1010:
                // The viewer's delete option sends Uri.parse("") through uploadPortrait and
                // returns without showing the loading dialog.
                if (data.getBooleanExtra("PHOTO_OPTION_DELETE_PHOTO", false)) {
                    uploadPortrait(Uri.parse(""));
                    return;
                }
                ImageCropHelper cropHelper = ImageCropHelper.getInstance(this);
                Uri uri = cropHelper.getCropResultUri(data);
                LoadingDialog.show(this);
                uploadPortrait(uri);
                break;
            default:
                break;
            }
        }
    }

    private void registerPortraitReceiver() {
        // Listens for the update_portrait action with priority -100 and the default category,
        // through LocalBroadcaster rather than a system-wide registration.
        IntentFilter filter = new IntentFilter("com.dorlavo.im.activity.update_portrait");
        filter.setPriority(-100);
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        LocalBroadcaster.getInstance().registerReceiver(portraitReceiver, filter);
    }

    private void unregisterPortraitReceiver() {
        // The receiver field is initialized at construction, so this check passes whenever the
        // activity was created normally.
        if (portraitReceiver != null) {
            LocalBroadcaster.getInstance().unregisterReceiver(portraitReceiver);
        }
    }

    private BroadcastReceiver portraitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to true when it is missing. Only an explicit false triggers the
            // extra refreshAvatar reload.
            boolean statesMessage = intent.getBooleanExtra("UPDATE_PROTRAIT_STATES", true);

            if (StringUtils.equalsCaseSensitiveNullSafe(intent.getAction(), "com.dorlavo.im.activity.update_portrait")) {
                // Replaces any local URI that uploadPortrait put in portraitUrl with the stored
                // URL and closes the loading dialog opened by onActivityResult.
                MyInfomationActivity.this.portraitUrl = ChatHistoryStore.getInstance().getPortraitUrl();
                avatarImage.loadUrlWithName(MyInfomationActivity.this.portraitUrl,
                        ChatHistoryStore.getInstance().getDisplayName());
                if (!statesMessage) {
                    refreshAvatar();
                }
                LoadingDialog.dismiss();
            }

        }
    };

    /**
     * 点击头像弹出Dialog的回调
     */
    @Override
    public void onReviewImage() {
    }

    @Override
    public void onTakePhoto() {
        // Uses request code 302, so the captured photo comes back through onActivityResult to be
        // cropped.
        ImageCropHelper.getInstance(getActivityContext()).captureImageShowingError(302, false);
        portraitPicker.dismiss();
    }

    @Override
    public void onAlbum() {
        // Uses request code 202 and passes 30 * 1024L, which is 30720, and 360 by 360 to
        // pickFromAlbumWithSize.
        ImageCropHelper.getInstance(getActivityContext()).pickFromAlbumWithSize(202, 30 * 1024L, 360, 360);
        portraitPicker.dismiss();
    }

    @Override
    public void onCleanPortrait() {
        // Sends an empty Uri through the same upload path as the viewer's delete option, but
        // without a loading dialog.
        uploadPortrait(Uri.parse(""));
        portraitPicker.dismiss();
    }

    /** permission request code for camera **/
    private static final int PERMISSION_REQUEST_CODE_CAMERA = 4;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grant array goes straight to super. For camera code 4, a grant repeats the
        // onTakePhoto capture with code 302, and a denial shows the camera-denied dialog.
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            switch (requestCode) {
                case PERMISSION_REQUEST_CODE_CAMERA:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ImageCropHelper.getInstance(getActivityContext()).captureImageShowingError(
                                302, false);
                        portraitPicker.dismiss();
                    } else {
                        // permission has been denied
                        PermissionHelper.getInstance().showCameraDeniedDialog(this);
                    }
                    break;
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A null URI is ignored. Otherwise the new image is shown right away and a message carrying
     * the file path is queued through SendboxManager; the portrait broadcast later reports the
     * stored result.
     */
    private void uploadPortrait(Uri uri) {
        if (uri != null) {
            // Until the broadcast or the next resume replaces it, an avatar tap opens the viewer
            // on this URI string.
            portraitUrl = uri.toString();
            avatarImage.loadUrlWithName(AvatarUrls.resolve(portraitUrl),
                    ChatHistoryStore.getInstance().getDisplayName());
            if (uploadPending) {
            }
            SendboxManager.getInstance().createAndSaveMessage(1824,
                    ChatHistoryStore.getInstance().getUserId(), ChatHistoryStore.getInstance().getDisplayName(), null,
                    Collections.singletonList(uri.getPath()), null);
        }
    }

    /**
     * Fetches the account list before logging out. With no phone and fewer than two items, for
     * example one item, the user is sent to LogoutPromptActivity; otherwise the confirmation
     * dialog opens. A failed fetch shows the error from ResponseErrors.
     */
    private void checkLogout() {
        LoadingDialog.show(getActivityContext());
        AccountFacade.getService().startFetchHistory(new MessageListener() {
            @Override
            public void onMessage(BaseMessage result) {
                LoadingDialog.dismiss();
                if (result.isSuccess()) {
                    boundAccounts = ((ItemList) result).getItems();
                    if (StringUtils.isEmpty(ChatHistoryStore.getInstance().getPhone()) && boundAccounts.size() < 2) {
                        Intent intent = new Intent(MyInfomationActivity.this, LogoutPromptActivity.class);
                        gotoActivity(intent);
                    } else {
                        showLogoutDialog();
                    }
                } else {
                    ToastUtil.showToast(getActivityContext(),
                            ResponseErrors.getErrorMessage(MyInfomationActivity.this, result));
                }

            }
        });
    }

    /**
     * Starts empty and is replaced only by a successful fetch in checkLogout.
     */
    private List<ChatMessageRecord> boundAccounts = new ArrayList<>();

}
