/*
 * Chat settings screen: four rows open the background, text size and cache screens or a reset
 * confirmation, and a switch mirrors the stored show-URL-info preference. The switch is re-read
 * from AppPreferences on every onResume, and each toggle writes straight back. Reset clears the
 * local text size and URL flag at once, then sends a request with six auto-load keys and reports
 * the reply with a toast.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.app.SettingKey;
import com.lanvevo.f.o.a.b.b.b.entity.ContactSet;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.SetTextSizeActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.ClearCacheActivity;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 聊天设置
 *
 */

public class ChatSettingActivity extends ShanLiaoActivityWithBack implements CompoundButton.OnCheckedChangeListener {

    /**
     * Created lazily on first use and reused; its texts and buttons are set again each time it is
     * shown.
     */
    private CommonDialog resetDialog;

    @BindView(R.id.sb_show_url_info)
    Switch sbShowUrlInfo;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ChatSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUrlInfoSwitch();
    }

    @Override
    protected void parseIntentExtras() {
    }

    @Override
    protected void onViewBound() {
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // When setChecked in refreshUrlInfoSwitch changes the state, it also fires
        // onCheckedChanged, which writes back the value just read.
        sbShowUrlInfo.setOnCheckedChangeListener(this);
    }

    private void refreshUrlInfoSwitch() {
        boolean isShowUrlInfo = AppPreferences.isShowUrlInfo();
        sbShowUrlInfo.setChecked(isShowUrlInfo);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.chat_setting_title);
    }

    @OnClick({R.id.item_chat_background_setting, R.id.item_text_size, R.id.item_clear_cache, R.id.item_reset_chat_setting})
    public void onViewClicked(View view) {
        // Taps that ClickUtils judges too fast are dropped, so a screen is not opened twice.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.item_chat_background_setting:
                gotoActivity(new Intent(this, GlobalChatRoomBackgroundSettingActivity.class));
                break;
            case R.id.item_text_size:
                gotoActivity(SetTextSizeActivity.getIntent(ChatSettingActivity.this));
                break;
            case R.id.item_clear_cache:
                gotoActivity(new Intent(ChatSettingActivity.this, ClearCacheActivity.class));
                break;
            case R.id.item_reset_chat_setting:
                showResetDialog();
                break;
            default:
                break;
        }

    }

    private void showResetDialog() {
        if (resetDialog == null) {
            resetDialog = new CommonDialog(ChatSettingActivity.this);
        }
        Window dialogWindow = resetDialog.getWindow();
        if (dialogWindow != null) {
            // A zero ARGB color is fully transparent, so the window itself draws no background
            // behind the dialog content.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        resetDialog.setTitle(getString(R.string.chat_setting_title));
        resetDialog.setMessage(getString(R.string.reset_chat_setting_hints));
        // 重置
        resetDialog.setPositiveButton(getString(R.string.reset), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                resetChatSettings();
            }
        });
        // 取消
        resetDialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog -> dialog.dismiss());
        resetDialog.show();
    }

    private void resetChatSettings() {
        // Local preferences are reset before the request is sent and are not restored on failure;
        // only the six auto-load keys go into the request.
        LoadingDialog.show(getActivityContext());
        AccountFacade.getService().setValue("");
        // 所有的自动加载图片/语音设置
        Set<SettingKey> keys = new HashSet<>();
        keys.add(SettingKey.AUTO_LOAD_IMAGE);
        keys.add(SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE);
        keys.add(SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE);
        keys.add(SettingKey.AUTO_LOAD_SOUND);
        keys.add(SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND);
        keys.add(SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND);
        AppPreferences.setTextSize(this, 0);
        AppPreferences.setShowUrlInfo(this, false);
        ContactSet settings = new ContactSet(keys);
        AccountFacade.getService().startFetchLinks(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // The loading dialog closes on every reply; on success refreshUrlInfoSwitch shows
                // the already-cleared flag.
                LoadingDialog.dismiss();
                if (message.isSuccess()) {
                    refreshUrlInfoSwitch();
                    ToastUtil.showToast(getActivityContext(), getString(R.string.reset_success));
                } else {
                    // Result codes 1 and 5 get their own messages; any other failure is passed to
                    // ResponseErrors.
                    switch (message.getResult()) {
                        //重置失败
                        case 1:
                            ToastUtil.showToast(ChatSettingActivity.this, getString(R.string.reset_fail));
                            break;
                        //请求参数错误
                        case 5:
                            ToastUtil.showToast(ChatSettingActivity.this, getString(R.string.response_parameter_error));
                            break;
                        default:
                            ResponseErrors.showErrorMessage(ChatSettingActivity.this, message);
                    }
                }
            }
        }, settings);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the URL-info switch is handled; any other button reporting to this listener is
        // ignored.
        switch (buttonView.getId()) {
            case R.id.sb_show_url_info:
                AppPreferences.setShowUrlInfo(this, isChecked);
                break;
        }
    }
}
