package com.dorlavo.im.setting.myself;

import android.content.Intent;
import android.os.Bundle;

import com.dorlavo.im.R;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;

/**
 * Shown instead of the logout confirmation when the account has no phone and fewer than two bound
 * accounts (see MyInfomationActivity.checkLogout): logging out then could leave no way to sign
 * back in, so the user is asked to bind a phone first.
 */
public class LogoutPromptActivity extends ShanLiaoActivityWithBack {

    @Override
    protected String getTitleText() {
        return getString(R.string.logout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_prompt);
        findViewById(R.id.btnBindPhone).setOnClickListener(v -> {
            gotoActivity(new Intent(this, BindPhoneActivity.class));
            finish();
        });
    }
}
