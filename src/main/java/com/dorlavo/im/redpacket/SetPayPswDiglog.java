/*
 * Bottom-aligned, full-width password entry whose value is returned as an activity result.
 * onCreate sizes the window to the display width and binds views, which focuses the
 * PayPsdInputView and forces the soft keyboard visible. When the input view reports completion
 * through inputFinished, the trimmed text is returned under "pay_psw" with RESULT_OK and the
 * screen closes. The cancel button closes without setting a result, and the forgot link opens
 * ForgetPayPswActivity while leaving this screen open.
 */
package com.dorlavo.im.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.widget.edittext.PayPsdInputView;

public class SetPayPswDiglog extends Activity implements PayPsdInputView.PasswordListener {
    private ImageView cancelButton;
    private PayPsdInputView pwdInput;
    private TextView forgetPwdButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_pay_pwd_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Stretches the window to the full display width; alpha 1.0 keeps it opaque.
        p.width = display.getWidth();
        p.alpha = 1.0f;
        getWindow().setAttributes(p);
        initViews();
    }

    private void initViews() {
        cancelButton = findViewById(R.id.iv_cancel);
        pwdInput = findViewById(R.id.et_pay_pwd);
        forgetPwdButton = findViewById(R.id.tv_forget_pay_pwd);
        bindListeners();
    }

    /**
     * 显示软键盘
     *
     */
    public void showSoftInputFromWindow() {
        pwdInput.setFocusable(true);
        pwdInput.setFocusableInTouchMode(true);
        pwdInput.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard as soon as it gains
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void bindListeners() {
        showSoftInputFromWindow();
        cancelButton.setOnClickListener(v -> finish());
        pwdInput.setmListener(this);
        forgetPwdButton.setOnClickListener(v -> {
            startActivity(new Intent(this,ForgetPayPswActivity.class));
        });
    }

    @Override
    public void onDifference(String oldPsw, String newPsw) {

    }

    @Override
    public void onEqual(String psw) {

    }

    @Override
    public void inputFinished(String inputPsw) {
        Intent result = new Intent();
        // The value is read from the input view and trimmed rather than taken from the callback
        // argument.
        result.putExtra("pay_psw",pwdInput.getText().toString().trim());
        setResult(RESULT_OK,result);
        finish();
    }

}
