/*
 * Base AppCompatActivity for the app's screens. onCreate sets up permission handling, event
 * registration, swipe-back with a listener, the saved language, a storage permission request and a
 * light status bar. onDestroy removes the event registration and the swipe listener again.
 * Permission and activity results are passed on to PermissionUtils, and runState records resume
 * and pause for IsRunStateInterface. An instance recreated from saved state sends the task back to
 * SplashActivity.
 */
package com.dorlavo.im.mainview.swipeback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.permission.RomUtils;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.redpacketui.utils.EventUtils;
import com.dorlavo.im.redpacketui.utils.PermissionUtils;
import com.dorlavo.im.redpacketui.utils.interfaces.IsRunStateInterface;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.splash.SplashActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.swipebacklayout.SwipeBackActivityHelper;
import com.dorlavo.im.widget.swipebacklayout.SwipeBackLayout;
import com.dorlavo.im.widget.swipebacklayout.SwipeBackUtils;

public class BaseActivity extends AppCompatActivity implements IsRunStateInterface {

    protected Context activityContext;
    private SwipeBackActivityHelper swipeBackHelper;
    private SwipeBackLayout.SwipeListener swipeListener;
    public PermissionUtils permissionUtils;
    /**
     * Null until the first onResume, then "onResume" or "onPause".
     */
    private String runState = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PermissionUtils and the EventUtils registration come before super.onCreate; the swipe
        // helper is created after it and must exist before setupSwipeBack.
        permissionUtils = new PermissionUtils(this);
        activityContext = this;
        EventUtils.getInstance().register(this);
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        // Applies the stored "language" preference each time an activity is created.
        LanguagePrefs.setLanguage(this, (String) LanguagePrefs.getPreference(this, "language",""));
        PermissionHelper.getInstance().requestStoragePermission(this);
        Logger.log2("------生命周期-------onCreate-------" + getClass().getSimpleName());
        setupStatusBar();
        setupSwipeBack();
        // A non-null bundle means the activity is being recreated from saved state; NEW_TASK with
        // CLEAR_TASK then clears the current task, this activity included, and restarts from
        // SplashActivity.
        if(savedInstanceState!=null){
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }


    }

    private void setupStatusBar() {
        if (shouldSetupStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
    }

    /**
     * True only for the three device models RomUtils checks here.
     */
    public static boolean isNeedAdapterDevice() {
        if (RomUtils.getInstance().isOppoA59m() || RomUtils.getInstance().isVivoX7L()||RomUtils.getInstance().isOppoR9()) {
            return true;
        }
        return false;

    }

    private void setupSwipeBack() {
        swipeListener = new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // Only state 1 triggers onSwipeFinished; other states and the other two callbacks
                // do nothing.
                if (state == 1) {
                    onSwipeFinished();
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }
        };
        swipeBackHelper.getSwipeBackLayout().addSwipeListener(swipeListener);
        int swipeEdgeSize = getSwipeEdgeSize();
        // Only the first of the four edge sizes is nonzero; subclasses change it by overriding
        // getSwipeEdgeSize.
        swipeBackHelper.getSwipeBackLayout().setEdgeSizes(swipeEdgeSize, 0, 0, 0);
    }

    /**
     * 设置滑动返回生效的区域
     */
    protected void setSwipeLimitRect(Rect rect) {
        // Does nothing if called before onCreate has created the helper.
        if (swipeBackHelper != null) {
            swipeBackHelper.getSwipeBackLayout().setLimitRect(rect);
        }
    }

    /**
     * Subclasses return false to leave the status bar unchanged.
     */
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    protected int getSwipeEdgeSize() {
        // Default edge size: 160dp converted to pixels.
        return AppUtils.dpToPx(this, 160);
    }

    protected void onSwipeFinished() {
        // The keyboard is hidden only when it is showing.
        if (KeyboardUtils.isKeyboardShowing(this)) {
            AppUtils.hideKeyboard();
        }
    }

    @Override
    protected void onDestroy() {
        EventUtils.getInstance().unRegister(this);
        // Removes the listener that setupSwipeBack added, before super.onDestroy.
        swipeBackHelper.getSwipeBackLayout().removeSwipeListener(swipeListener);
        super.onDestroy();
        Logger.log2("------生命周期-------onDestroy-------" + getClass().getSimpleName());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's post-create step runs after the base onPostCreate.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        // When the normal search finds nothing, the helper's lookup is tried instead.
        if (view == null && swipeBackHelper != null) {
            return (T) swipeBackHelper.findViewById(id);
        }
        return (T) view;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        // The window conversion runs before the scroll-to-finish call.
        SwipeBackUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Deprecated
    public boolean supportSlideBack() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result skips the dialog and PermissionUtils and is only passed to super.
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode){
            case 2:
                // Request code 2 with the first permission denied shows a dialog whose button
                // opens app settings; it has a transparent window background and ignores touches
                // outside it.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    RoundCancelNoTitleDialog d = new RoundCancelNoTitleDialog(this);
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    d.setMessageText(getString(R.string.store_permission_hint));
                    d.setCancelButton(getString(R.string.go_to_set), dialog -> goToAppSettings());
                    d.setCanceledOnTouchOutside(false);
                    d.show();
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every non-empty result reaches super and then PermissionUtils, whatever the request
        // code.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void goToAppSettings() {
        PermissionHelper.getInstance().openAppSettings(this);
    }

    @Override
    protected void onResume() {
        runState = "";
        runState = "onResume";
        super.onResume();
        Logger.log2("------生命周期-------onResume-------" + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        runState = "onPause";
        super.onPause();
        Logger.log2("------生命周期-------onPause-------" + getClass().getSimpleName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log2("------生命周期-------onRestart-------" + getClass().getSimpleName());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logged when the garbage collector finalizes the instance.
        Logger.log2("------生命周期-------finalize-------" + getClass().getSimpleName());
    }

    @Override
    public String getIsRunState() {
        return runState;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PermissionUtils sees every activity result, after super.
        permissionUtils.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 显示错误toast
     */
    public final void showErrorToast(BaseMessage resp) {
        ToastUtil.showToast(this, ResponseErrors.getErrorMessage(this, resp));
    }

    public final void showErrorToastWithoutCancel(BaseMessage resp) {
        // Responses whose getResult() is -1 produce no toast; all others go to showErrorToast.
        if (resp.getResult() != -1) {
            showErrorToast(resp);
        }
    }
}
