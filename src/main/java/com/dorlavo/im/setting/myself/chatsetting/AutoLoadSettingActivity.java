/*
 * Shows the three automatic download switches (a master switch plus mobile and Wi-Fi ones) and a
 * reset row, all read from and written to the AutoDownloadManager singleton. Views are bound in
 * onCreate, row click listeners attach in onViewsReady, and refreshSettings redraws every switch,
 * row and hint from the manager on each onResume and after each change. Flipping a switch writes
 * one setting and then refreshes, so the mobile and Wi-Fi controls follow the master switch.
 * Tapping a network row opens SetAutoLoadTypeActivity, and the reset row asks for confirmation
 * before restoring the defaults.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.click.ClickUtils;

/**
 * Comment: 自动下载设置页面
 */

public class AutoLoadSettingActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.auto_download_setting_file_hint)
    TextView tvAutoLoadHint;
    @BindView(R.id.sb_auto_load_file)
    Switch sbAutoLoad;
    @BindView(R.id.auto_download_file_mobile_hint)
    TextView tvAutoLoadMobileHint;
    @BindView(R.id.sb_auto_load_file_mobile_network)
    Switch sbAutoLoadMobile;
    @BindView(R.id.ll_auto_load_mobile)
    LinearLayout llAutoLoadMobile;
    @BindView(R.id.auto_download_file_wifi_hint)
    TextView tvAutoLoadWifiHint;
    @BindView(R.id.sb_auto_load_file_wifi_network)
    Switch sbAutoLoadWifi;
    @BindView(R.id.ll_auto_load_wifi)
    LinearLayout llAutoLoadWifo;
    @BindView(R.id.tv_reset_setting)
    TextView tvResetSetting;
    @BindView(R.id.rl_reset)
    RelativeLayout rlReset;

    /**
     * Reset confirmation dialog, created on first use in showResetDialog and reused afterwards;
     * its title, message and buttons are set again on every show.
     */
    public CommonDialog mDialogOKCancelWithTitle;

    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, AutoLoadSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_download_setting);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume so that rules changed in SetAutoLoadTypeActivity show up when
        // the user comes back here.
        refreshSettings();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // The switches get their listener in refreshSettings instead, so only the clickable rows
        // are wired here.
        rlReset.setOnClickListener(this);
        llAutoLoadMobile.setOnClickListener(this);
        llAutoLoadWifo.setOnClickListener(this);

    }

    /**
     * Redraws the whole screen from the manager's current state and is the one place that derives
     * what each control shows.
     */
    private void refreshSettings() {
        AutoDownloadManager autoDownloadManager = AutoDownloadManager.getInstance();
        boolean autoLoadEnable = autoDownloadManager.isAutoDownload();
        boolean autoLoadMobileEnable = autoDownloadManager.isMobileAutoDownloadEnabled();
        boolean autoLoadWifiEnable = autoDownloadManager.isWifiAutoDownloadEnabled();

        // Listeners are detached first because setChecked on a Switch fires onCheckedChanged,
        // which would write the value back to the manager, call this method again and show a
        // success toast.
        sbAutoLoad.setOnCheckedChangeListener(null);
        sbAutoLoadMobile.setOnCheckedChangeListener(null);
        sbAutoLoadWifi.setOnCheckedChangeListener(null);

        sbAutoLoad.setChecked(autoLoadEnable);
        // A network switch shows as checked only when its own rule and the master switch are both
        // on; for example, master off with the mobile rule stored as on gives an unchecked,
        // disabled mobile switch and the closed hint, while the stored rule is left untouched.
        sbAutoLoadMobile.setChecked(autoLoadMobileEnable && autoLoadEnable);
        sbAutoLoadWifi.setChecked(autoLoadWifiEnable && autoLoadEnable);

        sbAutoLoad.setOnCheckedChangeListener(this);
        sbAutoLoadMobile.setOnCheckedChangeListener(this);
        sbAutoLoadWifi.setOnCheckedChangeListener(this);

        // Network switches are disabled while the master is off, and each row is clickable only
        // when its switch would also show as on.
        sbAutoLoadMobile.setEnabled(autoLoadEnable);
        sbAutoLoadWifi.setEnabled(autoLoadEnable);
        llAutoLoadMobile.setEnabled(autoLoadEnable && autoLoadMobileEnable);
        llAutoLoadWifo.setEnabled(autoLoadEnable && autoLoadWifiEnable);

        tvAutoLoadHint.setText(autoLoadEnable ? R.string.auto_download_file_max_size : R.string.close_auto_download);
        tvAutoLoadMobileHint.setText((autoLoadMobileEnable && autoLoadEnable) ? autoDownloadManager.getMobileAutoDownloadHint() : getString(R.string.close_auto_download));
        tvAutoLoadWifiHint.setText((autoLoadWifiEnable && autoLoadEnable) ? autoDownloadManager.getWifiSummary() : getString(R.string.close_auto_download));
        // The reset text and row are usable only while the manager reports settings that differ
        // from the defaults.
        tvResetSetting.setEnabled(autoDownloadManager.hasCustomSettings());
        rlReset.setEnabled(autoDownloadManager.hasCustomSettings());
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.data_and_storge);
    }

    @Override
    public void onClick(final View v) {
        // Rapid repeat taps on the same view are dropped, so a row cannot open its screen twice.
        if (ClickUtils.isFastDoubleClick(v)) return;
        switch (v.getId()) {
            case R.id.ll_auto_load_mobile:
                // The boolean picks the network: false for mobile, true for Wi-Fi.
                gotoActivity(SetAutoLoadTypeActivity.getStartIntent(this, false));
                break;
            case R.id.ll_auto_load_wifi:
                gotoActivity(SetAutoLoadTypeActivity.getStartIntent(this, true));
                break;
            case R.id.rl_reset:
                showResetDialog();
                break;
        }
    }

    private void showResetDialog() {
        if (this.mDialogOKCancelWithTitle == null) {
            this.mDialogOKCancelWithTitle = new CommonDialog(this);
        }
        this.mDialogOKCancelWithTitle.setTitle(getString(R.string.reset_auto_load_setting_title));
        this.mDialogOKCancelWithTitle.setMessage(getString(R.string.reset_auto_load_setting_hint));
        // Confirming runs resetSettings; cancel only dismisses the dialog.
        this.mDialogOKCancelWithTitle.setPositiveButton(getString(R.string.reset), (CommonDialog.OnPositiveListener) (dialog) -> resetSettings());
        this.mDialogOKCancelWithTitle.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) (dialog) -> dialog.dismiss());
        mDialogOKCancelWithTitle.show();
    }

    private void resetSettings() {
        // The reset is queued at the front of the ChatCacheManager task queue, and the refresh and
        // toast are posted back to the main thread only after it has run, since they touch views.
        ChatCacheManager.getInstance().postAtFront(() -> {
            AutoDownloadManager.getInstance().resetToDefault();
            ThreadUtils.runOnMainThread(() -> {
                refreshSettings();
                showToast(R.string.reset_success);
            });
        });
    }

    /**
     * Reached only from user toggles, because refreshSettings removes this listener while it sets
     * values; each case saves one setting and then refreshes, so the dependent switches, rows and
     * hints follow the new value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AutoDownloadManager autoDownloadManager = AutoDownloadManager.getInstance();
        switch (buttonView.getId()) {
            case R.id.sb_auto_load_file:
                autoDownloadManager.setAutoDownload(isChecked);
                refreshSettings();
                showToast(R.string.setting_suc);
                break;
            case R.id.sb_auto_load_file_mobile_network:
                autoDownloadManager.setMobileRuleEnabled(isChecked);
                refreshSettings();
                showToast(R.string.setting_suc);
                break;
            case R.id.sb_auto_load_file_wifi_network:
                autoDownloadManager.setWifiRuleEnabled(isChecked);
                refreshSettings();
                showToast(R.string.setting_suc);
                break;
        }
    }
}
