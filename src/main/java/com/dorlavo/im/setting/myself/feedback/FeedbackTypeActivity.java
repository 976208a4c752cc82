/*
 * Shows a list of feedback categories; tapping one opens FeedbackActivity with that category's
 * type string in the FEEDBACK_TYPE extra. When FeedbackActivity comes back with RESULT_OK after a
 * successful submit, this screen finishes too, so both screens close together.
 */
package com.dorlavo.im.setting.myself.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.click.ClickUtils;

public class FeedbackTypeActivity extends ShanLiaoActivityWithBack {
    /**
     * Extra key that FeedbackActivity.initData reads; both sides use this constant.
     */
    public final static String FEEDBACK_TYPE = "FEEDBACK_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_type);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.myself_setting_feedback);
    }

    @OnClick({R.id.item_log_in_register, R.id.item_chat_session, R.id.item_create_group, R.id.item_recharge_withdrawal,
            R.id.item_game_center, R.id.item_bot_center, R.id.item_use_experience, R.id.item_other_question})
    public void onViewClicked(View view) {
        // A second guard on top of the binding's debouncing; a click it flags as rapid opens
        // nothing.
        if (ClickUtils.isRapidClick(view)) {
            return;
        }
        Intent intent = new Intent(this, FeedbackActivity.class);
        // Each of the eight bound ids sets one fixed string, and the values do not follow the list
        // order; the string goes unchanged into the report type, so changing one changes what the
        // report carries.
        switch (view.getId()) {
            case R.id.item_log_in_register:
                intent.putExtra(FEEDBACK_TYPE, "1");
                break;
            case R.id.item_chat_session:
                intent.putExtra(FEEDBACK_TYPE, "4");
                break;
            case R.id.item_create_group:
                intent.putExtra(FEEDBACK_TYPE, "3");
                break;
            case R.id.item_recharge_withdrawal:
                intent.putExtra(FEEDBACK_TYPE, "9");
                break;
            case R.id.item_game_center:
                intent.putExtra(FEEDBACK_TYPE, "6");
                break;
            case R.id.item_bot_center:
                intent.putExtra(FEEDBACK_TYPE, "5");
                break;
            case R.id.item_use_experience:
                intent.putExtra(FEEDBACK_TYPE, "7");
                break;
            case R.id.item_other_question:
                intent.putExtra(FEEDBACK_TYPE, "8");
                break;
        }
        // Request code 0 is never checked on return; only the result code matters.
        gotoActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the form, keeps this list open
        // for another choice.
        switch (resultCode) {
            case RESULT_OK:
                finish();
                break;
        }
    }
}
