/*
 * Collects a new email, checks its format locally, and submits it together with the password
 * passed in the intent as a SwapPair request. The colour of the "done" right button reflects
 * whether any email has been typed; each edit recolours it through the setRightBarText override. A
 * successful reply shows a non-cancelable dialog whose OK closes the screen. Failures map to
 * toasts, and one of them also closes the screen.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.SwapPair;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AccountValidator;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.OkDialog;

public class ChangeEmailActivity extends ShanLiaoActivityWithCreate {

    private EditText emailInput;
    private String email;
    /**
     * Fetched in onCreate, before onResume's delayed task uses it.
     */
    protected InputMethodManager inputMethodManager;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setRightBarText(R.string.done);
        // Read before any request is possible. getStringExtra gives null when the intent lacks the
        // extra.
        readPassword();
        initEmailInput();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted 300 ms after every resume. The task requests focus, makes the field focusable,
        // then asks for the keyboard with SHOW_IMPLICIT.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                emailInput.requestFocus();
                emailInput.setFocusable(true);
                emailInput.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    private void readPassword() {
        password = getIntent().getStringExtra("INTENT_KEY_PASSWORD");
    }

    private void initEmailInput() {
        emailInput = findViewById(R.id.edtInputEmail);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                email = editable.toString();
                // Calls the override again only to recolour the button for the new text.
                setRightBarText(R.string.done);
            }
        });
    }

    @Override
    public void setRightBarText(int textId) {
        super.setRightBarText(textId);
        // Grey when no email has been typed, highlight colour otherwise. The button stays
        // clickable either way.
        if (StringUtils.isEmpty(email)) {
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.color_7d7d82));
        } else {
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.high_light_text));
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.change_email);
    }

    @Override
    protected void onRightButtonClick() {
        // Text that fails AccountValidator, including an email never typed, only gets a format
        // toast and sends nothing.
        if (AccountValidator.isValidEmail(email)) {
            submitEmailChange();
        } else {
            ToastUtil.showToastResource(this, R.string.email_style_error);
        }
    }

    private void showActivationDialog() {
        OkDialog okDialog = new OkDialog(this);
        // The dialog message is formatted with the email just submitted.
        okDialog.setMessage(String.format(getString(R.string.active_email_dialog_tips), email));
        // Not cancelable, so the only way out is OK, which finishes the activity.
        okDialog.setCancelable(false);
        okDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okDialog.show();
    }

    private void submitEmailChange() {
        SwapPair request = new SwapPair(password, email);
        RequestDispatcher.getInstance().buildPairRequest(new MessageListener() {

            @Override
            public void onMessage(BaseMessage result) {
                if (result.isSuccess()) {
                    showActivationDialog();
                } else {
                    int resultCode = result.getResult();
                    // Codes 2015, 2050 and 2052 have their own toasts, and 2052 also closes the
                    // screen. Every other code goes to ResponseErrors.
                    switch (resultCode) {
                        case 2015:
                            ToastUtil.showToastResource(ChangeEmailActivity.this, R.string.toast_regist_plsinput_password_ext);
                            break;

                        case 2050:
                            ToastUtil.showToastResource(ChangeEmailActivity.this, R.string.error_illegal_email);
                            break;

                        case 2052:
                            ToastUtil.showToastResource(ChangeEmailActivity.this, R.string.error_same_email);
                            ChangeEmailActivity.this.finish();
                            break;

                        default:
                            ResponseErrors.showErrorMessage(ChangeEmailActivity.this, result);
                            break;
                    }
                }
            }
        }, request);
    }
}
