package com.dorlavo.im.mainview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;
import com.lanvevo.presenter.BasePresenter;
import com.dorlavo.im.mainview.swipeback.BaseActivity;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.OkDialog;
import com.dorlavo.im.widget.NavigationBarButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: a navigation bar above a content container, slide animations when
 * opening other screens, and the state checks that callbacks arriving late use.
 */
public class ShanLiaoActivity extends BaseActivity {

    /**
     * Whether the current user shows as online to others; member lists read it for their own row.
     */
    public static boolean isMyselfOnline = true;

    /**
     * Per user id: whether the chat with that user may offer adding them; a missing entry counts
     * as allowed.
     */
    public static final Map<Long, Boolean> showMap = new ConcurrentHashMap<>();

    protected RelativeLayout rootLayout;
    protected RelativeLayout navigationBarLayout;
    protected FrameLayout contentContainer;
    protected float density;
    private NavigationBar navigationBar;
    private View contentView;
    private boolean contentFullScreen = false;
    private boolean activityDestroyed = false;
    private final List<BasePresenter<?>> presenters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        rootLayout = new RelativeLayout(this);
        navigationBarLayout = new RelativeLayout(this);
        navigationBarLayout.setId(View.generateViewId());
        navigationBar = new NavigationBar(this);
        navigationBarLayout.addView(navigationBar, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(this);
        rootLayout.addView(navigationBarLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(contentContainer, createContentParams());
        super.setContentView(rootLayout);
        reSetStatusBarTranslucent();
    }

    /**
     * Gives the status bar the app's tint (SystemUtils.setStatusBarTint); screens that set up the
     * status bar themselves override this with their own.
     */
    public void reSetStatusBarTranslucent() {
        SystemUtils.setStatusBarTint(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyStatusBarTranslucent();
    }

    /** Runs each time the screen comes to the front, for screens that adjust the status bar more. */
    protected void applyStatusBarTranslucent() {
    }

    private RelativeLayout.LayoutParams createContentParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // In full screen mode the content fills the window and the navigation bar is hidden.
        if (!contentFullScreen) {
            params.addRule(RelativeLayout.BELOW, navigationBarLayout.getId());
        }
        return params;
    }

    /**
     * Full screen content has no navigation bar above it; screens with their own top bar use it.
     */
    protected void setContentViewFullScreenMode(boolean fullScreen) {
        contentFullScreen = fullScreen;
        if (navigationBarLayout != null) {
            navigationBarLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            contentContainer.setLayoutParams(createContentParams());
        }
    }

    protected void setContentViewFullScreenMode() {
        setContentViewFullScreenMode(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, contentContainer, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.removeAllViews();
        contentView = view;
        contentContainer.addView(view, params);
        ButterKnife.bind(this);
        onContentViewSet();
    }

    /**
     * Called each time a content view is put in place and its views are bound.
     */
    protected void onContentViewSet() {
    }

    /** The root of the screen: navigation bar and content. */
    public View getRoot() {
        return rootLayout;
    }

    public View getContentView() {
        return contentView;
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public View getFlNavigationBar() {
        return navigationBarLayout;
    }

    public void setShanliaoTitle(String title) {
        navigationBar.setShanliaoTitle(title);
    }

    public void setShanliaoTitle(CharSequence title) {
        navigationBar.setShanliaoTitle(title == null ? null : title.toString());
    }

    public void setShanliaoTitle(int resourceId) {
        navigationBar.setShanliaoTitle(resourceId);
    }

    public void setLeftMenu(NavigationBarButton leftButton) {
        navigationBar.setLeftMenu(leftButton);
    }

    public void setRightMenu(NavigationBarButton rightButton) {
        navigationBar.setRightMenu(rightButton);
    }

    public void showTitleLoading() {
        navigationBar.showLoading();
    }

    public void hideTitleLoading() {
        navigationBar.hideLoading();
    }

    public Activity getActivityContext() {
        return this;
    }

    public void gotoActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
    }

    public void gotoActivity(Class<? extends Activity> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        gotoActivity(intent);
    }

    public void gotoActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
    }

    /**
     * Screens opened without the slide animation return true so they also close without it.
     */
    protected boolean isBackAnimationDisabled() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        if (!isBackAnimationDisabled()) {
            overridePendingTransition(R.anim.slide_in_left_50percent, R.anim.slide_out_right);
        }
    }

    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    public void showToast(int resId) {
        ToastUtil.showToast(this, getString(resId));
    }

    /** Shows a message with an OK button; the callback, which may be null, runs on OK. */
    public void showOkDialog(Context context, int messageRes, OkDialog.OkCallback callback) {
        OkDialog dialog = new OkDialog(context, callback);
        dialog.setMessageRes(messageRes);
        dialog.show();
    }

    public void showOkDialog(Context context, int messageRes) {
        showOkDialog(context, messageRes, null);
    }

    public boolean isActivityDestroyed() {
        return activityDestroyed;
    }

    /**
     * True once the screen is finishing or destroyed: a response arriving then is dropped.
     */
    public boolean isFinishingOrDestroyed() {
        return isFinishing() || activityDestroyed;
    }

    /**
     * Closes the screen unless it is already closing.
     */
    public void finishIfNotFinishing() {
        if (!isFinishingOrDestroyed()) {
            finish();
        }
    }

    /** Ties the presenters to this screen: each starts now and is released with the screen. */
    public void registerPresenters(List<? extends BasePresenter<?>> list) {
        for (BasePresenter<?> presenter : list) {
            presenters.add(presenter);
            presenter.init();
        }
    }

    @Override
    protected void onDestroy() {
        activityDestroyed = true;
        for (BasePresenter<?> presenter : presenters) {
            presenter.release();
        }
        presenters.clear();
        super.onDestroy();
    }
}
