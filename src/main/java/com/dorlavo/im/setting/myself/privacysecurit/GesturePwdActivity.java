/*
 * Settings screen for the gesture lock: it shows one group of rows when a pattern is saved and
 * another when none is, and routes taps on those rows. onResume picks the group from
 * GestureKeyStore, so the screen reflects changes made on the create, close or reset screens.
 * Setting a lock first checks through ChatCacheManager whether an email is bound, then switches to
 * the main thread and opens either the create screen or the email binding screen. Close and reset
 * both open EnsureGestureActivity, told apart by an Intent extra, and the path switch saves its
 * state to a preference.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.f.o.a.b.b.a.state.ProfileInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.GestureKeyStore;
import com.dorlavo.im.utils.ViewMediaUtils;

public class GesturePwdActivity extends ShanLiaoActivityWithBack implements
        View.OnClickListener {
    private LinearLayout hadLockLayout, noLockLayout;

    private Switch gesturePathSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_pwd);
        bindViews();

    }

    /**
     * Binds the views and click listeners. The path switch defaults to on when no preference is
     * stored.
     */
    private void bindViews() {


        hadLockLayout = (LinearLayout) findViewById(R.id.llHadLock);
        noLockLayout = (LinearLayout) findViewById(R.id.llNotHadLock);
        RelativeLayout setLockRL = (RelativeLayout) findViewById(R.id.rlSetGestureLock);
        RelativeLayout closeLockRL = (RelativeLayout) findViewById(R.id.rlCloseGestureLock);
        RelativeLayout resetLockRL = (RelativeLayout) findViewById(R.id.rlResetGestureLock);
        gesturePathSwitch = findViewById(R.id.tbShowGesturePath);

        // Uses the same key that saveGesturePathSetting writes.
        gesturePathSwitch.setChecked(AppPreferences.getCustomBooleanTrue("IS_NEED_GESTURE_PATH"));

        // The null checks let a layout that lacks one of these rows still bind the rest.
        if (setLockRL != null) {
            setLockRL.setOnClickListener(this);
        }
        if (closeLockRL != null) {
            closeLockRL.setOnClickListener(this);
        }
        if (resetLockRL != null) {
            resetLockRL.setOnClickListener(this);
        }

        gesturePathSwitch.setOnClickListener(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so visibility is recomputed from the saved-pattern state
        // each time the screen returns to the foreground.
        if (GestureKeyStore.getInstance().hasSavedPattern()) {
            ViewMediaUtils.showViews(hadLockLayout);
            ViewMediaUtils.hideViews(noLockLayout);
        } else {
            ViewMediaUtils.showViews(noLockLayout);
            ViewMediaUtils.hideViews(hadLockLayout);
        }
        super.onResume();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.password_lock);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Close and reset fill this shared Intent themselves, using the INTENT_KEY_GESTURE extra
        // to tell EnsureGestureActivity which action to confirm; the set-lock path ignores it and
        // builds its own.
        switch (v.getId()) {
            case R.id.rlSetGestureLock:
                goToSetGesture(intent);
                break;
            case R.id.rlCloseGestureLock:
                intent.setClass(this, EnsureGestureActivity.class);
                intent.putExtra("INTENT_KEY_GESTURE", "INTENT_KEY_CLOSE_GESTURE");
                startActivity(intent);
                break;
            case R.id.rlResetGestureLock:
                intent.setClass(this, EnsureGestureActivity.class);
                intent.putExtra("INTENT_KEY_GESTURE",
                        "INTENT_KEY_RESET_GESTURE");
                startActivity(intent);
                break;
            case R.id.tbShowGesturePath:
                saveGesturePathSetting();
                break;

        }
    }

    private void goToSetGesture(Intent intent) {
        checkEmailBinding("email");

    }

    private void saveGesturePathSetting() {
        // The switch has already toggled when the click arrives, so the stored value matches what
        // the user now sees.
        if (gesturePathSwitch.isChecked()) {
            AppPreferences.setCustomBoolean("IS_NEED_GESTURE_PATH", true);
        } else {
            AppPreferences.setCustomBoolean("IS_NEED_GESTURE_PATH", false);
        }
    }

    /**
     * The response is handled on the main thread before dialogs or activities are touched. Only a
     * response whose source label is "email" acts: success opens CreateGestureActivity and failure
     * opens BindingEmailActivity, while any other label does nothing.
     */
    private void checkEmailBinding(String type) {
        ChatCacheManager.getInstance().postImmediately(
                () -> {
                    LabelHolder holder = new LabelHolder(type);
                    RequestDispatcher.getInstance().checkBind((baseMessage) -> {

                        ThreadUtils.runOnMainThread(() -> {
                            LoadingDialog.dismiss();

                            ProfileInfo queryResult = (ProfileInfo) baseMessage;
                            String gotType = queryResult.getSource().getLabel();
                            if ("email".equals(gotType)) {
                                if (baseMessage.isSuccess()) {
                                    Intent intent = new Intent(activityContext, CreateGestureActivity.class);
                                    gotoActivity(intent);
                                } else {
                                    Intent intent = new Intent(activityContext, BindingEmailActivity.class);
                                    gotoActivity(intent);
                                }
                            }
                        });

                    }, holder);
                }
        );
    }

}
