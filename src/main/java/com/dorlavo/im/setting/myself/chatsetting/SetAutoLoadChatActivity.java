/*
 * Edits the auto-download policy for one media type on one network kind, shown as a private-chat
 * switch and a group-chat switch. onResume loads the stored ChatType policy from
 * AutoDownloadManager and sets both switches to match. Each later toggle merges its change into
 * the cached policy with combineChatType and saves the result right away. The network flag and
 * media type come from the Intent built by getStartIntent.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.autodownload.ChatType;
import com.dorlavo.im.autodownload.MediaType;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;

public class SetAutoLoadChatActivity extends ShanLiaoActivityWithBack implements CompoundButton.OnCheckedChangeListener {
    private boolean isWifi;
    private MediaType mediaType;
    /**
     * Kept equal to the stored policy, since each toggle combines from it and then saves the
     * result.
     */
    private ChatType autoLoadPolicy;

    @BindView(R.id.sbPrivateChat)
    Switch sbPrivateChat;
    @BindView(R.id.sbGroupChat)
    Switch sbGroupChat;

    public static Intent getStartIntent(Context context, boolean isWifi, MediaType mediaType) {
        Intent intent = new Intent(context, SetAutoLoadChatActivity.class);
        intent.putExtra("PARAM_IS_WIFI", isWifi);
        intent.putExtra("PARAM_MEDIA_TYPE", mediaType.getValue());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_auto_load_chat);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAutoLoadPolicy();
    }

    @Override
    protected void parseIntentExtras() {
        isWifi = getIntent().getBooleanExtra("PARAM_IS_WIFI", false);
        // A missing media extra falls back to IMAGE, and a missing network flag falls back to
        // false.
        mediaType = MediaType.from(getIntent().getIntExtra("PARAM_MEDIA_TYPE", MediaType.IMAGE.getValue()));
    }

    @Override
    protected void onViewBound() {
        // Reads mediaType, so parseIntentExtras must already have run, since a switch on a null
        // enum throws NullPointerException; other media types keep the default title.
        switch (mediaType) {
            case IMAGE:
                setShanliaoTitle(R.string.image);
                break;
            case VIDEO:
                setShanliaoTitle(R.string.video);
                break;
            case FILE:
                setShanliaoTitle(R.string.file);
                break;
            default:
                break;
        }
    }

    private void showAutoLoadPolicy() {
        // Listeners are detached while the switches are set from the stored policy, so these
        // setChecked calls do not reach onCheckedChanged and write the policy back.
        sbPrivateChat.setOnCheckedChangeListener(null);
        sbGroupChat.setOnCheckedChangeListener(null);

        // Reloaded on every resume, so the switches follow the stored value.
        autoLoadPolicy = AutoDownloadManager.getInstance().getDownloadType(isWifi, mediaType);

        switch (autoLoadPolicy) {
            case ALL: {
                sbPrivateChat.setChecked(true);
                sbGroupChat.setChecked(true);
                break;
            }
            case GROUP_CHAT: {
                sbPrivateChat.setChecked(false);
                sbGroupChat.setChecked(true);
                break;
            }
            case NONE:
                sbPrivateChat.setChecked(false);
                sbGroupChat.setChecked(false);
                break;
            case PRIVATE_CHAT:
                sbPrivateChat.setChecked(true);
                sbGroupChat.setChecked(false);
                break;
            // An unlisted policy leaves both switches as they were.
            default:
                break;
        }

        sbPrivateChat.setOnCheckedChangeListener(this);
        sbGroupChat.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sbPrivateChat:
                setPrivateChatAutoLoad(isChecked);
                break;
            case R.id.sbGroupChat:
                setGroupChatAutoLoad(isChecked);
                break;
            default:
                break;
        }
    }

    private void setPrivateChatAutoLoad(boolean isChecked) {
        final AutoDownloadManager autoDownloadManager = AutoDownloadManager.getInstance();

        // false marks the private-chat switch; the group handler passes true and is otherwise the
        // same.
        autoLoadPolicy = autoDownloadManager.combineChatType(autoLoadPolicy, false, isChecked);
        autoDownloadManager.setDownloadType(isWifi, mediaType, autoLoadPolicy);
    }

    private void setGroupChatAutoLoad(boolean isChecked) {
        final AutoDownloadManager autoDownloadManager = AutoDownloadManager.getInstance();

        autoLoadPolicy = autoDownloadManager.combineChatType(autoLoadPolicy, true, isChecked);
        autoDownloadManager.setDownloadType(isWifi, mediaType, autoLoadPolicy);
    }
}
