/*
 * Shows a danger-hint screen whose title and message come from string resources, and ends the
 * whole process when the user presses back.
 */
package com.dorlavo.im.splash;

import android.os.Bundle;
import android.os.Process;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivity;

/**
 * 危险提示页面
 */
public final class AppDangerHintActivity extends ShanLiaoActivity {

    private TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSwipeBack();
        setContentView(R.layout.activity_danger_hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hintText is null only until the first resume, so the view lookup and text assignment
        // happen once per instance.
        if (hintText == null) {
            registerKillReceiver();
        }
    }

    @Override
    public void onBackPressed() {
        // Kills the process instead of returning to a previous screen.
        Process.killProcess(Process.myPid());
    }

    /**
     * 设置标题
     */
    private void setupSwipeBack() {
        getNavigationBar().setShanliaoTitle(getString(R.string.metoo_danger_hint));
    }

    /**
     * 显示提示信息
     */
    private void registerKillReceiver() {
        hintText = (TextView) findViewById(R.id.tvHintInfo);
        hintText.setText(R.string.validation_error_label);

    }
}
