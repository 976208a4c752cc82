/*
 * Base for the main tab screens. On creation it hides the title bar's back button and turns off
 * swipe-back. The back key sends the app to the background instead of finishing the activity.
 * showMoreMenu opens a borderless pop-up in the top right whose rows each close it and then open a
 * screen: create a group chat or channel, start a secured chat, add contacts, or scan a code.
 * Nothing in this class calls showMoreMenu, so subclasses must trigger it.
 */
package com.dorlavo.im.mainview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvevo.android.cache.UserSession;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.SetGroupChatNameActivity;
import com.dorlavo.im.chat.securedchat.SecuredListActivity;
import com.dorlavo.im.contact.AddContactsActivity;
import com.dorlavo.im.group.ui.SetChannelGroupNameActivity;
import com.dorlavo.im.scanlaunch.ScanLauncher;
import com.dorlavo.im.utils.ViewMediaUtils;

public class MainTabBaseActivity extends ShanLiaoActivityWithCreate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after super.onCreate so the back button exists.
        hideBackButton();
        // Swipe-back is disabled so a swipe gesture cannot close a main tab.
        setSwipeBackEnable(false);
    }

    @Override
    protected void onStartInit() {
        super.onStartInit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Left empty, so a right-button click does nothing unless a subclass overrides this.
     */
    @Override
    protected void onRightButtonClick() {
    }

    // 隐藏返回按钮
    private void hideBackButton() {
        if (getBackButton() != null) {
            getBackButton().setVisibility(View.GONE);
        }
    }

    /**
     * 拦截用户的KEYCODE_BACK事件 不退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 用户KEYCODE_BACK事件
            // 拦截用户的KEYCODE_BACK事件 不退出程序 手动moveToBackground
            UserSession.moveToBackground(getParent());
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    protected void showMoreMenu() {
        final AlertDialog dlgCreateGroupChat = new AlertDialog.Builder(MainTabBaseActivity.this)
                .setView(R.layout.dialog_main_more).create();
        // The dialog must be shown before its window is searched, because the view given to
        // setView is only inflated when show() runs; the findViewById calls below would find
        // nothing earlier.
        dlgCreateGroupChat.show();
        Window window = dlgCreateGroupChat.getWindow();
        window.setBackgroundDrawableResource(R.color.common_transparent_color);
        window.setDimAmount(0.0f);// 背景透明
        WindowManager.LayoutParams params = window.getAttributes();

        // 将dialog放在屏幕右上角
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        // With TOP|RIGHT gravity, x is an offset inward from the right edge and y an offset down
        // from the top.
        params.x = ViewMediaUtils.dpToPx(2);// dialog right margin
        params.y = ViewMediaUtils.dpToPx(35);// dialog top margin
        params.width = ViewMediaUtils.dpToPx(174);

        // 创建群聊
        window.findViewById(R.id.rl_create_group_chat).setOnClickListener(v -> {
            // Each row dismisses the menu before navigating, so the pop-up is not left over the
            // next screen.
            dlgCreateGroupChat.dismiss();
            gotoActivity(new Intent(MainTabBaseActivity.this, SetGroupChatNameActivity.class));
        });
        // 创建频道
        window.findViewById(R.id.rl_create_channel_chat).setOnClickListener(v -> {
            dlgCreateGroupChat.dismiss();
            gotoActivity(new Intent(MainTabBaseActivity.this, SetChannelGroupNameActivity.class));
        });
        // 发起密聊
        window.findViewById(R.id.rl_send_secured_chat).setOnClickListener(v -> {
            dlgCreateGroupChat.dismiss();
            gotoActivity(new Intent(MainTabBaseActivity.this, SecuredListActivity.class));
        });
        // 添加
        window.findViewById(R.id.rl_add_friend).setOnClickListener(v -> {
            dlgCreateGroupChat.dismiss();
            gotoActivity(new Intent(MainTabBaseActivity.this, AddContactsActivity.class));
        });
        // 扫一扫
        window.findViewById(R.id.rl_scan_qrcode).setOnClickListener(v -> {
            dlgCreateGroupChat.dismiss();
            // Scanning goes through ScanLauncher, which may refuse to open the scanner during an
            // active call or without camera permission.
            ScanLauncher.startScan(MainTabBaseActivity.this);
        });
        // The edited x, y and width only take effect when written back here, so the dialog,
        // already showing, is moved and resized in place.
        window.setAttributes(params);

    }


}
