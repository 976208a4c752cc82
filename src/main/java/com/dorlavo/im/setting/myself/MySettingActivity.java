/*
 * Runs the Me tab. The avatar row shows the portrait, nickname and username from ChatHistoryStore
 * and is rebuilt on every resume and on each successful info update. FeatureFacade's wallet flag
 * decides whether the wallet item is shown. Menu taps go through onViewClicked, which drops fast
 * repeat taps and opens the matching screen. Camera permission results and the avatar's request
 * codes are handed to AvatarRow, which is initialised in onCreate and released in onDestroy; the
 * activity stays registered on AppEventBus over the same span.
 */
package com.dorlavo.im.setting.myself;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.facade.FeatureFacade;
import com.lanvevo.f.o.a.b.b.a.state.SelectionHolder;
import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.mainview.MainTabBaseActivity;
import com.dorlavo.im.scanlaunch.ScanLauncher;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.setting.myself.emotionshop.EmotionShopActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.myself.privacysecurit.PrivacySecurityActivity;
import com.dorlavo.im.setting.row.LabelView;
import com.dorlavo.im.setting.row.base.BaseRowData;
import com.dorlavo.im.setting.row.impl.data.AvatarRowData;
import com.dorlavo.im.setting.row.impl.row.AvatarRow;
import com.dorlavo.im.setting.wallet.utils.WalletNavigator;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.VersionUpdateManager;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.common.CommonVerItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我
 *
 */
public class MySettingActivity extends MainTabBaseActivity {
    /**
     * Injected by MySettingActivity_ViewBinding and set back to null by its unbind, which is why
     * later uses check it for null.
     */
    @BindView(R.id.avatar_row)
    AvatarRow mAvatarRow;
    @BindView(R.id.item_wallet)
    CommonVerItemView mItemWallet;
    @Override
    protected void onStartInit() {
        super.onStartInit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        getNavigationBar().getTitleView().setTextSize(1, 24f);
        setShanliaoTitle(getActivityContext().getResources().getString(R.string.my));

        onStartInit();
        //设置右侧图标
        setRightButtonType(R.drawable.common_add);
        AppEventBus.getEventBus().register(this);
        mAvatarRow.init();
    }

    @Override
    public void onDestroy() {
        if(mAvatarRow != null){
            mAvatarRow.release();
        }
        // A version download still running when the tab is destroyed is cancelled here.
        if(VersionUpdateManager.getInstance().isDownloading()){
            VersionUpdateManager.getInstance().cancelDownload();
        }
        super.onDestroy();
        AppEventBus.getEventBus().unregister(this);

    }

    @Override
    protected void setupBackButton() {
        //不需要返回按钮
    }

    @Override
    protected void onRightButtonClick() {
        showMoreMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWalletVisibility();
        // Rebuilds the avatar row on every resume so profile edits made elsewhere show up.
        rebuildSettingList();
    }

    private void rebuildSettingList() {
        bindAvatarRow();
    }

    private void bindAvatarRow() {
        List<BaseRowData> settingList = new ArrayList<>();
        // The username, or the empty string when none is present. Guava's Optional.of on the next
        // line needs a non-null portrait URL and throws otherwise.
        String tag = ChatHistoryStore.getInstance().getOptionalUsername().isPresent() ? ChatHistoryStore.getInstance().getOptionalUsername().get() : "";
        settingList.add(new AvatarRowData(R.id.avatar_row,
                com.google.common.base.Optional.of(ChatHistoryStore.getInstance().getPortraitUrl()),
                ChatHistoryStore.getInstance().getNickname(),
                tag, LabelView.PERSONAL_DETAIL));
        mAvatarRow.setData(settingList.get(0));
        // Request code 289 is not among the codes onActivityResult forwards, so that result is
        // dropped there; the row is rebuilt by onResume on return instead.
        mAvatarRow.setOnClickListener(view -> {
            Intent intent = MyInfomationActivity.getIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            gotoActivityForResult(intent, 289);
        });
    }

