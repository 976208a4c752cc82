/*
 * Collects an amount and a remark for a transfer to one contact, asks for the payment password in
 * a separate screen, and submits the transfer. onCreate loads the recipient profile from the uid
 * in the intent, builds the views, then focuses the amount field after a short delay.
 * onSureTransfer checks the amount and, when destruct mode is off, either opens the password
 * screen with request code 13 or offers to set a password. onActivityResult hands the returned
 * password to handleClipboardText, which checks everything again, builds the request and reacts to
 * the server reply. The inputs, the recipient profile and the uid are shared state read across
 * these steps.
 */
package com.dorlavo.im.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.core.open.platform.http.model.request.wallet.TransCreateParams;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.RequestDispatcher;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacket.RedPacketsInputPayPswDialog;
import com.dorlavo.im.redpacket.SetPayPswActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.OkDialog;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * 转账页面
 */
public class TransferActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    /**
     * Intent key for the recipient uid. It is read as a long, so the caller must put a long extra.
     */
    public static final String EXTRA_TARGET_UID = "EXTRA_TARGET_UID";
    private CustomRoundImage avatarView;
    private TextView nameView;
    private EditText amountInput;
    /**
     * Resolved once in initTransferData; getUrl() is used throughout as the display name and getTitle() as
     * the avatar key.
     */
    private Details targetUser;
    /**
     * Defaults to 0 when the extra is missing; every destruct-mode check and the request itself
     * use this value.
     */
    private long transferUid;//转账对象的uid
    private EditText remarkInput;//备注
    /**
     * Length of the remark text last accepted by the width check; the remark watcher cuts the text
     * back to this length when it grows too wide.
     */
    private int remarkLength = 0;
    private ImageButton clearButton;
    /**
     * Created on first use by showAlertDialog and reused for every later alert.
     */
    private CommonDialog alertDialog;
    private RoundCancelNoTitleDialog setPayPswDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTransferData must run before initTransferViews, because the latter reads targetUser to
        // fill the name and avatar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ml_activity_transfer);
        setShanliaoTitle(R.string.activity_transfer);
        initTransferData();
        initTransferViews();
        showKeyboardDelayed();
    }

    private void showKeyboardDelayed() {
        // The 300 ms delay lets the layout attach before focus is requested, so showSoftInput has
        // a focused view to open the keyboard for.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                amountInput.requestFocus();
                amountInput.setFocusable(true);
                amountInput.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) TransferActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    private void initTransferViews() {
        avatarView = this.findViewById(R.id.ivHeader);
        nameView = this.findViewById(R.id.tvName);
        amountInput = this.findViewById(R.id.etCountInput);
        String friendName = targetUser.getUrl();//name
        nameView.setText(friendName);
        avatarView.loadUrlWithName(AvatarUrls.getAvatarUrl(targetUser.getTitle()), targetUser.getUrl());
        remarkInput = this.findViewById(R.id.etRemark);
        clearButton = this.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        // The clear button starts hidden, because the amount field is empty; updateClearButton
        // shows it once there is text.
        clearButton.setVisibility(View.GONE);
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is measured in display width from AppUtils, not in characters, so the
                // number of characters allowed depends on the text.
                int displayWidth = AppUtils.getDisplayWidth(s.toString());
                if (displayWidth > 60) {
                    // Cuts the text back to the last accepted length. This delete fires
                    // afterTextChanged again, and that pass stores the shorter length.
                    s.delete(remarkLength, s.length());
                } else {
                    remarkLength = s.length();
                }
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //最多保留两位小数
                if (s.toString().contains(".")) {
                    // Counts the digits after the point. For "12.345", indexOf is 2, so 6 - 1 - 2
                    // = 3 > 2 and the text becomes substring(0, 5) = "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().substring(0, s.toString().indexOf(".") + 3);
                        // setText calls this watcher again from inside itself. The new text
                        // already meets both rules, so that inner call changes nothing and the
                        // recursion stops after one level.
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                if (s.toString().trim().startsWith(".")) {
                    // A leading point gets a zero in front, so ".5" becomes "0.5". This keeps the
                    // text a plain decimal for Double.parseDouble later.
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(s.length());
                }
                // Passes true without checking focus, because typing means the amount field holds
                // focus.
                updateClearButton(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearButton(hasFocus);
            }
        });
        remarkInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only hardware Enter key events. This keeps the remark on one line,
                // while IME action presses with a null event are passed on.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 更新清除按钮的显示
     *
     * @param isFocus 是否是焦点
     */
    private void updateClearButton(boolean isFocus) {
        // The clear button belongs to the amount field only. It shows only while that field has
        // focus and contains text other than spaces.
        if (isFocus) {
            if (amountInput.getText().toString().trim().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private void initTransferData() {
        transferUid = getIntent().getLongExtra(EXTRA_TARGET_UID, 0);
        // Must run before initTransferViews, which reads targetUser straight away.
        targetUser = GroupManager.getInstance().getProfileRecord(transferUid);
    }

    /**
     * 确认转账
     */
    public void onSureTransfer(View v) {
        String amountStr = amountInput.getText().toString().trim();
        Logger.log2("transfer amountStr");
        // First round of checks; handleClipboardText repeats them on the amount text as it stands
        // when the password screen returns.
        if (TextUtils.isEmpty(amountStr)) {
            ToastUtil.showToastResource(this, R.string.please_input_transfer_amount);
        } else {
            double amount = 0;
            try {
                amount = Double.parseDouble(amountStr);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToastResource(this, R.string.text_transfer_amount_error);
                return;
            }
            // Rejects zero and negative values as well as text that does not parse, such as "0" or
            // "0.00".
            if (amount <= 0) {
                ToastUtil.showToastResource(this, R.string.text_transfer_amount_error);
                return;
            }
            //未打开阅后即焚模式
            if (!ChatMessageFacade.getInstance().isDestructModeOn(transferUid) && !SecuredChatFacade.getInstance().isDestructModeOn(transferUid)) {
                //有支付密码直接转账，否则弹窗提示设置支付密码
                String hasPsw = (String) LanguagePrefs.getPreference(this, "has_password", "false");
                Logger.log2("hasPsw" + hasPsw);
                if (hasPsw.equals("true")) {
                    Intent intent = new Intent(TransferActivity.this, RedPacketsInputPayPswDialog.class);
                    // Sends the raw, untrimmed amount text. The password screen only displays it;
                    // the amount actually sent is parsed again after that screen returns.
                    intent.putExtra("red_packets_price", amountInput.getText().toString());
                    intent.putExtra("red_packets_recipient", targetUser.getUrl());
                    intent.putExtra("EXTRA_IS_RED_PACKET", 1);
                    // Request code 13 is the one onActivityResult matches to go on with the
                    // transfer.
                    TransferActivity.this.startActivityForResult(intent, 13);
                } else {
                    //没有设置支付密码，弹窗提示去设置支付密码
                    setPayPswDialog = new RoundCancelNoTitleDialog(this);
                    setPayPswDialog.setMessageText(getString(R.string.not_set_pay_password));
                    setPayPswDialog.setCancelButton(getString(R.string.to_set_pay_password), view -> {
                        //手机号为空直接设置密码，否则走忘记支付密码
                        String phoneNum = AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber());
                        Intent intent;

                        if (phoneNum.isEmpty()) {
                            intent = new Intent(this, SetPayPswActivity.class);
                        } else {
                            intent = new Intent(this, ForgetPayPswActivity.class);
                        }
                        gotoActivity(intent);

                    });
                    setPayPswDialog.show();
                }
            } else {
                // When either facade reports destruct mode on for this uid, no transfer is
                // offered. Confirming the dialog closes the screen.
                showOkDialog(this, R.string.can_not_trasfer_on_destruct_mode, new OkDialog.OkCallback() {
                    @Override
                    public void onOk() {
                        TransferActivity.this.finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, for example the password screen being cancelled, leave the
        // screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13:
                    // The plain password entered on the password screen; it is encrypted only
                    // inside handleClipboardText.
                    String pswResult = data.getStringExtra("pay_psw");
                    handleClipboardText(pswResult);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理输入密码后的逻辑
     */
    private void handleClipboardText(String pswResult) {
        //未打开阅后即焚模式
        if (!ChatMessageFacade.getInstance().isDestructModeOn(transferUid) && !SecuredChatFacade.getInstance().isDestructModeOn(transferUid)) {
            String amountStr = amountInput.getText().toString().trim();
            double amount = 0;
            if (TextUtils.isEmpty(amountStr)) {
                ToastUtil.showToastResource(this, R.string.text_transfer_amount_error);
                return;
            }
            try {
                amount = Double.parseDouble(amountStr);
            } catch (Exception e) {
                ToastUtil.showToastResource(this, R.string.text_transfer_amount_error);
                return;
            }
            if (amount <= 0) {
                ToastUtil.showToastResource(this, R.string.text_transfer_amount_error);
                return;
            }
            // Scales the amount to hundredths. Math.round below turns the double into a whole
            // number, so 12.34 is sent as 1234 even if the multiplication gives 1233.999….
            amount *= 100;
            String remark = remarkInput.getText().toString().trim();
            String resultPsw = PasswordEncryptor.encrypt(pswResult);
            // Read as a string and parsed with Long.parseLong when the request is built; the
            // default is "0".
            String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "0");
            String uuid = AppPreferences.getDeviceUuid();
            //uuid为空时使用设备id
            if (uuid == null) {
                uuid = LanguagePrefs.getDeviceId(this);
            }
            // The loading dialog stays up until the reply callback dismisses it, on success and on
            // failure alike.
            LoadingDialogHelper.showDialog(this, false);
            TransCreateParams transCreateParams = new TransCreateParams(Long.parseLong(accountId)
                    , Build.MODEL, uuid
                    , ChatHistoryStore.getInstance().getSessionToken(), Math.round(amount), transferUid, targetUser.getUrl()
                    , resultPsw, remark);
            // A final copy of the scaled amount, because the lambda below cannot capture the
            // reassigned local amount.
            double finalAmount = amount;
            RequestDispatcher.getInstance().createTrans(new MessageListener() {
                @Override
                public void onMessage(BaseMessage message) {
                    // The reply is posted to the UI thread, because the handler below dismisses
                    // dialogs and starts activities.
                    ThreadUtils.runOnUiThread(() -> {
                        LoadingDialogHelper.dismissDialog();
                        if (message.isSuccess()) {
                            Intent intent = new Intent(TransferActivity.this, TransferCreateSuccessActivity.class);
                            intent.putExtra(TransferCreateSuccessActivity.EXTRA_USER_NAME, targetUser.getUrl());
                            // Passes the scaled value, so 12.34 arrives as 1234.0; the success
                            // screen rounds and formats it.
                            intent.putExtra(TransferCreateSuccessActivity.EXTRA_AMOUNT, finalAmount);
                            gotoActivity(intent);
                            // Closes this screen after a successful transfer, so going back from
                            // the success screen does not return to the filled form.
                            finish();
                        } else {
                            // The result codes choose the follow-up: a retry/forgot dialog, the
                            // locked-password dialog, or a toast with the server's error text for
                            // any other code.
                            switch (message.getResult()) {
                                //输入密码错误，重试 || 忘记密码
                                case 10017:
                                    showPasswordErrorDialog();
                                    break;
                                //密码已锁定
                                case 10022:
                                    ResponseErrors.showForgetPasswordDialog(TransferActivity.this, getString(R.string.hint_password_has_lock), null);
                                    break;
                                default:
                                    showToast(ResponseErrors.getErrorMessage(TransferActivity.this, message));
                                    break;
                            }
                        }
                    });
                }
            }, transCreateParams);

        } else {
            showOkDialog(this, R.string.can_not_trasfer_on_destruct_mode, new OkDialog.OkCallback() {
                @Override
                public void onOk() {
                    TransferActivity.this.finish();
                }
            });

        }
    }

    private void showPasswordErrorDialog() {
        // In this dialog the cancel button is "retry" and the confirm button is "forget password";
        // the two lambdas below match that order.
        showAlertDialog(getString(R.string.hint), getString(R.string.password_error), getString(R.string.retry),
                getString(R.string.forget_password_transfer),
                dialog -> {
                    Intent intent = new Intent(TransferActivity.this, RedPacketsInputPayPswDialog.class);
                    intent.putExtra("red_packets_price", amountInput.getText().toString());
                    intent.putExtra("red_packets_recipient", targetUser.getUrl());
                    intent.putExtra("EXTRA_IS_RED_PACKET", 1);
                    // Retry opens the password screen again with the same request code 13, so a
                    // new password goes through handleClipboardText again.
                    TransferActivity.this.startActivityForResult(intent, 13);
                    dialog.dismiss();
                },
                dialog -> {
                    String phoneNum = AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber());
                    if (phoneNum.isEmpty()) {
                        // With no phone number the user is sent to bind one. Request code 600 has
                        // no case in onActivityResult, so its result does nothing here.
                        gotoActivityForResult(new Intent(this, BindPhoneActivity.class), 600);
                    } else {
                        Intent intent = new Intent(this, ForgetPayPswActivity.class);
                        gotoActivity(intent);
                    }
                    dialog.dismiss();

                });
    }


    private void showAlertDialog(String title, CharSequence content, String cancelButton, String confirmButton, CommonDialog.CancelListener cancelListener, CommonDialog.ConfirmListener confirmListener) {
        if (alertDialog == null) {
            alertDialog = new CommonDialog(this);
            // A transparent window background, set once when the dialog is created, lets the
            // dialog's own layout shape show.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        alertDialog.setTitle(title);
        alertDialog.setContent(content);
        alertDialog.setCancelButton(cancelButton, cancelListener);
        alertDialog.setConfirmButton(confirmButton, confirmListener);
        alertDialog.show();
    }



    /**
     * 关闭软键盘
     */
    public void onRootClick(View v) {
        hideKeyboard();
    }

    /**
     * 关闭软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Checks both the input method and the focused view, because hideSoftInputFromWindow needs
        // a window token from a focused view.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // Setting empty text fires the amount watcher, which then hides the clear button
                // through updateClearButton.
                amountInput.setText("");
                break;
            default:
                break;
        }
    }
}
