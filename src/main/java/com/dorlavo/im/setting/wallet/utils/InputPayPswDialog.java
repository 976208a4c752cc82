/*
 * Activity shown as a full-width bottom sheet that collects a payment password and returns it to
 * the caller. When created, it sizes its window, finds its views and at once focuses the password
 * field with the keyboard forced visible. When the field reports that input is finished, the
 * trimmed text goes back as the pay_psw extra with RESULT_OK. The cancel icon closes the screen
 * without setting a result. The forgot link opens phone binding or password reset and then closes.
 */
package com.dorlavo.im.setting.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.edittext.PayPsdInputView;

public class InputPayPswDialog extends Activity implements PayPsdInputView.OnPasswordInputListener {

    private ImageView cancelButton;
    private PayPsdInputView payPsdInput;
    private TextView forgetPayPsw;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_pay_pwd_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Uses the full display width so the sheet spans the screen from edge to edge, while the
        // gravity above pins it to the bottom.
        lp.width = display.getWidth();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);

        initViews();
    }

    private void initViews() {
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        payPsdInput = (PayPsdInputView) findViewById(R.id.et_pay_pwd);
        forgetPayPsw = (TextView) findViewById(R.id.tv_forget_pay_pwd);
        initListeners();
    }

    /**
     * Makes the field focusable and focused, and asks the window to keep the soft keyboard
     * visible, so the user can type without tapping first.
     */
    public void showSoftInputFromWindow() {
        payPsdInput.setFocusable(true);
        payPsdInput.setFocusableInTouchMode(true);
        payPsdInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initListeners() {
        showSoftInputFromWindow();
        cancelButton.setOnClickListener((View v) -> finish());

        // This activity is the field's listener. Of the three callbacks, only inputFinished acts.
        payPsdInput.setmListener(this);

        // Without a bound phone number the password cannot be reset, so binding comes first
        forgetPayPsw.setOnClickListener((View v) -> {
            // The keyboard is hidden before leaving so that it does not stay open over the next
            // screen.
            hideSoftInput();
            // A phone number that formats to an empty string counts as not bound.
            startActivity(AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber()).isEmpty() ? new Intent(this, BindPhoneActivity.class) : new Intent(this, ForgetPayPswActivity.class));
            finish();
        });
    }

    @Override
    public void onDifference(String oldText, String newText) {
    }

    @Override
    public void onEqual(String psw) {
    }

    @Override
    public void inputFinished(String inputPsw) {
        Intent intent = new Intent();
        // The value sent back is the field's current text, trimmed, under the key pay_psw. A
        // caller that started this activity for a result receives it with RESULT_OK.
        intent.putExtra("pay_psw", payPsdInput.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }


    protected void hideSoftInput() {
        // peekDecorView returns null while the window has no decor view yet, and in that case no
        // keyboard call is made.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
