/*
 * An activity shown as a full-width, centered window that collects a verification code and returns
 * it to the caller. It opens with the keyboard forced up on the code field. It returns RESULT_OK
 * with the code under the extra verify_code once the input callback reports at least five
 * characters, and RESULT_CANCELED from the cancel icon. Every finish hides the keyboard first.
 */
package com.dorlavo.im.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorlavo.im.R;
import com.dorlavo.im.login.CodeEditView;
import com.dorlavo.im.utils.KeyboardUtils;

public class VerifyCodeDialog extends Activity {
    private CodeEditView codeEditView;
    private ImageView cancelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify_code);
        getWindow().setGravity(Gravity.CENTER);

        // The window width is set to the display width in pixels, and outside touches do not
        // finish the activity.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        lp.alpha = 1.0f;

        getWindow().setAttributes(lp);

        setFinishOnTouchOutside(false);

        bindViews();
    }

    private void bindViews() {
        cancelView = findViewById(R.id.iv_cancel);
        codeEditView = findViewById(R.id.et_verify);

        setupListeners();
    }

    /**
     * Focus is requested and the soft input mode set during onCreate, so the keyboard appears as
     * soon as the window gets focus.
     */
    public void showSoftInputFromWindow() {
        codeEditView.getEditText().setFocusable(true);
        codeEditView.getEditText().setFocusableInTouchMode(true);
        codeEditView.getEditText().requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void setupListeners() {
        showSoftInputFromWindow();
        cancelView.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        codeEditView.setOnInputEndCallBack(new CodeEditView.OnInputEndCallBack() {
            @Override
            public void input(String editable) {
                String code = editable.toString();
                // A shorter code, such as four characters, is ignored and the user keeps typing;
                // five or more characters submit.
                if (code.length() >= 5) {
                    submitCode(code);
                }
            }

            @Override
            public void afterTextChanged(String editable) {

            }
        });
    }

    private void submitCode(String code) {
        Intent data = new Intent();
        data.putExtra("verify_code", code);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Hides the keyboard on every exit path, including cancel and submit, before the activity
     * closes. codeEditView has to be bound by then.
     */
    @Override
    public void finish() {
        KeyboardUtils.hideSoftInput(this, codeEditView.getEditText());
        super.finish();
    }
}
