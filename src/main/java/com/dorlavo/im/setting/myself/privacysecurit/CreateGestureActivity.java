/*
 * Collects a new gesture in two rounds, held in firstPattern. The first valid drawing is encoded
 * and kept, and a second one is compared against it. A match saves the pattern through
 * GestureKeyStore and closes the screen; a mismatch clears firstPattern, so the next drawing
 * counts as a new first round.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.GestureKeyStore;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.PatternLockView;

import java.util.List;

/**
 * Sets a new gesture lock: the pattern is drawn twice and saved when both drawings match.
 */
public class CreateGestureActivity extends ShanLiaoActivityWithBack {
    private PatternLockView patternLockView;
    private TextView tipText;
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gesture_pwd);
        patternLockView = (PatternLockView) findViewById(R.id.gesturepwd_unlock_lockview);
        tipText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        tipText.setText(R.string.lockpattern_unlock_header);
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
                // Only a finished pattern is handled; the other callbacks are left empty.
                onPatternDrawn(pattern);
            }
        });
    }

    private void onPatternDrawn(List<PatternLockView.Cell> pattern) {
        // A drawing of fewer than four cells is rejected in either round without touching
        // firstPattern, so a short second drawing keeps the first one.
        if (pattern == null || pattern.size() < 4) {
            showToast(R.string.the_input_length_is_not_enough_please_try_again);
            patternLockView.clearPattern();
            return;
        }
        // Rounds are compared by their encoded strings, not by the cell lists themselves.
        String drawn = GestureKeyStore.encodePattern(pattern);
        if (firstPattern == null) {
            firstPattern = drawn;
            // The tip switches to the confirm prompt for the second round.
            tipText.setText(R.string.confirm);
            patternLockView.clearPattern();
        } else if (firstPattern.equals(drawn)) {
            // The raw cell list is handed to the store, not the encoded string used for
            // comparison.
            GestureKeyStore.savePattern(pattern);
            finish();
        } else {
            // A second drawing that differs starts the whole setup over.
            firstPattern = null;
            patternLockView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
            showToast(R.string.toast_regist_inputpwd_inconformity);
            tipText.setText(R.string.lockpattern_unlock_header);
            patternLockView.clearPattern();
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.password_lock);
    }
}
