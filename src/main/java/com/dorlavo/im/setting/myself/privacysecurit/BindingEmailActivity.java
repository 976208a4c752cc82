/*
 * Offers two choices, binding an email or setting a gesture password. Each opens the next screen
 * and then closes this one. The view fields and click wiring come from the generated binding
 * class.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlavo.im.R;
import com.dorlavo.im.login.BindEmailActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;

public class BindingEmailActivity extends ShanLiaoActivityWithBack {

    @BindView(R.id.tv_Bind_email)
    TextView tvBindEmail;
    @BindView(R.id.tv_setting_password)
    TextView tvSettingPassword;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_email);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.bind_email);
    }

    @OnClick({R.id.tv_Bind_email, R.id.tv_setting_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_Bind_email:
                Intent intent = new Intent(activityContext, BindEmailActivity.class);
                // Tags the intent with an extra whose key and value are both this class's name.
                intent.putExtra(BindingEmailActivity.class.getName(), BindingEmailActivity.class.getName());
                gotoActivity(intent);
                // Finishing after starting the next screen keeps this screen off the back stack.
                finish();
                break;
            case R.id.tv_setting_password:
                gotoActivity(new Intent(activityContext, CreateGestureActivity.class));
                finish();
                break;
        }
    }
}
