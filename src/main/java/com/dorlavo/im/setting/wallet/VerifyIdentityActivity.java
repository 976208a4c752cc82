/*
 * Collects a real name and an identity number, enables the next button only when both pass local
 * checks, and submits them with the account id and token for identity verification. Views are
 * looked up in onViewBound, and onViewsReady attaches listeners and filters to them, so it depends
 * on onViewBound having run first. Each text change reruns updateNextButton. The identity field
 * takes at most 18 characters, digits only, with x or X accepted only at the end. A successful
 * reply opens the wallet screen and closes this one; a failed or null reply shows a reusable error
 * dialog.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.RealNameParams;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.utils.IdentityValidator;

import java.util.Arrays;
import java.util.List;

public class VerifyIdentityActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    private EditText nameInput;
    private EditText identityInput;
    private TextView nextButton;

    private CommonDialog errorDialog;

    /**
     * Characters the identity filter accepts; x and X are further restricted by position.
     */
    String[] allowedChars = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "x", "X"};

    /**
     * Plain explicit intent with no extras.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, VerifyIdentityActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        setShanliaoTitle(R.string.verify_account_title);

        nameInput = (EditText) findViewById(R.id.et_name);
        identityInput = (EditText) findViewById(R.id.et_identity_id);
        nextButton = (TextView) findViewById(R.id.btn_next);
        // Starts disabled; only updateNextButton enables it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
    }

    /**
     * Built once, on the first failure, and reused. The confirm button only dismisses the dialog
     * so the user can retry; the cancel button also finishes the activity.
     */
    private void showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = new CommonDialog(this);
            errorDialog.setTitle(R.string.verify_error_title);
            errorDialog.setMessage(getString(R.string.verify_error_desc));
            errorDialog.setConfirmButton(getString(R.string.input_pay_password_again),
                    (CommonDialog.ConfirmListener) dialog -> errorDialog.dismiss());
            errorDialog.setCancelButton(getString(R.string.cancel),
                    (CommonDialog.CancelListener) dialog -> {
                        errorDialog.dismiss();
                        finish();
                    });
        }
        errorDialog.show();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        identityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        final List<String> allowedList = Arrays.asList(allowedChars);
        // Digits only; x/X is accepted only as the 18th character
        InputFilter identityFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole inserted text if any character fails, and returning
                // null accepts it unchanged; for example, pasting "12a" inserts nothing.
                for (int i = 0; i < source.toString().length(); i++) {
                    if (!allowedList.contains(String.valueOf(source.charAt(i)))) {
                        return "";
                    }
                    // The length test reads the field's current text, so x or X is accepted only
                    // once 17 characters are already present.
                    if (identityInput.getText().toString().length() < 17 &&
                            ("x".equals(String.valueOf(source.charAt(i))) || "X".equals(String.valueOf(source.charAt(i))))) {
                        return "";
                    }
                }
                return null;
            }
        };

        // LengthFilter(18) comes first in the array, so identityFilter checks text that has
        // already been trimmed to the limit.
        identityInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), identityFilter});
    }

    /**
     * Lengths here use untrimmed text, while submitVerify trims both values; empty fields disable
     * the button before either check runs.
     */
    private void updateNextButton() {
        if (!TextUtils.isEmpty(nameInput.getText().toString()) &&
                !TextUtils.isEmpty(identityInput.getText().toString())) {
            if (nameInput.getText().toString().length() < 2) {
                nextButton.setEnabled(false);
            } else if (!IdentityValidator.isValidIdentity(identityInput.getText().toString())) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitVerify();
                break;
            default:
                break;
        }
    }

    /**
     * The trimmed name and id, the "account_id" preference (default "1") and the token are
     * combined into one RealNameParams request.
     */
    private void submitVerify() {
        String name = nameInput.getText().toString().trim();
        String identityId = identityInput.getText().toString().trim();

        String accountId = (String) LanguagePrefs.getPreference(VerifyIdentityActivity.this,
                "account_id", "1");
        String accountToken = String.valueOf(ChatHistoryStore.getInstance().getToken());

        RealNameParams realNameParams = new RealNameParams(accountId, accountToken, name, identityId);

        MessageListener messageListener1 = new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                // A null reply counts as failure. Only the failure path is posted to the UI
                // thread; the success path starts WalletActivity and finishes from within the
                // listener.
                if (response != null && response.isSuccess()) {
                    gotoActivity(WalletActivity.getStartIntent(VerifyIdentityActivity.this));
                    finish();
                } else {
                    ThreadUtils.runOnUiThread(() -> showErrorDialog());
                }
            }
        };

        MessageFacade.getInstance().sendMessage(messageListener1, realNameParams);
    }
}
