/*
 * Builds the settings menu and routes each row tap to its screen. onCreate points all eight rows
 * at the activity itself. onClick maps the tapped view id to an Intent that gotoActivity starts,
 * or, for the update row, calls VersionUpdateManager, which works without leaving the screen. No
 * state is kept between taps.
 */
package com.dorlavo.im.setting.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.aboutme.AboutMeActivity;
import com.dorlavo.im.setting.myself.chatsetting.AutoLoadSettingActivity;
import com.dorlavo.im.setting.myself.chatsetting.ChatSettingActivity;
import com.dorlavo.im.setting.myself.feedback.FeedbackTypeActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguageActivity;
import com.dorlavo.im.setting.myself.msgsetting.SetMsgNotificationActivity;
import com.dorlavo.im.utils.VersionUpdateManager;

/**
 * The settings list opened from the "me" tab: notifications, chat settings, auto-download,
 * language, network check, help, feedback and the update check (whose dialog shows a cancel icon on this screen).
 */
public class MoreSettingActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    @Override
    protected String getTitleText() {
        return getString(R.string.more_setting_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_more_setting);
        // All rows share one listener, so a row added to the layout needs both a line here and a
        // case in onClick.
        findViewById(R.id.item_msg_notification).setOnClickListener(this);
        findViewById(R.id.item_chat_setting).setOnClickListener(this);
        findViewById(R.id.item_language).setOnClickListener(this);
        findViewById(R.id.item_check_network).setOnClickListener(this);
        findViewById(R.id.item_help).setOnClickListener(this);
        findViewById(R.id.item_check_update).setOnClickListener(this);
        findViewById(R.id.item_auto_download).setOnClickListener(this);
        findViewById(R.id.item_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null for rows handled in place and for unknown ids, which the null check at the
        // end turns into a no-op.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.item_msg_notification:
                intent = new Intent(this, SetMsgNotificationActivity.class);
                break;
            case R.id.item_chat_setting:
                intent = new Intent(this, ChatSettingActivity.class);
                break;
            case R.id.item_language:
                intent = new Intent(this, LanguageActivity.class);
                break;
            case R.id.item_check_network:
                intent = new Intent(this, MyselfCheckNetworkActivity.class);
                break;
            case R.id.item_help:
                intent = new Intent(this, AboutMeActivity.class);
                break;
            case R.id.item_auto_download:
                // The auto-download screen's Intent comes from its own getStartIntent factory
                // instead of the class-literal form used by the other rows.
                intent = AutoLoadSettingActivity.getStartIntent(this);
                break;
            case R.id.item_feedback:
                intent = new Intent(this, FeedbackTypeActivity.class);
                break;
            case R.id.item_check_update:
                // The update check opens no screen here, so intent stays null and nothing is
                // started below.
                VersionUpdateManager.getInstance().checkUpdate(this);
                break;
            default:
                break;
        }
        if (intent != null) {
            gotoActivity(intent);
        }
    }
}
