/*
 * Shown when there is no network: its single button opens the system settings and closes this
 * screen.
 */
package com.dorlavo.im.setting.myself;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;

public class MyselfCheckNetworkActivity extends ShanLiaoActivityWithBack {

    private Button networkSettingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_network);
        setShanliaoTitle(R.string.no_net_work_title);
        // The button must be looked up before setupSettingButton attaches its listener, or that
        // call hits a null field.
        bindViews();
        setupSettingButton();
    }

    private void setupSettingButton() {
        networkSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SETTINGS opens the top-level system settings, not a network page. finish
                // follows, so going back from settings does not land on this screen again.
                Intent i = new Intent(
                        Settings.ACTION_SETTINGS);
                startActivity(i);
                finish();
            }
        });
    }

    private void bindViews() {
        networkSettingButton = (Button) findViewById(R.id.setting);
    }

}