    private void updateWalletVisibility() {
        if (FeatureFacade.getInstance().isWalletEnabled()) {
            mItemWallet.setVisibility(View.VISIBLE);
        } else {
            mItemWallet.setVisibility(View.GONE);
        }
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new UserInfoCallback();
    }

    /**
     * 处理用户信息变化
     */
    private class UserInfoCallback extends AbstractSessionHandler {
        @Override
        public void onInfoUpdated(SelectionHolder state) {
            super.onInfoUpdated(state);
            // Only successful updates rebind the row; a failed update leaves the values already
            // shown.
            if (state.isSuccess()) {
                bindAvatarRow();
            }
        }

        @Override
        public void onRefreshNeeded() {
            // Skips the post once the activity is finishing or destroyed; otherwise the wallet
            // visibility is recomputed on the UI thread.
            if (!MySettingActivity.this.isFinishingOrDestroyed()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateWalletVisibility();
                    }
                });
            }
        }
    }

    @OnClick({R.id.item_wallet, R.id.item_cloud_disc, R.id.item_scan, R.id.item_promotion_center, R.id.item_privacy_security
            , R.id.item_emoji, R.id.item_setting})
    public void onViewClicked(View view) {
        Intent intent = null;
        // A second tap within ClickUtils' fast-click window is dropped, on top of the debouncing
        // listener set by the view binding.
        if (ClickUtils.isFastClick(view))
            return;
        switch (view.getId()) {
            case R.id.item_wallet:
                // account_id is read with a default of -1, so both a missing preference and a
                // stored false block the wallet with a toast, and any other value opens it. The
                // wallet and scan cases start their screens themselves and leave intent null.
                if (LanguagePrefs.getPreference(this, "account_id", "-1").equals("false")
                        || LanguagePrefs.getPreference(this, "account_id", "-1").equals("-1")) {
                    ToastUtil.showToastResource(this, R.string.wallet_not_work);
                    return;
                }
                WalletNavigator.getInstance().navigateToWallet(this);
                return;
            case R.id.item_cloud_disc:
                intent = new Intent(this, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", ChatHistoryStore.getInstance().getUserId());
                intent.putExtra("INTENT_KEY_USER_NAME", getString(R.string.cloud_disk));
                intent.putExtra("INTENT_KEY_USER_HEAD_URL", "");
                break;
            case R.id.item_scan:
                ScanLauncher.startScan(this);
                break;
            case R.id.item_promotion_center:
                intent = new Intent(this, MyPromotionCenterActivity.class);
                break;
            case R.id.item_privacy_security:
                intent = new Intent(this, PrivacySecurityActivity.class);
                break;
            case R.id.item_emoji:
                intent = new Intent(this, EmotionShopActivity.class);
                break;
            case R.id.item_setting:
                intent = new Intent(this, MoreSettingActivity.class);
                break;
        }

        if (intent != null) {
            gotoActivity(intent);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grant array, as with an interrupted request, goes straight to super.
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            // Request 4 is the camera request. The row's pending flag is cleared, and on grant the
            // capture starts with request code 302, which onActivityResult routes back to the row.
            case 4://拍照
                if (mAvatarRow != null) {
                    mAvatarRow.setHandleRequestCamera(false);
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageCropHelper.getInstance(getActivityContext()).captureImageShowingError(302, false);
                } else {
                    PermissionHelper.getInstance().showCameraDeniedDialog(this);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * True while the avatar row reports a camera request it is handling; false once the row has
     * been unbound.
     */
    public boolean handleCameraRequest() {
        return mAvatarRow != null && mAvatarRow.isHandleRequestCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Codes 102, 202, 302 and 1010 are passed to the
        // avatar row with their data, and every other code is dropped.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 102:
            case 202:
            case 302:
            case 1010:
                if (mAvatarRow != null) {
                    mAvatarRow.handleActivityResult(requestCode, data);
                }
                break;
            default:
                break;
        }
    }

}
