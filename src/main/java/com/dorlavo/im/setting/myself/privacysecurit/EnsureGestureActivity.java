/*
 * Asks for the saved gesture and acts once it matches. The stored pattern is cleared when the
 * action is "INTENT_KEY_CLOSE_GESTURE"; otherwise CreateGestureActivity opens so a new one can be
 * drawn. The action is read once in onCreate and decides both the prompt text and the branch taken
 * after verification.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.GestureKeyStore;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.PatternLockView;

import java.util.List;

/**
 * Confirms the saved gesture before it is closed or reset; the "INTENT_KEY_GESTURE" extra set by
 * GesturePwdActivity says which of the two follows.
 */
public class EnsureGestureActivity extends ShanLiaoActivityWithBack {
    private PatternLockView patternLockView;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gesture_pwd);
        // A missing extra leaves action null, which takes the reset branch below.
        action = getIntent().getStringExtra("INTENT_KEY_GESTURE");
        patternLockView = (PatternLockView) findViewById(R.id.gesturepwd_unlock_lockview);
        TextView tipText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        tipText.setText("INTENT_KEY_CLOSE_GESTURE".equals(action)
                ? R.string.confirm_close_pwd : R.string.resetting_gesture_password);
        patternLockView.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternLockView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<PatternLockView.Cell> pattern) {
                // A null pattern is ignored and the view is left as it is.
                if (pattern == null) {
                    return;
                }
                // No minimum length is checked here; any drawing that GestureKeyStore does not
                // verify counts as wrong.
                if (GestureKeyStore.getInstance().verifyPattern(pattern)) {
                    if ("INTENT_KEY_CLOSE_GESTURE".equals(action)) {
                        GestureKeyStore.getInstance().clearPattern();
                    } else {
                        // Started before finish, so the new screen replaces this one and back
                        // returns to the caller.
                        startActivity(new Intent(EnsureGestureActivity.this, CreateGestureActivity.class));
                    }
                    finish();
                } else {
                    // Wrong attempts are not counted, so the user can retry without limit.
                    patternLockView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
                    showToast(R.string.password_wrong);
                    patternLockView.clearPattern();
                }
            }
        });
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.password_lock);
    }
}
