/*
 * Shows the two-step verification settings screen with four rows, each of which opens
 * VerifyPwdActivity tagged with a different INTENT_KEY_FROM code. onCreate sets the layout, binds
 * the rows, makes this activity their click listener and then passes the change-email and
 * set-email rows to ViewMediaUtils.hideViews.
 */
package com.dorlavo.im.setting.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.privacysecurit.VerifyPwdActivity;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * 两步验证
 */
public final class BindPwdActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    private RelativeLayout changePwdLayout;
    private RelativeLayout cancelBindPwdLayout;
    private RelativeLayout changeEmailLayout;
    private RelativeLayout setEmailLayout;
    private TextView activeEmailTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindViews reads views from this layout, and setClickListeners uses the
        // fields bindViews fills, so either step run earlier would meet null views.
        inflateContentView();
        bindViews();
        setClickListeners();
        ViewMediaUtils.hideViews(changeEmailLayout, setEmailLayout);
    }

    /**
     * Sets the layout; it must run before bindViews, which looks up views from it.
     */
    private void inflateContentView() {
        setContentView(R.layout.activity_bind_pwd);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindViews() {
        changePwdLayout = (RelativeLayout) findViewById(R.id.rlChangePwd);
        cancelBindPwdLayout = (RelativeLayout) findViewById(R.id.rlCancelBindPwd);
        changeEmailLayout = (RelativeLayout) findViewById(R.id.rlChangeEmail);
        setEmailLayout = (RelativeLayout) findViewById(R.id.rlSetEmail);
        activeEmailTips = (TextView) findViewById(R.id.tvActiveEmailTips);
    }

    private void setClickListeners() {
        // All four rows share this activity as listener; onClick tells them apart by view id.
        changePwdLayout.setOnClickListener(this);
        cancelBindPwdLayout.setOnClickListener(this);
        changeEmailLayout.setOnClickListener(this);
        setEmailLayout.setOnClickListener(this);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.two_step_verify);
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so an id matching no case would still launch
        // VerifyPwdActivity, only without the extra.
        Intent intent = new Intent(this, VerifyPwdActivity.class);
        switch (v.getId()) {
            // Codes sent: change password 1, cancel binding 2, change email 3, set email 4; this
            // extra is the only thing that differs between the four launches.
            case R.id.rlChangePwd:
                intent.putExtra("INTENT_KEY_FROM", 1);
                break;
            case R.id.rlCancelBindPwd:
                intent.putExtra("INTENT_KEY_FROM", 2);
                break;
            case R.id.rlChangeEmail:
                intent.putExtra("INTENT_KEY_FROM", 3);
                break;
            case R.id.rlSetEmail:
                intent.putExtra("INTENT_KEY_FROM", 4);
                break;
        }
        gotoActivity(intent);
    }

}
