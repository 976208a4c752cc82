/*
 * Offers two ways to manage the pay password. Changing it opens SetPayPasswordActivity with
 * ISCHANGE set. Resetting it first asks the server whether a mobile number is bound: a successful
 * reply goes straight to ForgetPayPswActivity, and any unsuccessful reply sends the user to
 * BindPhoneActivity. A RESULT_OK from BindPhoneActivity then continues to ForgetPayPswActivity
 * through onActivityResult. Each row's label and surrounding layout are both clickable, and fast
 * double taps are ignored.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.click.ClickUtils;

/**
 * 修改或找回支付密码
 */
public class ModifyForgetPasswordActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    /**
     * Request code for the binding screen; onActivityResult must read it as this.requestCode
     * because its parameter of the same name hides this field.
     */
    private final int requestCode = 222;

    private TextView changePasswordText;
    private TextView forgetPasswordText;
    private RelativeLayout changePasswordLayout;
    private RelativeLayout forgetPasswordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_or_forget_password);
        restoreFragmentState();
        bindListeners();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.set_password);
    }

    private void restoreFragmentState() {
        changePasswordText = findViewById(R.id.tv_change_password);
        forgetPasswordText = findViewById(R.id.tv_forget_password);
        changePasswordLayout = findViewById(R.id.rl_change_password);
        forgetPasswordLayout = findViewById(R.id.rl_forget_password);
    }

    private void bindListeners() {
        // Each row and its label share one listener, so onClick tests both ids for every action.
        changePasswordText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_change_password || v.getId() == R.id.tv_change_password) {
            if (!ClickUtils.isFastDoubleClick(v)) {// 修改支付密码
                Intent intent = new Intent(ModifyForgetPasswordActivity.this, SetPayPasswordActivity.class);
                intent.putExtra("ISCHANGE", true);
                gotoActivity(intent);
            }
        } else if (v.getId() == R.id.rl_forget_password || v.getId() == R.id.tv_forget_password) {
            if (!ClickUtils.isFastDoubleClick(v)) {// 忘记支付密码
                startForgetPasswordFlow();
            }
        }
    }

    private void startForgetPasswordFlow() {
        LoadingDialog.show(this);
        // The check runs on the ChatCacheManager queue with the label "mobile", and the loading
        // dialog is closed on the UI thread before either screen opens.
        ChatCacheManager.getInstance().postImmediately(() -> {
            LabelHolder holder = new LabelHolder("mobile");
            RequestDispatcher.getInstance().checkBind(result -> ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (result.isSuccess()) {
                    Intent intent = new Intent(ModifyForgetPasswordActivity.this, ForgetPayPswActivity.class);
                    gotoActivity(intent);
                } else {
                    Intent intent = new Intent(ModifyForgetPasswordActivity.this, BindPhoneActivity.class);
                    gotoActivityForResult(intent, requestCode);
                }
            }), holder);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful return from the binding screen continues to the reset screen; a
            // cancelled binding leaves the user on this screen.
            if (requestCode == this.requestCode) {
                gotoActivity(ForgetPayPswActivity.class, null);
            }
        }
    }
}
