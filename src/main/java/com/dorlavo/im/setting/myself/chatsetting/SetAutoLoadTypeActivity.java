/*
 * Lists the auto-download setting for images, videos and files on one network kind, Wi-Fi or
 * mobile, as chosen by the launch Intent. On each resume it reads the three ChatType policies from
 * AutoDownloadManager and turns each into a hint text. Tapping a row opens SetAutoLoadChatActivity
 * for that media type with the same network flag, and coming back here refreshes the hints.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.autodownload.ChatType;
import com.dorlavo.im.autodownload.MediaType;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.click.ClickUtils;

public class SetAutoLoadTypeActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    /**
     * Selects both the title and which set of AutoDownloadManager getters is read; a missing extra
     * gives false, the mobile set.
     */
    private boolean isWifi;
    @BindView(R.id.tvAutoLoadImageHint)
    TextView tvAutoLoadImageHint;

    @BindView(R.id.tvAutoLoadVideoHint)
    TextView tvAutoLoadVideoHint;

    @BindView(R.id.tvAutoLoadFileHint)
    TextView tvAutoLoadFileHint;

    @BindView(R.id.rlAutoLoadImage)
    RelativeLayout rlAutoLoadImage;

    @BindView(R.id.rlAutoLoadVideo)
    RelativeLayout rlAutoLoadVideo;

    @BindView(R.id.rlAutoLoadFile)
    RelativeLayout rlAutoLoadFile;

    public static Intent getStartIntent(Context context, boolean isWifi) {
        Intent intent = new Intent(context, SetAutoLoadTypeActivity.class);
        intent.putExtra("PARAM_IS_WIFI", isWifi);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_auto_load_type);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, not only in onCreate, shows the changes made on the detail screen once
        // it closes.
        showAutoLoadTypes();
    }

    @Override
    protected void parseIntentExtras() {
        isWifi = getIntent().getBooleanExtra("PARAM_IS_WIFI", false);
    }

    @Override
    protected void onViewBound() {
        // The title is the Wi-Fi or mobile label, chosen by the isWifi value that
        // parseIntentExtras set.
        setShanliaoTitle(getString(isWifi ? R.string.use_wifi : R.string.use_mobile));
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
    }

    private void showAutoLoadTypes() {
        // Row clicks are off while the hints are rewritten and are attached again once all three
        // are set.
        rlAutoLoadImage.setOnClickListener(null);
        rlAutoLoadVideo.setOnClickListener(null);
        rlAutoLoadFile.setOnClickListener(null);

        final AutoDownloadManager autoDownloadManager = AutoDownloadManager.getInstance();

        if (isWifi) {
            tvAutoLoadImageHint.setText(describeAutoLoad(autoDownloadManager.getWifiImageType()));
            tvAutoLoadVideoHint.setText(describeAutoLoad(autoDownloadManager.getWifiVideoType()));
            tvAutoLoadFileHint.setText(describeAutoLoad(autoDownloadManager.getWifiFileType()));
        } else {
            tvAutoLoadImageHint.setText(describeAutoLoad(autoDownloadManager.getMobileImageType()));
            tvAutoLoadVideoHint.setText(describeAutoLoad(autoDownloadManager.getMobileVideoType()));
            tvAutoLoadFileHint.setText(describeAutoLoad(autoDownloadManager.getMobileFileType()));
        }

        rlAutoLoadImage.setOnClickListener(this);
        rlAutoLoadVideo.setOnClickListener(this);
        rlAutoLoadFile.setOnClickListener(this);
    }

    /**
     * Maps a policy to its label; ALL joins the personal and group labels with nothing between
     * them, and any unlisted value returns null.
     */
    private String describeAutoLoad(ChatType autoLoadType) {
        String description = null;

        switch (autoLoadType) {
            case ALL: {
                description = getString(R.string.chat_setting_personal_chat) + ""
                        + getString(R.string.chat_setting_group_chat);
                break;
            }
            case GROUP_CHAT: {
                description = getString(R.string.chat_setting_group_chat);
                break;
            }
            case NONE:
                description = getString(R.string.close_auto_download);
                break;
            case PRIVATE_CHAT:
                description = getString(R.string.chat_setting_personal_chat);
                break;
            default:
                break;
        }

        return description;
    }

    @Override
    public void onClick(View v) {
        // Ignores any click that ClickUtils.isFastClick flags.
        if (ClickUtils.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.rlAutoLoadImage:
                // Passes isWifi on so the detail screen edits the same network kind's policy.
                gotoActivity(SetAutoLoadChatActivity.getStartIntent(this, isWifi, MediaType.IMAGE));
                break;
            case R.id.rlAutoLoadVideo:
                gotoActivity(SetAutoLoadChatActivity.getStartIntent(this, isWifi, MediaType.VIDEO));
                break;
            case R.id.rlAutoLoadFile:
                gotoActivity(SetAutoLoadChatActivity.getStartIntent(this, isWifi, MediaType.FILE));
                break;
            default:
                break;
        }
    }
}
